/*
 * Feeds a schedule viewer the task recurrences of one goal, read again from the bookshelf on each
 * getElements call. The goal starts null and is set through setGoal. The schedule-period methods
 * narrow nothing: they accept every date and ignore a new schedule date.
 */
package agenda.ui.swt.viewers;

import agenda.model.Bookshelf;
import agenda.model.dbo.Goal;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.TimeInterval;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

public class TaskListContentProvider implements IScheduleContentProvider
{
  private Bookshelf bookshelf;
  private DateRange dateRange;
  private Goal goal;

  public TaskListContentProvider(Bookshelf bookshelf)
  {
    this.bookshelf = bookshelf;
    // A one-day range around today, moved to each new Date input in inputChanged.
    dateRange = new DateRange(TimeInterval.Day);
    dateRange.adjustRange(new Date());
  }

  public void dispose()
  {
  }

  public Bookshelf getBookshelf()
  {
    return bookshelf;
  }

  public Object[] getElements(Object inputElement)
  {
    List tasks;
    try
    {
      tasks = bookshelf.getTaskRecurrences(getGoal());
    } catch (Throwable throwable)
    {
      Application.getInstance().reportError(throwable);
      return null;
    }
    return tasks.toArray();
  }

  public Goal getGoal()
  {
    return goal;
  }

  public DateRange getScheduleDateRange()
  {
    return null;
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
  {
    if (newInput != null) dateRange.adjustRange((Date)newInput);
  }

  public boolean isInSchedulePeriod(Date date)
  {
    return true;
  }

  public void setBookshelf(Bookshelf bookshelf)
  {
    this.bookshelf = bookshelf;
  }

  public void setGoal(Goal goal)
  {
    this.goal = goal;
  }

  public void setScheduleDate(Date date)
  {
  }
}
