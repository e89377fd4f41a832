/*
 * A JFace application window that shows a schedule through one ScheduleContainer and builds File,
 * Edit and Help menus whose actions work on that container. The constructor creates the container
 * before asking for a menu bar, and createFileMenu keeps the QuitAction that handleShellCloseEvent
 * later runs. openWithDatabase is how the window gets shown: it loads the database into the
 * container's bookshelf inside a runnable context, then opens the window, restores the selected
 * tab from preferences and starts a ReminderQueue. After a database error it retries only when the
 * registration dialog returns 2 and the license then checks good.
 */
package agenda.ui.swt.windows;

import agenda.Agenda;
import agenda.model.AgendaDatabase;
import agenda.model.ReminderQueue;
import agenda.ui.swt.actions.AboutAction;
import agenda.ui.swt.actions.CreateAppointmentAction;
import agenda.ui.swt.actions.CreateGoalAction;
import agenda.ui.swt.actions.CreateSampleDataAction;
import agenda.ui.swt.actions.DeleteAction;
import agenda.ui.swt.actions.EditPropertiesAction;
import agenda.ui.swt.actions.HelpAction;
import agenda.ui.swt.actions.LicenseAction;
import agenda.ui.swt.actions.OpenAgendaDatabaseOperation;
import agenda.ui.swt.actions.OpenDatabaseAction;
import agenda.ui.swt.actions.PurchaseAction;
import agenda.ui.swt.actions.QuitAction;
import agenda.ui.swt.actions.RegisterAction;
import agenda.ui.swt.actions.SelectDateAction;
import agenda.ui.swt.actions.SelectGoalAction;
import agenda.ui.swt.viewers.ScheduleContainer;
import agenda.util.DatabaseException;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.windows.EnhancedApplicationWindow;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.window.WindowManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The ScheduleWindow is the window that displays a user's schedule/
 * agenda.
 */
public class ScheduleWindow extends EnhancedApplicationWindow {
    // Fields
    private ScheduleContainer f_container;

    /**
     * Set only when createFileMenu runs; handleShellCloseEvent calls run() on it, so it relies on
     * the File menu having been built.
     */
    private QuitAction quitAction;

    /**
     * Create a new window with the given parent shell and appropriate
     * default values. The window is added to the application's default
     * schedule window manager.
     */
    public ScheduleWindow(Shell parentShell) {
        // The window joins the application's shared schedule window manager, which is what
        // handleShellCloseEvent counts to decide whether closing should quit.
        this(parentShell,
             ((Agenda) Application.getInstance()).getScheduleWindowManager());
    }

    /**
     * Create a new window with the given parent shell, window
     * manager, and appropriate default values. The window is bound
     * to be added to the given window manager.
     */
    public ScheduleWindow(Shell parentShell, WindowManager windowManager) {
        super(parentShell, windowManager);

        this.setName("ScheduleWindow");
        // The shell cannot be made smaller than 400 by 300 pixels.
        this.setMinimumSize(new Point(400, 300));

        // The container must exist before addMenuBar, because the menu actions are constructed
        // with getContainer().
        f_container = new ScheduleContainer();
        this.addMenuBar();
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Schedule Window");
        shell.setImage(Application.getInstance().getIcon());
    }

    protected Control createContents(Composite parent) {
        // The whole content area is whatever the container builds; JFace calls this when the
        // window's shell is created.
        return this.getContainer().createContents(parent);
    }

    /**
     * Create the Edit menu.
     */
    protected MenuManager createEditMenu() {
        MenuManager editMenu = new MenuManager("&Edit", "EditMenu");
        ScheduleContainer container = this.getContainer();

        editMenu.add(new SelectDateAction(container, getShell(),
                                          1));
        editMenu.add(new SelectGoalAction(container));
        editMenu.add(new Separator());
        editMenu.add(new DeleteAction(container));
        editMenu.add(new Separator());
        editMenu.add(new EditPropertiesAction(container));

        return editMenu;
    }

    /**
     * Create the File menu.
     */
    protected MenuManager createFileMenu() {
        MenuManager fileMenu = new MenuManager("&File", "FileMenu");

        // The two appointment entries differ only by the boolean flag and label; the one built
        // with true is the "from Goal" entry.
        fileMenu.add(new CreateAppointmentAction
                     (getContainer(), false,
                      "New Appointment..."));
        fileMenu.add(new CreateAppointmentAction
                     (getContainer(), true,
                      "New Appointment from Goal..."));
        fileMenu.add(new CreateGoalAction(getContainer()));
        fileMenu.add(new OpenDatabaseAction());
        fileMenu.add(new CreateSampleDataAction(getContainer()));
        // The assignment keeps this action so handleShellCloseEvent can run it when the last
        // schedule window closes.
        fileMenu.add(quitAction = new QuitAction());

        return fileMenu;
    }

    /**
     * Create the Help menu.
     */
    protected MenuManager createHelpMenu() {
        MenuManager helpMenu = new MenuManager("&Help", "HelpMenu");

        helpMenu.add(new HelpAction());
        helpMenu.add(new AboutAction());
        helpMenu.add(new LicenseAction());
        helpMenu.add(new RegisterAction());
        helpMenu.add(new PurchaseAction());

        return helpMenu;
    }

    /**
     * Create the menu with the as-yet known menus.
     * @see org.eclipse.jface.window.ApplicationWindow#createMenuManager
     */
    protected MenuManager createMenuManager() {
        // Menus are appended in File, Edit, Help order, which is their order on the menu bar.
        MenuManager mainMenu = super.createMenuManager();

        mainMenu.add(createFileMenu());
        mainMenu.add(createEditMenu());
        mainMenu.add(createHelpMenu());

        return mainMenu;
    }

    protected ToolBarManager createToolBarManager(int style) {
        // No items are added here, so the toolbar is the base class's manager unchanged.
        ToolBarManager toolBar = super.createToolBarManager(style);

        return toolBar;
    }

    /**
     * Get the ScheduleContainer that this window uses.
     */
    public ScheduleContainer getContainer() {
        return f_container;
    }

    /**
     * Handle the closing of the window. If we are the last
     * ScheduleWindow to close, then the quit action is run instead.
     * @see org.eclipse.jface.window.Window#handleShellCloseEvent
     */
    protected void handleShellCloseEvent() {
        // Example: with two schedule windows open the count is 2, the super path runs and only
        // this window closes; with a count of 1 the QuitAction runs instead of the normal close.
        if(((Agenda) Application.getInstance())
           .getScheduleWindowManager().getWindows().length == 1)
            quitAction.run();
        else
            super.handleShellCloseEvent();
    }

    /**
     * Open the window, after using the IRunnableContext to open the
     * agenda database.
     */
    public boolean openWithDatabase(AgendaDatabase database, boolean create,
                                    IRunnableContext context) {
        // Stays CANCEL_ID until this.open() succeeds, so the catch block reports success only for
        // failures after the window was already open.
        int quitStatus = IDialogConstants.CANCEL_ID;

        Agenda instance = (Agenda) Application.getInstance();

        // The loop repeats only through the continue in the DatabaseException branch; every other
        // path returns.
        do {
            try {
                // Runs the open operation forked and cancelable; by the IRunnableContext contract,
                // failures arrive wrapped in InvocationTargetException and cancellation as
                // InterruptedException.
                context.run(true, true,
                            new OpenAgendaDatabaseOperation(database,
                                                            instance.getSchemaResources(),
                                                            getContainer().getBookshelf(),
                                                            create,
                                                            false, false));

                // The window is opened only after the database has been loaded into the
                // container's bookshelf.
                this.open();
                getShell().setText(Application.getInstance().getAppName());
                quitStatus = IDialogConstants.OK_ID;

                // GET THE SELECTED SCHEDULE TAB FROM OUR PREFERENCES OBJECT.
                String selectedTabString =
                    Application.getInstance()
                    .getPreference("SelectedScheduleTab");
                if(selectedTabString != null) {
                    // A non-numeric preference makes parseInt throw; the Throwable handler then
                    // shows an error dialog but still returns true, because quitStatus is already
                    // OK_ID.
                    int selectedTab = Integer.parseInt(selectedTabString);
                    getContainer().setSelectedTab(selectedTab);
                }

                // The queue is built for the default book's user with the window's display and a
                // fresh calendar; no reference to it is kept here.
                new ReminderQueue
                    (getContainer().getBookshelf().getDefaultBook().getUser(),
                     getShell().getDisplay(),
                     ((Agenda) Application.getInstance()).createCalendarInstance());

                return true;
            }
            catch(Throwable e) {
                // Unwraps the exception thrown inside the runnable, so the checks below test the
                // real cause.
                if(e instanceof InvocationTargetException) {
                    e = ((InvocationTargetException) e).getTargetException();
                }
                // A cancelled open shows no dialog and falls through to the return below.
                if(e instanceof InterruptedException) {
                    // Ignored.
                }
                else {
                    String message = e.getLocalizedMessage();
                    // Falls back to toString() so the status message is never null.
                    if(message == null) message = e.toString();
                    if(e instanceof DatabaseException) {
                        int returnCode = 
                            RegistrationMessageDialog
                            .openRegistrationError(getShell(),
                                                   "Database Error",
                                                   "Problem while opening "
                                                   + "appointment book: "
                                                   + e.getLocalizedMessage());
                        // Return code 2 (Register...) retries the open if the license is now good.
                        if(returnCode == 2
                           && instance.licenseIsGood())
                            continue;
                    }
                    else {
                        // The status carries the exception, so ErrorDialog can show its details
                        // below the message.
                        IStatus status =
                            new Status(Status.ERROR, "none", Status.OK,
                                       message, e);
                        ErrorDialog.openError(getShell(),
                                              "Database Error",
                                              "Problem while opening appointment book.",
                                              status);
                    }
                }
                // False when the failure came before the window opened, so the caller can close
                // the unopened window.
                return quitStatus == IDialogConstants.OK_ID;
            }
        } while(true);
    }
}
