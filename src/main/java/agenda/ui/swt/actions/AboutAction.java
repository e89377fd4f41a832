/*
 * A menu action that opens an information dialog over the active shell, using the application's
 * name as both the title and the message.
 */
package agenda.ui.swt.actions;

import cc.thingamajig.swt.controller.Application;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Shows the program's name.
 */
public class AboutAction extends Action
{
    public AboutAction()
    {
        // The ampersand makes A the mnemonic key.
        super("&About...");
    }

    public void run()
    {
        Application application = Application.getInstance();
        String name = application.getAppName();
        MessageDialog.openInformation(application.getDisplay().getActiveShell(), "About " + name, name);
    }
}
