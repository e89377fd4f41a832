package agenda.ui.swt.viewers;

import agenda.ui.swt.widgets.Schedule;
import agenda.ui.swt.widgets.SchedulePaper;

import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimeInterval;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One schedule tab (Day, Week, Month or Year): a Schedule whose paper shows the appointments of
 * the component's date range, and on the Month tab a month chooser showing them too. A date
 * picked on the paper, a header or a chooser becomes the container's schedule date.
 */
public class AppointmentScheduleComponent extends ScheduleComponent
{
    private String f_title;
    private TimeInterval f_interval;
    private int f_numberOfColumns;
    private String f_headerDateFormat;
    private int f_headerDateFormatStyle;
    private Schedule f_schedule;
    private ScheduleContentProvider f_contentProvider;
    private ScheduleViewer f_viewer;
    private MonthViewer f_monthViewer;

    /**
     * @param headerDateFormat a SimpleDateFormat pattern for the column headers, or null
     * @param headerDateFormatStyle the DateFormat style used when the pattern is null or fails
     */
    public AppointmentScheduleComponent(IScheduleContainer container, String title, TimeInterval interval, int numberOfColumns, String headerDateFormat, int headerDateFormatStyle)
    {
        super(container, interval);
        f_title = title;
        f_interval = interval;
        f_numberOfColumns = numberOfColumns;
        f_headerDateFormat = headerDateFormat;
        f_headerDateFormatStyle = headerDateFormatStyle;
    }

    public Control createControl(Composite parent)
    {
        IScheduleContainer container = getContainer();
        f_schedule = new Schedule(parent, SWT.NONE, f_numberOfColumns, f_interval, f_interval == TimeInterval.Month, container);
        f_schedule.setHeaderDateFormat(f_headerDateFormat, f_headerDateFormatStyle);

        SchedulePaper paper = f_schedule.getPaper();
        ScheduleItemLabelProvider labelProvider = new ScheduleItemLabelProvider();
        if (f_interval == TimeInterval.Month || f_interval == TimeInterval.Year)
        {
            // One column for the whole period and one row a day; rows of 15 minutes would make the
            // paper far taller than a control can be drawn. The rows are labelled with their dates
            // and the items with their start times.
            paper.getScheduleLayout().setColumnInterval(f_interval);
            paper.setRowDuration(new Duration(24, 0, 0));
            paper.setRowTimeFormat(DateFormat.getDateInstance(DateFormat.SHORT));
            labelProvider.setStartTimeIncluded(true);
        }

        // The schedule passes on only "selectedDate", from a click on the paper or a header.
        f_schedule.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                getContainer().setScheduleDate((Date)event.getNewValue());
            }
        });

        // Both viewers take their elements from the same provider, whose range follows the
        // Date input.
        f_contentProvider = new ScheduleContentProvider(container.getBookshelf(), getDateRange());
        f_viewer = new ScheduleViewer(container, paper);
        f_viewer.setContentProvider(f_contentProvider);
        f_viewer.setLabelProvider(labelProvider);
        f_viewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                fireSelectionChanged(AppointmentScheduleComponent.this, event.getSelection());
            }
        });

        if (f_schedule.getMonthDateChooser() != null)
        {
            f_monthViewer = new MonthViewer(container, f_schedule.getMonthDateChooser());
            f_monthViewer.setContentProvider(f_contentProvider);
        }

        setScheduleDate(container.getScheduleDate());
        return f_schedule;
    }

    public Control getControl()
    {
        return f_schedule;
    }

    /**
     * The schedule paper, which takes the keyboard focus for this tab.
     */
    public Control getFocusControl()
    {
        return f_schedule.getPaper();
    }

    public ISelection getSelection()
    {
        return (f_viewer != null) ? f_viewer.getSelection() : StructuredSelection.EMPTY;
    }

    public String getTitle()
    {
        return f_title;
    }

    public void refresh()
    {
        if (f_viewer != null)
        {
            f_viewer.refresh();
            if (f_monthViewer != null)
                f_monthViewer.refresh();
        }
    }

    /**
     * Follows the container's date: moves the range and the schedule to it, and shows the
     * appointments of the new period when the date left the one shown.
     */
    public void setScheduleDate(Date date)
    {
        super.setScheduleDate(date);
        if (f_schedule != null)
        {
            f_schedule.setScheduleDate(date);
            if (!f_contentProvider.getScheduleDateRange().isDateRangeSet() || !f_contentProvider.isInSchedulePeriod(date))
            {
                f_viewer.setInput(date);
                if (f_monthViewer != null)
                    f_monthViewer.setInput(date);
            }
        }
    }

    public void setSelection(ISelection selection)
    {
        f_viewer.setSelection(selection);
    }
}
