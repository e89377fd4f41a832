/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util.calendar;

import java.io.Serializable;

/**
 * A signed number of time intervals, such as 2 weeks. A period whose interval is
 * TimeInterval.None is turned off.
 */
public class TimePeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    private int f_amount;
    private TimeInterval f_interval;

    public TimePeriod(int amount, TimeInterval interval) {
        f_amount = amount;
        f_interval = interval;
    }

    public TimePeriod(TimeInterval interval) {
        this(1, interval);
    }

    /**
     * Parses the form toString gives, such as "2 Week" or "1 None".
     */
    public TimePeriod(String text) {
        int space = text.indexOf(' ');
        f_amount = Integer.parseInt(text.substring(0, space));

        String name = text.substring(space + 1);
        TimeInterval[] all = TimeInterval.values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].toString().equals(name)) {
                f_interval = all[i];
            }
        }
    }

    public int getAmount() {
        return f_amount;
    }

    public TimeInterval getInterval() {
        return f_interval;
    }

    public String toString() {
        return f_amount + " " + f_interval;
    }
}
