package agenda.ui.swt.actions;

import cc.thingamajig.ojb.Database;
import cc.thingamajig.ojb.ODMGEditingContext;
import cc.thingamajig.util.resources.ResourceCollection;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Opens a database file in an editing context, then lets the subclass load its data into it. A
 * missing file is created only when that was asked for; otherwise opening fails with a
 * FileNotFoundException wrapped in an InvocationTargetException.
 */
public abstract class OpenDatabaseOperation implements IRunnableWithProgress {

    private Database f_database;
    private boolean f_newDatabase;
    private boolean f_openReadOnly;

    /**
     * @param database the database; its name is the file name
     * @param schema the mapping resources of the database layer; the file store reads none
     * @param newDatabase create the file when it does not exist
     * @param openReadOnly never write the file
     */
    public OpenDatabaseOperation(Database database, ResourceCollection schema, boolean newDatabase, boolean openReadOnly) {
        f_database = database;
        f_newDatabase = newDatabase;
        f_openReadOnly = openReadOnly;
    }

    /**
     * Opens or creates the file, then calls loadInitialData and loadPostEditingContextData. The
     * latter is told whether this run created the file. An InvocationTargetException from a hook
     * passes through as it is; other failures are wrapped in one.
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        String fileName = f_database.getDatabaseName();
        monitor.beginTask("Opening " + fileName, IProgressMonitor.UNKNOWN);
        try {
            ODMGEditingContext context;
            boolean created = false;
            if (new File(fileName).exists()) {
                context = ODMGEditingContext.open(fileName, f_openReadOnly);
            }
            else if (f_newDatabase) {
                context = ODMGEditingContext.create(fileName);
                created = true;
            }
            else {
                throw new FileNotFoundException("The database " + fileName + " does not exist.");
            }

            loadInitialData(context);
            loadPostEditingContextData(created, context);
        }
        catch (InvocationTargetException e) {
            throw e;
        }
        catch (InterruptedException e) {
            throw e;
        }
        catch (Exception e) {
            throw new InvocationTargetException(e);
        }
        finally {
            monitor.done();
        }
    }

    /**
     * Loads the data the application needs into the newly opened context.
     */
    protected abstract void loadInitialData(ODMGEditingContext context) throws Exception;

    /**
     * Runs after loadInitialData. newDatabase is true only when this run created the file.
     */
    protected void loadPostEditingContextData(boolean newDatabase, ODMGEditingContext context) throws Exception {
    }
}
