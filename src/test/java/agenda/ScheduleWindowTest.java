/*
 * Checks three pieces of schedule window behaviour. A chosen tab and sash weights are stored at
 * the end of one run and restored at the next. The day arrows, a week column header and Edit >
 * Select Date... all move the schedule date. After each move, the check helper visits all four
 * tabs and then reselects the tab the user had. For each it requires that the range holds the date
 * and that the summary component, read from a private field, starts where that range starts. Quit
 * and closing the last window both end with status 0 and no windows left.
 */
package agenda;

import static org.junit.Assert.assertEquals;

import agenda.ui.swt.viewers.IScheduleComponent;
import agenda.ui.swt.viewers.ScheduleContainer;
import agenda.ui.swt.widgets.Schedule;

import cc.thingamajig.swt.widgets.DateChooser;
import cc.thingamajig.util.calendar.DateRange;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

public class ScheduleWindowTest extends AgendaTestCase {

    @Test
    public void chosenTabAndSashWeightsComeBackAtNextStart() {
        answer("Welcome to Agenda", "OK");
        runAgenda(w -> {
            TabFolder tabs = w.getContainer().getTabFolder();
            // In SWT, setSelection does not send a Selection event. The event is therefore sent by
            // hand, with the tab as its item, as a user's click would send it.
            tabs.setSelection(2);
            Event e = new Event();
            e.item = tabs.getItem(2);
            tabs.notifyListeners(SWT.Selection, e);
            SashForm sash = find(w.getShell(), SashForm.class, null);
            sash.setWeights(new int[] { 40, 60 });
            // layout applies the new weights to the panes before the program ends and stores them.
            sash.layout();
        });
        final List<Object> seen = new ArrayList<Object>();
        runAgenda(w -> {
            seen.add(w.getContainer().getTabFolder().getSelectionIndex());
            seen.add(w.getContainer().getActiveComponent().getTitle());
            int[] weights = find(w.getShell(), SashForm.class, null).getWeights();
            // Only the ratio is compared, because restored weights may be scaled. For example, 40
            // and 60 give 10 × 40 / 100 = 4, the expected value.
            seen.add(Math.round(10f * weights[0] / (weights[0] + weights[1])));
        });
        assertEquals("[2, Month, 4]", seen.toString());
    }

    @Test
    public void arrowsHeaderAndSelectDateMoveEveryRange() {
        answer("Welcome to Agenda", "OK");
        final List<String> failures = new ArrayList<String>();
        runAgenda(w -> {
            ScheduleContainer c = w.getContainer();
            Date start = c.getScheduleDate();
            Schedule day = (Schedule) c.getActiveComponent().getControl();

            // Next, then previous, on the Day tab's header arrows.
            ToolBar arrows = find(day, ToolBar.class, null);
            // Item 1 is the next-day arrow and item 0 the previous-day arrow, so the date goes
            // forward one day and then back to the start.
            arrows.getItem(1).notifyListeners(SWT.Selection, new Event());
            check(failures, c, day(start, 1));
            arrows.getItem(0).notifyListeners(SWT.Selection, new Event());
            check(failures, c, start);

            // A click on the Week tab's fourth column header.
            c.setSelectedTab(1);
            DateRange week = c.getActiveComponent().getDateRange();
            // Child 4 of the header row is the fourth column's header, so the expected date is
            // three days after the week's start.
            Label thursday = (Label) find((Schedule) c.getActiveComponent().getControl(), Label.class, null)
                    .getParent().getChildren()[4];
            thursday.notifyListeners(SWT.MouseDown, new Event());
            check(failures, c, day(week.getStartDate(), 3));

            // Edit > Select Date..., a date five weeks on picked in its chooser.
            final Date picked = day(start, 35);
            answer("Select Date", s -> {
                find(s, DateChooser.class, null).setSelectedDate(picked);
                press(s, "OK");
            });
            menu(w, "Edit", "Select Date...").run();
            check(failures, c, picked);
        });
        assertEquals("[]", failures.toString());
    }

    @Test
    public void quitAndClosingTheLastWindowEndWithStatusZero() {
        answer("Welcome to Agenda", "OK");
        final List<Integer> open = new ArrayList<Integer>();
        // runAgenda returns the program's exit status. Each callback also records that no window
        // remains open.
        assertEquals(0, runAgenda(w -> {
            menu(w, "File", "Quit").run();
            open.add(app().getScheduleWindowManager().getWindows().length);
        }));
        assertEquals(0, runAgenda(w -> {
            w.getShell().close();
            open.add(app().getScheduleWindowManager().getWindows().length);
        }));
        assertEquals("[0, 0]", open.toString());
    }

    /** Checks the schedule date, and that every tab and the summary show a range holding it. */
    private void check(List<String> failures, ScheduleContainer c, Date expected) {
        // Records failures instead of failing at once, so one run can report every tab that is
        // wrong.
        Date date = c.getScheduleDate();
        if (!date.equals(expected)) {
            failures.add("date " + date + " instead of " + expected);
        }
        int selected = c.getTabFolder().getSelectionIndex();
        for (int i = 0; i < 4; i++) {
            c.setSelectedTab(i);
            IScheduleComponent tab = c.getActiveComponent();
            DateRange range = tab.getDateRange();
            DateRange summary = summary(c).getDateRange();
            // A tab fails if its range does not hold the date or if the summary starts on a
            // different date than the tab's range.
            if (!range.isInRange(date) || !summary.getStartDate().equals(range.getStartDate())) {
                failures.add(tab.getTitle() + " " + range.getStartDate() + " / " + summary.getStartDate() + " for " + date);
            }
        }
        // The tab that was selected before the check is reselected, so the check does not change
        // which tab later steps act on.
        c.setSelectedTab(selected);
    }

    private static IScheduleComponent summary(ScheduleContainer c) {
        try {
            // The summary component is not shown in this test through any getter it uses, so the
            // private field is read by reflection.
            Field f = ScheduleContainer.class.getDeclaredField("summaryComponent");
            f.setAccessible(true);
            return (IScheduleComponent) f.get(c);
        }
        catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Calendar.add moves by calendar days and keeps the clock time across a clock change, where
     * adding 24 hours would not.
     */
    private static Date day(Date d, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }
}
