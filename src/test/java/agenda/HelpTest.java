/*
 * Checks the Help menu. About and License show the program name and the trial expiry read from the
 * license file. Help Topics and Purchase open pages under the data directory, and the help index
 * must name every menu item. labels() joins a dialog's non-empty labels into one string for
 * comparison.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import agenda.model.LicenseProperties;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class HelpTest extends AgendaTestCase {

    @Test
    public void aboutShowsTheNameAndLicenseTheTrialEnd() throws Exception {
        final List<String> seen = new ArrayList<String>();
        answer("Welcome to Agenda", "OK");
        answer("About Agenda", s -> {
            seen.add(labels(s));
            press(s, "OK");
        });
        answer("License Information", s -> {
            seen.add(labels(s));
            press(s, "OK");
        });
        runAgenda(w -> {
            menu(w, "Help", "About...").run();
            menu(w, "Help", "License...").run();
        });
        LicenseProperties trial = new LicenseProperties();
        // The expected expiry is read from the same license file in the user directory and
        // formatted in the default locale's long date style.
        trial.load(new File(userDir, "license.agendalicense").getPath());
        // Each label is prefixed with a space, hence ' Agenda'.
        assertEquals("[ Agenda,  This is a trial license. The evaluation period will expire on "
                + DateFormat.getDateInstance(DateFormat.LONG).format(trial.getExpires()) + "]", seen.toString());
    }

    /**
     * Help Topics... and Purchase... hand Program.launch the pages under the application data
     * directory; run from the project root, those are the shipped pages, and the help page names
     * every menu item.
     */
    @Test
    public void helpAndPurchaseOpenTheShippedPages() throws Exception {
        // The basedir property when set, otherwise the working directory, as the project root.
        final File root = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        final List<String> items = new ArrayList<String>();
        answer("Welcome to Agenda", "OK");
        runAgenda(w -> {
            // Pointing the data directory at the project root makes the actions open the
            // checked-in Manual pages. It is set back to dataDir afterwards.
            System.setProperty("app.data.directory", root.getPath());
            for (IContributionItem m : w.getMenuBarManager().getItems()) {
                for (IContributionItem i : ((MenuManager) m).getItems()) {
                    if (i instanceof ActionContributionItem) {
                        String text = ((ActionContributionItem) i).getAction().getText();
                        // Action text marks the mnemonic with '&' and puts the accelerator after
                        // '@'. Both are stripped to get the label the help page shows in bold.
                        items.add(text.replace("&", "").split("@")[0]);
                        if (text.equals("&Help Topics...") || text.equals("&Purchase...")) {
                            ((ActionContributionItem) i).getAction().run();
                        }
                    }
                }
            }
            System.setProperty("app.data.directory", dataDir.getPath());
        });
        assertTrue(new File(root, "Manual/en/Reference/OrderingInfo.htm").isFile());
        String help = new String(Files.readAllBytes(new File(root, "Manual/en/index.html").toPath()), "UTF-8");
        for (String item : items) {
            // The failing item's name is the assertion message.
            assertTrue(item, help.contains("<b>" + item + "</b>"));
        }
    }

    /** The texts of the labels in the shell, each after a space. */
    private static String labels(Shell s) {
        StringBuilder b = new StringBuilder();
        for (Label l : all(s, Label.class)) {
            if (!l.getText().isEmpty()) {
                b.append(' ').append(l.getText());
            }
        }
        return b.toString();
    }
}
