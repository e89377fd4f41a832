/*
 * Builds the schedule window: a horizontal sash with a left pane for the GoalTreeComponent, and a
 * middle vertical sash with a tab folder of Day, Week, Month and Year schedules above a summary
 * table. Each component is placed through addComponent. That call records the component's control
 * in componentControls and relays the component's selection events to the container's listeners. A
 * display-wide FocusIn filter maps the focused widget back to its component, so listeners also
 * hear when focus moves between components. The schedule date, active component, calendar,
 * bookshelf and hour bounds live here, and changes to the date and active component are announced
 * as property changes.
 */
package agenda.ui.swt.viewers;

import agenda.Agenda;
import agenda.model.Bookshelf;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.events.SelectionChangedAnnouncer;
import cc.thingamajig.util.PropertyChangeAnnouncer;
import cc.thingamajig.util.calendar.DateCalculator;
import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ScheduleContainer implements IScheduleContainer {
	/** Properties */
	private Map componentControls;
	private int endHour;
	/**
	 * When false, refresh returns without refreshing any component.
	 */
	private boolean  refreshEnabled;
	/**
	 * Used by changeScheduleDate for date arithmetic and replaceable through setCalendar;
	 * createScheduleDateRange does not use it.
	 */
	private Calendar f_calendar;
	private Bookshelf f_bookshelf;
	/**
	 * Never null: the constructor sets it and setScheduleDate stores only a clone of a non-null
	 * argument.
	 */
	private Date scheduleDate;
	/**
	 * The schedule tab in front; refresh refreshes only this one of the four tabs, and each change
	 * fires an "activeComponent" property event.
	 */
	private IScheduleComponent f_activeComponent;
	private PropertyChangeAnnouncer propertyChangeAnnouncer;
	private SelectionChangedAnnouncer selectionChangedAnnouncer;
	/**
	 * Remembers the component last announced by focusChanged, so repeated FocusIn events inside
	 * one component fire only once.
	 */
	private IScheduleComponent lastFocusComponent;
	/**
	 * Captured by addComponent whenever a GoalTreeComponent is added; createContents, refresh and
	 * getGoalSelection dereference it.
	 */
	private GoalTreeComponent goalTreeComponent;
	/**
	 * Set by createBottomContents and refreshed by refresh.
	 */
	private SummaryTableComponent summaryComponent;
	private int startHour;

	/** UI Members */
	private TabFolder				tabFolder;
	/**
	 * Root control returned by createContents; getShell returns null until it exists, and its
	 * disposal removes the display focus filter.
	 */
	private SashForm				horizontalSashForm;	
	/**
	 * Middle column; its children stack in creation order: schedule composite, then summary.
	 */
	private SashForm				verticalSashForm;
	/**
	 * Parent for every LEFT component.
	 */
	private SashForm 				leftSashForm;

	/**
	 * Position codes for addComponent; any other value makes it throw IllegalArgumentException.
	 */
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;
	public static final int TOP = 4;
	public static final int BOTTOM = 5;

	/**
	 * Creates no widgets; createCalendarInstance here requires the running Application to be an
	 * Agenda.
	 */
	public ScheduleContainer() {
		refreshEnabled = true;

		/* Initialize Defaults */
		startHour = 6;
		endHour = 6;

		/* Initialize Spawnables */
		propertyChangeAnnouncer = new PropertyChangeAnnouncer(this);
		selectionChangedAnnouncer = new SelectionChangedAnnouncer();
		componentControls = new HashMap();
		f_bookshelf = new Bookshelf();
		f_calendar = createCalendarInstance();
		// The schedule starts at the current moment.
		scheduleDate = new Date();
	}

	/**
	 * The chosen parent must already exist (leftSashForm, tabFolder, horizontalSashForm or
	 * verticalSashForm), so this is only usable while createContents builds the layout. CENTER
	 * controls get a TabItem whose data is the component, which setActiveComponent(int) and
	 * tabItemSelected read back.
	 */
	public void addComponent(final IScheduleComponent component, int where) {
		// Remembered whatever the position, since the goal tree is refreshed and queried directly
		// later.
		if (component instanceof GoalTreeComponent)
			goalTreeComponent = (GoalTreeComponent)component;

		Composite parent = null;
		switch (where) {
		case LEFT: {
			Display display = leftSashForm.getDisplay();
			Composite composite = new Composite(leftSashForm, SWT.BORDER);
			composite.setLayout(new GridLayout());
			// Starts from the first FontData entry of the system font, changing only height and
			// style.
			FontData fd = display.getSystemFont().getFontData()[0];
			fd.setHeight(10);
			fd.setStyle(SWT.BOLD);
			// Bold 10-point version of the system font, used only for the title label of this LEFT
			// component, and disposed with it.
			final Font font = new Font(display, fd);

			// The title label sits above the component's control in the same GridLayout composite.
			Label label = new Label(composite, SWT.CENTER | SWT.BORDER);
			label.setText(component.getTitle());
			label.setFont(font);
			label.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					font.dispose();
				}
			});
			label.setBackground(display.getSystemColor(SWT.COLOR_DARK_GRAY));			
			label.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			label.setLayoutData(data);
			parent = composite;
			break;
		}
		case CENTER: {
			parent = tabFolder;
			break;
		}
		case RIGHT: {
			parent = horizontalSashForm;
			break;
		}
		// TOP and BOTTOM share one parent; the order in which components are added decides which
		// is above.
		case TOP: {
			parent = verticalSashForm;
			break;
		}
		case BOTTOM: {
			parent = verticalSashForm;
			break;
		}
		default: {
			throw new IllegalArgumentException("Invalid position");
		}
		}
		// For LEFT the parent is the titled composite, not the sash form itself.
		Control control = component.createControl(parent);
		// Sharing a GridLayout with the title, the LEFT control needs FILL_BOTH to take the
		// remaining space.
		if (where == LEFT) {
			GridData gd = new GridData(GridData.FILL_BOTH);
			control.setLayoutData(gd);
		}
		if (parent == tabFolder) {
			TabItem activity = new TabItem(tabFolder, SWT.NONE);
			activity.setText(component.getTitle());
			activity.setControl(control);
			activity.setData(component);
		}
		// Keys are each component's top control; getFocusComponent walks up from the focused
		// widget to one of these keys.
		componentControls.put(control, component);
		// Lets container listeners, including the summary table, see selections made inside any
		// component.
		component.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				selectionChangedAnnouncer.fireSelectionChanged(event);
			}
		});
	}

	/**
	 * @see PropertyChangeAnnouncer#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeAnnouncer.addPropertyChangeListener(listener);
	}

	/**
	 * @see SelectionChangedAnnouncer#addSelectionChangedListener(ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedAnnouncer.addSelectionChangedListener(listener);
	}

	/** 
	 * @see IScheduleContainer#changeScheduleDate(TimePeriod)
	 */
	public void changeScheduleDate(TimePeriod period) {
		// Shifts the date by the period through a DateCalculator on the container calendar, then
		// goes through setScheduleDate so listeners hear only of real changes.
		setScheduleDate(new DateCalculator(getCalendar()).add(getScheduleDate(), period));
	}

	/**
	 * Create bottom contents.
	 */
	protected void createBottomContents() {
		// The summary subscribes to this container's selection events in its constructor, so it
		// must be created with this container.
		summaryComponent = new SummaryTableComponent(this);
		addComponent(summaryComponent, BOTTOM);
	}

	/**
	 * Create and customize a new Calendar instance.
	 */
	public Calendar createCalendarInstance() {
		// The cast works only when the Application singleton is an Agenda.
		return ((Agenda)Application.getInstance()).createCalendarInstance();
	}

	/** 
	 * Create contents.
	 */
	public Control createContents(Composite parent) {
		// Left, middle and right are created in that order because SashForm weights follow child
		// order; weights are set only after the children exist.
		horizontalSashForm = new SashForm(parent, SWT.HORIZONTAL);

		Shell shell = getShell();
		final Display display = shell.getDisplay();
		final Listener focusFilter = new Listener() {
			public void handleEvent(Event event) {
				focusChanged(event);
			}
		};
		// The filter sees every FocusIn on the display; focus outside registered controls makes
		// getFocusComponent return null and focusChanged do nothing.
		display.addFilter(SWT.FocusIn, focusFilter);
		// The display outlives this window, so its filter goes with the window's contents.
		horizontalSashForm.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				display.removeFilter(SWT.FocusIn, focusFilter);
			}
		});

		createLeftContents();
		createMiddleContents();
		createRightContents();
		// Two weights, left pane then middle, because createRightContents adds no child;
		// setWeights needs exactly one per child.
		horizontalSashForm.setWeights(loadWeights("HorizontalSashWeights", new int[] { 20, 80 }));
		// Each resize of the second child, as when the divider is dragged, stores the current
		// weights; for example 25 and 75 are saved as "25 75".
		horizontalSashForm.getChildren()[1].addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				saveWeights("HorizontalSashWeights", horizontalSashForm.getWeights());
			}
		});

		/* Initially refresh goal tree explicitly */
		goalTreeComponent.refresh();

		// Holds two weights because createTopContents adds nothing: the schedule composite and the
		// summary.
		verticalSashForm.setWeights(loadWeights("VerticalSashWeights", new int[] { 80, 20 }));
		verticalSashForm.getChildren()[1].addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				saveWeights("VerticalSashWeights", verticalSashForm.getWeights());
			}
		});
		return horizontalSashForm;
	}

	/**
	 * Create left contents.
	 */
	protected void createLeftContents() {
		/* Create a left parent and put the tree in it */
		leftSashForm = new SashForm(horizontalSashForm, SWT.VERTICAL);

		IScheduleComponent treeComponent = new GoalTreeComponent(this);
		addComponent(treeComponent, LEFT);
	}

	/**
	 * Create middle contents.
	 */
	protected void createMiddleContents() {
		// Must exist before top, schedule and bottom contents add to it.
		verticalSashForm = new SashForm(horizontalSashForm, SWT.VERTICAL);

		createTopContents();
		createScheduleContents();
		createBottomContents();
	}

	/**
	 * Create right contents.
	 */
	protected void createRightContents() {
	}

	/**
	 * Create schedule contents.
	 */
	protected void createScheduleContents() {
		// A GridLayout wrapper so the tab folder can fill it with FILL_BOTH.
		Composite parent = new Composite(verticalSashForm, SWT.NONE);
		parent.setLayout(new GridLayout());

		tabFolder = new TabFolder(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		tabFolder.setLayoutData(data);

		AppointmentScheduleComponent activityComponent = null;
		// Fixed order gives tab indexes 0 Day, 1 Week, 2 Month, 3 Year, which setSelectedTab and
		// the stored "SelectedScheduleTab" index depend on.
		for (int i = 0; i < 4; i++) {
			AppointmentScheduleComponent next = null;
			switch (i) {
			case 0: {
				String dayFormat = null;
				// The Day pattern is the weekday name followed by the locale's long date pattern;
				// if the locale format is not a SimpleDateFormat, the cast fails and null is
				// passed instead.
				try {
					SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG);
					dayFormat = "EEEE " + dateFormat.toPattern();
				} catch (Throwable t) {
					dayFormat = null;
				}
				next = new AppointmentScheduleComponent(this, "Day", TimeInterval.Day, 1, dayFormat, 1);
				// Kept so the Day tab becomes active after the loop.
				activityComponent = next;
				break;
			}
			case 1:
				next = new AppointmentScheduleComponent(this, "Week", TimeInterval.Week, 7, "E d", 3);
				break;
			case 2:
				next = new AppointmentScheduleComponent(this, "Month", TimeInterval.Month, 1, "MMMM yyyy", 1);
				break;
			case 3:
				next = new AppointmentScheduleComponent(this, "Year", TimeInterval.Year, 1, "yyyy", 1);
				break;
			default:
				throw new IllegalStateException();
			}

			if (next != null)
				addComponent(next, CENTER);
		}

		// Both plain and default selection go to tabItemSelected.
		tabFolder.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
				tabItemSelected(event);
			}
			public void widgetSelected(SelectionEvent event) {
				tabItemSelected(event);
			}
		});

		// The Day tab becomes active and takes focus, firing "activeComponent" from null.
		setActiveComponent(activityComponent);
	}

	/**
	 * @see IScheduleContainer#createScheduleDateRange(TimeInterval)
	 */
	public DateRange createScheduleDateRange(TimeInterval interval) {
		// Each range gets a fresh calendar from the application, so ranges share no Calendar state
		// with the container or each other.
		return new DateRange(interval, getStartHour(), getEndHour(), createCalendarInstance());
	}

	/**
	 * Create top contents.
	 */
	protected void createTopContents() {
	}

	/**
	 * Notify selection listeners when the focus moves to another component.
	 * 
	 * @param event
	 */
	protected void focusChanged(Event event) {
		// The event source is the focused component and the payload its current selection;
		// clicking twice inside the Week tab fires once.
		IScheduleComponent focusComponent = getFocusComponent();
		if (focusComponent == null || focusComponent == lastFocusComponent)
			return ;

		lastFocusComponent = focusComponent;
		selectionChangedAnnouncer.fireSelectionChanged(focusComponent, focusComponent.getSelection());
	}

	/** 
	 * @see IScheduleContainer#getActiveComponent()
	 */
	public IScheduleComponent getActiveComponent() {
		return f_activeComponent;
	}

	/** 
	 * @see IScheduleContainer#getBookshelf()
	 */
	public Bookshelf getBookshelf() {
		return f_bookshelf;
	}

	/** 
	 * @see IScheduleContainer#getCalendar()
	 */
	public Calendar getCalendar() {
		return f_calendar;
	}

	/** 
	 * @see IScheduleContainer#getEndHour()
	 */
	public int getEndHour() {
		return endHour;
	}

	/** 
	 * @see IScheduleContainer#getFocusComponent()
	 */
	public IScheduleComponent getFocusComponent() {
		// Before createContents, or with nothing focused, this yields null.
		Shell shell = getShell();
		Display display = shell != null ? shell.getDisplay(): null;
		Control widget = display != null ? display.getFocusControl(): null;
		// The nearest registered ancestor of the focused widget wins.
		for (; widget != null; widget = widget.getParent()) {
			if (componentControls.containsKey(widget))
				return (IScheduleComponent)componentControls.get(widget);
		}
		return null;
	}

	/**
	 * @see IScheduleContainer#getGoalSelection()
	 */
	public IStructuredSelection getGoalSelection() {
		// Reads the goal tree viewer directly, whichever component has focus.
		return (IStructuredSelection)goalTreeComponent.getViewer().getSelection();
	}

	/** 
	 * @see IScheduleContainer#getGoalTreeComponent()
	 */
	public GoalTreeComponent getGoalTreeComponent() {
		return goalTreeComponent;
	}

	/** 
	 * @see IScheduleContainer#getScheduleDate()
	 */
	public Date getScheduleDate() {
		return scheduleDate;
	}

	/**
	 * Return current selection.
	 */
	public ISelection getSelection() {
		IScheduleComponent focusComponent = getFocusComponent();
		// With focus outside every registered control the selection is empty.
		return focusComponent != null ? focusComponent.getSelection(): StructuredSelection.EMPTY;
	}

	/**
	 * @see IScheduleContainer#getShell()
	 */
	public Shell getShell() {
		return horizontalSashForm != null ? horizontalSashForm.getShell(): null;
	}

	/** 
	 * @see IScheduleContainer#getStartHour()
	 */
	public int getStartHour() {
		return startHour;
	}

	/** 
	 * @see IScheduleContainer#getTabFolder()
	 */
	public TabFolder getTabFolder() {
		return tabFolder;
	}

	/**
	 * @see PropertyChangeAnnouncer#isPropertyChangeListener(PropertyChangeListener) 
	 */
	public boolean isPropertyChangeListener(PropertyChangeListener listener) {
		return propertyChangeAnnouncer.isPropertyChangeListener(listener);
	}

	/** 
	 * Return true if refresh is enabled.
	 * 
	 * @return boolean
	 */
	public boolean isRefreshEnabled() {
		return refreshEnabled;
	}

	/**
	 * @see SelectionChangedAnnouncer#isSelectionChangedListener(ISelectionChangedListener)
	 */
	public boolean isSelectionChangedListener(ISelectionChangedListener listener) {
		return selectionChangedAnnouncer.isSelectionChangedListener(listener);
	}

	/**
	 * Parses the space-separated text written by saveWeights and takes its first two numbers, for
	 * example "30 70" gives {30, 70}; with no stored preference the defaults are returned
	 * unchanged.
	 */
	protected int[] loadWeights(String key, int[] defaults) {
		Application application = Application.getInstance();
		String value = application.getPreference(key);
		if (value != null) {
			String[] weights = StringConverter.asArray(value);
			return new int[] { StringConverter.asInt(weights[0]), StringConverter.asInt(weights[1]) };
		}
		return defaults;
	}

	/** 
	 * @see IScheduleContainer#refresh()
	 */
	public void refresh() {
		// Order: goal tree, summary, then only the active schedule tab.
		if (isRefreshEnabled()) {
			goalTreeComponent.refresh();
			summaryComponent.refresh();
			
			IScheduleComponent component = getActiveComponent();
			if (component != null)
				component.refresh();
		}
	}

	/**
	 * @see PropertyChangeAnnouncer#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeAnnouncer.removePropertyChangeListener(listener);
	}

	/**
	 * @see SelectionChangedAnnouncer#removeSelectionChangedListener(ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedAnnouncer.removeSelectionChangedListener(listener);
	}

	/**
	 * Joins weights with single spaces, for example {20, 80} becomes "20 80", the form loadWeights
	 * reads.
	 */
	protected void saveWeights(String key, int[] weights) {
		String value = "";
		for (int i = 0; i < weights.length; i++) {
			if (i > 0)
				value += " ";
			value += String.valueOf(weights[i]);
		}

		Application application = Application.getInstance();
		application.setPreference(key, value);
	}

	/** 
	 * Set the active tab by index.
	 * 
	 * @param index
	 */
	protected void setActiveComponent(int index) {
		// The item's data is the component stored by addComponent.
		setActiveComponent((IScheduleComponent)tabFolder.getItem(index).getData());
	}

	/**
	 * Set the active component.
	 * 
	 * @param activeComponent
	 */
	protected void setActiveComponent(IScheduleComponent activeComponent) {
		// The property event fires only on a real change, but focus is moved on every call, even
		// when the same tab is reselected.
		if (this.f_activeComponent != activeComponent) {
			IScheduleComponent oldActiveComponent = this.f_activeComponent;
			this.f_activeComponent = activeComponent;
			propertyChangeAnnouncer.firePropertyChange("activeComponent", oldActiveComponent, this.f_activeComponent);
		}
		// Requires a non-null component with a focus control.
		activeComponent.getFocusControl().setFocus();
	}

	/**
	 * Set the schedule Calendar instance.
	 * 
	 * @param calendar
	 */
	public void setCalendar(Calendar calendar) {
		// No event is fired; only later date arithmetic in changeScheduleDate uses the new
		// calendar.
		this.f_calendar = calendar;
	}

	/** 
	 * @see IScheduleContainer#setEndHour(int)
	 */
	public void setEndHour(int endHour) {
		// No event or refresh; only ranges made afterwards by createScheduleDateRange see the new
		// value.
		this.endHour = endHour;
	}

	/** 
	 * Enable/disable refresh.
	 * 
	 * @param refreshEnabled The refreshEnabled to set.
	 */
	public void setRefreshEnabled(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
	}

	/**
	 * Set the selected schedule date.
	 * 
	 * @param scheduleDate
	 */
	public void setScheduleDate(Date scheduleDate) {
		// An equal date does nothing; otherwise the argument is cloned so later changes to the
		// caller's Date cannot alter this state, and listeners get old and new values.
		if (!this.scheduleDate.equals(scheduleDate)) {
			Date oldScheduleDate = this.scheduleDate;
			this.scheduleDate = (Date)scheduleDate.clone();
			propertyChangeAnnouncer.firePropertyChange("scheduleDate", oldScheduleDate, this.scheduleDate);
		}
	}

	/** 
	 * @see IScheduleContainer#setSelectedTab(int)
	 */
	public void setSelectedTab(int tab) {
		// Programmatic TabFolder selection sends no SelectionEvent in SWT, so the active component
		// must be set explicitly here.
		tabFolder.setSelection(tab);
		setActiveComponent(tab);
	}

	/** 
	 * @see IScheduleContainer#setStartHour(int)
	 */
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	/**
	 * Tab item selected.
	 * 
	 * @param event
	 */
	protected void tabItemSelected(SelectionEvent event) {
		Application application = Application.getInstance();
		// Stores the new tab index, 0 to 3 in the order created by createScheduleContents, as a
		// preference.
		application.setPreference("SelectedScheduleTab", String.valueOf(tabFolder.getSelectionIndex()));
		setActiveComponent((IScheduleComponent)event.item.getData());
	}
}
