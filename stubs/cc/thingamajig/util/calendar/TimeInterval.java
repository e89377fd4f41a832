/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util.calendar;

import java.io.Serializable;

/**
 * A unit of calendar time. The constants are compared by identity, so deserialization hands back
 * the constant with the same value.
 */
public class TimeInterval implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final TimeInterval None = new TimeInterval(0, "None");
    public static final TimeInterval Day = new TimeInterval(5, "Day");
    public static final TimeInterval Week = new TimeInterval(6, "Week");
    public static final TimeInterval Month = new TimeInterval(7, "Month");
    public static final TimeInterval Year = new TimeInterval(9, "Year");

    private int f_value;
    private String f_name;

    protected TimeInterval(int value, String name) {
        f_value = value;
        f_name = name;
    }

    public int getValue() {
        return f_value;
    }

    public String toString() {
        return f_name;
    }

    /**
     * Every constant, DateRange.Custom included.
     */
    static TimeInterval[] values() {
        return new TimeInterval[] { None, Day, Week, Month, Year, DateRange.Custom };
    }

    private Object readResolve() {
        TimeInterval[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].f_value == f_value) {
                return all[i];
            }
        }
        return this;
    }
}
