/*
 * Runs a one-page registration wizard that takes a license file path from LicenseFilePage,
 * validates that license and installs it. canFinish allows finishing only when the path names
 * something that exists on disk. performFinish loads the file, rejects a bad digest or a past
 * expiry date, stores a copy in the app and user locations, and then applies it to the
 * application's current license. Any Throwable is passed to Application.reportError and gives a
 * false result.
 */
package agenda.ui.swt.wizards.registration;

import agenda.Agenda;
import agenda.model.LicenseProperties;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.wizards.ExtendedWizard;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class RegistrationWizard extends ExtendedWizard {

    // so we can show the expiration date to user
    private DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.LONG);

    /**
     * Written by LicenseFilePage.setModelFromControls and read by canFinish and performFinish.
     */
    private String f_licenseFilename = "";
    private LicenseFilePage f_licenseFilePage;


    public RegistrationWizard() {
    }


    @Override public void addPages() {
        addPage(getLicenseFilePage());
    }


    /** Finishing is only possible once the selected license file exists. */
    @Override public boolean canFinish() {
        String filename = getLicenseFilename();

        // A null name gives false; otherwise the result is whether a file or directory exists at
        // that path at the moment of the call.
        if (filename != null) {
            return new File(filename).exists();
        } else {
            return false;
        }
    }


    public String getLicenseFilename() {
        return f_licenseFilename;
    }


    public LicenseFilePage getLicenseFilePage() {

        // Created on first use and then reused, so addPages and every other caller share one page
        // instance.
        if (f_licenseFilePage == null) {
            f_licenseFilePage = new LicenseFilePage();
        }

        return f_licenseFilePage;
    }


    @Override public String getWindowTitle() {
        return "Registration Wizard";
    }


    @Override public boolean needsProgressMonitor() {
        return false;
    }


    @Override public boolean performFinish() {

        try {
            Shell shell = getContainer().getShell();
            String licenseFilename = getLicenseFilename();

            Agenda ag = (Agenda) Application.getInstance();
            LicenseProperties currentLicense = ag.getLicense();
            LicenseProperties newLicense = new LicenseProperties();
            // Loading comes before any check, so an unreadable file throws here and ends in the
            // catch below.
            newLicense.load(licenseFilename);

            // Returning false from performFinish keeps the wizard open so the user can pick
            // another file.
            if (!newLicense.isDigestValid()) {
                String msgShort = "Invalid License";
                String msgLong = "The license is invalid.  Please contact technical support.";
                MessageDialog.openError(shell, msgShort, msgLong);
                return false;
            }

            Date expiration = newLicense.getExpires();

            // A null expiry means no end date; otherwise the date must be strictly after now, so a
            // license that expires at this very moment counts as expired.
            if (expiration != null && !expiration.after(new Date())) {
                String msgShort = "Expired License";
                String msgLong = "This license expired on " + dateFormatter.format(expiration)
                                 + ".  Please contact technical support.";
                MessageDialog.openError(shell, msgShort, msgLong);
                return false;
            }

            // try to put the license in the app directory. this could fail since
            // we might not have permission to write in the app directory.
            try {
                newLicense.store(ag.getAppLicenseFilename());
            } catch (IOException exception) {
                // ignore, we can still write to the user directory
            }

            // put the license in the user directory
            newLicense.store(ag.getUserLicenseFilename());
            // The in-memory license changes only after the user-directory copy is written; if that
            // write throws, the catch reports it and the current license is left as it was.
            currentLicense.setLicenseData(newLicense);

            // A non-null expiry marks an evaluation license, so the message quotes its end date;
            // without one the purchase message is shown.
            if (expiration != null) {
                String msg = "Your license was registered successfully.  "
                             + "Your new evaluation period will end on "
                             + dateFormatter.format(newLicense.getExpires());
                MessageDialog.openInformation(shell, "Success", msg);
            } else {
                String msg = "Your license was registered successfully.  "
                             + "Thank you for your purchase.";
                MessageDialog.openInformation(shell, "Thank You", msg);
            }

        } catch (Throwable e) {
            // Catching Throwable turns any failure, including runtime errors from the license
            // classes, into a reported error and a false result that keeps the wizard open.
            Application.getInstance().reportError(e);
            return false;
        }

        return true;
    }


    public void setLicenseFilename(String newValue) {
        f_licenseFilename = newValue;
    }
}
