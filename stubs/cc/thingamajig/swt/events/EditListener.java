/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.events;

/**
 * Told when in-place editing ends, either accepted or canceled.
 */
public interface EditListener
{
    public void editingAccepted(EditEvent event);

    public void editingCanceled(EditEvent event);
}
