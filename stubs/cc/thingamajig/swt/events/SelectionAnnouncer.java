/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

/**
 * Keeps a list of selection listeners and tells every one of them about each event. A raw SWT
 * event is passed on as a SelectionEvent made from it.
 */
public class SelectionAnnouncer
{
    private ArrayList f_listeners = new ArrayList();

    public void addSelectionListener(SelectionListener listener)
    {
        f_listeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener)
    {
        f_listeners.remove(listener);
    }

    public boolean isSelectionListener(SelectionListener listener)
    {
        return f_listeners.contains(listener);
    }

    public void fireWidgetSelected(SelectionEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((SelectionListener) listeners[i]).widgetSelected(event);
    }

    public void fireWidgetSelected(Event event)
    {
        fireWidgetSelected(new SelectionEvent(event));
    }
}
