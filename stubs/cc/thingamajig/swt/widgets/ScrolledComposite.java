/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * SWT's scrolled composite with a settable scroll step.
 */
public class ScrolledComposite
  extends org.eclipse.swt.custom.ScrolledComposite
{
    public ScrolledComposite(Composite parent, int style)
    {
        super(parent, style);
    }

    /**
     * Sets the distance one click on a scroll bar arrow moves, for example one row.
     */
    public void setGranularity(int granularity)
    {
        ScrollBar bar = getVerticalBar();
        if (bar != null)
            bar.setIncrement(granularity);
        bar = getHorizontalBar();
        if (bar != null)
            bar.setIncrement(granularity);
    }
}
