/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

import org.eclipse.swt.events.TypedEvent;

/**
 * The end of an in-place edit, made from the event (usually a key) that ended it.
 */
public class EditEvent
  extends TypedEvent
{
    private static final long serialVersionUID = 1L;

    public EditEvent(TypedEvent event)
    {
        super(event.widget);
        display = event.display;
        widget = event.widget;
        time = event.time;
        data = event.data;
    }
}
