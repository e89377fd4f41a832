/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util.calendar;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Formats a DateRange as its first day, followed by " - " and its last day when they differ.
 */
public class DateRangeFormat {

    /**
     * A range whose dates are not set yet gives "".
     */
    public String format(DateRange range) {
        if (!range.isDateRangeSet()) {
            return "";
        }

        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String first = format.format(range.getStartDate());
        // The end is exclusive and lies on the day after the last day.
        Date lastDay = new DateCalculator(new GregorianCalendar()).add(range.getEndDate(), TimeInterval.Day, -1);
        String last = format.format(lastDay);

        return first.equals(last) ? first : first + " - " + last;
    }
}
