/*
 * Deletes one plain appointment and three daily repeating appointments through the schedule, then
 * checks what stays on screen and what stays stored. Each prompt is answered only once its dialog
 * is active. The repeating prompts get Current, Future and All in the order the series are
 * deleted.
 */
package agenda;

import static org.junit.Assert.assertEquals;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.AppointmentBook;
import agenda.ui.swt.widgets.ScheduleItem;

import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DeleteTest extends AgendaTestCase {

    /**
     * Each appointment is clicked, then Edit > Delete is chosen from the keyboard and its prompt
     * answered once it is active: the deleted item leaves the schedule at once, with no error.
     */
    @Test
    public void deletingAnAppointmentOrARepeatingOneByCurrentFutureOrAll() throws Exception {
        startWindowManager();
        answer("Welcome to Agenda", "OK");
        answerWhenActive("Delete appointment", "Yes");
        for (String button : new String[] { "Current", "Future", "All" }) {
            answerWhenActive("Delete repeating appointment", button);
        }
        final List<String> shown = new ArrayList<String>();
        assertEquals(0, runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            // 'Once' on day 3 at 8:00, plus daily series from day 1 at 9, 10 and 11, each titled
            // after the scope it will be deleted with.
            book.createAppointment(at(3, 8), new Duration(1, 0, 0), "Once", null);
            String[] daily = { "Current", "Future", "All" };
            for (int i = 0; i < 3; i++) {
                book.createAppointment(at(1, 9 + i), null, new TimePeriod(1, TimeInterval.Day), new Duration(1, 0, 0), daily[i], null);
            }
            book.getEditingContext().saveAllChanges();
            // Day 3 is shown, so every series has an occurrence there to click.
            w.getContainer().setScheduleDate(at(3, 12));
            for (String title : new String[] { "Once", "Current", "Future", "All" }) {
                click(item(w, title).getControl());
                editMenu(1);
                // After each delete, the titles still on the schedule are recorded, with '|'
                // between rounds.
                for (ScheduleItem i : ScheduleTest.schedule(w).getPaper().getItems()) {
                    shown.add(((IAppointmentOccurrence) i.getData()).getTitle());
                }
                shown.add("|");
            }
        }));
        // Each round removes the clicked title from day 3, and the last round leaves the day
        // empty.
        assertEquals("[Current, Future, All, |, Future, All, |, All, |, |]", shown.toString());
        // Welcome plus four delete prompts.
        assertEquals(5, seenDialogs().size());
        // Over days 1 to 5: Current lost only day 3, Future lost day 3 onward, and All lost every
        // day.
        assertEquals("1 Current, 1 Future, 2 Current, 2 Future, 4 Current, 5 Current, ",
                storedOccurrences("d ", at(1, 0), at(6, 0)));
    }
}
