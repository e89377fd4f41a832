/*
 * Adapts a DateChooser to a JFace ContentViewer that shows appointment occurrences as dated
 * events. Each refresh clears the chooser and fetches the elements again from the content
 * provider. It then adds one labelled event per occurrence at its start time and subscribes to
 * each occurrence's appointment, so that any change to those appointments, or any new appointment
 * on the bookshelf, triggers another full refresh. Disposing the chooser detaches these listeners.
 * Selection is not supported: it always reads as empty and setting it has no effect.
 */
package agenda.ui.swt.viewers;

import agenda.model.AppointmentBookEvent;
import agenda.model.IAppointmentBookListener;
import agenda.model.IAppointmentOccurrence;

import cc.thingamajig.swt.widgets.DateChooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Control;

public class MonthViewer extends ContentViewer
{
    private DateChooser chooser;
    private IScheduleContainer container;
    /**
     * The occurrences from the last refresh, kept so their listeners can be removed before the
     * next fetch and on dispose. It is null until the first refresh that finds a content provider.
     */
    private Object[] elements;
    /**
     * One shared instance is added to every shown appointment, so removal by identity finds it
     * again.
     */
    private PropertyChangeListener changeListener;
    private IAppointmentBookListener bookListener;

    public MonthViewer(IScheduleContainer container, DateChooser chooser)
    {
        this.container = container;
        this.chooser = chooser;
        
        changeListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                refresh();
            }
        };
        
        // A newly created appointment triggers a full refresh, until the chooser is disposed.
        container.getBookshelf().addAppointmentBookListener(bookListener = new IAppointmentBookListener()
        {
           public void appointmentCreated(AppointmentBookEvent event)
           {
               refresh();
           }
        });
        
        // Lets ContentViewer react when the chooser is disposed; handleDispose detaches the
        // listeners.
        hookControl(chooser);

        // Create label provider that includes the start time
        ScheduleItemLabelProvider labelProvider = new ScheduleItemLabelProvider();
        labelProvider.setStartTimeIncluded(true);
        setLabelProvider(labelProvider);
    }
    
    public Control getControl()
    {
        return chooser;
    }
    
    public ISelection getSelection()
    {
        // This viewer never reports a selection.
        return StructuredSelection.EMPTY;
    }
    
    protected void handleDispose(DisposeEvent event)
    {
        // The bookshelf and the shown appointments outlive the chooser.
        container.getBookshelf().removeAppointmentBookListener(bookListener);
        for (int i = 0; elements != null && i < elements.length; i++)
            ((IAppointmentOccurrence)elements[i]).getAppointment().removePropertyChangeListener(changeListener);
        super.handleDispose(event);
    }

    /**
     * A new input rebuilds the events for the occurrences of that input.
     */
    protected void inputChanged(Object input, Object oldInput)
    {
        refresh();
    }
    
    /**
     * This is skipped entirely when the container has refresh disabled or no content provider is
     * set, and in either case the old events and listeners stay in place.
     */
    public void refresh()
    {
        if (container.isRefreshEnabled())
        {
            IStructuredContentProvider provider = (IStructuredContentProvider)getContentProvider();
            if (provider != null)
            {
                // On the first refresh there is nothing yet to detach, and the chooser is not
                // cleared either.
                if (elements != null)
                {
                    chooser.removeAllEvents();
                    for (int i = 0; i < elements.length; i++)
                    {
                        IAppointmentOccurrence occurrence = (IAppointmentOccurrence)elements[i];
                        occurrence.getAppointment().removePropertyChangeListener(changeListener);
                    }
                }
                
                // Every element must be an IAppointmentOccurrence, because the casts below throw
                // ClassCastException for anything else.
                elements = provider.getElements(getInput());
                
                ILabelProvider labelProvider = (ILabelProvider)getLabelProvider();
                for (int i = 0; i < elements.length; i++)
                {
                    IAppointmentOccurrence occurrence = (IAppointmentOccurrence)elements[i];
                    occurrence.getAppointment().addPropertyChangeListener(changeListener);
                    // The constructor sets up the label provider to include the start time, so
                    // each event text carries the time as well as the title.
                    chooser.addEvent(labelProvider.getText(occurrence), occurrence.getStart());
                }
            }
        }
    }
    
    /**
     * Requests to select or reveal are ignored.
     */
    public void setSelection(ISelection selection, boolean reveal)
    {
        
    }
}
