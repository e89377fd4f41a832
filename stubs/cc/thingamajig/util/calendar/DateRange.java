/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util.calendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * One interval of dates, from its start date (inclusive) to its end date (exclusive). Days run
 * from the start hour, so with start hour 6 a time of 02:00 belongs to the day before. The dates
 * are null until adjustRange first sets them.
 */
public class DateRange implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The interval of a range that adjustRange leaves as it is.
     */
    public static final TimeInterval Custom = new TimeInterval(-1, "Custom");

    private TimeInterval f_interval;
    private int f_startHour;
    private int f_endHour;
    private Calendar f_calendar;
    private Date f_startDate;
    private Date f_endDate;

    public DateRange(TimeInterval interval) {
        this(interval, 0, 0, new GregorianCalendar());
    }

    public DateRange(TimeInterval interval, int startHour, int endHour, Calendar calendar) {
        f_interval = interval;
        f_startHour = startHour;
        f_endHour = endHour;
        f_calendar = calendar;
    }

    /**
     * Moves the range to the interval holding date. The range starts at the start hour of its
     * first day and ends at the end hour of the day after its last day. Custom and None ranges
     * are left as they are.
     */
    public void adjustRange(Date date) {
        if (f_interval == Custom || f_interval == TimeInterval.None) {
            return;
        }

        DateCalculator calculator = new DateCalculator(f_calendar);
        f_calendar.setTime(date);
        if (f_calendar.get(Calendar.HOUR_OF_DAY) < f_startHour) {
            date = calculator.add(date, TimeInterval.Day, -1);
        }

        Date first = calculator.floor(date, f_interval);
        Date next = calculator.add(first, f_interval, 1);
        f_startDate = atHour(first, f_startHour);
        f_endDate = atHour(next, f_endHour);
    }

    public Object clone() {
        DateRange copy = new DateRange(f_interval, f_startHour, f_endHour, (Calendar) f_calendar.clone());
        // adjustRange replaces the dates rather than changing them, so they can be shared.
        copy.f_startDate = f_startDate;
        copy.f_endDate = f_endDate;
        return copy;
    }

    public Duration getDuration() {
        return new Duration((f_endDate.getTime() - f_startDate.getTime()) / 1000);
    }

    public Date getEndDate() {
        return f_endDate;
    }

    public TimeInterval getInterval() {
        return f_interval;
    }

    public Date getStartDate() {
        return f_startDate;
    }

    public int getStartHour() {
        return f_startHour;
    }

    public boolean isDateRangeSet() {
        return f_startDate != null && f_endDate != null;
    }

    public boolean isInRange(Date date) {
        return !date.before(f_startDate) && date.before(f_endDate);
    }

    private Date atHour(Date day, int hour) {
        f_calendar.setTime(day);
        f_calendar.set(Calendar.HOUR_OF_DAY, hour);
        return f_calendar.getTime();
    }
}
