package agenda.model;

import cc.thingamajig.util.calendar.Duration;

import java.util.Date;

import org.eclipse.swt.graphics.Color;

/**
 * Something that takes place in a schedule at a start date for a duration.
 */
public interface IScheduleOccurrence {

    public Date getStart();

    public Duration getDuration();

    /**
     * Never null.
     */
    public Color getColor();

    /**
     * Never null.
     */
    public String getTitle();
}
