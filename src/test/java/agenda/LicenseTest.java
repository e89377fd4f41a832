package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import agenda.model.LicenseProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class LicenseTest extends AgendaTestCase {

    /**
     * Starts on the program's own trial altered, put back, near its end and ended, answering the
     * error notices with quit and the evaluation notice with later.
     */
    private void startThroughNotices(Consumer<Shell> quit, Consumer<Shell> later) throws Exception {
        answer("Welcome to Agenda", "OK");
        runAgenda(w -> { });
        File user = new File(userDir, "license.agendalicense");
        File app = new File(dataDir, "license.agendalicense");
        String trial = new String(Files.readAllBytes(user.toPath()), "ISO-8859-1");
        final List<String> ran = new ArrayList<String>();

        // Altered by hand: quitting the error ends with status 1 before any window opens.
        for (File f : new File[] { user, app }) {
            Files.write(f.toPath(), trial.replace("Customer", "Someone").getBytes("ISO-8859-1"));
        }
        answer("License Error", quit);
        assertEquals(1, runAgenda(w -> ran.add("altered")));

        // Put back, a trial with 30 days left starts with no notice.
        for (File f : new File[] { user, app }) {
            Files.write(f.toPath(), trial.getBytes("ISO-8859-1"));
        }
        assertEquals(0, runAgenda(w -> ran.add("trial")));

        // The trial's own end moved to ten days on: the notice shows once, at the 21-day point.
        LicenseProperties ended = new LicenseProperties();
        ended.load(user.getPath());
        moveEnd(ended, 10, user, app);
        answer("Evaluation Period", later);
        assertEquals(0, runAgenda(w -> ran.add("notice")));
        assertEquals(0, runAgenda(w -> ran.add("no notice")));

        // Moved to yesterday: quitting ends it with status 0.
        moveEnd(ended, -1, user, app);
        answer("Evaluation Ended", quit);
        assertEquals(0, runAgenda(w -> ran.add("quit")));

        assertEquals("[trial, notice, no notice]", ran.toString());
        assertEquals(0, app().getScheduleWindowManager().getWindows().length);
        assertEquals("[Welcome to Agenda, License Error, Evaluation Period, Evaluation Ended]", seenDialogs().toString());
    }

    @Test
    public void laterStartsStopOnAnAlteredOrEndedTrial() throws Exception {
        startThroughNotices(s -> press(s, "Quit"), s -> press(s, "Later"));
        // Purchase... on the ended trial ends it with status 0 too.
        answer("Evaluation Ended", "Purchase...");
        assertEquals(0, runAgenda(w -> fail("started")));
        assertEquals(5, seenDialogs().size());
    }

    /** A notice closed by its window's close button is taken as its first button. */
    @Test
    public void aNoticeClosedByItsWindowIsTakenAsItsFirstButton() throws Exception {
        startThroughNotices(Shell::close, Shell::close);
    }

    /** Moves the program's own trial end earlier, to days from now, with its digest. */
    private static void moveEnd(LicenseProperties trial, int days, File... files) throws Exception {
        trial.setExpires(new Date(System.currentTimeMillis() + days * 24 * 3600 * 1000L - 60000));
        trial.updateDigest();
        for (File f : files) {
            trial.store(f.getPath());
        }
    }
}
