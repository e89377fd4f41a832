/*
 * Builds a schedule component titled "Tasks" that shows a task list in a vertically scrolled
 * SchedulePaper switched to task mode. createControl must run first: it makes the scroller, the
 * paper and the viewer. Until then getControl returns null, and refresh and setSelection have no
 * viewer to call. The viewer's content comes from the container's bookshelf through a
 * TaskListContentProvider. While no viewer exists, getSelection falls back to an empty selection.
 */
package agenda.ui.swt.viewers;

import agenda.ui.swt.layouts.ScheduleLayout;
import agenda.ui.swt.widgets.SchedulePaper;

import cc.thingamajig.swt.widgets.ScrolledComposite;
import cc.thingamajig.util.calendar.DateRange;
import cc.thingamajig.util.calendar.TimeInterval;

import java.util.Date;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TaskComponent extends ScheduleComponent
{
  private ScrolledComposite scroller;
  private ScheduleViewer viewer;

  public TaskComponent(IScheduleContainer container)
  {
    super(container, DateRange.Custom);
  }

  public Control createControl(Composite parent)
  {
    scroller = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.BORDER);
	
	SchedulePaper paper = new SchedulePaper(scroller, SWT.NONE);
    ScheduleLayout layout = paper.getScheduleLayout();
    layout.setTaskLayout(true);
	paper.setTaskMode(true);
	
    scroller.setExpandHorizontal(true);
    scroller.setExpandVertical(true);
    // Scrolling steps by one schedule row.
    scroller.setGranularity(layout.getRowHeight());
    scroller.setContent(paper);

    viewer = new ScheduleViewer(getContainer(), paper);
    viewer.setContentProvider(new TaskListContentProvider(getContainer().getBookshelf()));
    // The input is the date at the moment the control is created.
    viewer.setInput(new Date());
    viewer.setLabelProvider(new ScheduleItemLabelProvider());

    return getControl();
  }

  public Control getControl()
  {
    return scroller;
  }

  public TimeInterval getInterval()
  {
    return TimeInterval.None;
  }

  public ISelection getSelection()
  {
    return (viewer != null) ? getViewer().getSelection() : StructuredSelection.EMPTY;
  }

  public String getTitle()
  {
    return "Tasks";
  }

  public ScheduleViewer getViewer()
  {
    return viewer;
  }

  public boolean isActive()
  {
    return true;
  }

  public void refresh()
  {
    // isActive is always true, so only the container's refresh flag decides.
    if (getContainer().isRefreshEnabled() && isActive())
    {
      viewer.refresh();
     }
   }

  public void setSelection(ISelection selection)
  {
    getViewer().setSelection(selection);
  }
}
