package agenda.ui.swt.viewers;

import agenda.model.dbo.Goal;
import agenda.ui.swt.widgets.Summary;

import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.DateRangeFormat;
import cc.thingamajig.util.calendar.TimeInterval;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** 
 * Summary table of goals.
 */
public class SummaryTableComponent extends ScheduleComponent implements PropertyChangeListener {
	/**
	 * Goal summary table shown in the bottom pane. It listens to the container's selection from
	 * construction on, before its control exists.
	 */
	private TableViewer viewer;
	private SummaryTableLabelProvider labelProvider;
	private DateRangeFormat dateRangeFormatter = new DateRangeFormat();
	private Summary summary;

	public SummaryTableComponent(IScheduleContainer container) {
		super(container, TimeInterval.None);
		container.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				SummaryTableComponent.this.selectionChanged(event);
			}
		});
	}

	public Control createControl(Composite parent) {
		summary = new Summary(parent, SWT.NONE, false, this);
		labelProvider = new SummaryTableLabelProvider();
		viewer = new TableViewer(summary.getTable());
		viewer.setContentProvider(new GoalTreeContentProvider());
		viewer.setLabelProvider(labelProvider);
		viewer.getTable().setHeaderVisible(true);
		GoalDragger.attach(viewer);
		viewer.addOpenListener(new IOpenListener() {
			public void open(OpenEvent event) {
				getContainer().getGoalTreeComponent().setSelection(event.getSelection());
			}
		});
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				summaryTableSelectionChanged(event);
			}
		});

		// Created after the schedule tabs, so an active component normally exists and its range is
		// taken here.
		setScheduleDate(getContainer().getScheduleDate());
		return getControl();
	}

	/**
	 * Return control for this component.
	 */
	public Control getControl() {
		return summary;
	}

	/**
	 * Gets the interval
	 * @return TimeInterval
	 */
	public TimeInterval getInterval() {
		// Reports the interval of the label provider's range, not the TimeInterval.None given to
		// super.
		return getLabelProvider().getRange().getInterval();
	}

	/**
	 * Gets the labelProvider
	 * @return SummaryTableLabelProvider
	 */
	protected SummaryTableLabelProvider getLabelProvider() {
		return labelProvider;
	}

	/**
	 * @see ISelectionProvider#getSelection()
	 */
	public ISelection getSelection() {
		// EMPTY until createControl has built the viewer.
		return viewer != null ? getViewer().getSelection(): StructuredSelection.EMPTY;
	}

	/**
	 * Gets the summary
	 * @return Summary
	 */
	protected Summary getSummary() {
		return summary;
	}

	/**
	 * Gets the summary table viewer
	 * @return TableViewer
	 */
	protected TableViewer getSummaryTableViewer() {
		return viewer;
	}

	/**
	 * @see ScheduleComponent#getTitle()
	 */
	public String getTitle() {
		return "Summary";
	}

	/**
	 * Gets the viewer
	 * @return TableViewer
	 */
	protected TableViewer getViewer() {
		return viewer;
	}

	/**
	 * This summary is always active.
	 * 
	 * @see IScheduleComponent#isActive()
	 */
	public boolean isActive() {
		return true;
	}

	/**
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Any property change on a watched goal refreshes the whole table.
		refresh();
	}


	/**
	 * @see IScheduleComponent#refresh()
	 */
	public void refresh() {
		// No-op before createControl.
		if (viewer != null)
			viewer.refresh();
	}


	/**
	 * Called when current selection changed.
	 * 
	 * @param event
	 */
	protected void selectionChanged(SelectionChangedEvent event) {
		// Its own rows, announced again when the focus comes to it, leave its input as it is.
		if (event.getSelectionProvider() == this)
			return;
		IStructuredSelection selection = (IStructuredSelection)event.getSelection();

		// The goal shown so far is no longer watched once another goal replaces it.
		if (selection.getFirstElement() instanceof Goal && viewer.getInput() != null)
			((Goal)viewer.getInput()).removePropertyChangeListener(this);

		// Only a Goal selection changes the input and gains this listener; other selections leave
		// the table as it is.
		Object element = selection.getFirstElement();
		if (element instanceof Goal) {
			viewer.setInput(element);
			((Goal)element).addPropertyChangeListener(this);
		}
	}

	/**
	 * @see IScheduleComponent#setDateRange(DateRange)
	 */
	public void setDateRange(DateRange range) {
		// Keeps the label provider's range and the date summary text matching the range passed in.
		super.setDateRange(range);
		getLabelProvider().setRange(range);
		getSummary().setDateSummary(dateRangeFormatter.format(range));
	}

	/**
	 * Sets the labelProvider
	 * @param labelProvider The labelProvider to set
	 */
	protected void setLabelProvider(SummaryTableLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/**
	 * @see IScheduleComponent#setScheduleDate(Date)
	 */
	public void setScheduleDate(Date scheduleDate) {
		super.setScheduleDate(scheduleDate);

		// Follows the active tab's range; without an active component the previous range stays.
		IScheduleComponent component = getContainer().getActiveComponent();
		if (component != null)
			setDateRange(component.getDateRange());

		refresh();
	}

	/**
	 * Set the selection.
	 * 
	 * @param selection
	 */
	public void setSelection(ISelection selection) {
		getViewer().setSelection(selection);
	}

	/**
	 * Table item selected.
	 * 
	 * @param event
	 */
	protected void summaryTableSelectionChanged(SelectionChangedEvent event) {
	}
}
