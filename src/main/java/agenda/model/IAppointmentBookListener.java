package agenda.model;

import java.util.EventListener;

/**
 * Told when an appointment book creates an appointment.
 */
public interface IAppointmentBookListener extends EventListener {

    public void appointmentCreated(AppointmentBookEvent event);
}
