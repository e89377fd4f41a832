/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Ruled paper: a white canvas with a line under every row, a line at the end of each column and
 * a margin line at the left. Subclasses draw on top by overriding paintControl and calling it
 * first, and say where columns end by overriding getColumnX.
 */
public class NotebookPaper
  extends Canvas
{
    private int f_rowHeight = 20;
    private int f_marginWidth = 10;
    private int f_numberOfColumns = 1;
    private Color f_ruleColor = new Color(190, 210, 240);
    private Color f_marginColor = new Color(230, 120, 120);
    private Color f_columnColor = new Color(160, 160, 160);

    public NotebookPaper(Composite parent, int style)
    {
        super(parent, style);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            {
                NotebookPaper.this.paintControl(e);
            }
        });
    }

    /**
     * Draws the row rules, the column lines (asking getColumnX for columns 0 up to the column
     * count and skipping -1) and the margin line.
     */
    protected void paintControl(PaintEvent e)
    {
        GC gc = e.gc;
        Rectangle area = getClientArea();
        int rowHeight = getRowHeight();

        if (rowHeight > 0)
        {
            gc.setForeground(f_ruleColor);
            for (int y = area.y + rowHeight - 1; y < area.y + area.height; y += rowHeight)
                gc.drawLine(area.x, y, area.x + area.width, y);
        }

        gc.setForeground(f_columnColor);
        int columns = getNumberOfColumns();
        for (int column = 0; column <= columns; column++)
        {
            int x = getColumnX(column);
            if (x != -1)
                gc.drawLine(area.x + x, area.y, area.x + x, area.y + area.height);
        }

        int marginWidth = getMarginWidth();
        if (marginWidth > 0)
        {
            gc.setForeground(f_marginColor);
            gc.drawLine(area.x + marginWidth - 1, area.y, area.x + marginWidth - 1, area.y + area.height);
        }
    }

    /**
     * Returns the x where the column ends, or -1 for a column at or past the column count. Here the
     * width right of the margin is shared evenly by the columns.
     */
    public int getColumnX(int column)
    {
        int columns = getNumberOfColumns();
        if (column < 0 || column >= columns)
            return -1;

        int marginWidth = getMarginWidth();
        return marginWidth + (column + 1) * (getClientArea().width - marginWidth) / columns;
    }

    public int getMarginWidth()
    {
        return f_marginWidth;
    }

    public void setMarginWidth(int marginWidth)
    {
        f_marginWidth = marginWidth;
        redraw();
    }

    public int getNumberOfColumns()
    {
        return f_numberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns)
    {
        f_numberOfColumns = numberOfColumns;
        redraw();
    }

    public int getRowHeight()
    {
        return f_rowHeight;
    }

    public void setRowHeight(int rowHeight)
    {
        f_rowHeight = rowHeight;
        redraw();
    }
}
