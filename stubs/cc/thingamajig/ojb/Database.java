/*
 * Stand-in for the maker's object-relational layer in the cc.thingamajig library, written for
 * this project from the calls the project makes.
 */
package cc.thingamajig.ojb;

/**
 * A database on a server: its name, and the server and platform it lives on.
 */
public class Database {

    private DatabaseServer f_server;
    private String f_databaseName = "";

    public Database(DatabaseServer server) {
        f_server = server;
    }

    /**
     * Copies the name and shares the server of the given database.
     */
    public Database(Database database) {
        this(database.getServer());
        f_databaseName = database.getDatabaseName();
    }

    /**
     * Never null; "" until a name is set.
     */
    public String getDatabaseName() {
        return f_databaseName;
    }

    public void setDatabaseName(String databaseName) {
        f_databaseName = databaseName;
    }

    public DatabaseServer getServer() {
        return f_server;
    }

    public void setServer(DatabaseServer server) {
        f_server = server;
    }

    /**
     * True when the server's platform creates a missing database by itself.
     */
    public boolean isAutoCreate() {
        return getServer().getPlatform().isAutoCreate();
    }
}
