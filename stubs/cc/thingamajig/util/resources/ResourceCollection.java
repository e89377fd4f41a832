/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls the
 * project makes.
 */
package cc.thingamajig.util.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Looks resources up by name in folders, each folder relative to the package of its anchor class.
 */
public class ResourceCollection {

    /**
     * Each entry is { Class anchor, String folder }, in the order added.
     */
    private List f_folders = new ArrayList();

    public void addFolder(Class anchor, String folder) {
        f_folders.add(new Object[] { anchor, folder });
    }

    /**
     * Returns the URL of the named resource in the first folder that holds it, or null when no
     * folder does.
     */
    public URL getResource(String name) {
        for (Iterator i = f_folders.iterator(); i.hasNext();) {
            Object[] folder = (Object[]) i.next();
            URL url = ((Class) folder[0]).getResource(folder[1] + "/" + name);
            if (url != null) {
                return url;
            }
        }
        return null;
    }
}
