package agenda.ui.swt.viewers;

import agenda.model.Bookshelf;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.util.calendar.DateRange;

import java.util.Calendar;
import java.util.Date;
import java.util.SortedSet;

import org.eclipse.jface.viewers.Viewer;

/**
 * This class provides schedule model elements for a selected or specified range of dates.
 */
public class ScheduleContentProvider implements IScheduleContentProvider {
	private Bookshelf bookshelf;
	private DateRange scheduleDateRange;
	/**
	 * Null until setCalendar is called; the constructor does not set it.
	 */
	private Calendar calendar;

	/**
	 * Constructor
	 * 
	 * @param bookshelf
	 * @param scheduleDateRange
	 */
	public ScheduleContentProvider(Bookshelf bookshelf, DateRange scheduleDateRange) {
		this.bookshelf = bookshelf;
		// The range is cloned here, whereas setScheduleDateRange stores its argument as given.
		this.scheduleDateRange = (DateRange)scheduleDateRange.clone();
	}

	public void dispose() {
	}

	/** 
	 * Return the bookshelf holding the schedule elements.
	 * 
	 * @return Bookshelf
	 */
	public Bookshelf getBookshelf() {
		return bookshelf;
	}

	/**
	 * Return the Calendar instance set for viewing the schedule.
	 * 
	 * @return Calendar
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	public Object[] getElements(Object input) {
		// An unset range yields an empty array, not null.
		if (!scheduleDateRange.isDateRangeSet())
			return new Object[0];

		SortedSet appointments = null;
		// Any failure in the lookup is reported and null is returned instead of an array.
		try {
			appointments = bookshelf.getOccurrencesBetween(scheduleDateRange.getStartDate(), scheduleDateRange.getEndDate());
		} catch (Throwable t) {
			Application application = Application.getInstance();
			application.reportError(t);
			return null;
		}
		return appointments.toArray();
	}

	/** 
	 * Return the date range for this content provider.
	 * 
	 * @return DateRange
	 */
	public DateRange getScheduleDateRange() {
		return scheduleDateRange;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The input must be a Date; null input leaves the range as it was.
		if (newInput != null)
			setScheduleDate((Date)newInput);
	}

	/** 
	 * Returns true if date is in the current schedule date range.
	 * 
	 * @param date
	 * @return boolean
	 */
	public boolean isInSchedulePeriod(Date date) {
		return getScheduleDateRange().isInRange(date);
	}

	/**
	 * Set the bookshelf for this content provider.
	 * 
	 * @param bookshelf
	 */
	public void setBookshelf(Bookshelf bookshelf) {
		this.bookshelf = bookshelf;
	}

	/** 
	 * Set the calendar instance for this content provider.
	 * 
	 * @param calendar The calendar to set.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * @see IScheduleContentProvider#setScheduleDate(Date)
	 */
	public void setScheduleDate(Date scheduleDate) {
		getScheduleDateRange().adjustRange(scheduleDate);
	}

	/**
	 * Set the date range
	 * 
	 * @param scheduleDateRange The scheduleDateRange to set.
	 */
	public void setScheduleDateRange(DateRange scheduleDateRange) {
		this.scheduleDateRange = scheduleDateRange;
	}
}
