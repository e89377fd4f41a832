/*
 * A backward navigation action: a ChangeDateAction with back-arrow images whose period is minus
 * one of the given unit.
 */
package agenda.ui.swt.actions;

import agenda.ui.swt.viewers.IScheduleContainer;

import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

public class DecrementDateAction
  extends ChangeDateAction
{
  public DecrementDateAction(IScheduleContainer theContainer, TimeInterval theChangeUnit)
  {
    super(theContainer, "&Previous Date", "backward_nav_monocrome.gif", "backward_nav_color.gif", "backward_nav_disabled.gif");
    setChangePeriod(new TimePeriod(-1, theChangeUnit));
  }
}
