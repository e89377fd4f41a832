package agenda.model;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.Recurrence;

import cc.thingamajig.util.calendar.Duration;

import java.util.Date;

import org.eclipse.swt.graphics.Color;

/**
 * An occurrence of a repeating recurrence after its first date. Everything but the start comes
 * from the recurrence. Two occurrences are equal when they have the same recurrence and start, so
 * a viewer can select again an occurrence made by an earlier lookup.
 */
public class AppointmentOccurrence implements IAppointmentOccurrence {

    private Recurrence f_recurrence;
    private Date f_start;

    public AppointmentOccurrence(Recurrence recurrence, Date start) {
        f_recurrence = recurrence;
        f_start = start;
    }

    public Recurrence getRecurrence() {
        return f_recurrence;
    }

    public Appointment getAppointment() {
        return f_recurrence.getAppointment();
    }

    public Date getStart() {
        return f_start;
    }

    public Duration getDuration() {
        return f_recurrence.getDuration();
    }

    public Color getColor() {
        return f_recurrence.getColor();
    }

    public String getTitle() {
        return f_recurrence.getTitle();
    }

    public boolean equals(Object object) {
        if (!(object instanceof AppointmentOccurrence)) {
            return false;
        }
        AppointmentOccurrence occurrence = (AppointmentOccurrence) object;
        return f_recurrence == occurrence.f_recurrence && f_start.equals(occurrence.f_start);
    }

    public int hashCode() {
        return System.identityHashCode(f_recurrence) ^ f_start.hashCode();
    }
}
