/*
 * Opens the license dialog with the active shell of the current display as its parent, and closes
 * it once open returns.
 */
package agenda.ui.swt.actions;

import agenda.ui.swt.windows.LicenseDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * Displays the license dialog.
 * 
 */
public class LicenseAction
    extends Action
{
  public LicenseAction()
  {
    super("&License...");
    setToolTipText("Display the license");
  }
  
  public void run()
  {
    // Display.getCurrent returns null off the UI thread, so run has to be called on it.
    LicenseDialog dialog = new LicenseDialog(Display.getCurrent().getActiveShell());
    dialog.open();
    dialog.close();
  }
}
