/*
 * Menu action that opens the registration wizard. It first asks whether to replace the existing
 * registration, but only when the current license is neither a trial nor expired. Any error is
 * passed to the application's reportError.
 */
package agenda.ui.swt.actions;

import agenda.Agenda;
import agenda.model.LicenseProperties;
import agenda.model.LicenseType;
import agenda.ui.swt.wizards.registration.RegistrationWizard;

import cc.thingamajig.swt.controller.Application;

import java.util.Date;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class RegisterAction
  extends Action
{
  public RegisterAction ()
  {
    super ("&Register...");

    setToolTipText ("Register your license");
  }

  public void run ()
  {
    try
    {
      Agenda application = (Agenda) Application.getInstance ();
      LicenseProperties properties = application.getLicense ();
      LicenseType licenseType = properties.getType ();
      Date expiration = properties.getExpires ();

      // The conditions short-circuit, so the confirmation dialog appears only for a non-trial
      // license whose expiration is null or later than now. An expiration equal to the current
      // time already counts as expired and opens the wizard directly.
      if (licenseType == LicenseType.RegularTrial ||
          licenseType == LicenseType.ExtendedTrial ||
          (expiration != null && !expiration.after (new Date ())) ||
          MessageDialog.openConfirm (Display.getCurrent ().getActiveShell (),
                                     "Already registered",
                                     "You are already registered.  Replace existing registration with new one?"))
      {
        RegistrationWizard theWizard = new RegistrationWizard ();
        WizardDialog wizardDialog = new WizardDialog (null, theWizard);
        wizardDialog.create ();
        wizardDialog.open ();
        wizardDialog.close ();
      }
    }
    catch (Throwable t) { Application.getInstance ().reportError (t); }
  }
}
