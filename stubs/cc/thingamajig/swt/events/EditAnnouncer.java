/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

import java.util.ArrayList;

/**
 * Keeps a list of edit listeners and tells every one of them about each event.
 */
public class EditAnnouncer
{
    private ArrayList f_listeners = new ArrayList();

    public void addEditListener(EditListener listener)
    {
        f_listeners.add(listener);
    }

    public void removeEditListener(EditListener listener)
    {
        f_listeners.remove(listener);
    }

    public boolean isEditListener(EditListener listener)
    {
        return f_listeners.contains(listener);
    }

    public void fireEditingAccepted(EditEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((EditListener) listeners[i]).editingAccepted(event);
    }

    public void fireEditingCanceled(EditEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((EditListener) listeners[i]).editingCanceled(event);
    }
}
