/*
 * An action that moves the schedule shown by an IScheduleContainer by a signed TimePeriod and
 * keeps its tooltip in step with that period. The period starts as one day. setChangePeriod swaps
 * the period and rebuilds the tooltip, and run asks the container to shift its date and then gives
 * keyboard focus back to the active component's control. The five-argument constructor also sets
 * normal, hover and disabled images from the application's image cache.
 */
package agenda.ui.swt.actions;

import agenda.ui.swt.viewers.IScheduleContainer;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.util.ImageCache;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import org.eclipse.jface.action.Action;

public class ChangeDateAction
  extends Action
{
  private TimePeriod changePeriod;
  private IScheduleContainer container;
  
  public ChangeDateAction(IScheduleContainer theContainer, String text)
  {
    super(text);
    // Gives updateToolTipText a period with a known interval and a nonzero amount before any
    // setChangePeriod call.
    this.changePeriod  = new TimePeriod(1, TimeInterval.Day);
    
    setContainer(theContainer);
    updateToolTipText();
  }
  
  public ChangeDateAction(IScheduleContainer theContainer, String text, String normalImageName, String hoverImageName, String disabledImageName)
  {
    // Runs the two-argument constructor first, so the container check and the default tooltip are
    // done before the images are looked up.
    this(theContainer, text);
    
    ImageCache imageCache = Application.getInstance().getImageCache();
    setImageDescriptor(imageCache.getDescriptor(normalImageName));
    setHoverImageDescriptor(imageCache.getDescriptor(hoverImageName));
    setDisabledImageDescriptor(imageCache.getDescriptor(disabledImageName));
  }
  
  public TimePeriod getChangePeriod()
  {
    return this.changePeriod;
  }
  
  public IScheduleContainer getContainer()
  {
    return container;
  }
  
  public void run()
  {
    // The container applies the signed period itself, so one class serves both directions.
    container.changeScheduleDate(this.changePeriod);
    // Focus is forced back because clicking the toolbar button can take it from the schedule view.
    container.getActiveComponent().getFocusControl().forceFocus();
  }
  
  public void setChangePeriod(TimePeriod theValue)
  {
    // This compares references, so only the very same instance skips the tooltip rebuild; an equal
    // but distinct period still rebuilds it.
    if (changePeriod != theValue) {
      changePeriod = theValue;
      updateToolTipText();
    }
  }
  
  public void setContainer(IScheduleContainer theContainer)
  {
    if (theContainer == null) {
      throw new IllegalArgumentException("window is null");
    }
    container = theContainer;
  }
  
  public void updateToolTipText()
  {
    String changeUnit;
    // interval values: 5 = day, 6 = week, 7 = month, 9 = year
    switch (changePeriod.getInterval().getValue()) {
      case 5: 
        changeUnit = "day";
        break;
      case 6: 
        changeUnit = "week";
        break;
      case 7: 
        changeUnit = "month";
        break;
      case 9: 
        changeUnit = "year";
        break;
      default: 
        throw new IllegalStateException("changeUnit is invalid (" + changePeriod.getInterval() + ")");
    }
    String direction;
    int changeAmount = changePeriod.getAmount();
    // Only the sign of the amount is used, so -1 and -3 weeks both give "Go to the previous week".
    if (changeAmount > 0) {
      direction = "next";
    } else if (changeAmount < 0) {
      direction = "previous";
    } else {
      // A zero period has no direction, so it is rejected here rather than given a tooltip.
      throw new IllegalStateException("changeAmount is zero");
    }
    setToolTipText("Go to the " + direction + " " + changeUnit);
  }
}
