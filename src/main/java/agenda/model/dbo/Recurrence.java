package agenda.model.dbo;

import agenda.model.AppointmentOccurrence;
import agenda.model.IAppointmentOccurrence;

import cc.thingamajig.ojb.EditingContext;
import cc.thingamajig.util.calendar.DateCalculator;
import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * A series of occurrences of an appointment: from the first occurrence, every period, up to the
 * last occurrence (inclusive, or without end when null), leaving out the exception dates. A
 * period with interval TimeInterval.None takes place once. The recurrence is itself the occurrence
 * at its first date.
 */
public class Recurrence implements IAppointmentOccurrence, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Written by the editing context as a placeholder and read back as the context that loads it.
     */
    private EditingContext f_editingContext;
    private Appointment f_appointment;
    private String f_title;
    private String f_note = "";
    private Duration f_duration;
    private Date f_firstOccurrence;
    private Date f_lastOccurrence;
    private TimePeriod f_period = new TimePeriod(TimeInterval.None);
    private List f_exceptions = new ArrayList();
    private WindowReminder f_reminder;
    /**
     * The colour of its own, or null to show the goal's colour.
     */
    private RGB f_rgb;
    private transient Color f_color;

    /**
     * A recurrence that takes place once, reminding as its appointment's goal does.
     */
    Recurrence(Appointment appointment, String title, Duration duration, Date start) {
        f_editingContext = appointment.getEditingContext();
        f_appointment = appointment;
        f_title = title;
        f_duration = (Duration) duration.clone();
        f_firstOccurrence = new Date(start.getTime());

        Goal goal = appointment.getGoal();
        f_reminder = new WindowReminder(goal != null ? goal.getReminderPeriod() : new TimePeriod(TimeInterval.None));
    }

    /**
     * Adds to occurrences each occurrence that starts in [start, end): this recurrence for its
     * first date, an AppointmentOccurrence for a later one.
     */
    public void addOccurrencesBetween(Date start, Date end, DateCalculator calculator, Collection occurrences) {
        Date date = f_firstOccurrence;
        int count = 0;
        while (date.before(end) && (f_lastOccurrence == null || !date.after(f_lastOccurrence))) {
            if (!date.before(start) && !f_exceptions.contains(date)) {
                occurrences.add(count == 0 ? (IAppointmentOccurrence) this : new AppointmentOccurrence(this, date));
            }
            if (!repeats()) {
                break;
            }
            count++;
            // Counted from the first date, so a series on the 31st keeps returning to the 31st.
            date = calculator.add(f_firstOccurrence, f_period.getInterval(), count * f_period.getAmount());
        }
    }

    public void addRecurrenceException(Date date) {
        f_exceptions.add(new Date(date.getTime()));
        f_appointment.firePropertyChange("exceptions", null, date);
    }

    /**
     * Removes this recurrence from its appointment, and the appointment too when it has no other.
     */
    public void delete() {
        f_appointment.removeRecurrence(this);
    }

    /**
     * Ends this series before date and returns a new recurrence of the same appointment that
     * continues it from date.
     */
    public Recurrence splitRecurrence(Date date) {
        Recurrence recurrence = new Recurrence(f_appointment, f_title, f_duration, date);
        recurrence.f_note = f_note;
        recurrence.f_rgb = f_rgb;
        recurrence.f_period = f_period;
        recurrence.f_lastOccurrence = f_lastOccurrence;
        recurrence.f_exceptions.addAll(f_exceptions);
        recurrence.f_reminder.setPeriod(f_reminder.getPeriod());

        setLastOccurrence(new Date(date.getTime() - 1));
        f_appointment.addRecurrence(recurrence);
        return recurrence;
    }

    /**
     * True when the period makes it take place more than once.
     */
    public boolean repeats() {
        return f_period.getInterval() != TimeInterval.None && f_period.getAmount() > 0;
    }

    public Appointment getAppointment() {
        return f_appointment;
    }

    /**
     * Its own colour, else its goal's, else the default goal colour.
     */
    public Color getColor() {
        if (f_rgb == null) {
            Goal goal = f_appointment.getGoal();
            return goal != null ? goal.getColor() : Goal.getDefaultColor();
        }
        if (f_color == null) {
            f_color = new Color(f_rgb);
        }
        return f_color;
    }

    public void setColor(Color color) {
        f_rgb = color.getRGB();
        f_color = color;
        f_appointment.firePropertyChange("color", null, color);
    }

    public Duration getDuration() {
        return f_duration;
    }

    public void setDuration(Duration duration) {
        Duration oldDuration = f_duration;
        f_duration = duration;
        f_appointment.firePropertyChange("duration", oldDuration, duration);
    }

    public EditingContext getEditingContext() {
        return f_editingContext;
    }

    public Date getFirstOccurrence() {
        return f_firstOccurrence;
    }

    public void setFirstOccurrence(Date date) {
        Date oldDate = f_firstOccurrence;
        f_firstOccurrence = date;
        f_appointment.firePropertyChange("firstOccurrence", oldDate, date);
    }

    /**
     * The last date an occurrence may start at, or null for no end.
     */
    public Date getLastOccurrence() {
        return f_lastOccurrence;
    }

    public void setLastOccurrence(Date date) {
        Date oldDate = f_lastOccurrence;
        f_lastOccurrence = date;
        f_appointment.firePropertyChange("lastOccurrence", oldDate, date);
    }

    public String getNote() {
        return f_note;
    }

    public void setNote(String note) {
        String oldNote = f_note;
        f_note = note;
        f_appointment.firePropertyChange("note", oldNote, note);
    }

    /**
     * Never null; interval TimeInterval.None when it does not repeat.
     */
    public TimePeriod getPeriod() {
        return f_period;
    }

    public void setPeriod(TimePeriod period) {
        TimePeriod oldPeriod = f_period;
        f_period = period;
        f_appointment.firePropertyChange("period", oldPeriod, period);
    }

    /**
     * This recurrence as the occurrence at its first date.
     */
    public Recurrence getRecurrence() {
        return this;
    }

    /**
     * Never null.
     */
    public WindowReminder getReminder() {
        return f_reminder;
    }

    /**
     * The first occurrence.
     */
    public Date getStart() {
        return f_firstOccurrence;
    }

    /**
     * Its own title, else its goal's title, else "".
     */
    public String getTitle() {
        if (f_title != null) {
            return f_title;
        }
        Goal goal = f_appointment.getGoal();
        return goal != null ? goal.getTitle() : "";
    }

    public void setTitle(String title) {
        String oldTitle = f_title;
        f_title = title;
        f_appointment.firePropertyChange("title", oldTitle, title);
    }

    /**
     * Makes the title shown now its own, before the appointment loses its goal.
     */
    void keepTitle() {
        f_title = getTitle();
    }
}
