/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Keeps a list of JFace selection-changed listeners and tells every one of them about each event.
 */
public class SelectionChangedAnnouncer
{
    private ArrayList f_listeners = new ArrayList();

    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
        f_listeners.add(listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {
        f_listeners.remove(listener);
    }

    public boolean isSelectionChangedListener(ISelectionChangedListener listener)
    {
        return f_listeners.contains(listener);
    }

    public void fireSelectionChanged(SelectionChangedEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((ISelectionChangedListener) listeners[i]).selectionChanged(event);
    }

    public void fireSelectionChanged(ISelectionProvider provider, ISelection selection)
    {
        fireSelectionChanged(new SelectionChangedEvent(provider, selection));
    }
}
