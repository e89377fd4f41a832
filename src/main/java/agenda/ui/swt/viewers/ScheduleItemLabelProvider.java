package agenda.ui.swt.viewers;

import agenda.model.IScheduleOccurrence;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * <code>LabelProvider</code> for schedule elements.
 */
public class ScheduleItemLabelProvider extends LabelProvider implements IColorProvider {
	/**
	 * Taken from Display.getCurrent(), so the provider must be constructed on the UI thread.
	 */
	private Color black = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	private Color white = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);

	private DateFormat dateFormatter;
	/**
	 * Both off by default, so the text is just the title.
	 */
	private boolean startTimeIncluded = false;
	private boolean endTimeIncluded   = false;

	public ScheduleItemLabelProvider() {
		dateFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
	}

	public Color getBackground(Object element) {
		return ((IScheduleOccurrence)element).getColor();
	}

	/** 
	 * Return the date formatter.
	 * 
	 * @return DateFormat
	 */
	public DateFormat getDateFormatter() {
		return dateFormatter;
	}

	public Color getForeground(Object element) {
		Color background = getBackground(element);
		// Average of the 0–255 channels: (200+200+50)/3 = 150 gives black text, (30+60+90)/3 = 60
		// gives white.
		final int intensity = (background.getRed() + background.getGreen() + background.getBlue()) / 3;
		return intensity > 127 ? black: white;
	}

	public String getText(Object element) {
		IScheduleOccurrence appointment = (IScheduleOccurrence)element;

		StringBuffer buffer = new StringBuffer();
		if (startTimeIncluded) {
			buffer.append(dateFormatter.format(appointment.getStart()));
			buffer.append(" ");
		}
		if (endTimeIncluded) {
			// End is start plus duration in milliseconds: a start of 9:00 with 5400 seconds ends
			// at 10:30. With both flags on, the text reads "9:00 - 10:30 Title" in the formatter's
			// style.
			Date endTime = new Date(appointment.getStart().getTime() +
					appointment.getDuration().getTotalSeconds() * 1000);
			buffer.append("- ");
			buffer.append(dateFormatter.format(endTime));
			buffer.append(" ");			
		}

		buffer.append(appointment.getTitle());
		return buffer.toString();
	}

	/** 
	 * Return true if end time is included with the appointment title.
	 * 
	 * @return boolean
	 */
	public boolean isEndTimeIncluded() {
		return endTimeIncluded;
	}

	/**
	 * Return true if start time is included with the appointment title.
	 * 
	 * @return boolean
	 */
	public boolean isStartTimeIncluded() {
		return startTimeIncluded;
	}

	/** 
	 * Set the date formatter.
	 * 
	 * @param dateFormatter
	 */
	public void setDateFormatter(DateFormat dateFormatter) {
		this.dateFormatter = dateFormatter;
	}

	/** 
	 * Set true if end time should be included with the appointment title.
	 * 
	 * @param endTimeIncluded
	 */
	public void setEndTimeIncluded(boolean endTimeIncluded) {
		this.endTimeIncluded = endTimeIncluded;
	}

	/**
	 * Set true if start time should be included with the appointment title.
	 * 
	 * @param startTimeIncluded
	 */
	public void setStartTimeIncluded(boolean startTimeIncluded) {
		this.startTimeIncluded = startTimeIncluded;
	}
}
