/*
 * Keeps a schedule widget's header row, its scrolled SchedulePaper and any date chooser panels in
 * step with the paper's selected date. setScheduleDate is the central path: it sets the paper's
 * date, resizes the paper, recomputes the margin, relabels and recolours the column headers, and
 * moves the month or year choosers to match. Header label clicks and chooser picks both lead back
 * to that date, directly or through the container. One Calendar is shared by the choosers and the
 * update methods, and they reset its time as they go.
 */
package agenda.ui.swt.widgets;

import agenda.ui.swt.actions.DecrementDateAction;
import agenda.ui.swt.actions.IncrementDateAction;
import agenda.ui.swt.actions.SelectDateAction;
import agenda.ui.swt.layouts.ScheduleLayout;
import agenda.ui.swt.viewers.IScheduleContainer;

import cc.thingamajig.swt.layouts.SpreadsheetHeaderLayout;
import cc.thingamajig.swt.widgets.DateChooser;
import cc.thingamajig.swt.widgets.ScrolledComposite;
import cc.thingamajig.util.PropertyChangeAnnouncer;
import cc.thingamajig.util.calendar.DateCalculator;
import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.TimeInterval;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A header row of date labels above a scrolled SchedulePaper. Year views, and Month views that
 * include the month chooser, also get a side panel of date choosers in a sash. Selected-date
 * changes on the paper are passed on to this widget's listeners.
 */
public class Schedule extends Composite
{
  /**
   * One header Label per column, in column order; the list is created lazily and filled by
   * createHeaderRow.
   */
  private List f_columnLabels;
  private Composite f_columnLabelGroup;
  private Calendar f_calendar;
  private ScrolledComposite f_scroller;
  private SchedulePaper f_paper;
  private DateChooser f_monthDateChooser;
  private DateChooser[] f_yearDateChoosers;
  private DateFormat f_headerDateFormat;
  private int f_numberOfColumns;
  private TimeInterval f_timeInterval;
  private Font f_monthChooserFont;
  private Font f_columnFont;
  private Color f_yearViewBackground;
  private Color f_selectedHeaderBackground;
  private Color f_selectedHeaderForeground;
  private Color f_unselectedHeaderBackground;
  private Color f_unselectedHeaderForeground;
  /**
   * Preferred width of the navigation arrow toolbar; it stays 0 without a container, and the paper
   * margin is never set narrower than it.
   */
  private int minimumArrowWidth;
  /**
   * Relays the paper's selectedDate events to listeners registered on this widget.
   */
  private PropertyChangeAnnouncer changeAnnouncer = new PropertyChangeAnnouncer(this);

  public Schedule(Composite parent, int style, TimeInterval timeInterval)
  {
    // One column, with the month chooser included and no container.
    this(parent, style, 1, timeInterval);
  }

  public Schedule(Composite parent, int style, int numberOfColumns, TimeInterval timeInterval)
  {
    this(parent, style, numberOfColumns, timeInterval, true, null);
  }

  public Schedule(Composite parent, int style, int numberOfColumns, TimeInterval timeInterval, boolean monthChooserIncluded, final IScheduleContainer container)
  {
    super(parent, style);
    // The calendar must be set before createDateChooser or createYearView reads it. Without a
    // container the schedule keeps the default calendar and a range of its own interval.
    setCalendar(container != null ? container.createCalendarInstance() : Calendar.getInstance());
    // createHeaderRow and createScheduleGroup below read the interval and the column count, so
    // both are stored first.
    f_timeInterval = timeInterval;

    f_numberOfColumns = numberOfColumns;

    GridLayout layout = new GridLayout();
    setLayout(layout);

    Display display = getDisplay();
    f_selectedHeaderBackground = display.getSystemColor(SWT.COLOR_DARK_MAGENTA);
    f_selectedHeaderForeground = display.getSystemColor(SWT.COLOR_YELLOW);
    f_unselectedHeaderBackground = display.getSystemColor(SWT.COLOR_DARK_GRAY);
    f_unselectedHeaderForeground = display.getSystemColor(SWT.COLOR_WHITE);

    // The same layout goes to both the header row and the paper; for intervals other than Month
    // and Year, the header's layout is also registered with it.
    ScheduleLayout scheduleLayout = new ScheduleLayout();
    scheduleLayout.setDateRange(container != null ? container.createScheduleDateRange(getTimeInterval()) : new DateRange(getTimeInterval()));

    // The header row is added first, so in the single-column GridLayout it sits above the paper.
    createHeaderRow(this, container, scheduleLayout);

    if ((timeInterval == TimeInterval.Month && monthChooserIncluded) || timeInterval == TimeInterval.Year)
    {
      SashForm group = new SashForm(this, SWT.HORIZONTAL);

      GridData groupLayoutData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
      group.setLayoutData(groupLayoutData);

      createScheduleGroup(group, scheduleLayout);
      if (timeInterval == TimeInterval.Month)
      {
        createMonthView(group, container);
      } else
      {
        createYearView(group, container);
      }

      // SashForm weights follow child order: the scroller made by createScheduleGroup gets 25
      // parts and the chooser panel 75.
      group.setWeights(new int[] { 25, 75 });
    } else
    {
      createScheduleGroup(this, scheduleLayout);
    }

    // Releases the fonts and the colour this widget made when it goes away.
    addDisposeListener(new DisposeListener()
    {
      public void widgetDisposed(DisposeEvent event)
      {
        disposeWidget();
      }
    });
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    changeAnnouncer.addPropertyChangeListener(listener);
  }

  protected DateChooser createDateChooser(Composite parent, boolean monthVisible, boolean dragAllowed, IScheduleContainer container)
  {
    Calendar calendar = getCalendar();
    // Each chooser shows one month; its start hour comes from the container, or is 0 without one.
    final DateChooser chooser = new DateChooser(parent, SWT.NONE, 1, monthVisible, false, dragAllowed, calendar, container != null ? container.getStartHour() : 0);
    chooser.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent event)
      {
        // A pick in any chooser goes through the container, or straight to this schedule without
        // one, and focus then returns to the paper.
        if (container != null) container.setScheduleDate(chooser.getSelectedDate());
        else setScheduleDate(chooser.getSelectedDate());
        getPaper().forceFocus();
      }
    });
    return chooser;
  }

  protected void createHeaderRow(Composite schedule, IScheduleContainer container, ScheduleLayout scheduleLayout)
  {
    Composite columnLabelGroup;
    TimeInterval timeInterval = getTimeInterval();
    f_columnLabelGroup = columnLabelGroup = new Composite(schedule, SWT.NONE);

    GridData columnLabelGroupLayoutData = new GridData();
    columnLabelGroupLayoutData.horizontalAlignment = GridData.FILL;
    columnLabelGroupLayoutData.grabExcessHorizontalSpace = true;
    columnLabelGroup.setLayoutData(columnLabelGroupLayoutData);
    // Month and Year use a three-cell grid holding the arrow toolbar, the labels and the
    // select-date toolbar; with one column and a container, all three fill one row.
    if (timeInterval == TimeInterval.Month || timeInterval == TimeInterval.Year)
    {
      GridLayout columnLabelGroupLayout = new GridLayout(3, false);
      columnLabelGroupLayout.marginWidth = 0;
      columnLabelGroupLayout.marginHeight = 0;
      columnLabelGroupLayout.horizontalSpacing = 0;
      columnLabelGroupLayout.verticalSpacing = 0;
      columnLabelGroup.setLayout(columnLabelGroupLayout);
    } else
    {
      SpreadsheetHeaderLayout layout = new SpreadsheetHeaderLayout(scheduleLayout);
      columnLabelGroup.setLayout(layout);
      scheduleLayout.setHeaderLayout(layout);
      scheduleLayout.setHeaderRow(columnLabelGroup);
    }

    // ===========================
    //
    //     Navigation arrows
    //
    // ===========================

    if (container != null)
    {
      ToolBarManager manager = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);

      manager.add(new DecrementDateAction(container, timeInterval));
      manager.add(new IncrementDateAction(container, timeInterval));

      ToolBar toolBar = manager.createControl(columnLabelGroup);
      // Recorded so that updateMarginWidth can keep the paper margin at least as wide as the
      // arrows.
      minimumArrowWidth = toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
    } else
    {
      // An empty Canvas takes the arrows' cell, so the labels still start in the second cell.
      new Canvas(columnLabelGroup, SWT.NONE);
    }

    Display display = getDisplay();

    FontData fontData = display.getSystemFont().getFontData()[0];
    fontData.setHeight(12);
    fontData.setStyle(SWT.BOLD);
    // Kept in f_columnFont so that disposeWidget can release it; all header labels share this one
    // font.
    Font columnFont = f_columnFont = new Font(display, fontData);

    List columnLabels = getColumnLabels();
    int numberOfColumns = getNumberOfColumns();
    for (int columnIndex = 1; columnIndex <= numberOfColumns; columnIndex++)
    {
      Label headerLabel = new Label(columnLabelGroup, SWT.CENTER | SWT.BORDER | SWT.SHADOW_IN);
      headerLabel.setFont(columnFont);
      headerLabel.addMouseListener(new MouseAdapter()
      {
        public void mouseDown(MouseEvent event)
        {
          // The data holds a copy of the column's start date, set by updateColumnHeaders; before
          // the first update it is null, and a click does nothing.
          Date date = (Date)((Label)event.getSource()).getData();
          if (date != null)
          {
            setScheduleDate(date);
            getPaper().forceFocus();
          }
        }
      });

      // Only the grid layout uses GridData; for other intervals, label placement is left to the
      // spreadsheet header layout.
      if (timeInterval == TimeInterval.Month || timeInterval == TimeInterval.Year)
      {
        GridData columnLayoutData = new GridData();
        columnLayoutData.horizontalAlignment = GridData.FILL;
        columnLayoutData.grabExcessHorizontalSpace = true;
        headerLabel.setLayoutData(columnLayoutData);
      }
      columnLabels.add(headerLabel);
    }

    if (container != null)
    {
      ToolBarManager manager = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);

      manager.add(new SelectDateAction(container, getShell(), 1));

      manager.createControl(columnLabelGroup);
    }
  }

  protected void createMonthView(Composite monthViewGroup, IScheduleContainer container)
  {
    DateChooser chooser = createDateChooser(monthViewGroup, false, false, container);

    Display display = getDisplay();
    chooser.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
    chooser.setDayFormatPattern("EEEE");
    chooser.setSingleLetterDayLabels(false);

    FontData fontData = display.getSystemFont().getFontData()[0];
    fontData.setHeight(7);
    // The system font at 7 points; it is created here, so disposeWidget has to dispose it.
    f_monthChooserFont = new Font(display, fontData);
    if (f_monthChooserFont != null) chooser.setFont(f_monthChooserFont);
    setMonthDateChooser(chooser);
  }

  protected void createScheduleGroup(Composite schedule, ScheduleLayout scheduleLayout)
  {
    createSchedulePaper(schedule, scheduleLayout);
  }

  protected void createSchedulePaper(Composite scheduleGroup, ScheduleLayout scheduleLayout)
  {
    f_scroller = new ScrolledComposite(scheduleGroup, SWT.V_SCROLL | SWT.BORDER);
    GridData layoutData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
    f_scroller.setLayoutData(layoutData);
    SchedulePaper paper = f_paper = new SchedulePaper(f_scroller, SWT.NONE);
    paper.setLayout(scheduleLayout);
    paper.setNumberOfColumns(getNumberOfColumns());
    paper.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent event)
      {
        // Only selectedDate changes refresh the headers and are passed on; the paper's other
        // property changes stop here.
        if (event.getPropertyName().equals("selectedDate"))
        {
          updateColumnHeaders();
          changeAnnouncer.firePropertyChange(event);
        }
      }
    });

    ScrolledComposite scroller = f_scroller;
    scroller.setExpandHorizontal(true);
    scroller.setExpandVertical(true);
    scroller.setAlwaysShowScrollBars(true);
    scroller.setGranularity(scheduleLayout.getRowHeight());
    scroller.setContent(paper);
  }

  protected void createYearView(Composite yearViewGroup, IScheduleContainer container)
  {
    final Calendar calendar = getCalendar();
    // A Color made with new owns a native resource, unlike the system colour below, and is
    // disposed in disposeWidget.
    final Color yearViewBackground = f_yearViewBackground = new Color(getDisplay(), 100, 160, 240);
    final Color highlightedHeaderBackground = getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
    final Composite yearView = new Composite(yearViewGroup, SWT.NONE);
    yearView.setBackground(yearViewBackground);

    // Counts the months in the calendar's year; a Gregorian calendar gives 11 - 0 + 1 = 12.
    int monthCount = calendar.getActualMaximum(Calendar.MONTH) - calendar.getActualMinimum(Calendar.MONTH) + 1;
    // The grid width is the floor of the square root, so 12 months lay out 3 wide in 4 rows; 13
    // months would still be 3 wide, with a fifth row holding one.
    final int floorSqRtMonthCount = (int)Math.sqrt(monthCount);
    GridLayout layout = new GridLayout(floorSqRtMonthCount, true);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    yearView.setLayout(layout);

    // Each chooser's index equals its month's offset from the start of the year;
    // updateYearChoosers and setScheduleDate both rely on this.
    DateChooser yearChoosers[] = new DateChooser[monthCount];
    for (int monthIndex = 0; monthIndex < monthCount; monthIndex++)
    {
      DateChooser mini = createDateChooser(yearView, true, true, container);
      mini.setMonthAutoUpdated(false);
      mini.setBackground(yearViewBackground);
      mini.setHeaderBackground(highlightedHeaderBackground);
      GridData miniLayoutData = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
      mini.setLayoutData(miniLayoutData);
      yearChoosers[monthIndex] = mini;
    }
    f_yearDateChoosers = yearChoosers;
  }

  public void disposeWidget()
  {
    // Only resources made with new in this class are released; system colours and colours passed
    // to the setters are left alone.
    if (f_monthChooserFont != null) f_monthChooserFont.dispose();
    if (f_columnFont != null) f_columnFont.dispose();
    if (f_yearViewBackground != null) f_yearViewBackground.dispose();
  }

  public Calendar getCalendar()
  {
    return f_calendar;
  }

  public Composite getColumnLabelGroup()
  {
    return f_columnLabelGroup;
  }

  public List getColumnLabels()
  {
    if (f_columnLabels == null) f_columnLabels = new ArrayList();
    return f_columnLabels;
  }

  public DateFormat getHeaderDateFormat()
  {
    // Falls back to the locale's default date format when none has been set.
    if (f_headerDateFormat == null) f_headerDateFormat = DateFormat.getDateInstance();
    return f_headerDateFormat;
  }

  public DateChooser getMonthDateChooser()
  {
    return f_monthDateChooser;
  }

  public int getNumberOfColumns()
  {
    return f_numberOfColumns;
  }

  public SchedulePaper getPaper()
  {
    return f_paper;
  }

  public ScrolledComposite getScroller()
  {
    return f_scroller;
  }

  public Date getSelectedDate()
  {
    return getPaper().getSelectedDate();
  }

  public Color getSelectedHeaderBackground()
  {
    return f_selectedHeaderBackground;
  }

  public Color getSelectedHeaderForeground()
  {
    return f_selectedHeaderForeground;
  }

  public TimeInterval getTimeInterval()
  {
    return f_timeInterval;
  }

  public Color getUnselectedHeaderBackground()
  {
    return f_unselectedHeaderBackground;
  }

  public Color getUnselectedHeaderForeground()
  {
    return f_unselectedHeaderForeground;
  }

  public DateChooser[] getYearDateChoosers()
  {
    return f_yearDateChoosers;
  }

  public boolean isPropertyChangeListener(PropertyChangeListener listener)
  {
    return changeAnnouncer.isPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    changeAnnouncer.removePropertyChangeListener(listener);
  }

  public void setCalendar(Calendar calendar)
  {
    f_calendar = calendar;
  }

  public void setHeaderDateFormat(DateFormat headerDateFormat)
  {
    f_headerDateFormat = headerDateFormat;
  }

  public void setHeaderDateFormat(String headerDateFormatSpec)
  {
    setHeaderDateFormat(headerDateFormatSpec, null);
  }

  public void setHeaderDateFormat(String headerDateFormatSpec, DateFormat defaultFormat)
  {
    try
    {
      // The default date instance is cast to SimpleDateFormat so the pattern can be applied. A
      // failed cast or an invalid pattern both land in the catch, which uses defaultFormat or, if
      // that is null, the locale default.
      SimpleDateFormat format = (SimpleDateFormat)DateFormat.getDateInstance();
      format.applyPattern(headerDateFormatSpec);
      setHeaderDateFormat(format);
    } catch (Throwable error)
    {
      if (defaultFormat == null) defaultFormat = DateFormat.getDateInstance();
      setHeaderDateFormat(defaultFormat);
    }
  }

  public void setHeaderDateFormat(String headerDateFormatSpec, int format)
  {
    // format is a DateFormat style constant such as DateFormat.SHORT, used only for the fallback.
    setHeaderDateFormat(headerDateFormatSpec, DateFormat.getDateInstance(format));
  }

  public void setMonthDateChooser(DateChooser monthDateChooser)
  {
    f_monthDateChooser = monthDateChooser;
  }

  public void setScheduleDate(Date date)
  {
    SchedulePaper paper = getPaper();
    // The paper's date must be set first, because updateForNewDate and the header colouring read
    // it back through getSelectedDate.
    paper.setSelectedDate(date);
    // updateForNewDate resets every year chooser to its month's first day with no selection shown,
    // so the loop below must run after it to mark the chosen month.
    updateForNewDate();

    // =======================
    //
    //     Separate views
    //
    // =======================

    DateChooser chooser = getMonthDateChooser();
    if (chooser != null)
    {
      chooser.setSelectedDate(date);
    }
    DateChooser[] yearChoosers = getYearDateChoosers();
    if (yearChoosers != null)
    {
      Calendar calendar = getCalendar();
      calendar.setTime(date);
      // For example, a date in March gives Calendar.MONTH 2, so chooser 2 gets the date and shows
      // its selection while the others hide theirs; the shared calendar is left at this date.
      int month = calendar.get(Calendar.MONTH);
      for (int monthIndex = 0; monthIndex < yearChoosers.length; monthIndex++)
      {
        if (monthIndex == month) yearChoosers[monthIndex].setSelectedDate(date);
        yearChoosers[monthIndex].setSelectionDisplayed(monthIndex == month);
      }
    }
  }

  public void setSelectedHeaderBackground(Color color)
  {
    f_selectedHeaderBackground = color;
  }

  public void setSelectedHeaderForeground(Color color)
  {
    f_selectedHeaderForeground = color;
  }

  public void setUnselectedHeaderBackground(Color color)
  {
    f_unselectedHeaderBackground = color;
  }

  public void setUnselectedHeaderForeground(Color color)
  {
    f_unselectedHeaderForeground = color;
  }

  protected void updateColumnHeaders()
  {
    List labels = getColumnLabels();
    ScheduleLayout scheduleLayout = getPaper().getScheduleLayout();
    DateFormat dateFormat = getHeaderDateFormat();
    Color selectedForeground = getSelectedHeaderForeground();
    Color selectedBackground = getSelectedHeaderBackground();
    Color unselectedForeground = getUnselectedHeaderForeground();
    Color unselectedBackground = getUnselectedHeaderBackground();
    // The span each column covers, used to find where the next column starts.
    TimeInterval timeInterval = scheduleLayout.getColumnInterval();
    DateCalculator calculator = new DateCalculator(scheduleLayout.getCalendar());
    Date selectedDate = getSelectedDate();

    int columnIndex = 0;
    for (Iterator iterator = labels.iterator(); iterator.hasNext();)
    {
      Date columnDate = scheduleLayout.getColumnStartDate(columnIndex++);
      Date nextColumnDate = calculator.add(columnDate, timeInterval, 1);
      Label columnLabel = (Label)iterator.next();
      String dateText = dateFormat.format(columnDate);
      columnLabel.setText(dateText);
      // A copy is stored, independent of the Date the layout returned; header clicks read it back
      // as their target date.
      columnLabel.setData(columnDate.clone());

      // Columns are half-open, covering start through just before the next start. With day columns
      // starting Monday 00:00 and Tuesday 00:00, a selection of Monday 15:00 marks only Monday,
      // and Tuesday 00:00 marks only Tuesday.
      if (selectedDate.compareTo(columnDate) >= 0 && selectedDate.compareTo(nextColumnDate) < 0)
      {
        columnLabel.setBackground(selectedBackground);
        columnLabel.setForeground(selectedForeground);
      } else
      {
        columnLabel.setBackground(unselectedBackground);
        columnLabel.setForeground(unselectedForeground);
      }
    }
  }

  protected void updateForNewDate()
  {
    SchedulePaper paper = getPaper();
    Point size = paper.getSize();
    // Asks for the size the paper wants at its current width and height; the resize and the
    // scroller update happen only when that size differs.
    Point preferredSize = paper.computeSize(size.x, size.y);
    if (preferredSize.x != size.x || preferredSize.y != size.y)
    {
      paper.setSize(preferredSize);

      // The minimum width is the paper's current margin width, read before updateMarginWidth
      // recomputes it below.
      Point minSize = new Point(paper.getMarginWidth(), preferredSize.y);
      getScroller().setMinSize(minSize);
    }
    updateMarginWidth();
    updateColumnHeaders();
    updateYearChoosers();
  }

  public void updateMarginWidth()
  {
    SchedulePaper paper = getPaper();

    // The GC measures text for the margin and holds a native resource, so it is disposed straight
    // after use.
    GC gc = new GC(this);
    paper.setMarginWidth(Math.max(paper.calculateMarginWidth(gc), minimumArrowWidth));
    gc.dispose();
  }

  protected void updateYearChoosers()
  {
    DateChooser[] yearChoosers = getYearDateChoosers();
    if (yearChoosers != null)
    {
      Calendar calendar = getCalendar();
      // For example, a selected date of 14 August becomes 1 January of that year, and the hour is
      // then set to the first chooser's start hour.
      calendar.setTime(new DateCalculator(calendar).floor(getSelectedDate(), TimeInterval.Year));
      calendar.set(Calendar.HOUR_OF_DAY, yearChoosers[0].getStartHour());

      for (int i = 0; i < yearChoosers.length; i++)
      {
        yearChoosers[i].setSelectionDisplayed(false);
        // Chooser i gets the first day of month i; the shared calendar ends one month past the
        // last chooser's month.
        yearChoosers[i].setSelectedDate(calendar.getTime());
        calendar.add(Calendar.MONTH, 1);
      }
    }
  }
}
