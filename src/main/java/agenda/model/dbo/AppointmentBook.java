package agenda.model.dbo;

import agenda.model.AppointmentBookEvent;
import agenda.model.IAppointmentBookListener;

import cc.thingamajig.ojb.EditingContext;
import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user's appointment book: the appointments and the tree of goals under its root goal.
 */
public class AppointmentBook implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Written by the editing context as a placeholder and read back as the context that loads it.
     */
    private EditingContext f_editingContext;
    private User f_user;
    private Goal f_rootGoal;
    private List f_appointments = new ArrayList();
    private transient List f_listeners;

    /**
     * The book is made with its root goal; insert() inserts both.
     */
    public AppointmentBook(EditingContext context, User user) {
        f_editingContext = context;
        f_user = user;
        f_rootGoal = new Goal(context, null, "Goals");
    }

    public void insert() {
        f_editingContext.insert(this);
        f_rootGoal.insert();
        f_user.addAppointmentBook(this);
    }

    /**
     * Creates and inserts an appointment that takes place once. The title may be null when a goal
     * is given, and the appointment then shows the goal's title. Nothing is saved.
     */
    public Appointment createAppointment(Date start, Duration duration, String title, Goal goal) {
        return createAppointment(start, null, new TimePeriod(TimeInterval.None), duration, title, goal);
    }

    /**
     * Creates and inserts an appointment that repeats every period from start until before end, or
     * without end when end is null. Nothing is saved.
     */
    public Appointment createAppointment(Date start, Date end, TimePeriod period, Duration duration, String title, Goal goal) {
        Appointment appointment = new Appointment(f_editingContext, this, goal);
        f_editingContext.insert(appointment);
        f_appointments.add(appointment);
        if (goal != null) {
            goal.addAppointment(appointment);
        }

        Recurrence recurrence = appointment.addRecurrence(title, duration, start);
        recurrence.setPeriod(period);
        if (end != null) {
            recurrence.setLastOccurrence(new Date(end.getTime() - 1));
        }

        if (f_listeners != null) {
            AppointmentBookEvent event = new AppointmentBookEvent(this, appointment);
            Object[] listeners = f_listeners.toArray();
            for (int i = 0; i < listeners.length; i++) {
                ((IAppointmentBookListener) listeners[i]).appointmentCreated(event);
            }
        }
        return appointment;
    }

    public void addAppointmentBookListener(IAppointmentBookListener listener) {
        if (f_listeners == null) {
            f_listeners = new ArrayList();
        }
        f_listeners.add(listener);
    }

    public List getAppointments() {
        return f_appointments;
    }

    public EditingContext getEditingContext() {
        return f_editingContext;
    }

    public Goal getRootGoal() {
        return f_rootGoal;
    }

    public User getUser() {
        return f_user;
    }

    void removeAppointment(Appointment appointment) {
        f_appointments.remove(appointment);
    }
}
