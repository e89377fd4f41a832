/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util.calendar;

/**
 * Formats a Duration as hours and minutes, such as "1:30".
 */
public class DurationFormat {

    private static DurationFormat f_instance = new DurationFormat();

    private DurationFormat() {
    }

    public static DurationFormat getInstance() {
        return f_instance;
    }

    public String format(Object duration) {
        long minutes = ((Duration) duration).getTotalSeconds() / 60;
        return (minutes / 60) + ":" + ((minutes % 60 < 10) ? "0" : "") + (minutes % 60);
    }
}
