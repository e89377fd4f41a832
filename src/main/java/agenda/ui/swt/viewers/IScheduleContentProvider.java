/*
 * Extends the JFace structured content provider with a bookshelf, a schedule date, a date range
 * and a test of whether a date falls in the schedule period.
 */
package agenda.ui.swt.viewers;

import agenda.model.Bookshelf;

import cc.thingamajig.util.calendar.DateRange;

import java.util.Date;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public interface IScheduleContentProvider extends IStructuredContentProvider
{
public Bookshelf getBookshelf();

public DateRange getScheduleDateRange();

public boolean isInSchedulePeriod( Date date );

public void setScheduleDate( Date scheduleDate );
}
