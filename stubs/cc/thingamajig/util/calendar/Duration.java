/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util.calendar;

import java.io.Serializable;

/**
 * A length of time in whole seconds.
 */
public class Duration implements Serializable {

    private static final long serialVersionUID = 1L;

    private long f_totalSeconds;

    public Duration() {
    }

    public Duration(int hours, int minutes, int seconds) {
        setDuration(hours, minutes, seconds);
    }

    public Duration(long totalSeconds) {
        f_totalSeconds = totalSeconds;
    }

    public long getTotalSeconds() {
        return f_totalSeconds;
    }

    /**
     * Replaces the whole value.
     */
    public void setDuration(int hours, int minutes, int seconds) {
        f_totalSeconds = hours * 3600L + minutes * 60L + seconds;
    }

    /**
     * Replaces the minutes part, keeping the hours and seconds.
     */
    public void setMinutes(int minutes) {
        f_totalSeconds = (f_totalSeconds / 3600) * 3600 + minutes * 60L + f_totalSeconds % 60;
    }

    public Object clone() {
        return new Duration(f_totalSeconds);
    }
}
