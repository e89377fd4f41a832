/*
 * Builds the path Manual/en/index.html under the application's data directory with the platform's
 * file separator. It hands that path to SWT's Program.launch, which opens it with the program the
 * desktop links to that file type.
 */
package agenda.ui.swt.actions;

import cc.thingamajig.swt.controller.Application;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;

/**
 * 
 * Launches the system browser to display the Agenda help.
 * 
 */
public class HelpAction extends Action {
    public HelpAction() {
        super("&Help Topics...");
        setToolTipText("Get help about using the application");
    }

    public void run() {
        String separator = File.separator;
        String programName = Application.getInstance().getAppDataDirectory()
                + separator + "Manual" + separator + "en" + separator
                + "index.html";

        Program.launch(programName);
    }
}
