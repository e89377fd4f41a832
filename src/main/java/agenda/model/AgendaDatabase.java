package agenda.model;

import cc.thingamajig.ojb.Database;
import cc.thingamajig.ojb.DatabaseServer;

/**
 * The database an appointment book is kept in.
 */
public class AgendaDatabase extends Database {

    public AgendaDatabase(DatabaseServer server) {
        super(server);
    }

    public AgendaDatabase(AgendaDatabase database) {
        super(database);
    }
}
