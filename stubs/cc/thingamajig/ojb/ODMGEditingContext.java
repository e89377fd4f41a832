/*
 * Stand-in for the maker's object-relational layer in the cc.thingamajig library, written for
 * this project from the calls the project makes. It keeps a database in one file written with
 * Java serialization.
 */
package cc.thingamajig.ojb;

import cc.thingamajig.swt.controller.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.odmg.QueryException;

/**
 * The editing context of a database kept in one file. The file holds the list of live objects;
 * every save writes the whole list to a temporary file and renames it over the database file.
 * Live objects must be Serializable. A reference to this context inside them is written as a
 * placeholder and read back as the context that opens the file.
 */
public class ODMGEditingContext implements EditingContext {

    private File f_file;
    private List f_objects;
    private boolean f_readOnly;

    private ODMGEditingContext(File file, List objects, boolean readOnly) {
        f_file = file;
        f_objects = objects;
        f_readOnly = readOnly;
    }

    /**
     * Creates the database file, holding no objects, and returns its context.
     */
    public static ODMGEditingContext create(String fileName) throws IOException {
        ODMGEditingContext context = new ODMGEditingContext(new File(fileName), new ArrayList(), false);
        context.write();
        return context;
    }

    /**
     * Reads an existing database file. A missing file throws FileNotFoundException. A read-only
     * context never writes the file.
     */
    public static ODMGEditingContext open(String fileName, boolean readOnly)
        throws IOException, ClassNotFoundException {
        final ODMGEditingContext context = new ODMGEditingContext(new File(fileName), null, readOnly);

        ObjectInputStream in = new ObjectInputStream(new FileInputStream(context.f_file)) {
            {
                enableResolveObject(true);
            }

            protected Object resolveObject(Object object) {
                return (object instanceof ContextPlaceholder) ? context : object;
            }
        };
        try {
            context.f_objects = (List) in.readObject();
        }
        finally {
            in.close();
        }
        return context;
    }

    /**
     * Returns the live objects that are instances of the class.
     */
    public List fetchAll(Class objectClass) throws QueryException {
        List result = new ArrayList();
        for (Iterator i = f_objects.iterator(); i.hasNext();) {
            Object object = i.next();
            if (objectClass.isInstance(object)) {
                result.add(object);
            }
        }
        return result;
    }

    public void insert(Object object) {
        if (!f_objects.contains(object)) {
            f_objects.add(object);
        }
    }

    public void delete(Object object) {
        f_objects.remove(object);
    }

    public void saveAllChanges() {
        if (f_readOnly) {
            return;
        }
        try {
            write();
        }
        catch (Throwable t) {
            Application application = Application.getInstance();
            if (application instanceof DatabaseErrorHandler) {
                ((DatabaseErrorHandler) application).reportDatabaseError(t);
            }
            else {
                t.printStackTrace();
            }
        }
    }

    private void write() throws IOException {
        File temporary = new File(f_file.getPath() + ".tmp");

        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temporary)) {
            {
                enableReplaceObject(true);
            }

            protected Object replaceObject(Object object) {
                return (object == ODMGEditingContext.this) ? new ContextPlaceholder() : object;
            }
        };
        try {
            out.writeObject(f_objects);
        }
        finally {
            out.close();
        }

        Files.move(temporary.toPath(), f_file.toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * Written in place of the context itself.
     */
    private static class ContextPlaceholder implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
