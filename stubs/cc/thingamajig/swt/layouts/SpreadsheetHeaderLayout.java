/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out a header row over a {@link SpreadsheetLayout}'s columns: the composite's first child
 * over the first actual column (a margin, where the spreadsheet has one), then one child over each
 * following column. Children beyond the columns are put at the right end of the row at their
 * preferred widths, and the column children stop where they begin.
 */
public class SpreadsheetHeaderLayout
  extends Layout
{
    private SpreadsheetLayout f_spreadsheet;

    public SpreadsheetHeaderLayout(SpreadsheetLayout spreadsheet)
    {
        f_spreadsheet = spreadsheet;
    }

    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
    {
        Control[] children = composite.getChildren();
        int width = 0;
        int height = 0;
        for (int i = 0; i < children.length; i++)
        {
            Point size = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
            width += size.x;
            height = Math.max(height, size.y);
        }
        return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
    }

    protected void layout(Composite composite, boolean flushCache)
    {
        Rectangle area = composite.getClientArea();
        Control[] children = composite.getChildren();
        int[] edges = f_spreadsheet.columnEdges();
        int columns = Math.min(edges.length - 1, children.length);

        int right = area.x + area.width;
        for (int i = children.length - 1; i >= columns; i--)
        {
            int width = children[i].computeSize(SWT.DEFAULT, area.height, flushCache).x;
            right -= width;
            children[i].setBounds(right, area.y, width, area.height);
        }

        for (int i = 0; i < columns; i++)
        {
            int start = area.x + edges[i];
            int end = Math.min(area.x + edges[i + 1], right);
            children[i].setBounds(start, area.y, Math.max(0, end - start), area.height);
        }
    }
}
