/*
 * Stand-in for the maker's object-relational layer in the cc.thingamajig library, written for
 * this project from the calls the project makes.
 */
package cc.thingamajig.ojb;

/**
 * Keeps the live objects of one database. Inserted and deleted objects are written out by
 * saveAllChanges.
 */
public interface EditingContext {

    public void insert(Object object);

    public void delete(Object object);

    /**
     * Writes every live object. A failure goes to the application's DatabaseErrorHandler.
     */
    public void saveAllChanges();
}
