/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.widgets;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite that holds one control, such as a toolbar, and gives it all its room, so that the
 * control takes up a single cell of its parent's layout.
 */
public class CompositeWrapper
  extends Composite
{
    public CompositeWrapper(Composite parent, int style)
    {
        super(parent, style);
        setLayout(new FillLayout());
    }
}
