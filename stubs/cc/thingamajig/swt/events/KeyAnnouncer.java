/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

import java.util.ArrayList;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Keeps a list of key listeners and tells every one of them about each event.
 */
public class KeyAnnouncer
{
    private ArrayList f_listeners = new ArrayList();

    public void addKeyListener(KeyListener listener)
    {
        f_listeners.add(listener);
    }

    public void removeKeyListener(KeyListener listener)
    {
        f_listeners.remove(listener);
    }

    public boolean isKeyListener(KeyListener listener)
    {
        return f_listeners.contains(listener);
    }

    public void fireKeyPressed(KeyEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((KeyListener) listeners[i]).keyPressed(event);
    }

    public void fireKeyReleased(KeyEvent event)
    {
        Object[] listeners = f_listeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((KeyListener) listeners[i]).keyReleased(event);
    }
}
