/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.widgets;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * Listener for the edge drags of a {@link Border}: each adjustment is passed through
 * constrainAdjustment, and a finished drag is reported as a move and/or resize. All methods do
 * nothing by default.
 */
public class BorderResizeAdaptor
  implements ControlListener
{
    /**
     * Returns the pixel adjustment to apply to the dragged side; value is the distance dragged so
     * far and may be negative. This returns it unchanged.
     */
    public int constrainAdjustment(Border border, int whichSide, int value)
    {
        return value;
    }

    public void controlMoved(ControlEvent e)
    {
    }

    public void controlResized(ControlEvent e)
    {
    }
}
