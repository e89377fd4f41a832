/*
 * Spreadsheet layout with one user column and a margin column of width 50 at actual index 0. It
 * uses the same column shifting as ScheduleLayout but does no date arithmetic.
 */
package agenda.ui.swt.layouts;

import cc.thingamajig.swt.layouts.SpreadsheetLayout;

import org.eclipse.swt.graphics.Rectangle;

public class TaskLayout
  extends SpreadsheetLayout
{
  public static final int MARGIN_COLUMN = -1;

  public TaskLayout ()
  {
    setNumberOfColumns (1);
    setMarginWidth (50);
  }

  /**
   * Copies through the parent constructor only; this class keeps no state of its own.
   */
  public TaskLayout (TaskLayout layout)
  {
    super (layout);
  }

  public Rectangle getCellBounds (int column,
                                  int row)
  {
    return new Rectangle (getColumnStart (column),
                          getRowStart (row),
                          getColumnWidth (column),
                          getRowHeight ());
  }

  public int getMarginWidth ()
  {
    return getColumnWidth (MARGIN_COLUMN);
  }

  public int getNumberOfColumns ()
  {
    return super.getNumberOfColumns () - 1;
  }

  // the margin is actual column 0; user columns are shifted right by one
  public int mapColumnNumber (int userColumn)
  {
    switch (userColumn)
    {
      case MARGIN_COLUMN:
        return 0;

      case Integer.MAX_VALUE:
        return super.mapColumnNumber (userColumn);

      default:
        return userColumn + 1;
    }
  }

  public void setMarginWidth (int width)
  {
    setColumnWidth (MARGIN_COLUMN, width);
  }

  public void setNumberOfColumns (int columns)
  {
    // The extra actual column is the margin, so setNumberOfColumns(1) in the constructor creates
    // 2.
    super.setNumberOfColumns (columns + 1);
  }

  public int unmapColumnNumber (int actualColumn)
  {
    int result = super.unmapColumnNumber (actualColumn);

    // Inverse of mapColumnNumber: actual 0 is the margin and actual n is user column n - 1.
    return result == Integer.MAX_VALUE ? result : (result == 0 ? MARGIN_COLUMN : (result - 1));
  }
}
