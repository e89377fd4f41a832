/*
 * Runs the program twice from an empty state. After the welcome dialog on the first run, it checks
 * the window title, the tab names and the goal tree's root. It also checks that a trial license
 * exists in both the user and data folders, and that one user, one book with a root goal and one
 * license were stored. The second run must show no further dialog and add no second license or
 * book.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.License;
import agenda.model.dbo.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.Test;

public class StartTest extends AgendaTestCase {

    @Test
    public void firstStartMakesTrialAndDatabaseSecondStartFindsThem() throws Exception {
        answer("Welcome to Agenda", "OK");
        final List<String> seen = new ArrayList<String>();
        assertEquals(0, runAgenda(w -> {
            seen.add(w.getShell().getText());
            for (TabItem t : ((TabFolder) w.getContainer().getTabFolder()).getItems()) {
                seen.add(t.getText());
            }
            // The first top-level item of the goal tree is the root, titled Goals.
            seen.add(w.getContainer().getGoalTreeComponent().getViewer().getTree().getItem(0).getText());
        }));
        assertEquals("[Agenda, Day, Week, Month, Year, Goals]", seen.toString());
        assertEquals("[Welcome to Agenda]", seenDialogs().toString());
        assertTrue(new File(userDir, "license.agendalicense").exists());
        assertTrue(new File(dataDir, "license.agendalicense").exists());
        assertEquals(1, stored(User.class).size());
        AppointmentBook book = (AppointmentBook) stored(AppointmentBook.class).get(0);
        assertTrue(book.getRootGoal().isRoot());
        assertEquals(1, stored(License.class).size());

        runAgenda(w -> { });
        // The dialog list is unchanged, so the welcome appears only on the first start.
        assertEquals("[Welcome to Agenda]", seenDialogs().toString());
        assertEquals(1, stored(License.class).size());
        assertEquals(1, stored(AppointmentBook.class).size());
    }
}
