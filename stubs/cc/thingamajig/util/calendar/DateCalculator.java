/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic in whole time intervals on a Calendar.
 */
public class DateCalculator {

    private Calendar f_calendar;

    public DateCalculator(Calendar calendar) {
        f_calendar = calendar;
    }

    public static Calendar createCalendarInstance(Class calendarClass) {
        try {
            return (Calendar) calendarClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Calendar getCalendar() {
        return f_calendar;
    }

    public void setCalendar(Calendar calendar) {
        f_calendar = calendar;
    }

    public Object clone() {
        return new DateCalculator((Calendar) f_calendar.clone());
    }

    public Date add(Date date, TimeInterval interval, int amount) {
        f_calendar.setTime(date);
        f_calendar.add(calendarField(interval), amount);
        return f_calendar.getTime();
    }

    public Date add(Date date, TimePeriod period) {
        return add(date, period.getInterval(), period.getAmount());
    }

    /**
     * Returns the start of the interval holding date: midnight for a day, midnight of the
     * calendar's first day of the week, of the first of the month, or of January 1.
     */
    public Date floor(Date date, TimeInterval interval) {
        f_calendar.setTime(date);
        f_calendar.set(Calendar.HOUR_OF_DAY, 0);
        f_calendar.set(Calendar.MINUTE, 0);
        f_calendar.set(Calendar.SECOND, 0);
        f_calendar.set(Calendar.MILLISECOND, 0);

        if (interval == TimeInterval.Week) {
            int daysIntoWeek = (f_calendar.get(Calendar.DAY_OF_WEEK) - f_calendar.getFirstDayOfWeek() + 7) % 7;
            f_calendar.add(Calendar.DATE, -daysIntoWeek);
        }
        else if (interval == TimeInterval.Month) {
            f_calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        else if (interval == TimeInterval.Year) {
            f_calendar.set(Calendar.DAY_OF_YEAR, 1);
        }
        else if (interval != TimeInterval.Day) {
            throw new IllegalArgumentException("No calendar interval: " + interval);
        }
        return f_calendar.getTime();
    }

    /**
     * Counts the intervals from start to date, comparing only the intervals that hold them: the
     * result is positive when date is later, and 0 when both lie in the same interval.
     */
    public int intervalsBetween(Date date, Date start, TimeInterval interval) {
        if (interval == TimeInterval.Month || interval == TimeInterval.Year) {
            f_calendar.setTime(date);
            int years = f_calendar.get(Calendar.YEAR);
            int months = f_calendar.get(Calendar.MONTH);
            f_calendar.setTime(start);
            years -= f_calendar.get(Calendar.YEAR);
            months -= f_calendar.get(Calendar.MONTH);

            return (interval == TimeInterval.Year) ? years : years * 12 + months;
        }

        // Rounded, because a day across a daylight saving change is not 24 hours long.
        double days = (floor(date, interval).getTime() - floor(start, interval).getTime()) / 86400000.0;
        return (int) Math.round((interval == TimeInterval.Week) ? days / 7 : days);
    }

    /**
     * Counts calendar days from from to to, positive when to is later. A date 30 days ahead gives
     * 30 whatever the time of day.
     */
    public int daysBetween(Date from, Date to) {
        return intervalsBetween(to, from, TimeInterval.Day);
    }

    private int calendarField(TimeInterval interval) {
        if (interval == TimeInterval.Day) {
            return Calendar.DATE;
        }
        else if (interval == TimeInterval.Week) {
            return Calendar.WEEK_OF_YEAR;
        }
        else if (interval == TimeInterval.Month) {
            return Calendar.MONTH;
        }
        else if (interval == TimeInterval.Year) {
            return Calendar.YEAR;
        }
        throw new IllegalArgumentException("No calendar interval: " + interval);
    }
}
