package agenda.model.dbo;

import cc.thingamajig.ojb.EditingContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user of the database, and the appointment books that are theirs.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Written by the editing context as a placeholder and read back as the context that loads it.
     */
    private EditingContext f_editingContext;
    private String f_name;
    private String f_password;
    private List f_appointmentBooks = new ArrayList();

    public User(EditingContext context, String name, String password) {
        f_editingContext = context;
        f_name = name;
        f_password = password;
    }

    public void insert() {
        f_editingContext.insert(this);
    }

    public List getAppointmentBooks() {
        return f_appointmentBooks;
    }

    void addAppointmentBook(AppointmentBook book) {
        f_appointmentBooks.add(book);
    }
}
