/*
 * Shows a license information dialog whose content depends on the license held by the running
 * Agenda application. Regular and extended trial licenses get three centred labels ending with the
 * expiry date in the default locale's long date format. Any other license type gets a caption
 * followed by a LicenseEditor filled from the license data. Only an OK button is created, so the
 * dialog offers nothing to cancel.
 */
package agenda.ui.swt.windows;

import agenda.Agenda;
import agenda.model.ILicenseData;
import agenda.model.LicenseType;
import agenda.ui.swt.viewers.LicenseEditor;

import cc.thingamajig.swt.controller.Application;

import java.text.DateFormat;
import java.text.ParseException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LicenseDialog extends Dialog {
   
   public LicenseDialog(Shell parent) {
      super(parent);
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
    */
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      
      newShell.setText("License Information");
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.dialogs.Dialog#createButton(org.eclipse.swt.widgets.Composite, int, java.lang.String, boolean)
    */
   protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
      // Only the OK id gets a real button; for any other id, such as Cancel, nothing is built and
      // null is returned, leaving OK alone in the button bar.
      if (id == IDialogConstants.OK_ID) {
         return super.createButton(parent, id, label, defaultButton);
      }
      return null;
   }
   
   /* (non-Javadoc)
    * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
    */
   protected Control createDialogArea(Composite parent) {
      Composite top = (Composite)super.createDialogArea(parent);
      top.setLayout(new GridLayout(1, false));
      
      // Application.getInstance() is cast to Agenda, so this dialog only works while the running
      // application is an Agenda.
      ILicenseData license = ((Agenda)Application.getInstance()).getLicense();
      LicenseType type = license.getType();
      
      // Both trial kinds share the expiry layout; every other license type falls to the
      // registered-to branch.
      if (type == LicenseType.RegularTrial || type == LicenseType.ExtendedTrial) {
         Label label = new Label(top, SWT.CENTER);
         label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL));
         label.setText("This is a trial license.");
   
         Label descriptor = new Label(top, SWT.CENTER);
         descriptor.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL));
         descriptor.setText("The evaluation period will expire on");
   
         DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
         
         Label datestamp = new Label(top, SWT.CENTER);
         datestamp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL));
         // getExpires can throw ParseException; when it does, the trace is printed, the date label
         // stays blank and the dialog still opens.
         try {
            datestamp.setText(df.format(license.getExpires()));
         } catch (ParseException e) {
            e.printStackTrace();
         }
   
      } else {
         Label descriptor = new Label(top, SWT.CENTER);
         descriptor.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL));
         descriptor.setText("This copy is registered to:");
   
         LicenseEditor viewer = new LicenseEditor();
         GridData layoutData = new GridData(GridData.FILL_BOTH);
         layoutData.horizontalSpan = 1000;
         viewer.createControl(top, false);
         viewer.updateEditor(license);
         viewer.getControl().setLayoutData(layoutData);
      }

      return top;
   }
}
