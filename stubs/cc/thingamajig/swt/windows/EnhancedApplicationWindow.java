/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.windows;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.window.WindowManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * An application window that joins a window manager and has a name and a minimum size.
 */
public class EnhancedApplicationWindow extends ApplicationWindow {

    private String f_name;
    private Point f_minimumSize;

    /**
     * Creates the window and adds it to the given window manager.
     */
    public EnhancedApplicationWindow(Shell parentShell, WindowManager windowManager) {
        super(parentShell);
        windowManager.add(this);
    }

    public void setName(String name) {
        f_name = name;
    }

    /**
     * Sets the smallest size the shell may take; applied when the shell is configured, or at
     * once if it already exists.
     */
    public void setMinimumSize(Point size) {
        f_minimumSize = size;
        if (getShell() != null) {
            getShell().setMinimumSize(size);
        }
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (f_minimumSize != null) {
            shell.setMinimumSize(f_minimumSize);
        }
    }
}
