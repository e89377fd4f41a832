package agenda.model.dbo;

import cc.thingamajig.ojb.EditingContext;
import cc.thingamajig.util.calendar.Duration;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * An appointment in a book, optionally for a goal. When it takes place is given by its
 * recurrences. A change to it or to one of its recurrences is fired to its property change
 * listeners and reported to its goal.
 */
public class Appointment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Written by the editing context as a placeholder and read back as the context that loads it.
     */
    private EditingContext f_editingContext;
    private AppointmentBook f_book;
    private Goal f_goal;
    private List f_recurrences = new ArrayList();
    private transient PropertyChangeSupport f_propertyChangeSupport;

    Appointment(EditingContext context, AppointmentBook book, Goal goal) {
        f_editingContext = context;
        f_book = book;
        f_goal = goal;
    }

    /**
     * Adds and inserts a recurrence that takes place once, at start.
     */
    public Recurrence addRecurrence(String title, Duration duration, Date start) {
        Recurrence recurrence = new Recurrence(this, title, duration, start);
        addRecurrence(recurrence);
        return recurrence;
    }

    void addRecurrence(Recurrence recurrence) {
        f_editingContext.insert(recurrence);
        f_recurrences.add(recurrence);
        firePropertyChange("recurrences", null, recurrence);
    }

    /**
     * Removes the recurrence; an appointment left without recurrences is deleted.
     */
    void removeRecurrence(Recurrence recurrence) {
        f_recurrences.remove(recurrence);
        f_editingContext.delete(recurrence);
        if (f_recurrences.isEmpty()) {
            delete();
        }
        else {
            firePropertyChange("recurrences", recurrence, null);
        }
    }

    /**
     * Deletes the appointment with all its recurrences.
     */
    public void delete() {
        for (Iterator i = f_recurrences.iterator(); i.hasNext();) {
            f_editingContext.delete(i.next());
        }
        f_editingContext.delete(this);
        f_book.removeAppointment(this);
        if (f_goal != null) {
            f_goal.removeAppointment(this);
        }
    }

    EditingContext getEditingContext() {
        return f_editingContext;
    }

    public Recurrence getFirstRecurrence() {
        return (Recurrence) f_recurrences.get(0);
    }

    /**
     * May be null.
     */
    public Goal getGoal() {
        return f_goal;
    }

    /**
     * Leaves the appointment without a goal. Recurrences without a title of their own keep the
     * goal's title.
     */
    void removeGoal() {
        for (Iterator i = f_recurrences.iterator(); i.hasNext();) {
            ((Recurrence) i.next()).keepTitle();
        }
        f_goal = null;
    }

    public List getRecurrences() {
        return f_recurrences;
    }

    /**
     * True when any of its recurrences repeats.
     */
    public boolean repeats() {
        for (Iterator i = f_recurrences.iterator(); i.hasNext();) {
            if (((Recurrence) i.next()).repeats()) {
                return true;
            }
        }
        return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(listener);
    }

    void firePropertyChange(String name, Object oldValue, Object newValue) {
        getPropertyChangeSupport().firePropertyChange(name, oldValue, newValue);
        if (f_goal != null) {
            f_goal.firePropertyChange("appointments", null, this);
        }
    }

    private PropertyChangeSupport getPropertyChangeSupport() {
        if (f_propertyChangeSupport == null) {
            f_propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return f_propertyChangeSupport;
    }
}
