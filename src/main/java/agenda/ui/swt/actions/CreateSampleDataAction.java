/*
 * Fills an appointment book with sample goals and appointments. run uses the container's default
 * book, calls createSampleData, then refreshes the container. createSampleData turns off container
 * refreshing while it works. It adds three child goals under the root and creates single and
 * repeating appointments. Most dates are relative to the Wednesday of the current week, and the
 * last three use fixed dates. It then saves everything in one call and turns refreshing back on.
 */
package agenda.ui.swt.actions;

import agenda.Agenda;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Goal;
import agenda.ui.swt.viewers.IScheduleContainer;

import cc.thingamajig.ojb.EditingContext;
import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.util.Calendar;

import org.eclipse.jface.action.Action;

/**
 * 
 * This action is used to create sample goals and appointments for testing Agenda.
 * 
 */
public class CreateSampleDataAction extends Action {
    private IScheduleContainer f_container;

    public CreateSampleDataAction(IScheduleContainer theContainer) {
        super("&Create Sample Data");
        setToolTipText("Create sample goals and appointments");

        // No null check is made, so run with a null container fails on its first call and the
        // error is reported.
        f_container = theContainer;
    }

    public void run() {
        try {
            AppointmentBook appointmentBook = getContainer().getBookshelf().getDefaultBook();
            createSampleData(appointmentBook);
            getContainer().refresh();
        } catch (Throwable throwable) {
            Application.getInstance().reportError(throwable);
        }
    }

    public void createSampleData(AppointmentBook theAppointmentBook) {
        EditingContext editingContext = theAppointmentBook.getEditingContext();

        IScheduleContainer container = getContainer();
        // Refreshing stays off until all inserts and appointments are created, and it is turned
        // back on only after the save.
        container.setRefreshEnabled(false);

        Goal rootGoal = theAppointmentBook.getRootGoal();
        Goal friendGoal = new Goal(editingContext, rootGoal, "Friend");
        Goal workerGoal = new Goal(editingContext, rootGoal, "Worker");
        Goal activistGoal = new Goal(editingContext, rootGoal, "Activist");
        friendGoal.insert();
        workerGoal.insert();
        activistGoal.insert();

        Agenda agenda = (Agenda) Application.getInstance();
        Calendar startCalendar = agenda.createCalendarInstance();
        // This moves to the Wednesday of the current week, as the calendar defines the week, and
        // keeps the current time of day until it is set below.
        startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);

        // The clone keeps the calendar's settings and is used only to work out end dates.
        Calendar endCalendar = (Calendar) startCalendar.clone();
        Duration duration = new Duration();
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        // Every other day for the next 8 days
        startCalendar.set(Calendar.HOUR_OF_DAY, 8);
        startCalendar.set(Calendar.MINUTE, 30);
        // The end is taken from the adjusted start. For example, a Wednesday at 8:30 gives an end
        // on the Thursday of the following week at 8:30, with repeats every two days between them.
        endCalendar.setTime(startCalendar.getTime());
        endCalendar.add(Calendar.DATE, 8);
        duration.setDuration(0, 30, 0);
        theAppointmentBook.createAppointment(startCalendar.getTime(), endCalendar.getTime(), new TimePeriod(2, TimeInterval.Day), duration, "Breakfast", null);

        // Every week starting two weeks ago
        startCalendar.add(Calendar.WEEK_OF_YEAR, -2);
        startCalendar.set(Calendar.HOUR_OF_DAY, 9);
        startCalendar.set(Calendar.MINUTE, 0);
        duration.setDuration(1, 30, 0);
        // A null end date is passed, so no last date is given for this weekly series.
        theAppointmentBook.createAppointment(startCalendar.getTime(), null, new TimePeriod(TimeInterval.Week), duration, "Staff Meeting", null);

        // A single appointment back in the current week
        startCalendar.add(Calendar.WEEK_OF_YEAR, 2);
        startCalendar.set(Calendar.HOUR_OF_DAY, 10);
        startCalendar.set(Calendar.MINUTE, 0);
        duration.setDuration(2, 0, 0);
        // Adding two weeks cancels the earlier shift, so this lands on the same Wednesday at
        // 10:00.
        theAppointmentBook.createAppointment(startCalendar.getTime(), duration, "Appointment 3", null);

        // Another single appointment an hour later
        startCalendar.set(Calendar.HOUR_OF_DAY, 11);
        startCalendar.set(Calendar.MINUTE, 0);
        duration.setDuration(1, 0, 0);
        theAppointmentBook.createAppointment(startCalendar.getTime(), duration, "Appointment 4", null);

        // Every day from 2 days earlier for 5 days
        startCalendar.add(Calendar.DATE, -2);
        startCalendar.set(Calendar.HOUR_OF_DAY, 12);
        startCalendar.set(Calendar.MINUTE, 0);
        endCalendar.setTime(startCalendar.getTime());
        endCalendar.add(Calendar.DATE, 5);
        duration.setDuration(1, 0, 0);
        theAppointmentBook.createAppointment(startCalendar.getTime(), endCalendar.getTime(), new TimePeriod(TimeInterval.Day), duration, "Lunch", null);
        
        // A single appointment two days later
        startCalendar.add(Calendar.DATE, 2);
        startCalendar.set(Calendar.HOUR_OF_DAY, 13);
        startCalendar.set(Calendar.MINUTE, 0);
        duration.setDuration(1, 0, 0);
        theAppointmentBook.createAppointment(startCalendar.getTime(), duration, "Code review", null);
        
        // One with a Goal
        startCalendar.set(Calendar.HOUR_OF_DAY, 16);
        startCalendar.set(Calendar.MINUTE, 30);
        duration.setDuration(1, 30, 0);
        // A null title with a goal matches how CreateAppointmentAction creates goal appointments.
        theAppointmentBook.createAppointment(startCalendar.getTime(), duration, null, friendGoal);

        // Every year starting in 1965
        startCalendar.set(Calendar.YEAR, 1965);
        startCalendar.set(Calendar.MONTH, Calendar.JULY);
        startCalendar.set(Calendar.DAY_OF_MONTH, 21);
        startCalendar.set(Calendar.HOUR_OF_DAY, 10);
        startCalendar.set(Calendar.MINUTE, 0);
        duration.setDuration(1, 0, 0);
        theAppointmentBook.createAppointment(startCalendar.getTime(), null, new TimePeriod(TimeInterval.Year), duration, "My Birthday", null);

        // Every year on February 29th
        startCalendar.set(Calendar.YEAR, 2000);
        startCalendar.set(Calendar.MONTH, Calendar.FEBRUARY);
        startCalendar.set(Calendar.DAY_OF_MONTH, 29);
        startCalendar.set(Calendar.HOUR_OF_DAY, 8);
        startCalendar.set(Calendar.MINUTE, 30);
        duration.setDuration(1, 30, 0);
        theAppointmentBook.createAppointment(startCalendar.getTime(), null, new TimePeriod(TimeInterval.Year), duration, "Leap Day", null);

        // Every month on the 31st day
        startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        startCalendar.set(Calendar.DAY_OF_MONTH, 31);
        startCalendar.set(Calendar.HOUR_OF_DAY, 10);
        startCalendar.set(Calendar.MINUTE, 0);
        duration.setDuration(1, 0, 0);
        theAppointmentBook.createAppointment(startCalendar.getTime(), null, new TimePeriod(TimeInterval.Month), duration, "The Thirty-First", null);

        // A single save covers the goals and every appointment created above.
        editingContext.saveAllChanges();

        container.setRefreshEnabled(true);
        container.refresh();
    }

    public IScheduleContainer getContainer() {
        return f_container;
    }

    public void setContainer(IScheduleContainer theValue) {
        f_container = theValue;
    }
}
