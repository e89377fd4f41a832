/*
 * A forward navigation action: a ChangeDateAction with forward-arrow images whose period is plus
 * one of the given unit.
 */
package agenda.ui.swt.actions;

import agenda.ui.swt.viewers.IScheduleContainer;

import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

public class IncrementDateAction
  extends ChangeDateAction
{
  public IncrementDateAction(IScheduleContainer theContainer, TimeInterval theChangeUnit)
  {
    super(theContainer, "&Next Date", "forward_nav_monocrome.gif", "forward_nav_color.gif", "forward_nav_disabled.gif");
    setChangePeriod(new TimePeriod(1, theChangeUnit));
  }
}
