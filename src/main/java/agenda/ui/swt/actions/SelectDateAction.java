/*
 * Action that lets the user pick a new date for a schedule container from a date chooser seeded
 * with the container's current date and start hour. The container, parent shell and selection mode
 * can be swapped after construction through the setters, and run always reads their current
 * values.
 */
package agenda.ui.swt.actions;

import agenda.ui.swt.viewers.IScheduleContainer;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.windows.DateChooserDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

public class SelectDateAction
  extends Action
{
  private IScheduleContainer container;
  private Shell parentShell;
  private int selectionMode = 1;

  public SelectDateAction (IScheduleContainer container,
                           Shell parentShell,
                           int selectionMode)
  {
    super ("&Select Date...");

    setImageDescriptor (Application.getInstance ().getImageCache ().getDescriptor ("calendar.gif"));
    setToolTipText ("Change the schedule's date");
    this.container = container;
    this.parentShell = parentShell;
    this.selectionMode = selectionMode;
  }

  public IScheduleContainer getContainer () { return container; }
  public Shell getParentShell () { return parentShell; }
  public int getSelectionMode () { return selectionMode; }

  public void run ()
  {
    DateChooserDialog dateDialog = new DateChooserDialog (parentShell, selectionMode, container.getScheduleDate (), container.getStartHour ());
    dateDialog.open ();
    dateDialog.close ();

    // Only an OK result changes the container's date; after that, the active component's focus
    // control is given focus again. Cancelling leaves the schedule and focus as they were.
    if (dateDialog.getReturnCode () == org.eclipse.jface.dialogs.Dialog.OK)
    {
      container.setScheduleDate (dateDialog.getSelectedDate ());
      container.getActiveComponent ().getFocusControl ().forceFocus ();
    }
  }

  public void setContainer (IScheduleContainer container) { this.container = container; }
  public void setParentShell (Shell parentShell) { this.parentShell = parentShell; }
  public void setSelectionMode (int selectionMode) { this.selectionMode = selectionMode; }
}
