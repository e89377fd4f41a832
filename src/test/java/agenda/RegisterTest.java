/*
 * Exercises Help > Register... against license files that the callback writes from the trial made
 * at first start, before it opens the menu. These are an exact copy, a copy with one word changed,
 * and a copy whose expiry is a second past with a recomputed digest. The wizard answer feeds it a
 * missing, an altered, an ended and finally the good path. It expects Invalid License, Expired
 * License and Success in that order. The test ends by checking that both installed license files
 * now match the copy.
 */
package agenda;

import static org.junit.Assert.assertEquals;

import agenda.model.LicenseProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class RegisterTest extends AgendaTestCase {

    @Test
    public void registerTakesACopyOfTheTrialAndRefusesAnAlteredOrEndedOne() throws Exception {
        final File user = new File(userDir, "license.agendalicense");
        final File app = new File(dataDir, "license.agendalicense");
        final File copy = new File(tmp.getRoot(), "copy.agendalicense");
        final File altered = new File(tmp.getRoot(), "altered.agendalicense");
        final File ended = new File(tmp.getRoot(), "ended.agendalicense");
        final List<Object> seen = new ArrayList<Object>();
        answer("Welcome to Agenda", "OK");
        answer("Registration Wizard", s -> {
            // The path field is the third child of the first text field's parent.
            Text name = (Text) find(s, Text.class, null).getParent().getChildren()[2];
            Button finish = find(s, Button.class, "Finish");
            // The three entries expect Finish to be disabled when the field is empty, still
            // disabled for a missing file, and enabled for an existing one.
            seen.add(finish.isEnabled());
            name.setText(new File(tmp.getRoot(), "missing.agendalicense").getPath());
            seen.add(finish.isEnabled());
            name.setText(altered.getPath());
            seen.add(finish.isEnabled());
            press(s, "Finish");
            name.setText(ended.getPath());
            press(s, "Finish");
            // Both installed licenses are removed before the good copy is registered. The equality
            // checks at the end therefore show that registering wrote both files anew.
            user.delete();
            app.delete();
            name.setText(copy.getPath());
            press(s, "Finish");
        });
        answer("Invalid License", "OK");
        answer("Expired License", "OK");
        answer("Success", s -> {
            seen.add(find(s, Label.class, null).getParent().getChildren()[1].toString());
            press(s, "OK");
        });
        runAgenda(w -> {
            try {
                Files.copy(user.toPath(), copy.toPath());
                // ISO-8859-1 maps each byte to one character and back, so the replace alters only
                // that word and every other byte is written back unchanged.
                String text = new String(Files.readAllBytes(user.toPath()), "ISO-8859-1");
                Files.write(altered.toPath(), text.replace("Customer", "Someone").getBytes("ISO-8859-1"));
                LicenseProperties license = new LicenseProperties();
                license.load(user.getPath());
                license.setExpires(new Date(System.currentTimeMillis() - 1000));
                // The digest is recomputed after the expiry change, so this file is refused only
                // for being ended and gets Expired License rather than Invalid License.
                license.updateDigest();
                license.store(ended.getPath());
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            menu(w, "Help", "Register...").run();
        });
        LicenseProperties trial = new LicenseProperties();
        trial.load(copy.getPath());
        // The success text carries the copy's expiry, formatted as a long date in the default
        // locale.
        assertEquals("[false, false, true, Label {Your license was registered successfully.  Your new "
                + "evaluation period will end on " + DateFormat.getDateInstance(DateFormat.LONG)
                .format(trial.getExpires()) + "}]", seen.toString());
        assertEquals("[Welcome to Agenda, Registration Wizard, Invalid License, Expired License, Success]",
                seenDialogs().toString());
        // Comparing Properties objects ignores key order and comments in the files.
        assertEquals(properties(copy), properties(user));
        assertEquals(properties(copy), properties(app));
    }

    /**
     * Reads a license file as key and value pairs so that files can be compared by content.
     */
    private static Properties properties(File f) throws Exception {
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        p.load(in);
        in.close();
        return p;
    }
}
