/*
 * Tests the schedule widgets through events sent straight to their listeners. Helpers create
 * stored appointments, read the active tab's Schedule and build left-button or key events. The
 * tests cover several behaviours. Double clicks create an appointment or edit a title, and edge
 * drags resize or move an item. Items must sit in the cell of their start on each tab, and the
 * Month and Year views must cover the right dates. Rebuilt or disposed parts must let go of their
 * cursors and listeners. A month schedule outside a container must follow its chooser.
 */
package agenda;

import static org.junit.Assert.assertEquals;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Recurrence;
import agenda.ui.swt.layouts.ScheduleLayout;
import agenda.ui.swt.widgets.Schedule;
import agenda.ui.swt.widgets.ScheduleItem;
import agenda.ui.swt.windows.ScheduleWindow;

import cc.thingamajig.swt.widgets.DateChooser;
import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class ScheduleTest extends AgendaTestCase {

    /** The active tab's schedule. */
    static Schedule schedule(ScheduleWindow w) {
        // The cast holds for the four date tabs, whose controls are Schedules.
        return (Schedule) w.getContainer().getActiveComponent().getControl();
    }

    /** Stores an appointment made as the program makes one. */
    static Recurrence create(ScheduleWindow w, Date start, TimePeriod period, String title) {
        AppointmentBook book = w.getContainer().getBookshelf().getDefaultBook();
        // The appointment gets a duration of one hour, which shows up as 60 minutes in the first
        // test's stored results. Saving and then refreshing the container makes the new item
        // appear on the schedule. The first recurrence is returned so that callers can change it,
        // as with setNote.
        Appointment a = book.createAppointment(start, null, period, new Duration(1, 0, 0), title, null);
        book.getEditingContext().saveAllChanges();
        w.getContainer().refresh();
        return a.getFirstRecurrence();
    }

    /** Sends c an event of the type, as the left button or the character would. */
    static void send(Control c, int type, int x, int y, char character) {
        Event e = new Event();
        // Button 1 is the left button. The key code is set to the character because SWT.ESC and
        // SWT.CR are the same values as their characters.
        e.button = 1;
        e.x = x;
        e.y = y;
        e.character = character;
        e.keyCode = character;
        // notifyListeners calls the listeners directly without an OS event, so position and key
        // come only from these fields.
        c.notifyListeners(type, e);
    }

    @Test
    public void doubleClickMakesAnAppointmentOrEditsATitleAndEdgeDragsMoveOrResize() throws Exception {
        answer("Welcome to Agenda", "OK");
        answer("Appointment Properties", "OK");
        answer("Change repeating appointment", "Current");
        runAgenda(w -> {
            // The note is stored with the changes below.
            create(w, at(7, 9), new TimePeriod(1, TimeInterval.Week), "Kept").setNote("N");
            create(w, at(7, 11), new TimePeriod(TimeInterval.None), "Edited");
            w.getContainer().setScheduleDate(at(7, 12));
            ScheduleLayout layout = schedule(w).getPaper().getScheduleLayout();
            // Each row is a quarter hour, so two rows turn a 60-minute appointment into 90
            // minutes.
            int rowHeight = layout.getRowHeight();

            // Row 8 of quarter hours from 6:00 is 8:00.
            int x = layout.getColumnStart(0) + 5;
            // This double click in empty space opens Appointment Properties. Its OK answer stores
            // the untitled 8:00 appointment that appears last in the expected list.
            send(schedule(w).getPaper(), SWT.MouseDoubleClick, x, 8 * rowHeight + 5, ' ');

            for (String title : new String[] { "Kept", "Edited" }) {
                ScheduleItem i = item(w, title);
                send(i.getControl(), SWT.MouseDoubleClick, 5, 5, ' ');
                i.getTextEditor().setText("Typed");
                // ESC abandons the typed text, so Kept keeps its title; CR commits it, so Edited
                // becomes Typed.
                send(i.getTextEditor(), SWT.KeyDown, 0, 0, title.equals("Kept") ? SWT.ESC : SWT.CR);
            }

            // The bottom of the weekly 9:00 goes down two rows, this time only, and the top of
            // 11:00 up two rows.
            Control kept = item(w, "Kept").getControl();
            // Pressing one pixel above the bottom edge grabs the resize handle. Because the
            // appointment repeats, the move brings up Change repeating appointment, and the answer
            // Current limits the change to this occurrence.
            send(kept, SWT.MouseDown, 5, kept.getSize().y - 1, ' ');
            send(kept, SWT.MouseMove, 5, kept.getSize().y - 1 + 2 * rowHeight, ' ');
            send(kept, SWT.MouseUp, 5, 0, ' ');
            dispatch();
            // The item is looked up by its new title, which the CR above committed.
            Control edited = item(w, "Typed").getControl();
            // Pressing at y 1 grabs the top edge. Moving it up two rows changes the 11:00 start to
            // 10:30 and the length from 60 to 90 minutes.
            send(edited, SWT.MouseDown, 5, 1, ' ');
            send(edited, SWT.MouseMove, 5, 1 - 2 * rowHeight, ' ');
            send(edited, SWT.MouseUp, 5, 0, ' ');
            dispatch();
        });
        assertEquals("[Welcome to Agenda, Appointment Properties, Change repeating appointment]",
                seenDialogs().toString());
        List<String> found = new ArrayList<String>();
        SimpleDateFormat f = new SimpleDateFormat("H:mm");
        // Each recurrence of each appointment is listed as title, start, length in minutes, period
        // and note.
        for (Object o : stored(Appointment.class)) {
            for (Object r : ((Appointment) o).getRecurrences()) {
                Recurrence c = (Recurrence) r;
                found.add(c.getTitle() + " " + f.format(c.getStart()) + " " + c.getDuration().getTotalSeconds()
                        / 60 + " " + c.getPeriod() + " " + c.getNote());
            }
        }
        // The weekly 9:00 is unchanged, and a separate one-off 90-minute occurrence carries the
        // same note. The untitled entry starts with a space because its title is empty.
        assertEquals("[Kept 9:00 60 1 Week N, Kept 9:00 90 1 None N, Typed 10:30 90 1 None , "
                + " 8:00 60 1 None ]", found.toString());
    }

    @Test
    public void tabsShowTheOccurrencesOfTheirRangeWhereTheyFall() throws Exception {
        answer("Welcome to Agenda", "OK");
        final List<String> seen = new ArrayList<String>();
        // Where the clocks change, March is an hour short of 31 days.
        TimeZone zone = TimeZone.getDefault();
        // The zone is set before the program starts, so every tab lays out in it. The finally
        // block restores it so that later tests keep their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            tabsShowTheOccurrencesOfTheirRange(seen);
        }
        finally {
            TimeZone.setDefault(zone);
        }
    }

    private void tabsShowTheOccurrencesOfTheirRange(final List<String> seen) {
        runAgenda(w -> {
            create(w, at(7, 9), new TimePeriod(1, TimeInterval.Week), "Weekly");
            create(w, at(16, 14), new TimePeriod(TimeInterval.None), "Once");
            w.getContainer().setScheduleDate(at(14, 12));
            // Tabs 0 to 3 are Day, Week, Month and Year. The expected counts are 1, 2, 5 and 53
            // items, none of them misplaced.
            for (int tab = 0; tab < 4; tab++) {
                w.getContainer().setSelectedTab(tab);
                // Each item stands in the cell of its start: its top left is that cell's date, the
                // quarter hour on Day and Week, the day on Month and Year.
                SimpleDateFormat f = new SimpleDateFormat(tab < 2 ? "d H:mm" : "d MMM");
                ScheduleLayout layout = schedule(w).getPaper().getScheduleLayout();
                List<String> misplaced = new ArrayList<String>();
                ScheduleItem[] items = schedule(w).getPaper().getItems();
                for (ScheduleItem i : items) {
                    Rectangle b = i.getControl().getBounds();
                    String start = f.format(((IAppointmentOccurrence) i.getData()).getStart());
                    // The date under each item's top-left corner, read through the layout, must
                    // format like the occurrence's start at the tab's precision.
                    if (!start.equals(f.format(layout.getPointDate(b.x, b.y)))) {
                        misplaced.add(start);
                    }
                }
                seen.add(items.length + " " + misplaced);
            }
            Schedule month = (Schedule) w.getContainer().getTabFolder().getItem(2).getControl();
            try {
                // The private event labels of the month chooser are read by reflection. Each entry
                // is one occurrence's short local time and title, and the expected string builds
                // these in the same format.
                seen.add(field(month.getMonthDateChooser(), "f_eventLabels").toString());
            }
            catch (Exception e) {
                throw new AssertionError(e);
            }
            // The Month paper has a row for each day of the month shown.
            w.getContainer().setSelectedTab(2);
            for (int days : new int[] { 30, 60 }) {
                w.getContainer().setScheduleDate(at(7 + days, 12));
                // The number of rows is the scroller's minimum height divided by the row height.
                // The expected 28 and 31 check that each month gets one row per day, including the
                // month the clock change makes short.
                int rows = month.getScroller().getMinHeight() / month.getPaper().getScheduleLayout().getRowHeight();
                seen.add(rows + " days");
            }
            w.getContainer().setSelectedTab(3);
            DateChooser[] year = schedule(w).getYearDateChoosers();
            w.getContainer().setScheduleDate(at(427, 12));
            // Twelve choosers are expected. After the date moves, the first chooser selects
            // at(366, 6) and the third selects the schedule date itself.
            seen.add(year.length + " " + year[0].getSelectedDate() + " " + year[2].getSelectedDate());
        });
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        String weekly = time.format(at(7, 9)) + " Weekly, ";
        // The times come from the default short time format, so the expected text follows the
        // machine's locale. The substring drops the last weekly entry's trailing comma and space.
        assertEquals("[1 [], 2 [], 5 [], 53 [], [" + weekly + weekly + time.format(at(7, 14)) + " Once, "
                + weekly + weekly.substring(0, weekly.length() - 2) + "], 28 days, 31 days, 12 " + at(366, 6)
                + " " + at(427, 12) + "]", seen.toString());
    }

    @Test
    public void disposedItemsAndMonthChoosersLetGoOfTheirCursorsAndListeners() throws Exception {
        answer("Welcome to Agenda", "OK");
        final List<Object> seen = new ArrayList<Object>();
        runAgenda(w -> {
            try {
                Recurrence once = create(w, at(14, 9), new TimePeriod(TimeInterval.None), "Once");
                w.getContainer().setScheduleDate(at(14, 12));
                // A refresh rebuilds the items of the day.
                Cursor cursor = item(w, "Once").getTextEditor().getCursor();
                w.getContainer().refresh();
                seen.add(cursor.isDisposed());

                w.getContainer().setSelectedTab(2);
                // The appointment's private listener support is read by reflection. One listener
                // is expected while the Month tab shows it, and none once the month chooser is
                // disposed.
                PropertyChangeSupport support = (PropertyChangeSupport) field(once.getAppointment(),
                        "f_propertyChangeSupport");
                seen.add(support.getPropertyChangeListeners().length);
                schedule(w).getMonthDateChooser().dispose();
                seen.add(support.getPropertyChangeListeners().length);
                // The bookshelf's listener list is expected to be empty.
                seen.add(field(w.getContainer().getBookshelf(), "f_listeners"));
                // Creating an appointment after the dispose makes the container refresh with the
                // chooser gone. Any exception it throws fails the test through the AssertionError
                // below.
                create(w, at(15, 9), new TimePeriod(TimeInterval.None), "Later");
            }
            catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("[true, 1, 0, []]", seen.toString());
    }

    @Test
    public void aMonthScheduleWithoutAContainerFollowsItsChooser() throws Exception {
        answer("Welcome to Agenda", "OK");
        final List<Object> seen = new ArrayList<Object>();
        runAgenda(w -> {
            Shell shell = new Shell(w.getShell());
            shell.setLayout(new FillLayout());
            // This Schedule has its own shell and no container, so only its chooser can change its
            // date.
            Schedule month = new Schedule(shell, SWT.NONE, TimeInterval.Month);
            month.setScheduleDate(at(14, 12));
            shell.setSize(800, 600);
            // The size and full layout give the chooser a real client area before the click
            // coordinates are taken from it.
            shell.layout(true, true);
            // The grid's last week of January 2030 starts on Sunday 3 February; the middle column is
            // its Wednesday.
            Rectangle area = month.getMonthDateChooser().getClientArea();
            // Two pixels above the bottom of the middle column falls inside the grid's last row.
            send(month.getMonthDateChooser(), SWT.MouseDown, area.width / 2, area.height - 2, ' ');
            seen.add(month.getSelectedDate());
            // The test shell is disposed so that no extra shell is left when the callback returns.
            shell.dispose();
        });
        assertEquals("[" + at(37, 0) + "]", seen.toString());
    }
}
