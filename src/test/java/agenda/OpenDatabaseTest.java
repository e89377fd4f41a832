/*
 * Drives the Open Database wizard twice through answers registered ahead of each dialog. The first
 * answer handles both wizard passes and the following Database Error. In the first pass the wizard
 * tries a missing path without the create box ticked, which gives the error and keeps the wizard
 * open; it then ticks the box and finishes. The callback fills the new window with sample data,
 * closes it, and reopens the same path to read its goals. Afterwards the file is opened directly
 * and checked for one user, book and license, a valid digest and a root goal.
 */
package agenda;

import static org.junit.Assert.assertEquals;

import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.License;
import agenda.model.dbo.User;
import agenda.ui.swt.windows.ScheduleWindow;

import cc.thingamajig.ojb.ODMGEditingContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class OpenDatabaseTest extends AgendaTestCase {

    @Test
    public void wizardCreatesAndReopensADatabaseInItsOwnWindow() throws Exception {
        final File db = new File(tmp.getRoot(), "Second");
        final List<Object> seen = new ArrayList<Object>();
        answer("Welcome to Agenda", "OK");
        answer("Open Database Wizard", s -> {
            Button finish = find(s, Button.class, "Finish");
            // The button with empty text is the create checkbox. The first entry, "false true",
            // records that Finish starts disabled and that this button has the CHECK style.
            Button create = find(s, Button.class, "");
            seen.add(finish.isEnabled() + " " + ((create.getStyle() & SWT.CHECK) != 0));
            find(s, Text.class, null).setText(db.getPath());
            // Typing a path enables Finish.
            seen.add(finish.isEnabled());
            // Missing and not to be created: the error, and the wizard stays with one window.
            press(s, "Finish");
            // The expected "false 1" means the wizard shell survived the refused Finish and no
            // second window opened.
            seen.add(s.isDisposed() + " " + windows().length);
            // Pressing the empty-text checkbox ticks it, so the next Finish creates the database.
            press(s, "");
            press(s, "Finish");
        });
        answer("Database Error", s -> {
            // The message is the label's next sibling. Only the first line of its toString is
            // kept, so extra detail on later lines does not affect the expected text.
            seen.add(find(s, Label.class, null).getParent().getChildren()[1].toString().split("\n")[0]);
            press(s, "OK");
        });
        runAgenda(w -> {
            menu(w, "File", "Open Database").run();
            // Index 1 is the window the wizard just opened. The expected "2 Agenda" shows two
            // windows and the new window's title.
            ScheduleWindow second = (ScheduleWindow) windows()[1];
            seen.add(windows().length + " " + second.getShell().getText());
            menu(second, "File", "Create Sample Data").run();
            second.getShell().close();
            // The expected "1 true" means closing the second window left the first open and
            // visible.
            seen.add(windows().length + " " + w.getShell().isVisible());

            // Opened again, the existing database shows its goals.
            answer("Open Database Wizard", s -> {
                find(s, Text.class, null).setText(db.getPath());
                press(s, "Finish");
            });
            menu(w, "File", "Open Database").run();
            // The earlier second window is closed, so index 1 again holds the newly reopened one.
            ScheduleWindow third = (ScheduleWindow) windows()[1];
            // The tree is expanded so that the root's children exist as tree items before they are
            // read. Friend, Worker and Activist come from the sample data stored before the close.
            third.getContainer().getGoalTreeComponent().getViewer().expandAll();
            TreeItem root = third.getContainer().getGoalTreeComponent().getViewer().getTree().getItem(0);
            for (TreeItem i : root.getItems()) {
                seen.add(i.getText());
            }
        });
        assertEquals("[false true, true, Label {Problem while opening appointment book., false 1, "
                + "2 Agenda, 1 true, Friend, Worker, Activist]", seen.toString());
        // The stored file is read directly after the program has ended, so the checks cover what
        // was saved and not what the windows held.
        ODMGEditingContext second = ODMGEditingContext.open(db.getPath(), true);
        assertEquals(1, second.fetchAll(User.class).size());
        assertEquals(1, second.fetchAll(AppointmentBook.class).size());
        assertEquals(1, second.fetchAll(License.class).size());
        assertEquals(true, ((License) second.fetchAll(License.class).get(0)).isDigestValid());
        assertEquals(true, ((AppointmentBook) second.fetchAll(AppointmentBook.class).get(0)).getRootGoal().isRoot());
    }

    private static Window[] windows() {
        return app().getScheduleWindowManager().getWindows();
    }
}
