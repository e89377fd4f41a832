/*
 * A menu action that stops the single Application instance when it runs.
 */
package agenda.ui.swt.actions;

import cc.thingamajig.swt.controller.Application;

import org.eclipse.jface.action.Action;

/**
 * Stops the application.
 */
public class QuitAction extends Action
{
    public QuitAction()
    {
        super("&Quit");
    }

    public void run()
    {
        Application.getInstance().stop();
    }
}
