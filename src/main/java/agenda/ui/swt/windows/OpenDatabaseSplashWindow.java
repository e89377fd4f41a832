/*
 * Reuses the open-database run from its parent but shows the application's icon as the dialog
 * image and the application's name as the window title, which suits it to opening a database at
 * startup. createDialogArea only delegates to the progress dialog's own area.
 */
package agenda.ui.swt.windows;

import cc.thingamajig.swt.controller.Application;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class OpenDatabaseSplashWindow extends OpenDatabaseProgressWindow {

   public OpenDatabaseSplashWindow(Shell shell) {
      super(shell);
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.dialogs.ProgressMonitorDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
    */
   protected Control createDialogArea(Composite parent) {
      return super.createDialogArea(parent);
   }

   protected Image getImage() {
      return Application.getInstance().getIcon();
   }

   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      newShell.setText(Application.getInstance().getAppName());
   }
}
