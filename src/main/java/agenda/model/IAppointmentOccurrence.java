package agenda.model;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.Recurrence;

/**
 * One occurrence of an appointment: the recurrence it comes from, at its own start date.
 */
public interface IAppointmentOccurrence extends IScheduleOccurrence {

    public Recurrence getRecurrence();

    public Appointment getAppointment();
}
