/*
 * Supplies the two columns of a goal summary table: the goal title beside a shared target image,
 * and the goal's scheduled time within the current range, formatted as a duration. The range is
 * set from outside through setRange and read on every text request, so a new range shows on the
 * viewer's next label refresh.
 */
package agenda.ui.swt.viewers;

import agenda.model.dbo.Goal;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.DurationFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SummaryTableLabelProvider extends LabelProvider implements ITableLabelProvider
{
  /**
   * Shared by every instance and loaded once; it stays null until the first column 0 image is
   * requested.
   */
  private static Image targetImage = null;
  private DurationFormat durationFormatter;
  private DateRange range;

  public SummaryTableLabelProvider()
  {
    durationFormatter = DurationFormat.getInstance();
  }

  protected static Image getTargetImage()
  {
    if (targetImage == null) targetImage = Application.getInstance().getImageCache().get("Target.jpg");
    return targetImage;
  }

  public Image getColumnImage(Object element, int columnIndex)
  {
    Image image;
    if (columnIndex == 0)
    {
      image = getTargetImage();
    } else
    {
      image = null;
    }
    return image;
  }

  public String getColumnText(Object element, int columnIndex)
  {
    // Every element must be a Goal, or this cast throws ClassCastException.
    Goal goal = (Goal)element;
    String text;
    switch (columnIndex)
    {
      case 0:
        text = goal.getTitle();
        break;
      case 1:
        // The range is passed on as it stands, and it is null until setRange is called.
        text = durationFormatter.format(goal.getScheduledTime(range));
        break;
      default:
        throw new IndexOutOfBoundsException("Summary table column index (" + columnIndex + ") must be between 0 and 1");
    }
    return text;
  }

  public DateRange getRange()
  {
    return range;
  }

  public void setRange(DateRange range)
  {
    this.range = range;
  }
}
