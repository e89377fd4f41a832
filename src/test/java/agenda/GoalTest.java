/*
 * Exercises goals through the goal tree and its actions on a running window. It covers creating
 * and renaming in place, editing properties, rejecting a bad priority, deleting with children and
 * appointments, and jumping from an appointment to its goal. goal() inserts and saves a goal
 * before the tree is refreshed. select() activates the window and focuses the tree before
 * selecting, because action state follows the focused view, as the Select Goal test shows. Checks
 * run inside the window callback and against what was stored after it ends.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Goal;
import agenda.ui.swt.actions.CreateGoalAction;
import agenda.ui.swt.actions.DeleteAction;
import agenda.ui.swt.actions.EditPropertiesAction;
import agenda.ui.swt.windows.ScheduleWindow;

import cc.thingamajig.swt.editors.ColorFieldEditor;
import cc.thingamajig.util.calendar.Duration;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class GoalTest extends AgendaTestCase {

    /** A saved goal under parent. */
    static Goal goal(Goal parent, String title) {
        Goal goal = new Goal(parent.getEditingContext(), parent, title);
        goal.insert();
        // Saved at once, so each call leaves nothing pending in the editing context.
        parent.getEditingContext().saveAllChanges();
        return goal;
    }

    /** Selects the goal in the tree, which takes the focus as a click on it would. */
    static void select(ScheduleWindow w, Goal goal) {
        w.getShell().forceActive();
        w.getContainer().getGoalTreeComponent().getViewer().getTree().forceFocus();
        w.getContainer().getGoalTreeComponent().setSelection(new StructuredSelection(goal));
    }

    /**
     * Turns a list of goals into a string such as "[Goals, New Goal]".
     */
    static String titles(List goals) {
        List<String> titles = new ArrayList<String>();
        for (Object g : goals) {
            titles.add(((Goal) g).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void newGoalIsSavedThenTakesTheTitleTypedInTheTree() throws Exception {
        answer("Welcome to Agenda", "OK");
        final List<String> seen = new ArrayList<String>();
        assertEquals(0, runAgenda(w -> {
            select(w, w.getContainer().getBookshelf().getDefaultBook().getRootGoal());
            // The new goal is stored before any title is typed, as 'New Goal' next to the root
            // 'Goals'.
            new CreateGoalAction(w.getContainer()).run();
            try {
                seen.add(titles(stored(Goal.class)));
            }
            catch (Exception e) {
                throw new AssertionError(e);
            }
            // The in-place editor is a Text inside the tree. DefaultSelection, as Enter would
            // send, commits the typed title.
            Text editor = find(w.getContainer().getGoalTreeComponent().getViewer().getTree(), Text.class, null);
            editor.setText("Write a book");
            editor.notifyListeners(SWT.DefaultSelection, new Event());
        }));
        assertEquals("[[Goals, New Goal]]", seen.toString());
        Goal root = ((AppointmentBook) stored(AppointmentBook.class).get(0)).getRootGoal();
        assertEquals("[Write a book]", titles(root.getChildren()));
    }

    @Test
    public void goalPropertiesAreStoredAndALongTitleIsCutAfterItsNotice() throws Exception {
        answer("Welcome to Agenda", "OK");
        answer("Goal Properties", s -> {
            List<Text> texts = all(s, Text.class);
            // The first text is the title, 300 'x' cut to 255 after the notice; the second is the
            // priority; the third is the note.
            texts.get(0).setText(new String(new char[300]).replace('\0', 'x'));
            texts.get(1).setText("3");
            texts.get(2).setText("Before breakfast");
            // Check boxes are set and their listeners notified by hand, since setSelection sends
            // no event.
            for (Button b : all(s, Button.class)) {
                if ((b.getStyle() & SWT.CHECK) != 0) {
                    b.setSelection(true);
                    b.notifyListeners(SWT.Selection, new Event());
                }
            }
            // Spinner 2 together with the combo's second entry is stored as '2 Week'.
            find(s, Spinner.class, null).setSelection(2);
            find(s, Combo.class, null).select(1);
            // The colour button opens a native dialog, so the value it would choose is set.
            try {
                // The first page's third field editor is the colour one.
                Object page = ((List) field(s.getData(), "f_pages")).get(0);
                ((ColorFieldEditor) ((List) field(page, "f_fields")).get(2)).getColorSelector().setColorValue(new RGB(10, 20, 30));
            }
            catch (Exception e) {
                throw new AssertionError(e);
            }
            press(s, "OK");
        });
        answer("Title too long", "OK");
        assertEquals(0, runAgenda(w -> {
            select(w, goal(w.getContainer().getBookshelf().getDefaultBook().getRootGoal(), "Fitness"));
            new EditPropertiesAction(w.getContainer()).run();
        }));
        assertEquals("[Welcome to Agenda, Goal Properties, Title too long]", seenDialogs().toString());
        Goal goal = (Goal) ((AppointmentBook) stored(AppointmentBook.class).get(0)).getRootGoal().getChildren().get(0);
        assertEquals(new String(new char[255]).replace('\0', 'x'), goal.getTitle());
        assertEquals(3, goal.getPriority());
        assertEquals(new RGB(10, 20, 30), goal.getColor().getRGB());
        assertEquals("2 Week", goal.getReminderPeriod().toString());
        assertEquals("Before breakfast", goal.getNote());
    }

    /** Types the value as the goal's priority in its properties dialog, then presses OK. */
    void typePriority(Shell s, String value) {
        // The dialog must be active first so the click and keys reach it and not the window
        // behind.
        waitActive(s);
        click(all(s, Text.class).get(1));
        // Ctrl+A selects the current priority so the typed value replaces it.
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
        // Upper case because AWT key codes for letters equal 'A' to 'Z'; digit codes already equal
        // '0' to '9'.
        for (char c : value.toUpperCase().toCharArray()) {
            keys(c);
        }
        press(s, "OK");
    }

    /** Edit > Properties... on a goal: a priority its editor rejects is shown and stores nothing, until corrected. */
    @Test
    public void aRejectedPriorityIsShownOnOkAndStoredOnlyOnceCorrected() throws Exception {
        startWindowManager();
        answer("Welcome to Agenda", "OK");
        final List<Object> seen = new ArrayList<Object>();
        // 'abc' is refused on OK with a 'General' message. The properties dialog then comes back
        // and is answered with '4'.
        answer("Goal Properties", s -> typePriority(s, "abc"));
        answer("General", s -> {
            for (Label label : all(s, Label.class)) {
                if (!label.getText().isEmpty()) {
                    seen.add(label.getText());
                }
            }
            try {
                // The rejected OK stored nothing, so the priority is still 0 while the message
                // shows.
                seen.add(storedFitness().getPriority());
            }
            catch (Exception e) {
                throw new AssertionError(e);
            }
            press(s, "OK");
        });
        answer("Goal Properties", s -> typePriority(s, "4"));
        assertEquals(0, runAgenda(w -> {
            goal(w.getContainer().getBookshelf().getDefaultBook().getRootGoal(), "Fitness");
            w.getContainer().refresh();
            w.getContainer().getGoalTreeComponent().getViewer().expandAll();
            Tree tree = w.getContainer().getGoalTreeComponent().getViewer().getTree();
            // Clicks the root's first child, Fitness, at its bounds once expandAll has made it
            // visible.
            click(tree, tree.getItem(0).getItem(0).getBounds());
            editMenu(2);
        }));
        assertEquals("[Welcome to Agenda, Goal Properties, General, Goal Properties]", seenDialogs().toString());
        assertEquals("[Value must be an Integer, 0]", seen.toString());
        assertEquals(4, storedFitness().getPriority());
    }

    private Goal storedFitness() throws Exception {
        return (Goal) ((AppointmentBook) stored(AppointmentBook.class).get(0)).getRootGoal().getChildren().get(0);
    }

    /** The root cannot be deleted; a goal goes with its children, and their appointments as answered. */
    @Test
    public void deletingAGoalTakesItsChildrenAndTheirAppointmentsAsAnswered() throws Exception {
        answer("Welcome to Agenda", "OK");
        // Prompts come in pairs per deleted goal: A gets OK then Yes, and B gets OK then No.
        answer("Delete goal", "OK");
        answer("Delete appointment", "Yes");
        answer("Delete goal", "OK");
        answer("Delete appointment", "No");
        final List<Object> seen = new ArrayList<Object>();
        assertEquals(0, runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            Goal a = goal(book.getRootGoal(), "A");
            Goal b = goal(book.getRootGoal(), "B");
            // With a null title, each appointment takes its goal's title, as the kept one's 'B2'
            // shows.
            book.createAppointment(new Date(), new Duration(1, 0, 0), null, goal(a, "A1"));
            book.createAppointment(new Date(), new Duration(1, 0, 0), null, goal(goal(b, "B1"), "B2"));
            book.getEditingContext().saveAllChanges();
            w.getContainer().refresh();
            DeleteAction delete = new DeleteAction(w.getContainer());
            select(w, book.getRootGoal());
            // Delete is disabled while the root is selected.
            seen.add(delete.isEnabled());
            select(w, a);
            delete.run();
            select(w, b);
            delete.run();
        }));
        assertEquals("[false]", seen.toString());
        // A, A1, B, B1 and B2 are gone; only the root 'Goals' remains.
        assertEquals("[Goals]", titles(stored(Goal.class)));
        Appointment kept = (Appointment) stored(Appointment.class).get(0);
        assertEquals(1, stored(Appointment.class).size());
        // Answering No kept B2's appointment but cleared its goal.
        assertNull(kept.getGoal());
        assertEquals("B2", kept.getFirstRecurrence().getTitle());
    }

    /**
     * Select Goal follows the focus through clicks on the schedule and the tree, and Ctrl+G goes
     * from the clicked appointment to its goal.
     */
    @Test
    public void selectGoalGoesFromTheSelectedAppointmentToItsGoalInTheTree() throws Exception {
        answer("Welcome to Agenda", "OK");
        final List<Object> seen = new ArrayList<Object>();
        assertEquals(0, runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            Goal goal = goal(book.getRootGoal(), "Fitness");
            // The appointment at 10 has the Fitness goal and no title; 'Lunch' at 12 has no goal.
            book.createAppointment(at(9, 10), new Duration(1, 0, 0), null, goal);
            book.createAppointment(at(9, 12), new Duration(1, 0, 0), "Lunch", null);
            book.getEditingContext().saveAllChanges();
            w.getContainer().setScheduleDate(at(9, 8));
            w.getContainer().refresh();
            IAction action = menu(w, "Edit", "Select Goal");
            Tree tree = w.getContainer().getGoalTreeComponent().getViewer().getTree();
            // Enabled only when the focused schedule's selection has a goal: Lunch false, Fitness
            // true, tree false, Fitness again true.
            click(item(w, "Lunch").getControl());
            seen.add(action.isEnabled());
            click(item(w, "Fitness").getControl());
            seen.add(action.isEnabled());
            click(tree, tree.getItem(0).getBounds());
            seen.add(action.isEnabled());
            click(item(w, "Fitness").getControl());
            seen.add(action.isEnabled());
            // Ctrl+G selects Fitness in the tree and moves the focus there.
            keys(KeyEvent.VK_CONTROL, KeyEvent.VK_G);
            seen.add(titles(w.getContainer().getGoalSelection().toList()));
            seen.add(display.getFocusControl() == tree);
        }));
        assertEquals("[false, true, false, true, [Fitness], true]", seen.toString());
    }
}
