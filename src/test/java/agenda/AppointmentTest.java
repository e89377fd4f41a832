/*
 * Drives the appointment commands of a running schedule window from start to finish. Each test
 * gives answers for the dialogs it expects by title, runs the application with a callback on its
 * window, then checks the dialogs seen and what was stored. A dialog opened twice gets two
 * answers, used in the order given. click() and shown() work on the items of whichever schedule is
 * active. fillProperties() answers a properties dialog by setting a value on every page and
 * pressing OK.
 */
package agenda;

import static org.junit.Assert.assertEquals;

import agenda.model.AppointmentOccurrence;
import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Goal;
import agenda.model.dbo.Recurrence;
import agenda.ui.swt.widgets.Schedule;
import agenda.ui.swt.widgets.ScheduleItem;
import agenda.ui.swt.windows.ScheduleWindow;

import cc.thingamajig.swt.editors.ColorFieldEditor;
import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class AppointmentTest extends AgendaTestCase {

    /** Clicks the active schedule's item showing occurrence, so it is the window's selection. */
    static void click(ScheduleWindow w, Object occurrence) {
        // A closed dialog may leave no window active, and the selection is the focused one's.
        w.getShell().forceActive();
        // Items are looked up in the schedule of the active component, so an occurrence shown in
        // another view is not found.
        Schedule s = (Schedule) w.getContainer().getActiveComponent().getControl();
        for (ScheduleItem item : s.getPaper().getItems()) {
            // Matching is by equals on the item's data, which lets a newly built
            // AppointmentOccurrence match the one the schedule created.
            if (item.getData().equals(occurrence)) {
                Event e = new Event();
                // A left-button MouseDown selects the item; notifyListeners hands the event
                // straight to the control's listeners without going through the OS.
                e.button = 1;
                item.getControl().notifyListeners(SWT.MouseDown, e);
                return;
            }
        }
        // Reached when the occurrence is not on the shown day, for example if the schedule date
        // was not moved to it first.
        throw new AssertionError("Not shown: " + occurrence);
    }

    /** Fills every field of the three pages; the colour button opens a native dialog, so its value is set. */
    static void fillProperties(Shell s) {
        try {
            // Reflection reaches the appointment page's private list of field editors. Any lookup
            // or cast failure is rethrown as an AssertionError so the test fails.
            for (Object editor : (List) field(field(s.getData(), "appointmentPage"), "f_fields")) {
                if (editor instanceof ColorFieldEditor) {
                    ((ColorFieldEditor) editor).getColorSelector().setColorValue(new RGB(10, 20, 30));
                }
            }
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
        // 300 'x' characters, more than the 255 the title is cut to, so the 'Title too long'
        // notice follows.
        all(s, Text.class).get(0).setText(new String(new char[300]).replace('\0', 'x'));
        all(s, Text.class).get(1).setText("Bring it");
        List<Spinner> spinners = all(s, Spinner.class);
        // Spinners 0 and 1 give the duration, 2 h 30 min = 9000 s, and spinner 2 gives the
        // reminder, stored as '2 Day'.
        spinners.get(0).setSelection(2);
        spinners.get(1).setSelection(30);
        spinners.get(2).setSelection(2);
        List<DateTime> dates = all(s, DateTime.class);
        // Day 8 at 15:30; the test checks it as at(8, 15) plus 30 minutes.
        dates.get(0).setDate(2030, Calendar.JANUARY, 8);
        dates.get(1).setTime(15, 30, 0);
        for (Button b : all(s, Button.class)) {
            // Every check box is flipped. SWT's setSelection sends no Selection event, so
            // listeners are notified by hand to react to the new state.
            if ((b.getStyle() & SWT.CHECK) != 0) {
                b.setSelection(!b.getSelection());
                b.notifyListeners(SWT.Selection, null);
            }
        }
        all(s, Combo.class).get(1).select(0);
        // The stored last occurrence is the end of this day, 23:59, checked as at(20, 23) plus 59
        // minutes.
        dates.get(2).setDate(2030, Calendar.JANUARY, 20);
        press(s, "OK");
    }

    @Test
    public void newAppointmentIsStoredOnOkAndRemovedOnCancel() throws Exception {
        // The first New Appointment dialog is cancelled and the second accepted, so exactly one
        // appointment must be stored.
        answer("Welcome to Agenda", "OK");
        answer("Appointment Properties", "Cancel");
        answer("Appointment Properties", "OK");
        final Date[] day = new Date[1];
        runAgenda(w -> {
            // Starts at 12:00 on this date.
            day[0] = w.getContainer().getScheduleDate();
            menu(w, "File", "New Appointment...").run();
            menu(w, "File", "New Appointment...").run();
        });
        assertEquals("[Welcome to Agenda, Appointment Properties, Appointment Properties]",
                seenDialogs().toString());
        assertEquals(1, stored(Appointment.class).size());
        Recurrence r = ((Appointment) stored(Appointment.class).get(0)).getFirstRecurrence();
        // The new appointment starts at 12:00 on the schedule date and lasts 3600 s, one hour.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day[0]) + " 12:00:00.000",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(r.getStart()));
        assertEquals(3600, r.getDuration().getTotalSeconds());
    }

    /** The texts of the active schedule's items. */
    static String shown(ScheduleWindow w) {
        List<String> texts = new ArrayList<String>();
        Schedule s = (Schedule) w.getContainer().getActiveComponent().getControl();
        for (ScheduleItem item : s.getPaper().getItems()) {
            texts.add(item.getText());
        }
        // Formatted by List.toString, for example "[Fitness]".
        return texts.toString();
    }

    @Test
    public void newAppointmentFromGoalNeedsAGoalBelowTheRoot() throws Exception {
        answer("Welcome to Agenda", "OK");
        answer("Appointment Properties", "OK");
        final List<Object> seen = new ArrayList<Object>();
        runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            // A child of the root goal, inserted and then shown in the tree by refresh() before it
            // is selected.
            Goal goal = new Goal(book.getEditingContext(), book.getRootGoal(), "Fitness");
            goal.insert();
            w.getContainer().refresh();
            IAction a = menu(w, "File", "New Appointment from Goal...");
            // Enabled state is read with the root selected and then with Fitness selected, giving
            // false then true. Fitness stays selected when the action runs.
            for (Goal g : new Goal[] { book.getRootGoal(), goal }) {
                // The tree gets the focus before each selection, as a click on it would give.
                w.getContainer().getGoalTreeComponent().getViewer().getTree().forceFocus();
                w.getContainer().getGoalTreeComponent().setSelection(new StructuredSelection(g));
                seen.add(a.isEnabled());
            }
            a.run();
            seen.add(shown(w));
        });
        // The new appointment takes its goal's title, both shown and stored as 'Fitness'.
        assertEquals("[false, true, [Fitness]]", seen.toString());
        Appointment a = (Appointment) stored(Appointment.class).get(0);
        assertEquals("Fitness", a.getGoal().getTitle());
        assertEquals("Fitness", a.getFirstRecurrence().getTitle());
    }

    @Test
    public void propertiesStoreEveryPageAndCutALongTitle() throws Exception {
        answer("Welcome to Agenda", "OK");
        answer("Appointment Properties", AppointmentTest::fillProperties);
        answer("Title too long", "OK");
        runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            // A one-hour 'Old' appointment at at(7, 9), saved before it is edited.
            Recurrence r = book.createAppointment(at(7, 9), new Duration(1, 0, 0), "Old", null)
                    .getFirstRecurrence();
            book.getEditingContext().saveAllChanges();
            // Day 7 is shown so the item can be clicked and become the selection that
            // Properties... edits.
            w.getContainer().setScheduleDate(at(7, 12));
            click(w, r);
            menu(w, "Edit", "Properties...").run();
        });
        assertEquals("[Welcome to Agenda, Appointment Properties, Title too long]", seenDialogs().toString());
        Recurrence r = ((Appointment) stored(Appointment.class).get(0)).getFirstRecurrence();
        // The 300 typed characters were cut to 255.
        assertEquals(255, r.getTitle().length());
        assertEquals(9000, r.getDuration().getTotalSeconds());
        assertEquals(at(8, 15).getTime() + 30 * 60000, r.getStart().getTime());
        assertEquals(new RGB(10, 20, 30), r.getColor().getRGB());
        assertEquals("2 Day", r.getReminder().getPeriod().toString());
        assertEquals("1 Day", r.getPeriod().toString());
        assertEquals(at(20, 23).getTime() + 59 * 60000, r.getLastOccurrence().getTime());
        assertEquals("Bring it", r.getNote());
    }

    @Test
    public void repeatingChangeAppliesToCurrentFutureOrAll() throws Exception {
        answer("Welcome to Agenda", "OK");
        // For each scope, the properties dialog renames to 'New' and the repeating-change prompt
        // picks the scope. The three edits use these pairs in order.
        String[] answers = { "Current", "Future", "All" };
        for (String a : answers) {
            answer("Appointment Properties", s -> {
                find(s, Text.class, null).setText("New");
                press(s, "OK");
            });
            answer("Change repeating appointment", a);
        }
        runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            Recurrence[] series = new Recurrence[3];
            for (int i = 0; i < 3; i++) {
                // Three weekly one-hour series starting on day 7 at 9, 10 and 11.
                series[i] = book.createAppointment(at(7, 9 + i), null, new TimePeriod(1, TimeInterval.Week),
                        new Duration(1, 0, 0), "Old", null).getFirstRecurrence();
            }
            book.getEditingContext().saveAllChanges();
            w.getContainer().setScheduleDate(at(14, 12));
            w.getContainer().refresh();
            for (Recurrence r : series) {
                // The clicked occurrence is each series' second one, on day 14, one week after its
                // start.
                click(w, new AppointmentOccurrence(r, new Date(r.getStart().getTime() + 7 * 86400000L)));
                menu(w, "Edit", "Properties...").run();
            }
        });
        // Welcome plus one properties dialog and one prompt per edit: 1 + 3 × 2 = 7.
        assertEquals(7, seenDialogs().size());
        // Current renamed only 14 9. Future renamed 14 10 and 21 10 but kept 7 10. All renamed
        // every 11 o'clock occurrence.
        assertEquals("7 9 Old, 7 10 Old, 7 11 New, 14 9 New, 14 10 New, 14 11 New, 21 9 Old, 21 10 New, "
                + "21 11 New, ", storedOccurrences("d H ", at(7, 0), at(28, 0)));
    }

    @Test
    public void reminderShowsItsPeriodBeforeTheStart() throws Exception {
        answer("Welcome to Agenda", "OK");
        runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            // Appointments 1, 22 and 26 hours from now; only the last two get a one-day reminder.
            for (int hours : new int[] { 1, 22, 26 }) {
                Recurrence r = book.createAppointment(new Date(System.currentTimeMillis() + hours * 3600000L),
                        new Duration(1, 0, 0), "In " + hours, null).getFirstRecurrence();
                if (hours > 1) {
                    r.getReminder().setPeriod(new TimePeriod(1, TimeInterval.Day));
                }
            }
            book.getEditingContext().saveAllChanges();
        });
        // Started again: 1 hour has no reminder, 22 hours is within its day, 26 hours not yet.
        final List<String> shown = new ArrayList<String>();
        answer("Reminder", s -> {
            // Only the first line of the message is kept, which the assert expects to be the
            // appointment's title.
            shown.add(find(s, Label.class, null).getText().split("\n")[0]);
            press(s, "OK");
        });
        runAgenda(w -> {
            // Events are pumped for two seconds so reminder dialogs have time to open and be
            // answered.
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            for (Shell s : display.getShells()) {
                // A Reminder shell still visible here went unanswered and is recorded so the final
                // assert fails.
                if (s.isVisible() && s.getText().equals("Reminder")) {
                    shown.add("still open");
                }
            }
        });
        assertEquals("[In 22]", shown.toString());
    }
}
