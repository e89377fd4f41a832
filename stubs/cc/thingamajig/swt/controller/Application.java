/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.swt.controller;

import cc.thingamajig.swt.util.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The running application: one instance, reached through getInstance. It runs the SWT event loop
 * and keeps the user's preferences and the image cache.
 */
public class Application {

    private static Application f_instance;

    private Display f_display;
    private String f_appName;
    private boolean f_stopped = false;
    private Properties f_preferences;
    private ImageCache f_imageCache;

    protected Application(Display display) {
        f_display = display;
        f_instance = this;
    }

    public static Application getInstance() {
        return f_instance;
    }

    public String getAppName() {
        return f_appName;
    }

    public void setAppName(String appName) {
        f_appName = appName;
    }

    public Display getDisplay() {
        return f_display;
    }

    /**
     * Calls initialize, then dispatches events until stop is called.
     */
    public void run(String[] args) {
        initialize();

        while (!f_stopped) {
            if (!f_display.readAndDispatch()) {
                f_display.sleep();
            }
        }
    }

    protected void initialize() {
    }

    public void stop() {
        f_stopped = true;
        f_display.wake();
    }

    /**
     * The system property app.data.directory, else the working directory.
     */
    public String getAppDataDirectory() {
        return System.getProperty("app.data.directory", System.getProperty("user.dir"));
    }

    /**
     * The system property app.user.directory, else the folder "." plus the lower-case application
     * name in the home directory.
     */
    public String getUserDataDirectory() {
        String directory = System.getProperty("app.user.directory");
        if (directory == null) {
            directory = getHomeDirectory() + File.separator + "." + getAppName().toLowerCase();
        }
        return directory;
    }

    public String getHomeDirectory() {
        return System.getProperty("user.home");
    }

    /**
     * Returns null when the key has no value.
     */
    public String getPreference(String key) {
        return getPreferences().getProperty(key);
    }

    /**
     * The preferences file is written on every change.
     */
    public void setPreference(String key, String value) {
        getPreferences().setProperty(key, value);

        File file = getPreferencesFile();
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                f_preferences.store(out, null);
            }
            finally {
                out.close();
            }
        }
        catch (IOException e) {
            reportError(e);
        }
    }

    public ImageCache getImageCache() {
        if (f_imageCache == null) {
            f_imageCache = createImageCache();
        }
        return f_imageCache;
    }

    protected ImageCache createImageCache() {
        return new ImageCache();
    }

    public Image getIcon() {
        return getImageCache().get("icon.gif");
    }

    public void reportError(Throwable exception) {
        reportError(exception, true);
    }

    /**
     * Prints the stack trace; subclasses add a dialog.
     */
    public void reportError(Throwable exception, boolean displayDialog) {
        exception.printStackTrace();
    }

    /**
     * Read from the preferences file in the user data directory at first use.
     */
    private Properties getPreferences() {
        if (f_preferences == null) {
            f_preferences = new Properties();

            File file = getPreferencesFile();
            if (file.exists()) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        f_preferences.load(in);
                    }
                    finally {
                        in.close();
                    }
                }
                catch (IOException e) {
                    reportError(e);
                }
            }
        }
        return f_preferences;
    }

    private File getPreferencesFile() {
        return new File(getUserDataDirectory(), "preferences.properties");
    }
}
