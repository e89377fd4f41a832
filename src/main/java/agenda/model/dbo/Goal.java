package agenda.model.dbo;

import agenda.model.IAppointmentOccurrence;

import cc.thingamajig.ojb.EditingContext;
import cc.thingamajig.util.calendar.DateCalculator;
import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * A goal in a tree of goals, and the appointments made for it. A change to the goal, to one of its
 * sub-goals or to one of their appointments is fired to the goal's property change listeners.
 */
public class Goal implements Serializable {

    private static final long serialVersionUID = 1L;

    private static Color defaultColor;

    /**
     * Written by the editing context as a placeholder and read back as the context that loads it.
     */
    private EditingContext f_editingContext;
    private Goal f_parent;
    private List f_children = new ArrayList();
    private List f_appointments = new ArrayList();
    private String f_title;
    private String f_note = "";
    private int f_priority;
    /**
     * The colour of its own, or null for the default colour.
     */
    private RGB f_rgb;
    private TimePeriod f_reminderPeriod = new TimePeriod(TimeInterval.None);
    private transient Color f_color;
    private transient PropertyChangeSupport f_propertyChangeSupport;

    /**
     * A goal with the default title "New Goal".
     */
    public Goal(EditingContext context, Goal parent) {
        this(context, parent, "New Goal");
    }

    public Goal(EditingContext context, Goal parent, String title) {
        f_editingContext = context;
        f_parent = parent;
        f_title = title;
    }

    /**
     * Inserts the goal into its context and adds it to its parent's children.
     */
    public void insert() {
        f_editingContext.insert(this);
        if (f_parent != null) {
            f_parent.f_children.add(this);
            f_parent.firePropertyChange("children", null, this);
        }
    }

    /**
     * Deletes the goal and its descendants. Their appointments are deleted when asked; otherwise
     * they are kept without a goal.
     */
    public void delete(boolean deleteAppointments) {
        Object[] children = f_children.toArray();
        for (int i = 0; i < children.length; i++) {
            ((Goal) children[i]).delete(deleteAppointments);
        }

        Object[] appointments = f_appointments.toArray();
        for (int i = 0; i < appointments.length; i++) {
            Appointment appointment = (Appointment) appointments[i];
            if (deleteAppointments) {
                appointment.delete();
            }
            else {
                appointment.removeGoal();
                f_appointments.remove(appointment);
            }
        }

        f_editingContext.delete(this);
        if (f_parent != null && f_parent.f_children.remove(this)) {
            f_parent.firePropertyChange("children", this, null);
        }
    }

    void addAppointment(Appointment appointment) {
        f_appointments.add(appointment);
        firePropertyChange("appointments", null, appointment);
    }

    void removeAppointment(Appointment appointment) {
        f_appointments.remove(appointment);
        firePropertyChange("appointments", appointment, null);
    }

    public List getChildren() {
        return f_children;
    }

    public EditingContext getEditingContext() {
        return f_editingContext;
    }

    /**
     * Null for the root goal.
     */
    public Goal getParent() {
        return f_parent;
    }

    public boolean isRoot() {
        return f_parent == null;
    }

    /**
     * The time the appointments of this goal and its descendants take inside the range. A null or
     * unset range gives zero.
     */
    public Duration getScheduledTime(DateRange range) {
        long millis = 0;
        if (range != null && range.isDateRangeSet()) {
            millis = getScheduledMillis(range.getStartDate(), range.getEndDate(), new DateCalculator(new GregorianCalendar()));
        }
        return new Duration(millis / 1000);
    }

    private long getScheduledMillis(Date start, Date end, DateCalculator calculator) {
        long millis = 0;
        for (Iterator i = f_appointments.iterator(); i.hasNext();) {
            for (Iterator j = ((Appointment) i.next()).getRecurrences().iterator(); j.hasNext();) {
                Recurrence recurrence = (Recurrence) j.next();
                long length = recurrence.getDuration().getTotalSeconds() * 1000;

                // Occurrences that start up to one duration before the range still reach into it.
                List occurrences = new ArrayList();
                recurrence.addOccurrencesBetween(new Date(start.getTime() - length), end, calculator, occurrences);
                for (Iterator k = occurrences.iterator(); k.hasNext();) {
                    long from = ((IAppointmentOccurrence) k.next()).getStart().getTime();
                    long inside = Math.min(from + length, end.getTime()) - Math.max(from, start.getTime());
                    if (inside > 0) {
                        millis += inside;
                    }
                }
            }
        }
        for (Iterator i = f_children.iterator(); i.hasNext();) {
            millis += ((Goal) i.next()).getScheduledMillis(start, end, calculator);
        }
        return millis;
    }

    /**
     * The number of descendants.
     */
    public int getTotalChildCount() {
        int count = f_children.size();
        for (Iterator i = f_children.iterator(); i.hasNext();) {
            count += ((Goal) i.next()).getTotalChildCount();
        }
        return count;
    }

    /**
     * The number of appointments of this goal and its descendants.
     */
    public int getTotalAppointmentCount() {
        int count = f_appointments.size();
        for (Iterator i = f_children.iterator(); i.hasNext();) {
            count += ((Goal) i.next()).getTotalAppointmentCount();
        }
        return count;
    }

    /**
     * Never null.
     */
    public Color getColor() {
        if (f_rgb == null) {
            return getDefaultColor();
        }
        if (f_color == null) {
            f_color = new Color(f_rgb);
        }
        return f_color;
    }

    public void setColor(Color color) {
        f_rgb = color.getRGB();
        f_color = color;
        firePropertyChange("color", null, color);
    }

    /**
     * The colour of goals and appointments that have none of their own.
     */
    static Color getDefaultColor() {
        if (defaultColor == null) {
            defaultColor = new Color(170, 200, 255);
        }
        return defaultColor;
    }

    /**
     * Never null.
     */
    public String getNote() {
        return f_note;
    }

    public void setNote(String note) {
        String oldNote = f_note;
        f_note = note;
        firePropertyChange("note", oldNote, note);
    }

    public int getPriority() {
        return f_priority;
    }

    public void setPriority(int priority) {
        int oldPriority = f_priority;
        f_priority = priority;
        firePropertyChange("priority", Integer.valueOf(oldPriority), Integer.valueOf(priority));
    }

    /**
     * The reminder period new appointments for this goal start with. Never null; interval
     * TimeInterval.None when off.
     */
    public TimePeriod getReminderPeriod() {
        return f_reminderPeriod;
    }

    public void setReminderPeriod(TimePeriod reminderPeriod) {
        TimePeriod oldPeriod = f_reminderPeriod;
        f_reminderPeriod = reminderPeriod;
        firePropertyChange("reminderPeriod", oldPeriod, reminderPeriod);
    }

    /**
     * Never null.
     */
    public String getTitle() {
        return f_title != null ? f_title : "";
    }

    public void setTitle(String title) {
        String oldTitle = f_title;
        f_title = title;
        firePropertyChange("title", oldTitle, title);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(listener);
    }

    /**
     * Fires to this goal's listeners, then as a "children" change to its ancestors'.
     */
    void firePropertyChange(String name, Object oldValue, Object newValue) {
        getPropertyChangeSupport().firePropertyChange(name, oldValue, newValue);
        if (f_parent != null) {
            f_parent.firePropertyChange("children", null, this);
        }
    }

    private PropertyChangeSupport getPropertyChangeSupport() {
        if (f_propertyChangeSupport == null) {
            f_propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return f_propertyChangeSupport;
    }
}
