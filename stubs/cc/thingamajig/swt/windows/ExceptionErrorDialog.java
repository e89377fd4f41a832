/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.windows;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;

/**
 * Shows an exception in an error dialog, with its stack trace as the details.
 */
public class ExceptionErrorDialog {

    private static final String PLUGIN_ID = "cc.thingamajig.swt";

    /**
     * Opens the dialog for the exception when displayDialog is true; otherwise does nothing.
     */
    public static void openError(Throwable exception, boolean displayDialog) {
        if (!displayDialog) {
            return;
        }

        MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.ERROR, exception.toString(), exception);
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        StringTokenizer lines = new StringTokenizer(trace.toString(), "\r\n");
        while (lines.hasMoreTokens()) {
            status.add(new Status(IStatus.ERROR, PLUGIN_ID, lines.nextToken().replace('\t', ' ')));
        }

        ErrorDialog.openError(null, "Error", null, status);
    }
}
