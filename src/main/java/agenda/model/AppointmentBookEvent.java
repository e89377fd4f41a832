package agenda.model;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;

import java.util.EventObject;

/**
 * An appointment created by the appointment book that is the source.
 */
public class AppointmentBookEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private Appointment f_appointment;

    public AppointmentBookEvent(AppointmentBook book, Appointment appointment) {
        super(book);
        f_appointment = appointment;
    }

    public Appointment getAppointment() {
        return f_appointment;
    }
}
