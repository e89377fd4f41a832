/*
 * Stand-in for the maker's object-relational layer in the cc.thingamajig library, written for
 * this project from the calls the project makes.
 */
package cc.thingamajig.ojb;

/**
 * Implemented by the application to hear about database failures that have no caller to throw to,
 * such as a failed save.
 */
public interface DatabaseErrorHandler {

    public void reportDatabaseError(Throwable exception);
}
