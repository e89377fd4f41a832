/*
 * Starts the desktop agenda application on an SWT display and, during initialization, creates its
 * data directories, settles which license to run under, and opens the default database behind a
 * splash window. License handling runs in a fixed order: it loads the application-wide and
 * per-user license files, or makes a 30-day trial when neither exists, then checks the license
 * digest, then shows welcome, reminder or expiry dialogs based on the days left. The days count
 * from the last reminder is kept in the LastExpirationReminder preference, which trial creation
 * and the expiration check both use. Many failure paths end the process with System.exit instead
 * of returning.
 */
package agenda;

import agenda.model.AgendaDatabase;
import agenda.model.LicenseProperties;
import agenda.model.LicenseType;
import agenda.ui.swt.windows.OpenDatabaseSplashWindow;
import agenda.ui.swt.windows.RegistrationMessageDialog;
import agenda.ui.swt.wizards.opendb.OpenDatabaseWizard;

import cc.thingamajig.ojb.DatabaseErrorHandler;
import cc.thingamajig.ojb.DatabaseServer;
import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.util.ImageCache;
import cc.thingamajig.swt.windows.ExceptionErrorDialog;
import cc.thingamajig.util.calendar.DateCalculator;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.resources.ResourceCollection;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.WindowManager;
import org.eclipse.swt.widgets.Display;

/**
 * Acts both as the application controller and as the database error handler, so database failures
 * reach the same reportError path as other errors.
 */
public class Agenda extends Application implements DatabaseErrorHandler {

    /**
     * Calendar class handed to DateCalculator whenever a calendar is needed; the constructor sets
     * it to GregorianCalendar.
     */
    private Class f_defaultCalendarClass;

    private WindowManager f_scheduleWindowManager;
    
    private ResourceCollection f_schemaResources;
    
    /**
     * Lazily created by getLicense, or replaced by the license chosen in loadLicense.
     */
    private LicenseProperties f_license;

    /**
     * Days-left thresholds for trial reminders; they must stay in descending order because the
     * reminder loop stops at the first threshold still below the days left.
     */
    private static int[] expirationReminderPoints = new int[] { 21, 14, 7, 5, 3, 2, 1 };

    /**
     * Builds the display and application, runs it, then disposes the display and exits with status
     * 0; any Throwable is printed to standard error instead, and the method then returns without
     * an explicit exit.
     */
    public static void main(String[] args) {
        try {
            Display dspl = new Display();

            Agenda app = new Agenda(dspl);

            app.run(args);

            dspl.dispose();

            System.exit(0);
        }
        catch (Throwable e) {
            System.err.println("An error occurred:" + e.getMessage());
            e.printStackTrace(System.err);
        }
    }

    /**
     * Names the application and selects GregorianCalendar as the calendar used by
     * createCalendarInstance.
     */
    public Agenda(Display dspl) {
        super(dspl);

        setAppName("Agenda");
        setDefaultCalendarClass(GregorianCalendar.class);
    }
    
    private void checkBetaExpiration() {        
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
        Date now = new Date();

        Date s;
        
        try {
            s = fmt.parse("December 14, 2006 12:06:02");
        }
        catch (ParseException e) {
            e.printStackTrace();
            System.exit(0);

            s = null;
        }
        
        Calendar betaCal = createCalendarInstance();
        betaCal.setTime(s);
        betaCal.add(Calendar.DATE, 30);
        
        Date exp = betaCal.getTime();
        
        if(now.before(exp)) {
            DateCalculator c = new DateCalculator(betaCal);
            
            int dleft = c.daysBetween(now, exp);
        
            MessageDialog.openInformation(
                getDisplay().getActiveShell(),
                "Beta Version 1.1.0", 
                "This is a beta version of Agenda.  It will expire in " + dleft + " days, on " + 
                    fmt.format(exp) + ".  Also, all of your work will be lost when you " + 
                    "upgrade."
           );
        }
        else {
            MessageDialog.openError(
                getDisplay().getActiveShell(),
                "Beta Version 1.1.0 Expired", 
                "This is a beta version of Agenda.  It expired on " + 
                    fmt.format(exp) + ".  Please download a more recent version.  Thank you."
           );
            System.exit(0);
        }
    }
    
    /**
     * Loads, validates and checks the expiry of the license in that order, so validity and expiry
     * are always judged on the license that loadLicense selected or createTrialLicense filled in.
     */
    private void checkLicense() {
        try { 
            // Load license
            loadLicense(); 
            
            // Validate license
            checkLicenseValidity();
            
            // Check expiration
            checkLicenseExpiration();
        }
        catch (ParseException e) {
            // A ParseException from loading or the expiry check is fatal: the user sees an error
            // dialog and the process exits with status 0.
            e.printStackTrace();
            RegistrationMessageDialog.openRegistrationError(
                getDisplay().getActiveShell(),
                "Parse Error",
                "Failed to parse expiration date: " + e.getLocalizedMessage()
           );
            System.exit(0);
        }
    }
    
    /**
     * Only licenses with an end date are checked; a null end date means the license never expires
     * and nothing is shown.
     */
    private void checkLicenseExpiration() throws ParseException {
        
        Date exp = getLicense().getExpires();
        
        if (exp != null) {
            
            // This version expires, usually a trial version
            // exp contains the date on which the trial expires
            
            DateFormat full = DateFormat.getDateInstance(DateFormat.LONG);
            Calendar expCal = createCalendarInstance();
            DateCalculator c = new DateCalculator(expCal);

            // Check against current date:
            Date now = new Date();
            
            // Before the end date the user gets a welcome or reminder dialog; on or after it an
            // error dialog is shown.
            if (exp.after(now)) {

                // We're within the expiration period            

                int msToExpiration = c.daysBetween(now, exp);

                // The preference holds the days left at the last notice, or an empty string right
                // after createTrialLicense, which selects the welcome message.
                String lastNoticeStr = getPreference("LastExpirationReminder");
                
                if ((lastNoticeStr == null) || (lastNoticeStr.equals(""))) {
                    // This is the first day that the user has used this version
                    MessageDialog.openInformation(
                        getDisplay().getActiveShell(),
                        "Welcome to Agenda",
                        "Welcome to Agenda!  Agenda is commercial software, but you are " +
                        "welcome to try it for free for " + msToExpiration + " days, until " +
                        full.format(exp) + ".  If you want to continue using Agenda after " +
                        "that date, you will need to purchase a license.  Until then, it " +
                        "will be fully functional.  Thank you for trying Agenda."
                   );
                    // Recording today's days left sets the starting point for the reminder
                    // thresholds below.
                    setPreference("LastExpirationReminder", Integer.toString(msToExpiration));
                }
                else {
                    // Throws NumberFormatException if the stored preference is not an integer.
                    int lastNotice = Integer.parseInt(lastNoticeStr);
                    
                    // Example: last notice at 20 days and now 14 days left: 21 is not below 14 and
                    // not below 20, so the loop goes on; 14 is not below 14 but is below 20, so a
                    // reminder is shown and 14 is stored. With 15 days left the loop stops at 14,
                    // since 14 is below 15.
                    for(int i=0; i<expirationReminderPoints.length; i++) {
                        int expPoint = expirationReminderPoints[i];
                        
                        // Thresholds are descending, so once one is below the days left, every
                        // later one is too.
                        if (expPoint < msToExpiration) {
                            // We're not yet at a notice point
                            break;
                        }
                        
                        // A threshold below the last recorded notice has not been announced yet;
                        // this keeps each threshold to at most one reminder.
                        if (expPoint < lastNotice) {
                            // Give notice!
                            if (msToExpiration > 3) {
                                // More than three days left gets the general message; three or
                                // fewer gets the urgent one, with "one day" worded separately.
                                RegistrationMessageDialog.openRegistrationInformation(
                                    getDisplay().getActiveShell(),
                                    "Evaluation Period",
                                    "We hope you are enjoying this evaluation version of Agenda.  " +
                                    "It will continue to work for " + msToExpiration + " days, " +
                                    "until " + full.format(exp) + ", at which time you will need " + 
                                    "to purchase a license to continue using it.  " +
                                    "Thank you for trying Agenda."
                               );
                            }
                            else {
                                RegistrationMessageDialog.openRegistrationInformation(
                                    getDisplay().getActiveShell(),
                                    "Evaluation Period",
                                    "Your evaluation period for Agenda expires in only " + 
                                        ((msToExpiration == 1) ? "one day!" : (msToExpiration + " days!")) + 
                                        "  On " + full.format(exp) + " you will no longer be able to use it.  If you " +  
                                        "would like to continue using Agenda, please purchase a license.  Thank you."
                               );
                            }
                            // Storing the days left and leaving the loop gives one reminder per
                            // run, even if several thresholds were passed since the last one.
                            setPreference("LastExpirationReminder", Integer.toString(msToExpiration));
                            break;
                        }
                    }
                }                
            }
            else {

                // The "ended today" message appears only when the end date equals the start of the
                // current day as computed by DateCalculator.floor.
                if (exp.equals(c.floor(now, TimeInterval.Day))) {
                    RegistrationMessageDialog.openRegistrationError(
                        getDisplay().getActiveShell(),
                        "Evaluation Ended",
                            "Your evaluation period for Agenda ended today.  If you would like to " +
                            "continue using Agenda, please purchase a license or contact technical " +
                            "support to extend your evaluation period.  Thank you."
                   );
                }
                else {
                    RegistrationMessageDialog.openRegistrationError(
                        getDisplay().getActiveShell(),
                        "Evaluation Ended",
                        "Your evaluation period for Agenda ended on " + full.format(exp) + ".  If " +
                        "you would like to continue using Agenda, please purchase a license or " + 
                        "contact technical support to extend your evaluation period.  Thank you."
                   );
                }

                // After the dialog, the process exits with status 0 unless licenseIsGood reports a
                // valid digest and an unexpired date.
                if(!licenseIsGood()) {
                    System.exit(0);
                }
            }
        }
    }
    
    /**
     * Shows the tampering dialog repeatedly while the digest is invalid and the dialog keeps
     * returning 2, then exits with status 1 if the digest is still invalid.
     */
    private void checkLicenseValidity() {
        try {
            // Starting at 2 makes the loop show the dialog at least once when the digest is
            // invalid.
            int c = 2;
            
            while(!getLicense().isDigestValid() && (c == 2)) {
                c = RegistrationMessageDialog.openRegistrationError(
                    null,
                    "License Error",
                    "Your license file appears to have been altered.  Please contact technical support.  Thank you."
               );
            }

            if(!getLicense().isDigestValid()) {
                System.exit(1);
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
            // Unlike the other license steps, a ParseException here is reported without exiting,
            // and checkLicense goes on to the expiry check.
            RegistrationMessageDialog.openRegistrationError(
                null,
                "Parse Error",
                "Could not parse license data: " + e.getLocalizedMessage()
           );
        }
    }
    
    /**
     * Every calendar the class uses comes from here, so changing the default calendar class
     * changes all date arithmetic.
     */
    public Calendar createCalendarInstance() {
        return DateCalculator.createCalendarInstance(getDefaultCalendarClass());
    }

    protected ImageCache createImageCache() {
        ImageCache imgCache = super.createImageCache();
        
        // this.getClass() is the runtime class, so a subclass would resolve the Images folder
        // against its own package.
        imgCache.addFolder(this.getClass(), "Images");
        
        return imgCache;
    }

    /**
     * Fills the shared license object with trial values that end 30 days from now, signs it, and
     * writes it to both license locations.
     */
    private void createTrialLicense() {
        LicenseProperties license = getLicense();

        license.setType(LicenseType.RegularTrial);
        // Math.random() is below 1, so the product lies between -Integer.MAX_VALUE and 0 and the
        // cast gives a serial number of zero or less.
        license.setSerialNumber((int)(Math.random() * -Integer.MAX_VALUE));
        license.setOwnerFirstName("Evaluation");
        license.setOwnerLastName("Customer");
        license.setMaxUsers(1);
        
        Calendar ecal = createCalendarInstance();
        ecal.setTime(new Date());
        ecal.add(Calendar.DAY_OF_MONTH, 30);
        license.setExpires(ecal.getTime());
        
        // An empty value makes the next expiration check show the welcome message.
        setPreference("LastExpirationReminder", "");
        
        // c becomes true if at least one store succeeds; err keeps the last failure, so one
        // writable location is enough.
        boolean c = false;
        Throwable err = null;
        try {
            license.updateDigest();            
            
            try {
                license.store(getAppLicenseFilename());            
                c = true;
            }
            catch (Throwable t) {
                err = t;
            }
            
            // The user copy is attempted even when the application copy failed, so a read-only
            // application data directory does not block the trial.
            try {
                license.store(getUserLicenseFilename());            
                c = true;            
            }
            catch (Throwable t) {
                err = t;
            }
        }
        catch (Throwable t) {
            err = t;
        }
        
        // c stays false only when updateDigest or both stores failed, and then err holds the last
        // exception.
        if(!c) {
            err.printStackTrace();
            MessageDialog.openError(
                null,
                "License Error",
                "Could not save trial license: " + err.getLocalizedMessage() + ".  Please contact technical support."
           );
            System.exit(1);
        }
    }
    
    /**
     * Application-wide license path; initialize creates its directory before any license is read
     * or written.
     */
    public String getAppLicenseFilename() {
        return getAppDataDirectory() + File.separator + "license.agendalicense";
    }

    /**
     * The app.database.directory system property, if set, is returned unchanged; otherwise the
     * path is the user data directory plus AppointmentBook, e.g. /home/u becomes
     * /home/u/AppointmentBook.
     */
    public String getDatabaseDirectory() {
        String sep = System.getProperty("file.separator", "/");

        String repository = System.getProperty("app.database.directory");
        if(repository == null) {
            repository = getUserDataDirectory();
            // Appends the separator only when missing, so a directory already ending in one does
            // not get two.
            if (!repository.endsWith(sep)) {
                repository = repository + sep;
            }
            repository = repository + "AppointmentBook";
        }

        return repository;
    }
    
    public Class getDefaultCalendarClass() { return f_defaultCalendarClass; }
    
    /**
     * Lazy creation gives createTrialLicense an empty license to fill when neither file exists.
     */
    public LicenseProperties getLicense() {
        if(f_license == null) {
            f_license = new LicenseProperties();
        }
        return f_license;
    }

    /**
     * Created on first use; stop calls this too, so stopping may create one just to close it.
     */
    public WindowManager getScheduleWindowManager() {
        if(f_scheduleWindowManager == null) {
            f_scheduleWindowManager = new WindowManager();
        }
        return f_scheduleWindowManager;
    }
    /**
     * Built once on first use, holding the Schema folder resolved relative to the Agenda class.
     */
    public ResourceCollection getSchemaResources() {
        if ( f_schemaResources == null){
            f_schemaResources = new ResourceCollection();
            f_schemaResources.addFolder(Agenda.class, "Schema");
        }
        return f_schemaResources;
    }

    public String getUserDataDirectory() {
        return super.getUserDataDirectory();
    }
    
    /**
     * Per-user license path, read and written alongside the application-wide one.
     */
    public String getUserLicenseFilename() {
        return getUserDataDirectory() + File.separator + "license.agendalicense";
    }

    /**
     * Directories must exist before checkLicense, because a new trial license is written into both
     * of them.
     */
    protected void initialize() {
        super.initialize();
        
        (new File(getAppDataDirectory())).mkdirs();
        (new File(getUserDataDirectory())).mkdirs();
        
        // The license is settled before any database is opened; several paths inside exit the
        // process instead.
        checkLicense();
        
        openDefaultDatabase();
    }
    
    /**
     * True when the running license's digest is valid and it has no end date or has not ended.
     */
    public boolean licenseIsGood() {
        // A ParseException while reading the license counts as not good.
        try {
            Date exp = getLicense().getExpires();
            return getLicense().isDigestValid() && (exp == null || exp.after(new Date()));
        }
        catch (ParseException e) {
            return false;
        }
    }
    
    /**
     * Reads both license files; when neither exists the trial is built in the lazily created
     * license, otherwise one loaded license replaces it.
     */
    private void loadLicense() throws ParseException {
        
        LicenseProperties appLicense = loadLicense(getAppLicenseFilename());
        LicenseProperties userLicense = loadLicense(getUserLicenseFilename());
        
        LicenseProperties newLicense;
        
        if((appLicense == null) && (userLicense == null)) {
            createTrialLicense();
        }
        else {
            // A sole license wins; a full license beats a trial; otherwise the one created later
            // wins, and equal creation times keep the application-wide license. Example: a trial
            // app license and a full user license give the user license.
            if(appLicense == null) {
                newLicense = userLicense;
            }
            else if (userLicense == null) {
                newLicense = appLicense;
            }
            else if (appLicense.isTrial() && (!userLicense.isTrial())) {
                newLicense = userLicense;
            }
            else if (userLicense.isTrial() && (!appLicense.isTrial())) {
                newLicense = appLicense;
            }
            else if (appLicense.getCreated().before(userLicense.getCreated())) {
                newLicense = userLicense;
            }
            else {
                newLicense = appLicense;
            }
            
            f_license = newLicense;
        }
    }

    /**
     * Returns null only when the file is absent; a directory at that path or an unreadable file
     * shows an error and exits with status 1.
     */
    private LicenseProperties loadLicense(String filename) {
        File licFile = new File(filename);
        
        if(!licFile.exists()) {
            return null;
        }
        
        if(licFile.isDirectory()) {
            MessageDialog.openError(
                null,
                "License Error",
                "License file '" + licFile.getAbsolutePath() + "' exists but is a directory"
           );
            System.exit(1);
        }

        // Loads into a new object, so a failed load never alters the license in use.
        LicenseProperties lic = new LicenseProperties();
        try {
            lic.load(licFile.getAbsolutePath());
        }
        catch (IOException e) {
            e.printStackTrace();
            
            MessageDialog.openError(
                null,
                "License Error",
                "Could not load license file '" + licFile.getAbsolutePath() + "': " + e.getLocalizedMessage()
           );
            System.exit(1);
        }
        
        return lic;
    }

    /**
     * Opens the database through the default platform of the open-database wizard, in the
     * directory from getDatabaseDirectory.
     */
    protected void openDefaultDatabase() {

        AgendaDatabase db = new AgendaDatabase(new DatabaseServer(OpenDatabaseWizard.getDefaultPlatform()));

        String repository = getDatabaseDirectory();

        File f = new File(repository);
        
        // A missing directory is created; a plain file at that path is fatal, and the message
        // names the property that can move it.
        if(!f.exists()) {
            f.mkdirs();
        }
        else if (!f.isDirectory()) {
            reportError("Database directory exists but is a file (" + repository + ").  Please move, rename, or delete this file, or set the property app.database.directory to a different location.");
            System.exit(0);            
        }
        
        String sep = System.getProperty("file.separator", "/");
        
        // Example: with no properties set the name is the repository path, a separator, and
        // AppointmentBook, i.e. AppointmentBook inside the AppointmentBook folder.
        String dbName = System.getProperty("app.database.name", "AppointmentBook");

        db.setDatabaseName(repository + sep + dbName);

        OpenDatabaseSplashWindow splash = new OpenDatabaseSplashWindow(null);
        
        // If the splash window reports that the database did not open, the window is closed and
        // the process exits with status 0.
        if(!splash.run(db, true)) {
            splash.close();
            System.exit(0);
        }
    }
    
    /**
     * Database errors show a dialog unless the caller passes displayDialog as false to the
     * two-argument form.
     */
    public void reportDatabaseError(Throwable exception) {
        reportDatabaseError(exception, true);
    }
    
    public void reportDatabaseError(Throwable exception, boolean displayDialog) {
        reportError(exception, displayDialog);
    }
    
    public void reportError(String message) {
        MessageDialog.openError(
            null,
            "Error",
            message
       );
    }
    
    /**
     * Runs the base class handling first, then passes the same exception and flag to
     * ExceptionErrorDialog.
     */
    public void reportError(Throwable exception, boolean displayDialog) {
        super.reportError(exception, displayDialog);
        
        ExceptionErrorDialog.openError(exception, displayDialog);
    }

    public void setDefaultCalendarClass(Class defaultCalendarClass) {
        f_defaultCalendarClass = defaultCalendarClass;
    }
    
    /**
     * Schedule windows are closed before the base class stops the application.
     */
    public void stop() {
        getScheduleWindowManager().close();
        
        super.stop();
    }

}
