package agenda.util;

/**
 * A database that cannot be used, such as one whose license record does not fit the running
 * license. Unchecked, so it can leave methods that declare only the database's own exceptions.
 */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
