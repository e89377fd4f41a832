package agenda.model;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Goal;
import agenda.model.dbo.Recurrence;

import cc.thingamajig.ojb.ODMGEditingContext;
import cc.thingamajig.util.calendar.DateCalculator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.odmg.QueryException;

/**
 * The appointment books a schedule window shows. Listeners hear of every appointment any of the
 * books creates.
 */
public class Bookshelf {

    private List f_books = new ArrayList();
    private List f_listeners = new ArrayList();

    /**
     * Passes each book's appointmentCreated on to the shelf's listeners.
     */
    private IAppointmentBookListener f_bookListener = new IAppointmentBookListener() {
        public void appointmentCreated(AppointmentBookEvent event) {
            Object[] listeners = f_listeners.toArray();
            for (int i = 0; i < listeners.length; i++) {
                ((IAppointmentBookListener) listeners[i]).appointmentCreated(event);
            }
        }
    };

    public Bookshelf() {
    }

    /**
     * Adds every appointment book the context holds.
     */
    public void add(ODMGEditingContext context) throws QueryException {
        for (Iterator i = context.fetchAll(AppointmentBook.class).iterator(); i.hasNext();) {
            add((AppointmentBook) i.next());
        }
    }

    public void add(AppointmentBook book) {
        f_books.add(book);
        book.addAppointmentBookListener(f_bookListener);
    }

    public void addAppointmentBookListener(IAppointmentBookListener listener) {
        f_listeners.add(listener);
    }

    public void removeAppointmentBookListener(IAppointmentBookListener listener) {
        f_listeners.remove(listener);
    }

    /**
     * The first book on the shelf, or null when there is none.
     */
    public AppointmentBook getDefaultBook() {
        return f_books.isEmpty() ? null : (AppointmentBook) f_books.get(0);
    }

    /**
     * True when the shelf holds no appointment book.
     */
    public boolean isEmpty() {
        return f_books.isEmpty();
    }

    /**
     * Returns every occurrence starting in [start, end) of every appointment on the shelf, sorted
     * by start. Occurrences that share a start are kept, ordered by their recurrence.
     */
    public SortedSet getOccurrencesBetween(Date start, Date end) {
        List recurrences = getRecurrences(null, false);

        // Each recurrence's place in the list breaks ties between equal starts.
        final Map order = new IdentityHashMap();
        for (int i = 0; i < recurrences.size(); i++) {
            order.put(recurrences.get(i), Integer.valueOf(i));
        }

        SortedSet occurrences = new TreeSet(new Comparator() {
            public int compare(Object first, Object second) {
                IAppointmentOccurrence o1 = (IAppointmentOccurrence) first;
                IAppointmentOccurrence o2 = (IAppointmentOccurrence) second;
                int result = o1.getStart().compareTo(o2.getStart());
                if (result == 0) {
                    result = ((Integer) order.get(o1.getRecurrence())).compareTo((Integer) order.get(o2.getRecurrence()));
                }
                return result;
            }
        });

        DateCalculator calculator = new DateCalculator(new GregorianCalendar());
        for (Iterator i = recurrences.iterator(); i.hasNext();) {
            ((Recurrence) i.next()).addOccurrencesBetween(start, end, calculator, occurrences);
        }
        return occurrences;
    }

    /**
     * Returns the recurrences of the appointments whose goal is this one; a null goal gives those
     * of the appointments without a goal.
     */
    public List getTaskRecurrences(Goal goal) {
        return getRecurrences(goal, true);
    }

    private List getRecurrences(Goal goal, boolean goalOnly) {
        List recurrences = new ArrayList();
        for (Iterator i = f_books.iterator(); i.hasNext();) {
            for (Iterator j = ((AppointmentBook) i.next()).getAppointments().iterator(); j.hasNext();) {
                Appointment appointment = (Appointment) j.next();
                if (!goalOnly || appointment.getGoal() == goal) {
                    recurrences.addAll(appointment.getRecurrences());
                }
            }
        }
        return recurrences;
    }
}
