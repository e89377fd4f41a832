package agenda;

import static org.junit.Assert.assertEquals;

import agenda.model.dbo.AppointmentBook;
import agenda.ui.swt.actions.DeleteAction;

import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;


import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DeleteTest extends AgendaTestCase {

    /**
     * Presses the button, then gives the window back its activation, as a window manager does
     * when a dialog closes: the action goes on with the focused schedule.
     */
    void answerAndReturn(String title, final String button) {
        answer(title, s -> {
            Shell window = (Shell) s.getParent();
            press(s, button);
            window.forceActive();
            for (long end = System.currentTimeMillis() + 2000; display.getFocusControl() == null && System.currentTimeMillis() < end;) {
                display.readAndDispatch();
            }
        });
    }

    @Test
    public void deletingAnAppointmentOrARepeatingOneByCurrentFutureOrAll() throws Exception {
        answer("Welcome to Agenda", "OK");
        answerAndReturn("Delete appointment", "Yes");
        for (String button : new String[] { "Current", "Future", "All" }) {
            answerAndReturn("Delete repeating appointment", button);
        }
        assertEquals(0, runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            book.createAppointment(at(3, 8), new Duration(1, 0, 0), "Once", null);
            String[] daily = { "Current", "Future", "All" };
            for (int i = 0; i < 3; i++) {
                book.createAppointment(at(1, 9 + i), null, new TimePeriod(1, TimeInterval.Day), new Duration(1, 0, 0), daily[i], null);
            }
            book.getEditingContext().saveAllChanges();
            w.getContainer().setScheduleDate(at(3, 12));
            DeleteAction delete = new DeleteAction(w.getContainer());
            for (String title : new String[] { "Once", "Current", "Future", "All" }) {
                GoalTest.click(w, title);
                delete.run();
            }
        }));
        assertEquals(5, seenDialogs().size());
        assertEquals("1 Current, 1 Future, 2 Current, 2 Future, 4 Current, 5 Current, ",
                storedOccurrences("d ", at(1, 0), at(6, 0)));
    }
}
