/*
 * Checks the summary table and goal drag and drop with real mouse input sent through user(robot).
 * The mouse helper turns one point into a double click and several points into a drag. The settle
 * helper lets pending layout and painting finish before positions are read. One test compares the
 * summary's rows for the Day and Week ranges and double clicks a row to select its goal. The other
 * drags goals from the table and the tree onto schedule cells, then checks which appointments were
 * stored.
 */
package agenda;

import static org.junit.Assert.assertEquals;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Goal;
import agenda.ui.swt.layouts.ScheduleLayout;
import agenda.ui.swt.widgets.SchedulePaper;
import agenda.ui.swt.windows.ScheduleWindow;

import cc.thingamajig.util.calendar.Duration;

import java.awt.event.InputEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class SummaryTest extends AgendaTestCase {

    /** A double click at one point, or a drag from the first point through the others. */
    private void mouse(final Point... points) {
        // With one point this is a press, release and press 80 ms later, then the final release,
        // which makes a double click. With more points the button stays down while the pointer
        // moves through each point at 200 ms steps. The release waits 300 ms after the last move.
        user(robot -> {
            robot.mouseMove(points[0].x, points[0].y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            if (points.length == 1) {
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                robot.delay(80);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            }
            for (int i = 1; i < points.length; i++) {
                robot.delay(200);
                robot.mouseMove(points[i].x, points[i].y);
            }
            robot.delay(300);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        });
    }

    /** Runs the window's events for a while, so that what changed is laid out and drawn. */
    private void settle() {
        user(robot -> { });
    }

    /** Drags from the point to the active schedule's cell at the hour of the schedule date. */
    private void drag(ScheduleWindow w, Point from, int hour) {
        SchedulePaper paper = (SchedulePaper) w.getContainer().getActiveComponent().getFocusControl();
        ScheduleLayout layout = paper.getScheduleLayout();
        // The target is the middle of the column 0 cell for the given hour on the ninth, in the
        // active schedule's paper.
        Point to = middle(paper, layout.getCellBounds(0, layout.getRowForDate(at(9, hour))));
        // The path goes 20 pixels right and 5 down from the source, then 10 pixels short of the
        // target, then onto the target, so the pointer passes over the paper before the drop.
        mouse(from, new Point(from.x + 20, from.y + 5), new Point(to.x - 10, to.y), to);
    }

    static Table table(ScheduleWindow w) {
        // The summary table is found under the grandparent of the tab folder.
        return find(w.getContainer().getTabFolder().getParent().getParent(), Table.class, null);
    }

    static String rows(Table table) {
        List<String> rows = new ArrayList<String>();
        for (TableItem item : table.getItems()) {
            // Each row is written as its title column and its time column.
            rows.add(item.getText(0) + " " + item.getText(1));
        }
        return rows.toString();
    }

    @Test
    public void summaryListsSubGoalsWithTheirTimeInTheActiveRangeAndADoubleClickSelectsOne() throws Exception {
        answer("Welcome to Agenda", "OK");
        final List<String> seen = new ArrayList<String>();
        assertEquals(0, runAgenda(w -> {
            AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
            Goal root = book.getRootGoal();
            // One hour of Running is counted under its parent Fitness, because the summary lists
            // the root's direct subgoals.
            book.createAppointment(at(9, 10), new Duration(1, 0, 0), null, GoalTest.goal(GoalTest.goal(root, "Fitness"), "Running"));
            Goal reading = GoalTest.goal(root, "Reading");
            // At 10:00 the next day.
            book.createAppointment(at(9, 34), new Duration(2, 30, 0), null, reading);
            book.getEditingContext().saveAllChanges();
            w.getContainer().setScheduleDate(at(9, 8));
            GoalTest.select(w, root);
            // On the Day tab Reading shows 0:00, since its appointment falls on the next day; the
            // Week tab counts its 2:30.
            seen.add(rows(table(w)));
            w.getContainer().setSelectedTab(1);
            seen.add(rows(table(w)));
            settle();
            // A double click on row 1, which is Reading, must make it the only goal selected.
            mouse(middle(table(w), table(w).getItem(1).getBounds()));
            seen.add(GoalTest.titles(w.getContainer().getGoalSelection().toList()));
        }));
        assertEquals("[[Fitness 1:00, Reading 0:00], [Fitness 1:00, Reading 2:30], [Reading]]", seen.toString());
    }

    /** Dragged from the summary or the tree, a goal gets an appointment where it is dropped; the root cannot be dragged. */
    @Test
    public void goalDroppedOnTheScheduleGetsAnAppointmentThere() throws Exception {
        answer("Welcome to Agenda", "OK");
        assertEquals(0, runAgenda(w -> {
            Goal root = w.getContainer().getBookshelf().getDefaultBook().getRootGoal();
            GoalTest.goal(GoalTest.goal(root, "Fitness"), "Running");
            w.getContainer().setScheduleDate(at(9, 8));
            GoalTest.select(w, root);
            Tree tree = w.getContainer().getGoalTreeComponent().getViewer().getTree();
            w.getContainer().getGoalTreeComponent().getViewer().expandAll();
            settle();
            // Row 0 of the summary is Fitness and is dropped at 8:00. Running, taken from the
            // tree, goes to 10:00, and the root goes to 12:00.
            drag(w, middle(table(w), table(w).getItem(0).getBounds()), 8);
            TreeItem top = tree.getItem(0);
            drag(w, middle(tree, top.getItem(0).getItem(0).getBounds()), 10);
            drag(w, middle(tree, top.getBounds()), 12);
        }));
        SimpleDateFormat f = new SimpleDateFormat("d H:mm ");
        List<String> stored = new ArrayList<String>();
        for (Object o : stored(Appointment.class)) {
            Appointment a = (Appointment) o;
            stored.add(f.format(a.getFirstRecurrence().getStart()) + a.getGoal().getTitle() + " " + a.getFirstRecurrence().getDuration().getTotalSeconds());
        }
        // Only two appointments are stored, each 3600 seconds long, because dragging the root adds
        // none.
        assertEquals("[9 8:00 Fitness 3600, 9 10:00 Running 3600]", stored.toString());
    }
}
