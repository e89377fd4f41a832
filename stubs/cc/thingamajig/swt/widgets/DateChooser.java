/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.widgets;

import cc.thingamajig.swt.events.SelectionAnnouncer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A month drawn as a grid of six weeks, with an optional month title and a row of day names, laid
 * out by the given calendar (its first day of week and time zone). The widget background shows as
 * the lines between the cells. The selected day is marked while selection display is on, and the
 * labels of added events are listed in their day cells. A left click on a day selects that day at
 * the start hour and tells the selection listeners.
 */
public class DateChooser
  extends Canvas
{
    private static final int WEEKS = 6;
    private static final int DAYS = 7;

    private Calendar f_calendar;
    private int f_startHour;
    private boolean f_monthVisible;
    /**
     * First day of the month shown, at the start hour.
     */
    private Date f_month;
    private Date f_selectedDate;
    private boolean f_selectionDisplayed = true;
    private boolean f_monthAutoUpdated = true;
    private Color f_headerBackground;
    private String f_dayFormatPattern = "EEE";
    private boolean f_singleLetterDayLabels = true;
    /**
     * Pairs of label and date, in the order added.
     */
    private ArrayList f_eventLabels = new ArrayList();
    private ArrayList f_eventDates = new ArrayList();
    private SelectionAnnouncer f_selectionAnnouncer = new SelectionAnnouncer();

    /**
     * @param selectionMode taken as the callers pass it (1); this stand-in selects single days
     * @param monthVisible whether the month and year are shown above the day names
     * @param option taken as the callers pass it (false); not used by this stand-in
     * @param dragAllowed taken as the callers pass it; not used by this stand-in
     * @param calendar the calendar the month is laid out with; the chooser works on its own copy
     * @param startHour the hour of the day a clicked date is given
     */
    public DateChooser(Composite parent, int style, int selectionMode, boolean monthVisible, boolean option,
                       boolean dragAllowed, Calendar calendar, int startHour)
    {
        super(parent, style);
        f_calendar = (Calendar) calendar.clone();
        f_monthVisible = monthVisible;
        f_startHour = startHour;
        f_headerBackground = getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);

        f_calendar.setTime(new Date());
        f_calendar.set(Calendar.HOUR_OF_DAY, startHour);
        f_calendar.set(Calendar.MINUTE, 0);
        f_calendar.set(Calendar.SECOND, 0);
        f_calendar.set(Calendar.MILLISECOND, 0);
        f_selectedDate = f_calendar.getTime();
        f_month = getMonthStart(f_selectedDate);

        addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            {
                paint(e.gc);
            }
        });
        addListener(SWT.MouseDown, new Listener()
        {
            public void handleEvent(Event e)
            {
                mouseDown(e);
            }
        });
    }

    public void addSelectionListener(SelectionListener listener)
    {
        f_selectionAnnouncer.addSelectionListener(listener);
    }

    public void addEvent(String label, Date date)
    {
        f_eventLabels.add(label);
        f_eventDates.add(date);
        redraw();
    }

    public void removeAllEvents()
    {
        f_eventLabels.clear();
        f_eventDates.clear();
        redraw();
    }

    public Date getSelectedDate()
    {
        return f_selectedDate;
    }

    /**
     * Selects the date and shows its month.
     */
    public void setSelectedDate(Date date)
    {
        f_selectedDate = date;
        f_month = getMonthStart(date);
        redraw();
    }

    public void setSelectionDisplayed(boolean displayed)
    {
        f_selectionDisplayed = displayed;
        redraw();
    }

    /**
     * While on, a click on a day of the previous or next month also shows that month; while off,
     * the month shown stays until setSelectedDate changes it.
     */
    public void setMonthAutoUpdated(boolean autoUpdated)
    {
        f_monthAutoUpdated = autoUpdated;
    }

    public void setHeaderBackground(Color color)
    {
        f_headerBackground = color;
        redraw();
    }

    /**
     * Sets the SimpleDateFormat pattern of the day names, used unless single-letter day labels are
     * on.
     */
    public void setDayFormatPattern(String pattern)
    {
        f_dayFormatPattern = pattern;
        redraw();
    }

    public void setSingleLetterDayLabels(boolean singleLetter)
    {
        f_singleLetterDayLabels = singleLetter;
        redraw();
    }

    public int getStartHour()
    {
        return f_startHour;
    }

    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        checkWidget();
        GC gc = new GC(this);
        Point cell = gc.stringExtent("00");
        int lineHeight = gc.getFontMetrics().getHeight();
        gc.dispose();

        int width = DAYS * (cell.x + 6);
        int height = getHeaderRows() * (lineHeight + 4) + WEEKS * (lineHeight + 4);
        return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
    }

    private Date getMonthStart(Date date)
    {
        f_calendar.setTime(date);
        f_calendar.set(Calendar.DAY_OF_MONTH, 1);
        f_calendar.set(Calendar.HOUR_OF_DAY, f_startHour);
        f_calendar.set(Calendar.MINUTE, 0);
        f_calendar.set(Calendar.SECOND, 0);
        f_calendar.set(Calendar.MILLISECOND, 0);
        return f_calendar.getTime();
    }

    /**
     * Returns the date in the first cell of the grid: the first day of the week that holds the
     * first of the month.
     */
    private Date getGridStart()
    {
        f_calendar.setTime(f_month);
        int offset = (f_calendar.get(Calendar.DAY_OF_WEEK) - f_calendar.getFirstDayOfWeek() + DAYS) % DAYS;
        f_calendar.add(Calendar.DATE, -offset);
        return f_calendar.getTime();
    }

    private int getHeaderRows()
    {
        return f_monthVisible ? 2 : 1;
    }

    private boolean isSameDay(Date first, Date second)
    {
        f_calendar.setTime(first);
        int year = f_calendar.get(Calendar.YEAR);
        int day = f_calendar.get(Calendar.DAY_OF_YEAR);
        f_calendar.setTime(second);
        return year == f_calendar.get(Calendar.YEAR) && day == f_calendar.get(Calendar.DAY_OF_YEAR);
    }

    private void paint(GC gc)
    {
        Rectangle area = getClientArea();
        Display display = getDisplay();
        int lineHeight = gc.getFontMetrics().getHeight();
        int headerHeight = lineHeight + 4;
        int y = area.y;

        gc.setBackground(f_headerBackground);
        gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
        gc.fillRectangle(area.x, y, area.width, getHeaderRows() * headerHeight);
        if (f_monthVisible)
        {
            SimpleDateFormat titleFormat = new SimpleDateFormat("MMMM yyyy");
            titleFormat.setTimeZone(f_calendar.getTimeZone());
            String title = titleFormat.format(f_month);
            gc.drawString(title, area.x + (area.width - gc.stringExtent(title).x) / 2, y + 2, true);
            y += headerHeight;
        }

        Date gridStart = getGridStart();
        SimpleDateFormat dayFormat = new SimpleDateFormat(f_singleLetterDayLabels ? "EEE" : f_dayFormatPattern);
        dayFormat.setTimeZone(f_calendar.getTimeZone());
        f_calendar.setTime(gridStart);
        for (int column = 0; column < DAYS; column++)
        {
            String label = dayFormat.format(f_calendar.getTime());
            if (f_singleLetterDayLabels && label.length() > 1)
                label = label.substring(0, 1);
            int x = area.x + column * area.width / DAYS;
            int width = area.x + (column + 1) * area.width / DAYS - x;
            gc.setClipping(x, y, width, headerHeight);
            gc.drawString(label, x + (width - gc.stringExtent(label).x) / 2, y + 2, true);
            f_calendar.add(Calendar.DATE, 1);
        }
        y += headerHeight;

        int gridHeight = area.y + area.height - y;
        f_calendar.setTime(f_month);
        int month = f_calendar.get(Calendar.MONTH);
        Color white = display.getSystemColor(SWT.COLOR_WHITE);
        Color otherMonth = display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
        Color selection = display.getSystemColor(SWT.COLOR_LIST_SELECTION);
        Color selectionText = display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
        Color text = display.getSystemColor(SWT.COLOR_BLACK);
        Color eventText = display.getSystemColor(SWT.COLOR_DARK_BLUE);

        Date day = gridStart;
        for (int week = 0; week < WEEKS; week++)
        {
            int cellY = y + week * gridHeight / WEEKS;
            int cellHeight = y + (week + 1) * gridHeight / WEEKS - cellY;
            for (int column = 0; column < DAYS; column++)
            {
                int cellX = area.x + column * area.width / DAYS;
                int cellWidth = area.x + (column + 1) * area.width / DAYS - cellX;

                f_calendar.setTime(day);
                boolean inMonth = f_calendar.get(Calendar.MONTH) == month;
                String dayNumber = String.valueOf(f_calendar.get(Calendar.DAY_OF_MONTH));
                boolean selected = f_selectionDisplayed && f_selectedDate != null && isSameDay(day, f_selectedDate);

                // One pixel is left free on the right and at the bottom, so the background draws
                // the grid lines.
                gc.setClipping(cellX, cellY, Math.max(0, cellWidth - 1), Math.max(0, cellHeight - 1));
                gc.setBackground(selected ? selection : (inMonth ? white : otherMonth));
                gc.fillRectangle(cellX, cellY, cellWidth - 1, cellHeight - 1);
                gc.setForeground(selected ? selectionText : text);
                gc.drawString(dayNumber, cellX + 2, cellY + 1, true);

                int lineY = cellY + 1 + lineHeight;
                gc.setForeground(selected ? selectionText : eventText);
                for (int i = 0; i < f_eventDates.size(); i++)
                {
                    if (isSameDay((Date) f_eventDates.get(i), day))
                    {
                        gc.drawString((String) f_eventLabels.get(i), cellX + 2, lineY, true);
                        lineY += lineHeight;
                    }
                }

                f_calendar.setTime(day);
                f_calendar.add(Calendar.DATE, 1);
                day = f_calendar.getTime();
            }
        }
        gc.setClipping((Rectangle) null);
    }

    private void mouseDown(Event e)
    {
        if (e.button != 1)
            return;

        Rectangle area = getClientArea();
        GC gc = new GC(this);
        int headerHeight = getHeaderRows() * (gc.getFontMetrics().getHeight() + 4);
        gc.dispose();
        int gridHeight = area.height - headerHeight;
        int y = e.y - area.y - headerHeight;
        int x = e.x - area.x;
        if (y < 0 || gridHeight <= 0 || x < 0 || x >= area.width)
            return;

        int week = Math.min(y * WEEKS / gridHeight, WEEKS - 1);
        int column = Math.min(x * DAYS / area.width, DAYS - 1);
        f_calendar.setTime(getGridStart());
        f_calendar.add(Calendar.DATE, week * DAYS + column);
        Date date = f_calendar.getTime();

        f_selectedDate = date;
        if (f_monthAutoUpdated)
            f_month = getMonthStart(date);
        redraw();
        f_selectionAnnouncer.fireWidgetSelected(e);
    }
}
