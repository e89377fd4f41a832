/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

import java.util.ArrayList;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Keeps a list of focus listeners and tells every one of them about each event.
 */
public class FocusAnnouncer
{
    private ArrayList f_listeners = new ArrayList();

    public void addFocusListener(FocusListener listener)
    {
        f_listeners.add(listener);
    }

    public void removeFocusListener(FocusListener listener)
    {
        f_listeners.remove(listener);
    }

    public boolean isFocusListener(FocusListener listener)
    {
        return f_listeners.contains(listener);
    }

    public void fireFocusGained(FocusEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((FocusListener) listeners[i]).focusGained(event);
    }

    public void fireFocusLost(FocusEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((FocusListener) listeners[i]).focusLost(event);
    }
}
