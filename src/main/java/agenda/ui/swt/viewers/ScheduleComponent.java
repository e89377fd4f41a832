/*
 * Base for schedule views hosted in an IScheduleContainer. Each instance keeps its container and
 * its own DateRange, which is built by the container from a time interval. It listens to the
 * container and, only while it is the container's active component, moves that range to the
 * container's schedule date. When the component has just become active, it also refreshes.
 * Property and selection announcers are created lazily on the first listener registration, so
 * every fire method does nothing until someone has subscribed. getControl and refresh are not
 * implemented here and are left to subclasses.
 */
package agenda.ui.swt.viewers;

import cc.thingamajig.swt.events.SelectionChangedAnnouncer;
import cc.thingamajig.util.PropertyChangeAnnouncer;
import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.TimeInterval;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Control;

public abstract class ScheduleComponent implements IScheduleComponent, ISelectionProvider
{
	private IScheduleContainer f_container;
	/**
	 * setScheduleDate changes this object in place through adjustRange, so any holder of the
	 * returned reference sees the shift.
	 */
	private DateRange f_dateRange;
	private PropertyChangeAnnouncer f_propertyChangeAnnouncer;
	private SelectionChangedAnnouncer f_selectionChangedAnnouncer;
	
	/**
	 * The container must be non-null, and its createScheduleDateRange runs during construction.
	 */
	public ScheduleComponent(IScheduleContainer container, TimeInterval timeInterval)
	{
		f_container = container;
		f_dateRange = container.createScheduleDateRange( timeInterval );
				
		container.addPropertyChangeListener
		(
			new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent event)
				{
					// Inactive components ignore container changes, so their ranges can lag behind
					// the container's date until they are activated.
					if (ScheduleComponent.this.isActive()) 
					{
						if (event.getPropertyName().equals("scheduleDate")) 
						{
							// A date change only moves the range; it does not redraw.
							ScheduleComponent.this.setScheduleDate(ScheduleComponent.this.getContainer().getScheduleDate());
						}
						else if(event.getPropertyName().equals("activeComponent")) 
						{
							// On activation the date may have moved while this component was
							// inactive, so the range is synced first and then the view is redrawn
							// with it.
							ScheduleComponent.this.setScheduleDate(ScheduleComponent.this.getContainer().getScheduleDate());
							ScheduleComponent.this.refresh();
						}
					}
				}
			}
		);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChangeAnnouncer().addPropertyChangeListener(listener);
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		getSelectionChangedAnnouncer().addSelectionChangedListener(listener);
	}

	public void firePropertyChange(PropertyChangeEvent event)
	{
		// The null check covers the case where no listener was ever added and the announcer was
		// never created.
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange(event);
		}
	}

	public void firePropertyChange( String propertyName, boolean oldValue, boolean newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}

	public void firePropertyChange( String propertyName, byte oldValue, byte newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}

	public void firePropertyChange( String propertyName, char oldValue, char newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}

	public void firePropertyChange( String propertyName, double oldValue, double newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}

	public void firePropertyChange( String propertyName, float oldValue, float newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}

	public void firePropertyChange( String propertyName, int oldValue, int newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}

	public void firePropertyChange( String propertyName, long oldValue, long newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}

	public void firePropertyChange( String propertyName, Object oldValue, Object newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}

	public void firePropertyChange( String propertyName, short oldValue, short newValue )
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.firePropertyChange( propertyName, oldValue, newValue );
		}
	}
	
	public void fireSelectionChanged(ISelectionProvider provider, ISelection selection)
	{
		// As with property events, nothing is sent before the first selection listener is added.
		if ( f_selectionChangedAnnouncer != null )
		{
			f_selectionChangedAnnouncer.fireSelectionChanged( provider, selection );
		}
	}
	
	public void fireSelectionChanged(SelectionChangedEvent event)
	{
		if ( f_selectionChangedAnnouncer != null )
		{
			f_selectionChangedAnnouncer.fireSelectionChanged( event );
		}
	}
	
	public IScheduleContainer getContainer()
	{
		return f_container;
	}
	
	public DateRange getDateRange()
	{
		return f_dateRange;
	}
	
	public Control getFocusControl()
	{
		return getControl();
	}
	
	/**
	 * The announcer is created on first use and reused afterwards, so all listeners share one
	 * instance.
	 */
	private PropertyChangeAnnouncer getPropertyChangeAnnouncer()
	{
		if ( f_propertyChangeAnnouncer == null )
		{
			f_propertyChangeAnnouncer = new PropertyChangeAnnouncer(this);
		}
		
		return f_propertyChangeAnnouncer;
	}
	
	private SelectionChangedAnnouncer getSelectionChangedAnnouncer()
	{
		if ( f_selectionChangedAnnouncer == null )
		{
			f_selectionChangedAnnouncer = new SelectionChangedAnnouncer();
		}
		
		return f_selectionChangedAnnouncer;
	}
	
	public boolean isActive()
	{
		// Identity comparison: an equal but different component does not count as active.
		return getContainer().getActiveComponent() == this;
	}
	
	public boolean isPropertyChangeListener(PropertyChangeListener listener)
	{
		// This is false when no listener was ever registered, without creating the announcer.
		return f_propertyChangeAnnouncer != null && f_propertyChangeAnnouncer.isPropertyChangeListener( listener );
	}
	
	public boolean isSelectionChangedListener(ISelectionChangedListener listener)
	{
		return f_selectionChangedAnnouncer != null && f_selectionChangedAnnouncer.isSelectionChangedListener( listener );
	}
	
	public boolean isVisible()
	{
		Control control = getControl();
		// This is false while the subclass has no control yet.
		return control != null && control.isVisible();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if ( f_propertyChangeAnnouncer != null )
		{
			f_propertyChangeAnnouncer.removePropertyChangeListener( listener );
		}
	}
	
	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		if ( f_selectionChangedAnnouncer != null )
		{
			f_selectionChangedAnnouncer.removeSelectionChangedListener( listener );
		}
	}
	
	public void setDateRange(DateRange dateRange)
	{
		// The clone keeps later adjustRange shifts from altering the caller's object, and a null
		// argument throws NullPointerException.
		f_dateRange = (DateRange)dateRange.clone();
	}
	
	/**
	 * Only ranges with a regular interval follow the date. A null range is skipped, and Custom or
	 * None ranges stay unchanged, so a range built with TimeInterval.None is unaffected whatever
	 * date is passed.
	 */
	public void setScheduleDate(Date date)
	{
		DateRange dateRange = getDateRange();
		
		if (dateRange != null &&
			(dateRange.getInterval() != DateRange.Custom &&
				(dateRange.getInterval() != TimeInterval.None)))
		{
			dateRange.adjustRange( date );
		}
	}
}
