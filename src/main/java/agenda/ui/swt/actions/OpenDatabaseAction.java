/*
 * Menu action bound to Ctrl+O that runs the open-database wizard in a dialog with no parent shell
 * and records the dialog's return code for callers to read afterwards.
 */
package agenda.ui.swt.actions;

import agenda.ui.swt.wizards.opendb.OpenDatabaseWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;

public class OpenDatabaseAction
  extends Action
{
  private int returnCode;

  public OpenDatabaseAction ()
  {
    super ("&Open Database@Ctrl+O");

    setToolTipText ("Open a database");
  }

  public int getReturnCode () { return returnCode; }

  public void run ()
  {
    OpenDatabaseWizard theWizard = new OpenDatabaseWizard ();
    WizardDialog wizardDialog = new WizardDialog (null, theWizard);
    wizardDialog.create ();
    wizardDialog.open ();
    wizardDialog.close ();
    // Read after the dialog has closed, so getReturnCode reflects how the user left the wizard.
    setReturnCode (wizardDialog.getReturnCode ());
  }

  protected void setReturnCode (int returnCode)
  {
    this.returnCode = returnCode;
  }
}
