package agenda.ui.swt.viewers;

import cc.thingamajig.util.calendar.DateRange;

import java.util.Date;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A view placed in an IScheduleContainer. Its selection, an IStructuredSelection of goals or
 * appointment occurrences, is announced through the container while it has the focus.
 */
public interface IScheduleComponent extends ISelectionProvider
{
    /**
     * Builds the component's controls under parent. The returned control is the one the
     * container places and climbs to when it looks for the focused component.
     */
    public Control createControl(Composite parent);

    public Control getControl();

    public DateRange getDateRange();

    /**
     * The control that takes the focus when the component is activated or after a date change.
     */
    public Control getFocusControl();

    public String getTitle();

    public boolean isActive();

    public void refresh();

    public void setDateRange(DateRange dateRange);

    public void setScheduleDate(Date date);
}
