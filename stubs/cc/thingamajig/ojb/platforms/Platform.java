/*
 * Stand-in for the maker's object-relational layer in the cc.thingamajig library, written for
 * this project from the calls the project makes.
 */
package cc.thingamajig.ojb.platforms;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A kind of database and what it needs to be opened. One instance is kept per platform class.
 */
public abstract class Platform {

    private static List f_platforms = new ArrayList();

    /**
     * Returns the instance of the platform class, making it on first use.
     */
    public static synchronized Platform getPlatform(Class platformClass) {
        for (Iterator i = f_platforms.iterator(); i.hasNext();) {
            Platform platform = (Platform) i.next();
            if (platform.getClass() == platformClass) {
                return platform;
            }
        }

        Platform platform;
        try {
            platform = (Platform) platformClass.getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Cannot make platform " + platformClass.getName() + ": " + e);
        }
        f_platforms.add(platform);
        return platform;
    }

    /**
     * Returns the platform made so far whose pretty name this is, or null.
     */
    public static synchronized Platform getPlatform(String prettyName) {
        for (Iterator i = f_platforms.iterator(); i.hasNext();) {
            Platform platform = (Platform) i.next();
            if (platform.getPrettyName().equals(prettyName)) {
                return platform;
            }
        }
        return null;
    }

    public abstract String getPrettyName();

    public abstract boolean usesServer();

    public abstract boolean acceptsDatabaseName();

    public abstract boolean requiresDatabaseName();

    public abstract boolean databaseNameIsFilename();

    public abstract boolean requiresHostname();

    public abstract boolean requiresPortNumber();

    public abstract boolean requiresUsername();

    public abstract boolean requiresPassword();

    /**
     * True when a missing database is created on opening without being asked.
     */
    public abstract boolean isAutoCreate();
}
