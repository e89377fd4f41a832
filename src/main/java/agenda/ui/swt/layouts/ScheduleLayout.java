/*
 * Lays out schedule controls on a grid. Columns are time intervals, one day by default, counted
 * from the start of a date range; rows are slices of a row duration, fifteen minutes by default.
 * An extra margin column sits at actual index 0, so public column numbers are shifted by
 * mapColumnNumber and unmapColumnNumber. addControl turns a child's IScheduleOccurrence or Date
 * layout data into SpreadsheetConstraints. The row count is computed lazily and cached until
 * setDateRange, setNumberOfColumns, setRowDuration or setScheduleDate clears the flag. In task
 * layout mode the date methods return fixed values and layout data is left untouched.
 */
package agenda.ui.swt.layouts;

import agenda.model.IScheduleOccurrence;

import cc.thingamajig.swt.layouts.SpreadsheetConstraints;
import cc.thingamajig.swt.layouts.SpreadsheetLayout;
import cc.thingamajig.util.calendar.DateCalculator;
import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class ScheduleLayout
  extends SpreadsheetLayout
{
  /**
   * User-facing number for the margin column; mapColumnNumber sends it to actual column 0.
   */
  public static final int MARGIN_COLUMN = -1;

  private DateCalculator calculator;
  private DateRange f_dateRange;
  /**
   * True while the row count set by calculateLayoutConstants still matches the date range, column
   * count and row duration.
   */
  private boolean f_layoutConstantsCalculated = false;
  private TimeInterval f_columnInterval;
  private Duration f_rowDuration;
  private boolean f_taskLayout = false;

  public ScheduleLayout ()
  {
    this ((DateRange) null);
  }

  public ScheduleLayout (DateRange columnDateRange)
  {
    this (columnDateRange, 1);
  }

  public ScheduleLayout (DateRange columnDateRange,
                         int numberOfColumns)
  {
    this (columnDateRange, numberOfColumns, Calendar.getInstance ());
  }

  public ScheduleLayout (DateRange columnDateRange,
                         int numberOfColumns,
                         Calendar calendar)
  {
    this.calculator = new DateCalculator (calendar);
    this.f_columnInterval = TimeInterval.Day;
    this.f_rowDuration = new Duration ();
    f_rowDuration.setMinutes(15);

    if (columnDateRange == null)
      columnDateRange = new DateRange (TimeInterval.Day);
    setDateRange (columnDateRange);
    setNumberOfColumns (numberOfColumns);
    setMarginWidth (10);
  }

  /**
   * The calculator and date range are cloned so the copy can change them independently, but the
   * row duration object is shared. The calculated and task-layout flags start false in the copy.
   */
  public ScheduleLayout (ScheduleLayout layout)
  {
    super (layout);

    this.calculator = (DateCalculator) layout.calculator.clone ();
    this.f_dateRange = (DateRange) layout.f_dateRange.clone ();
    this.f_columnInterval = layout.f_columnInterval;
    this.f_rowDuration = layout.f_rowDuration;
  }

  protected void addControl (Control child)
  {
    Object layoutData = child.getLayoutData ();

    // Children whose layout data is null or already SpreadsheetConstraints pass straight to the
    // parent.
    if (!isTaskLayout () && layoutData != null && !(layoutData instanceof SpreadsheetConstraints))
    {
      // Run first so the row count exists before rows are assigned.
      calculateLayoutConstants ();

      SpreadsheetConstraints constraints = new SpreadsheetConstraints ();

      if (layoutData instanceof IScheduleOccurrence)
      {
        IScheduleOccurrence occurrence = (IScheduleOccurrence) layoutData;
        Date date = occurrence.getStart ();

        constraints.column = getColumnForDate (date);
        constraints.row = getRowForDate (date);
        constraints.width = 1;
        // Example: a 40-minute occurrence with 15-minute rows gets height 2, since
        // getHeightForDuration truncates.
        constraints.height = getHeightForDuration (occurrence.getDuration ());
      }
      else if (layoutData instanceof Date)
      {
        // A bare Date is placed in the first user column, which maps to actual column 1.
        constraints.column = 0;
        constraints.row = getRowForDate ((Date) layoutData);
        constraints.width = 1;
        constraints.height = 1;
      }
      else
        throw new IllegalArgumentException ("Layout data must be a IScheduleOccurrence, Date, or SpreadsheetConstraints");
      child.setLayoutData (constraints);
    }

    super.addControl (child);
  }

  protected void calculateLayoutConstants ()
  {
    DateRange columnRange = getDateRange ();

    // Nothing is computed, and the flag stays false, until both ends of the range are set, so a
    // later call tries again.
    if (!isTaskLayout () && !isLayoutConstantsCalculated ()
        && columnRange.getStartDate () != null && columnRange.getEndDate () != null)
    {
      int numberOfColumns = getNumberOfColumns ();
      Duration columnDuration;

      if (numberOfColumns > 1)
      {
        Duration columnRangeDuration = columnRange.getDuration ();
        // Example: a seven-day range over seven columns gives 604800 / 7 = 86400 seconds per
        // column, which with 900-second rows makes 96 rows.
        columnDuration = new Duration (columnRangeDuration.getTotalSeconds () / numberOfColumns);
      }

      else
        columnDuration = (Duration) columnRange.getDuration ().clone ();

      Duration rowDuration = getRowDuration ();

      // Rows per column, rounded, since a month across a daylight saving change is an hour short
      // or long of its days. A zero row duration falls back to 96 rows, one day of 15-minute slots.
      if (rowDuration.getTotalSeconds () > 0)
        setNumberOfRows ((int) Math.round ((double) columnDuration.getTotalSeconds () / rowDuration.getTotalSeconds ()));

      else
        setNumberOfRows (24 * 60 / 15);

      setLayoutConstantsCalculated (true);
    }
  }

  public Calendar getCalendar ()
  {
    return calculator.getCalendar ();
  }

  public Rectangle getCellBounds (int column, int row)
  {
    return new Rectangle (getColumnStart (column),
                          getRowStart (row),
                          getColumnWidth (column),
                          getRowHeight ());
  }

  public Date getCellDate (int column, int row)
  {
    if (isTaskLayout ())
      return new Date ();
    else
    {
      // The margin column yields the range start and Integer.MAX_VALUE yields the range end; every
      // other column is a real cell.
      switch (column)
      {
        case MARGIN_COLUMN:
          return getDateRange ().getStartDate ();

        case Integer.MAX_VALUE:
          return getDateRange ().getEndDate ();

        default:
          // Example: with 15-minute rows, row 6 of a column is 90 minutes after that column's
          // start date.
          return new Date (getColumnStartDate (column).getTime () +
                           row * getRowDuration ().getTotalSeconds () * 1000);
      }
    }
  }

  public int getColumnForDate (Date date)
  {
    if (isTaskLayout ())
      return 1;
    else
    {
      int startHour = getDateRange ().getStartHour ();
      Calendar calendar = getCalendar ();
      calendar.setTime (date);

      // times before the start hour belong to the previous day's column
      if (calendar.get (Calendar.HOUR_OF_DAY) < startHour)
      {
        calendar.set (Calendar.HOUR_OF_DAY, startHour);
        calendar.add (Calendar.DATE, -1);

        date = calendar.getTime ();
      }

      // Example: with start hour 6, 03:00 on one day becomes 06:00 on the day before, so it is
      // counted in the earlier day's column.
      return calculator.intervalsBetween (date, getDateRange ().getStartDate (), getColumnInterval ());
    }
  }

  public TimeInterval getColumnInterval ()
  {
    return isTaskLayout () ? TimeInterval.None : f_columnInterval;
  }

  public Date getColumnStartDate (int column)
  {
    return isTaskLayout () ? null : calculator.add (getDateRange ().getStartDate (),
                                              getColumnInterval (),
                                              column);
  }

  public DateRange getDateRange ()
  {
    return f_dateRange;
  }

  public Duration getDurationForHeight (int height)
  {
    // Example: height 45 with row height 20 gives 2 whole rows, which is 30 minutes with 15-minute
    // rows.
    return isTaskLayout () ? null : new Duration (getRowDuration ().getTotalSeconds () * getRowsForHeight (height));
  }

  public int getHeightForDuration (Duration duration)
  {
    if (isTaskLayout ())
      return getRowHeight ();
    else
    {
      Duration rowDuration = getRowDuration ();

      // Truncates to whole rows but never returns less than 1; a zero row duration falls back to
      // getRowHeight().
      return rowDuration.getTotalSeconds () > 0 ?
             Math.max ((int) (duration.getTotalSeconds () / rowDuration.getTotalSeconds ()), 1) :
             getRowHeight ();
    }
  }

  public int getMarginWidth ()
  {
    return getColumnWidth (MARGIN_COLUMN);
  }

  public int getNumberOfColumns ()
  {
    // Hides the margin column from callers.
    return super.getNumberOfColumns () - 1;
  }

  public int getNumberOfRows ()
  {
    // Computing here lets the row count catch up with any setter that cleared the flag.
    calculateLayoutConstants ();

    return super.getNumberOfRows ();
  }

  public Date getPointDate (int x, int y)
  {
    return isTaskLayout () ? null : getCellDate (getColumnForX (x), getRowForY (y));
  }

  public Date getPointDate (Point point)
  {
    return isTaskLayout () ? null : getPointDate (point.x, point.y);
  }

  public Duration getRowDuration ()
  {
    return f_rowDuration;
  }

  public int getRowForDate (Date date)
  {
    if (isTaskLayout ())
      return 0;
    else
    {
      Date theColumnStartDate = getColumnStartDate (getColumnForDate (date));
      long rowMillis = getRowDuration ().getTotalSeconds () * 1000;

      // Rows count from the start of the date's own column and are truncated: with 15-minute rows,
      // a time 100 minutes into the column is row 6. A zero row duration puts every date in row 0.
      return rowMillis > 0 ? (int) ((date.getTime () - theColumnStartDate.getTime ()) / rowMillis) : 0;
    }
  }

  public int getRowsForHeight (int height)
  {
    return isTaskLayout () ? 1 : height / getRowHeight ();
  }

  public boolean isLayoutConstantsCalculated ()
  {
    return f_layoutConstantsCalculated;
  }

  public boolean isTaskLayout ()
  {
    return f_taskLayout;
  }

  // the margin is actual column 0; user columns are shifted right by one
  public int mapColumnNumber (int userColumn)
  {
    switch (userColumn)
    {
      case MARGIN_COLUMN:
        return 0;

      case Integer.MAX_VALUE:
        // Integer.MAX_VALUE keeps whatever meaning the parent layout gives it rather than being
        // shifted.
        return super.mapColumnNumber (userColumn);

      default:
        return userColumn + 1;
    }
  }

  public void setCalendar (Calendar theCalendar)
  {
    calculator.setCalendar (theCalendar);
  }

  public void setColumnInterval (TimeInterval columnInterval)
  {
    f_columnInterval = columnInterval;
  }

  public void setDateRange (DateRange dateRange)
  {
    this.f_dateRange = dateRange;
    // A new range can differ in length, so the row count must be recomputed.
    setLayoutConstantsCalculated (false);
  }

  protected void setLayoutConstantsCalculated (boolean flag)
  {
    f_layoutConstantsCalculated = flag;
  }

  public void setMarginWidth (int marginWidth)
  {
    setColumnWidth (MARGIN_COLUMN, marginWidth);
  }

  public void setNumberOfColumns (int numberOfColumns)
  {
    // One extra actual column holds the margin, so a request for 7 columns sets 8.
    super.setNumberOfColumns (numberOfColumns + 1);

    setLayoutConstantsCalculated (false);
  }

  public void setRowDuration (Duration rowDuration)
  {
    this.f_rowDuration = rowDuration;
    setLayoutConstantsCalculated (false);
  }

  public void setScheduleDate (Date date)
  {
    // Adjusts the existing range in place. The flag is cleared because ranges differ in length;
    // a month column holds as many one-day rows as the month has days.
    getDateRange ().adjustRange (date);
    setLayoutConstantsCalculated (false);
  }

  public void setTaskLayout (boolean taskLayout)
  {
    f_taskLayout = taskLayout;
  }

  public int unmapColumnNumber (int actualColumn)
  {
    int result = super.unmapColumnNumber (actualColumn);

    // Inverse of mapColumnNumber: actual 0 becomes MARGIN_COLUMN and actual 4 becomes user column
    // 3, while Integer.MAX_VALUE passes through unchanged.
    return result == Integer.MAX_VALUE ? result :
           (result == 0 ? MARGIN_COLUMN : (result - 1));
  }
}
