/*
 * Stand-in for the maker's object-relational layer in the cc.thingamajig library, written for
 * this project from the calls the project makes.
 */
package cc.thingamajig.ojb.platforms;

/**
 * A database kept in a local file: no server, and the database name is the file name. A missing
 * file is created only when asked.
 */
public class HSQLFilePlatform extends Platform {

    public String getPrettyName() {
        return "Local File";
    }

    public boolean usesServer() {
        return false;
    }

    public boolean acceptsDatabaseName() {
        return true;
    }

    public boolean requiresDatabaseName() {
        return true;
    }

    public boolean databaseNameIsFilename() {
        return true;
    }

    public boolean requiresHostname() {
        return false;
    }

    public boolean requiresPortNumber() {
        return false;
    }

    public boolean requiresUsername() {
        return false;
    }

    public boolean requiresPassword() {
        return false;
    }

    public boolean isAutoCreate() {
        return false;
    }
}
