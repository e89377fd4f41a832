/*
 * Action bound to Ctrl+g that jumps from a selected appointment occurrence to its goal in the
 * container's goal tree. It listens to the container's selection. updateSelection enables it only
 * when the first selected element is an occurrence whose appointment has a goal, the same test
 * that run repeats before selecting the goal.
 */
package agenda.ui.swt.actions;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.Goal;
import agenda.ui.swt.viewers.GoalTreeComponent;
import agenda.ui.swt.viewers.IScheduleContainer;

import cc.thingamajig.swt.actions.SelectionListenerAction;
import cc.thingamajig.swt.controller.Application;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class SelectGoalAction
  extends SelectionListenerAction
{
  private IScheduleContainer container;

  public SelectGoalAction (IScheduleContainer theContainer)
  {
    super ("Select Goal@Ctrl+g");

    if (theContainer == null)
      throw new NullPointerException ("theContainer cannot be null");

    this.container = theContainer;

    container.addSelectionChangedListener (new ISelectionChangedListener ()
      {
        public void selectionChanged (SelectionChangedEvent event)
        {
          SelectGoalAction.this.selectionChanged (event);
        }
      });
    // The listener only fires on later changes, so the current selection is applied once here to
    // set the initial enabled state.
    selectionChanged ((IStructuredSelection) container.getSelection ());
  }

  public void run ()
  {
    try
    {
      IStructuredSelection selection = (IStructuredSelection) container.getSelection ();

      if (selection.size () > 0 && selection.getFirstElement () instanceof IAppointmentOccurrence)
      {
        Goal goal = ((IAppointmentOccurrence) selection.getFirstElement ()).getAppointment ().getGoal ();

        if (goal != null)
        {
          GoalTreeComponent goalPanel = container.getGoalTreeComponent ();
          // The true argument asks the viewer to reveal the goal; focusing the tree afterwards
          // moves keyboard input there.
          goalPanel.getViewer ().setSelection (new StructuredSelection (goal), true);
          goalPanel.getViewer ().getTree ().forceFocus ();
        }
      }
    }
    catch (Throwable t) { Application.getInstance ().reportError (t); }
  }

  protected boolean updateSelection (IStructuredSelection selection)
  {
    // An empty selection disables the action; only the first element is checked, so any further
    // selected items have no effect.
    boolean enable = super.updateSelection (selection) && selection.size () > 0;

    if (enable)
    {
      if (selection.getFirstElement () instanceof IAppointmentOccurrence)
        enable = ((IAppointmentOccurrence) selection.getFirstElement ()).getAppointment ().getGoal () != null;
      else
        enable = false;
    }

    return enable;
  }
}
