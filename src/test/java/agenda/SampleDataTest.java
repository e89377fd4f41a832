/*
 * Runs File > Create Sample Data, moves the schedule to noon today and shows the Week tab. It
 * gathers the titles of every item on that tab's paper. It then checks that the listed sample
 * titles are among them, that the stored book's root goal has Friend, Worker and Activist as
 * children in that order, and that ten appointments were stored.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Goal;
import agenda.ui.swt.widgets.ScheduleItem;
import agenda.ui.swt.widgets.SchedulePaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.widgets.Composite;
import org.junit.Test;

public class SampleDataTest extends AgendaTestCase {

    @Test
    public void sampleDataIsStoredInTheBookAndShownOnTheWeek() throws Exception {
        answer("Welcome to Agenda", "OK");
        // A sorted set collapses titles that appear more than once and prints them in order in the
        // failure message.
        final Set<String> shown = new TreeSet<String>();
        runAgenda(w -> {
            menu(w, "File", "Create Sample Data").run();
            // Noon today, so the Week tab shows this calendar week, which the sample data fills.
            Calendar noon = Calendar.getInstance();
            noon.set(Calendar.HOUR_OF_DAY, 12);
            w.getContainer().setScheduleDate(noon.getTime());
            // Tab 1 is Week, following the Day, Week, Month, Year order.
            w.getContainer().setSelectedTab(1);
            Composite week = (Composite) w.getContainer().getActiveComponent().getControl();
            for (ScheduleItem i : find(week, SchedulePaper.class, null).getItems()) {
                shown.add(i.getText());
            }
        });
        // containsAll lets other items appear on the week, and the message prints everything that
        // was shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Breakfast", "Staff Meeting",
                "Appointment 3", "Appointment 4", "Lunch", "Code review", "Friend")));
        List<String> goals = new ArrayList<String>();
        for (Object g : ((AppointmentBook) stored(AppointmentBook.class).get(0)).getRootGoal().getChildren()) {
            goals.add(((Goal) g).getTitle());
        }
        assertEquals("[Friend, Worker, Activist]", goals.toString());
        assertEquals(10, stored(Appointment.class).size());
    }
}
