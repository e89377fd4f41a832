package agenda;

import agenda.model.Bookshelf;
import agenda.model.IAppointmentOccurrence;
import agenda.ui.swt.widgets.Schedule;
import agenda.ui.swt.widgets.ScheduleItem;
import agenda.ui.swt.windows.ScheduleWindow;

import cc.thingamajig.ojb.ODMGEditingContext;

import cc.thingamajig.swt.controller.Application;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts Agenda as its main method does, on temporary data directories, and answers the dialogs
 * it opens: each expected dialog is met by the next queued answer, which finds it by its title.
 */
public abstract class AgendaTestCase {

    /** The exit status the program asked for during runAgenda, null when it asked for none. */
    protected static Integer exitStatus;

    private static volatile boolean trapExit;

    private volatile boolean installed;

    private Throwable scriptFailure;

    static {
        // Lets Agenda.main and the licence checks call System.exit without ending the tests.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                if (trapExit) {
                    exitStatus = status;
                    throw new SecurityException("exit " + status);
                }
            }
        });
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File userDir;
    protected File dataDir;
    protected Display display;

    private Process windowManager;

    private final LinkedList<Object[]> answers = new LinkedList<Object[]>();
    private final LinkedList<String> seen = new LinkedList<String>();

    /** The dialogs whose answers are running, which a nested run of answerDialogs leaves alone. */
    private final LinkedList<Shell> answering = new LinkedList<Shell>();

    @Before
    public void createDirectories() throws Exception {
        userDir = tmp.newFolder("user");
        dataDir = tmp.newFolder("data");
        System.setProperty("app.user.directory", userDir.getPath());
        System.setProperty("app.data.directory", dataDir.getPath());
    }

    @After
    public void clearProperties() throws Exception {
        System.clearProperty("app.user.directory");
        System.clearProperty("app.data.directory");
        if (windowManager != null) {
            windowManager.destroy();
            windowManager.waitFor();
        }
    }

    /**
     * Starts a window manager on the test display, as a user's desktop has one: it gives each new
     * window the focus, and gives it back to the window below when a dialog closes.
     */
    protected void startWindowManager() throws Exception {
        File started = new File(tmp.getRoot(), "wm");
        windowManager = new ProcessBuilder("openbox", "--startup", "touch " + started).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (long end = System.currentTimeMillis() + 10000; !started.exists() && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
    }

    /** Queues an answer for the next dialog titled title. */
    protected void answer(String title, Consumer<Shell> action) {
        answers.add(new Object[] { title, action });
    }

    /** Queues pressing the named button of the next dialog titled title. */
    protected void answer(String title, final String button) {
        answer(title, s -> press(s, button));
    }

    /**
     * Queues pressing the named button of the next dialog titled title once that dialog is the
     * active window, as a user who reads it first does.
     */
    protected void answerWhenActive(String title, final String button) {
        answer(title, s -> {
            waitActive(s);
            press(s, button);
        });
    }

    /** Runs the events until the shell is the active window, for three seconds at most. */
    protected void waitActive(Shell shell) {
        for (long end = System.currentTimeMillis() + 3000; display.getActiveShell() != shell && System.currentTimeMillis() < end;) {
            dispatch();
        }
    }

    /** The default database as stored, opened again as the program opens it. */
    protected ODMGEditingContext storedDatabase() throws Exception {
        return ODMGEditingContext.open(new File(userDir, "AppointmentBook/AppointmentBook").getPath(), true);
    }

    /** The stored objects of class c. */
    protected List stored(Class c) throws Exception {
        return storedDatabase().fetchAll(c);
    }

    /** Titles of the dialogs answered so far, in order. */
    protected LinkedList<String> seenDialogs() {
        return seen;
    }

    /** The running application. */
    protected static Agenda app() {
        return (Agenda) Application.getInstance();
    }

    /**
     * Runs Agenda through its main method and returns the exit status it asked for. The script
     * runs once the first schedule window is open on its database, and the application is stopped
     * after it while a schedule window is still open.
     */
    protected int runAgenda(final Consumer<ScheduleWindow> script) {
        final Thread main = Thread.currentThread();
        Thread watcher = new Thread() {
            public void run() {
                // The display is found while its constructor still runs, so a call may fail or
                // be lost until it is ready: it is repeated until the script is installed.
                while (trapExit && !installed) {
                    Display d = Display.findDisplay(main);
                    try {
                        d.asyncExec(() -> install(d, script));
                    }
                    catch (RuntimeException notYet) {
                    }
                    try {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        exitStatus = null;
        scriptFailure = null;
        installed = false;
        trapExit = true;
        watcher.start();
        try {
            Agenda.main(new String[0]);
        }
        finally {
            trapExit = false;
            // An exit before the end of main leaves its display undisposed.
            Display d = Display.findDisplay(main);
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
        if (scriptFailure != null) {
            throw new AssertionError(scriptFailure);
        }
        return exitStatus == null ? -1 : exitStatus;
    }

    private void install(Display d, final Consumer<ScheduleWindow> script) {
        if (installed) {
            return;
        }
        installed = true;
        display = d;
        display.timerExec(50, new Runnable() {
            public void run() {
                // Rescheduled first, since an answer may open a further modal dialog.
                display.timerExec(50, this);
                answerDialogs();
            }
        });
        display.timerExec(100, new Runnable() {
            public void run() {
                Window[] windows = app().getScheduleWindowManager().getWindows();
                // The title is set once the window is open on its database.
                if (windows.length == 0 || windows[0].getShell() == null
                        || !windows[0].getShell().getText().equals("Agenda")) {
                    display.timerExec(100, this);
                    return;
                }
                try {
                    script.accept((ScheduleWindow) windows[0]);
                }
                catch (Throwable t) {
                    // Agenda.main would only print it.
                    scriptFailure = t;
                }
                finally {
                    if (app().getScheduleWindowManager().getWindows().length > 0) {
                        app().stop();
                    }
                }
            }
        });
    }

    private void answerDialogs() {
        // An error window that no answer waits for is noted and closed, so that the test fails
        // instead of waiting on it.
        for (Shell s : display.getShells()) {
            if (s.isVisible() && s.getText().equals("Error") && !answering.contains(s) && (answers.isEmpty() || !answers.getFirst()[0].equals("Error"))) {
                seen.add("Error");
                s.close();
            }
        }
        if (answers.isEmpty()) {
            return;
        }
        Object[] next = answers.getFirst();
        for (Shell s : display.getShells()) {
            if (s.isVisible() && next[0].equals(s.getText()) && !answering.contains(s)) {
                answers.removeFirst();
                seen.add(s.getText());
                answering.add(s);
                try {
                    ((Consumer<Shell>) next[1]).accept(s);
                }
                finally {
                    answering.remove(s);
                }
                return;
            }
        }
    }

    /** Presses the button labelled label (mnemonics ignored) in the shell. */
    protected static void press(Shell shell, String label) {
        Button b = find(shell, Button.class, label);
        if (b == null) {
            throw new AssertionError("No button " + label + " in " + shell.getText());
        }
        if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
            b.setSelection(!b.getSelection());
        }
        b.notifyListeners(SWT.Selection, null);
    }

    /** The first control of type c in the tree below parent, whose text is label when given. */
    protected static <T extends Control> T find(Composite parent, Class<T> c, String label) {
        for (Control child : parent.getChildren()) {
            if (c.isInstance(child) && (label == null || (child instanceof Button
                    && ((Button) child).getText().replace("&", "").equals(label)))) {
                return c.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, c, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every control of type c below parent, in order. */
    protected static <T extends Control> List<T> all(Composite parent, Class<T> c) {
        List<T> found = new ArrayList<T>();
        for (Control child : parent.getChildren()) {
            if (c.isInstance(child)) {
                found.add(c.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(all((Composite) child, c));
            }
        }
        return found;
    }

    /**
     * The action of the item in the window's menu named menu ("File", "Edit", "Help") whose label,
     * without mnemonic and accelerator, starts with item.
     */
    protected static IAction menu(ScheduleWindow w, String menu, String item) {
        for (IContributionItem i : ((MenuManager) w.getMenuBarManager().find(menu + "Menu")).getItems()) {
            if (i instanceof ActionContributionItem && ((ActionContributionItem) i).getAction().getText()
                    .replace("&", "").split("@")[0].startsWith(item)) {
                return ((ActionContributionItem) i).getAction();
            }
        }
        throw new AssertionError("No " + menu + " > " + item);
    }

    /** The active schedule's item whose occurrence is titled title. */
    protected static ScheduleItem item(ScheduleWindow w, String title) {
        for (ScheduleItem i : ((Schedule) w.getContainer().getActiveComponent().getControl()).getPaper().getItems()) {
            if (((IAppointmentOccurrence) i.getData()).getTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("Not shown: " + title);
    }

    /** Day day of January 2030 at the hour; the 7th is a Monday. */
    protected static Date at(int day, int hour) {
        return new GregorianCalendar(2030, Calendar.JANUARY, day, hour, 0).getTime();
    }

    /** The value of the named private field of o, looked up from its class upwards. */
    protected static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            }
            catch (NoSuchFieldException e) {
            }
        }
    }

    /** The stored occurrences from from to to, each formatted start and title followed by ", ". */
    protected String storedOccurrences(String format, Date from, Date to) throws Exception {
        Bookshelf shelf = new Bookshelf();
        shelf.add(storedDatabase());
        SimpleDateFormat f = new SimpleDateFormat(format);
        StringBuilder b = new StringBuilder();
        for (Object o : shelf.getOccurrencesBetween(from, to)) {
            IAppointmentOccurrence occurrence = (IAppointmentOccurrence) o;
            b.append(f.format(occurrence.getStart()) + occurrence.getTitle() + ", ");
        }
        return b.toString();
    }

    /**
     * Works the mouse and keyboard through the X server, from its own thread while the window
     * goes on, as a user does.
     */
    protected void user(final Consumer<Robot> actions) {
        final Robot robot;
        try {
            robot = new Robot();
        }
        catch (AWTException e) {
            throw new AssertionError(e);
        }
        Thread user = new Thread(() -> {
            actions.accept(robot);
            robot.delay(300);
        });
        user.start();
        do {
            dispatch();
            robot.delay(10);
        } while (user.isAlive());
        dispatch();
    }

    /** The middle of the bounds in control, on the screen. */
    static Point middle(Control control, Rectangle bounds) {
        return control.toDisplay(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
    }

    /** Clicks the middle of the bounds in control with the mouse. */
    protected void click(Control control, Rectangle bounds) {
        final Point p = middle(control, bounds);
        user(r -> {
            r.mouseMove(p.x, p.y);
            r.delay(100);
            r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        });
    }

    /** Clicks the middle of the control with the mouse. */
    protected void click(Control control) {
        Point size = control.getSize();
        click(control, new Rectangle(0, 0, size.x, size.y));
    }

    /** Presses the keys together on the keyboard, then lets them go. */
    protected void keys(final int... codes) {
        user(r -> {
            for (int code : codes) {
                r.keyPress(code);
            }
            for (int i = codes.length - 1; i >= 0; i--) {
                r.keyRelease(codes[i]);
            }
        });
    }

    /** Opens the Edit menu with its mnemonic and chooses its item that is down steps past the first enabled one. */
    protected void editMenu(int down) {
        keys(KeyEvent.VK_ALT, KeyEvent.VK_E);
        for (int i = 0; i < down; i++) {
            keys(KeyEvent.VK_DOWN);
        }
        keys(KeyEvent.VK_ENTER);
    }

    /** Runs the events due. */
    protected void dispatch() {
        while (display.readAndDispatch()) {
        }
    }
}
