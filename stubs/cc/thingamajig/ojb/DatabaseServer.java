/*
 * Stand-in for the maker's object-relational layer in the cc.thingamajig library, written for
 * this project from the calls the project makes.
 */
package cc.thingamajig.ojb;

import cc.thingamajig.ojb.platforms.Platform;

/**
 * Where a database is served from. The text values are "" and the port 0 until they are set.
 */
public class DatabaseServer {

    private Platform f_platform;
    private String f_hostName = "";
    private int f_portNumber = 0;
    private String f_username = "";
    private String f_password = "";

    public DatabaseServer(Platform platform) {
        f_platform = platform;
    }

    public Platform getPlatform() {
        return f_platform;
    }

    public void setPlatform(Platform platform) {
        f_platform = platform;
    }

    public String getHostName() {
        return f_hostName;
    }

    public void setHostName(String hostName) {
        f_hostName = hostName;
    }

    public int getPortNumber() {
        return f_portNumber;
    }

    public void setPortNumber(int portNumber) {
        f_portNumber = portNumber;
    }

    public String getUsername() {
        return f_username;
    }

    public void setUsername(String username) {
        f_username = username;
    }

    public String getPassword() {
        return f_password;
    }

    public void setPassword(String password) {
        f_password = password;
    }
}
