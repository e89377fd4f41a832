/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

import java.util.ArrayList;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * Keeps a list of control listeners and tells every one of them about each event.
 */
public class ControlAnnouncer
{
    private ArrayList f_listeners = new ArrayList();

    public void addControlListener(ControlListener listener)
    {
        f_listeners.add(listener);
    }

    public void removeControlListener(ControlListener listener)
    {
        f_listeners.remove(listener);
    }

    public boolean isControlListener(ControlListener listener)
    {
        return f_listeners.contains(listener);
    }

    public void fireControlMoved(ControlEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((ControlListener) listeners[i]).controlMoved(event);
    }

    public void fireControlResized(ControlEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((ControlListener) listeners[i]).controlResized(event);
    }
}
