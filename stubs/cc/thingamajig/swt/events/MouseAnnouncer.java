/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

import java.util.ArrayList;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Event;

/**
 * Keeps a list of mouse listeners and tells every one of them about each event. A raw SWT event
 * is passed on as a MouseEvent made from it.
 */
public class MouseAnnouncer
{
    private ArrayList f_listeners = new ArrayList();

    public void addMouseListener(MouseListener listener)
    {
        f_listeners.add(listener);
    }

    public void removeMouseListener(MouseListener listener)
    {
        f_listeners.remove(listener);
    }

    public boolean isMouseListener(MouseListener listener)
    {
        return f_listeners.contains(listener);
    }

    public void fireMouseDoubleClick(MouseEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((MouseListener) listeners[i]).mouseDoubleClick(event);
    }

    public void fireMouseDoubleClick(Event event)
    {
        fireMouseDoubleClick(new MouseEvent(event));
    }

    public void fireMouseDown(MouseEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((MouseListener) listeners[i]).mouseDown(event);
    }

    public void fireMouseDown(Event event)
    {
        fireMouseDown(new MouseEvent(event));
    }

    public void fireMouseUp(MouseEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((MouseListener) listeners[i]).mouseUp(event);
    }

    public void fireMouseUp(Event event)
    {
        fireMouseUp(new MouseEvent(event));
    }
}
