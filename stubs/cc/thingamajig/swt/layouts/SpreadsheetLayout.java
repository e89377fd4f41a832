/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.layouts;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Places controls in the cells of a grid of columns and rows. Rows all have one height. A column
 * given a width with setColumnWidth keeps it, and the columns without one share the rest of the
 * composite's width. Each control's layout data is a {@link SpreadsheetConstraints}; controls with
 * other or no layout data are left where they are, and hidden ones are made invisible.
 * <p>
 * Column numbers seen by users of the layout pass through mapColumnNumber on the way in and
 * unmapColumnNumber on the way out; both are the identity here, so a subclass can, for example,
 * shift the columns to give a margin column its own number. Integer.MAX_VALUE stands for the end
 * of the last column.
 */
public class SpreadsheetLayout
  extends Layout
{
    private int f_numberOfColumns = 1;
    private int f_numberOfRows;
    private int f_rowHeight = 20;
    /**
     * Fixed widths by actual column number (Integer to Integer).
     */
    private HashMap f_columnWidths = new HashMap();
    /**
     * Width of the composite at the last layout, which the columns share.
     */
    private int f_width;
    /**
     * Controls already passed to addControl.
     */
    private HashSet f_controls = new HashSet();
    private SpreadsheetHeaderLayout f_headerLayout;
    private Composite f_headerRow;

    public SpreadsheetLayout()
    {
    }

    /**
     * Copies the other layout's columns, column widths, rows and row height.
     */
    public SpreadsheetLayout(SpreadsheetLayout layout)
    {
        f_numberOfColumns = layout.f_numberOfColumns;
        f_numberOfRows = layout.f_numberOfRows;
        f_rowHeight = layout.f_rowHeight;
        f_columnWidths = new HashMap(layout.f_columnWidths);
        f_width = layout.f_width;
    }

    /**
     * Called once for each control the layout has not seen before, and again whenever a control's
     * layout data is neither null nor SpreadsheetConstraints, before its constraints are read.
     * Subclasses may set the control's constraints here.
     */
    protected void addControl(Control child)
    {
    }

    /**
     * The preferred width is the width hint, or the sum of the fixed column widths without one;
     * the height is always the full height of the rows (at least down to the lowest placed
     * control).
     */
    public Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
    {
        Control[] children = prepareChildren(composite);
        int rows = getNumberOfRows();
        for (int i = 0; i < children.length; i++)
        {
            Object data = children[i].getLayoutData();
            if (data instanceof SpreadsheetConstraints && !((SpreadsheetConstraints) data).hidden)
            {
                SpreadsheetConstraints constraints = (SpreadsheetConstraints) data;
                rows = Math.max(rows, constraints.row + constraints.height);
            }
        }

        int width = wHint;
        if (width == SWT.DEFAULT)
        {
            int[] edges = columnEdges(0);
            width = edges[edges.length - 1];
        }
        return new Point(width, rows * getRowHeight());
    }

    protected void layout(Composite composite, boolean flushCache)
    {
        Rectangle area = composite.getClientArea();
        f_width = area.width;

        Control[] children = prepareChildren(composite);
        int[] edges = columnEdges(f_width);
        int rowHeight = getRowHeight();
        for (int i = 0; i < children.length; i++)
        {
            Object data = children[i].getLayoutData();
            if (!(data instanceof SpreadsheetConstraints))
                continue;

            SpreadsheetConstraints constraints = (SpreadsheetConstraints) data;
            if (constraints.hidden)
            {
                children[i].setVisible(false);
                continue;
            }

            int first = toIndex(constraints.column);
            int last = Math.max(first, Math.min(first + constraints.width, f_numberOfColumns));
            children[i].setBounds(area.x + edges[first],
                                  area.y + constraints.row * rowHeight,
                                  edges[last] - edges[first],
                                  constraints.height * rowHeight);
        }

        if (f_headerLayout != null && f_headerRow != null && !f_headerRow.isDisposed())
            f_headerLayout.layout(f_headerRow, true);
    }

    /**
     * Returns the composite's children after calling addControl where needed.
     */
    private Control[] prepareChildren(Composite composite)
    {
        Control[] children = composite.getChildren();
        f_controls.retainAll(new HashSet(Arrays.asList(children)));
        for (int i = 0; i < children.length; i++)
        {
            Object data = children[i].getLayoutData();
            if (f_controls.add(children[i]) || (data != null && !(data instanceof SpreadsheetConstraints)))
                addControl(children[i]);
        }
        return children;
    }

    /**
     * Returns the x of each actual column's start, and last the end of the last column, for the
     * given total width.
     */
    private int[] columnEdges(int totalWidth)
    {
        int columns = f_numberOfColumns;
        int fixedWidth = 0;
        int sharing = 0;
        for (int i = 0; i < columns; i++)
        {
            Integer width = (Integer) f_columnWidths.get(Integer.valueOf(i));
            if (width != null)
                fixedWidth += width.intValue();
            else
                sharing++;
        }

        int rest = Math.max(0, totalWidth - fixedWidth);
        int[] edges = new int[columns + 1];
        int shared = 0;
        for (int i = 0; i < columns; i++)
        {
            Integer width = (Integer) f_columnWidths.get(Integer.valueOf(i));
            int columnWidth;
            if (width != null)
                columnWidth = width.intValue();
            else
            {
                columnWidth = rest * (shared + 1) / sharing - rest * shared / sharing;
                shared++;
            }
            edges[i + 1] = edges[i] + columnWidth;
        }
        return edges;
    }

    /**
     * Column edges for the width of the last layout; the header layout lines up with these.
     */
    int[] columnEdges()
    {
        return columnEdges(f_width);
    }

    /**
     * Maps a user column to an actual column index from 0 to the column count, which stands for
     * the end of the last column.
     */
    private int toIndex(int column)
    {
        int actual = mapColumnNumber(column);
        return Math.max(0, Math.min(actual, f_numberOfColumns));
    }

    public int getColumnStart(int column)
    {
        return columnEdges(f_width)[toIndex(column)];
    }

    public int getColumnEnd(int column)
    {
        int index = toIndex(column);
        return columnEdges(f_width)[Math.min(index + 1, f_numberOfColumns)];
    }

    public int getColumnWidth(int column)
    {
        return getColumnEnd(column) - getColumnStart(column);
    }

    /**
     * Fixes the width of a column; the columns without a fixed width share what is left.
     */
    public void setColumnWidth(int column, int width)
    {
        f_columnWidths.put(Integer.valueOf(mapColumnNumber(column)), Integer.valueOf(width));
    }

    /**
     * Returns the user column at x, or -1 when x is outside every column.
     */
    public int getColumnForX(int x)
    {
        int[] edges = columnEdges(f_width);
        for (int i = 0; i < f_numberOfColumns; i++)
        {
            if (x >= edges[i] && x < edges[i + 1])
                return unmapColumnNumber(i);
        }
        return -1;
    }

    /**
     * Returns the row at y, or -1 when y is outside every row.
     */
    public int getRowForY(int y)
    {
        int rowHeight = getRowHeight();
        if (y < 0 || rowHeight <= 0 || y >= getNumberOfRows() * rowHeight)
            return -1;
        return y / rowHeight;
    }

    public int getRowStart(int row)
    {
        return row * getRowHeight();
    }

    /**
     * Returns the actual number of columns.
     */
    public int getNumberOfColumns()
    {
        return f_numberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns)
    {
        f_numberOfColumns = numberOfColumns;
    }

    public int getNumberOfRows()
    {
        return f_numberOfRows;
    }

    public void setNumberOfRows(int numberOfRows)
    {
        f_numberOfRows = numberOfRows;
    }

    public int getRowHeight()
    {
        return f_rowHeight;
    }

    public void setRowHeight(int rowHeight)
    {
        f_rowHeight = rowHeight;
    }

    /**
     * Returns the actual column for a user column; the identity here.
     */
    public int mapColumnNumber(int userColumn)
    {
        return userColumn;
    }

    /**
     * Returns the user column for an actual column; the identity here.
     */
    public int unmapColumnNumber(int actualColumn)
    {
        return actualColumn;
    }

    /**
     * Sets the layout that places the header row's controls over the columns; it is run on the
     * header row after each layout of the spreadsheet.
     */
    public void setHeaderLayout(SpreadsheetHeaderLayout headerLayout)
    {
        f_headerLayout = headerLayout;
    }

    public void setHeaderRow(Composite headerRow)
    {
        f_headerRow = headerRow;
    }
}
