/*
 * Declares what schedule views need from their host: the bookshelf, the schedule date and hour
 * bounds, the active and focus components, the goal tree and its selection, the shell, and
 * listener registration. ScheduleComponent reacts to the container's "scheduleDate" and
 * "activeComponent" property changes, and MonthViewer checks isRefreshEnabled before it redraws.
 */
package agenda.ui.swt.viewers;

import agenda.model.Bookshelf;

import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public interface IScheduleContainer
{
public void addPropertyChangeListener( PropertyChangeListener listener );

public void addSelectionChangedListener(ISelectionChangedListener listener);

public void changeScheduleDate( TimePeriod timePeriod );

public Calendar createCalendarInstance();

/**
 * ScheduleComponent calls this in its constructor to build its own initial range for its interval.
 */
public DateRange createScheduleDateRange( TimeInterval interval );

/**
 * ScheduleComponent.isActive compares the result with itself by identity.
 */
public IScheduleComponent getActiveComponent();

public Bookshelf getBookshelf();

public int getEndHour();

public IScheduleComponent getFocusComponent();

public IStructuredSelection getGoalSelection();

public GoalTreeComponent getGoalTreeComponent();

public Date getScheduleDate();

public int getStartHour();

public ISelection getSelection();

public Shell getShell();

public boolean isPropertyChangeListener( PropertyChangeListener listener );

/**
 * While this is false, MonthViewer.refresh does nothing at all.
 */
public boolean isRefreshEnabled();

public boolean isSelectionChangedListener(ISelectionChangedListener listener);

public void refresh();

public void removePropertyChangeListener( PropertyChangeListener listener );

public void removeSelectionChangedListener(ISelectionChangedListener listener);


public void setRefreshEnabled( boolean enabled );

public void setScheduleDate( Date date );

}
