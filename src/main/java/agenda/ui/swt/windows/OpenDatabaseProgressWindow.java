/*
 * Opens a database into a new top-level ScheduleWindow, handing this progress dialog to
 * openWithDatabase along with the database and read-only flag. run returns true only when that
 * call succeeds; otherwise the window is closed and false returned, and any Throwable is reported
 * through the Application and also yields false.
 */
package agenda.ui.swt.windows;

import agenda.model.AgendaDatabase;

import cc.thingamajig.swt.controller.Application;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

public class OpenDatabaseProgressWindow extends ProgressMonitorDialog {

   public OpenDatabaseProgressWindow(Shell shell) {
      super(shell);
   }

   public boolean run(AgendaDatabase database, boolean readOnly) {
      try {
         ScheduleWindow window = new ScheduleWindow(null);
         if (window.openWithDatabase(database, readOnly, this)) {
            return true;
         }
         
         // If the database could not be opened, close the window again.
         window.close();
      } catch (Throwable e) {
         Application.getInstance().reportError(e);
      }
      
      return false;
   }
}
