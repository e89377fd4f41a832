/*
 * Creates a new appointment in the container's default book and opens an AppointmentDialog on its
 * first recurrence. The appointment can be plain or tied to the goal selected in the container.
 * The appointment exists before the dialog opens, so any result other than OK deletes it and saves
 * that deletion, while OK moves the schedule to the recurrence's start. When no start date is set,
 * the appointment begins at noon on the container's schedule date. In goal mode the action is
 * enabled only while the first selected element is a non-root Goal.
 */
package agenda.ui.swt.actions;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Goal;
import agenda.ui.swt.viewers.IScheduleContainer;
import agenda.ui.swt.windows.AppointmentDialog;

import cc.thingamajig.swt.actions.SelectionListenerAction;
import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.util.calendar.Duration;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

public class CreateAppointmentAction
  extends SelectionListenerAction
{
  private IScheduleContainer container;
  private boolean createFromGoal;
  private Date    start;

  public CreateAppointmentAction(IScheduleContainer theContainer)
  {
    this(theContainer, false, null);
  }
  
  public CreateAppointmentAction(IScheduleContainer theContainer, boolean createFromGoal, String text)
  {
    this(theContainer, createFromGoal, text, null);
  }
  
  public CreateAppointmentAction(IScheduleContainer theContainer, boolean createFromGoal, String text, Date start)
  {
    // A null text picks a default label that depends on the mode.
    super(text != null ? text : (createFromGoal ? "New Appointment from Goal..." : "New Appointment..."));
    
    if (theContainer == null) {
      throw new NullPointerException("theContainer cannot be null");
    }
    this.createFromGoal = createFromGoal;
    this.start = start;
    
    this.container = theContainer;
    // Forwards the container's selection events so updateSelection keeps the enabled state
    // current.
    container.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent theEvent) {
        CreateAppointmentAction.this.selectionChanged(theEvent);
      }
    });
    // Sets the first enabled state from the selection at construction time.
    selectionChanged((IStructuredSelection) container.getSelection());
  }
  
  public Date getStart()
  {
    return start;
  }

  public void run()
  {
    run(getStart());
  }
  
  public void run(Date start)
  {
    try {
      IStructuredSelection selection = (IStructuredSelection) container.getSelection();
      // Plain mode runs whatever is selected, while goal mode needs at least one selected element.
      if (!createFromGoal || selection.size() > 0)
      {
        Goal goal;
        if (createFromGoal) {
          // A first element that is not a Goal gives a null goal, so the appointment is created as
          // a plain one.
          goal = (selection.getFirstElement() instanceof Goal) ? (Goal) selection.getFirstElement() : null;
        }
        else {
          goal = null;
        }
        
        Date appointmentStart;
        if (start != null)
        {
          appointmentStart = start;
        }
        else
        {
          // The container's calendar is used so the noon start follows its calendar settings. For
          // example, a schedule date of 15:40 on some day becomes 12:00:00.000 on that same day.
          Calendar calendar = container.createCalendarInstance();
          calendar.setTime(container.getScheduleDate());
          calendar.set(Calendar.HOUR_OF_DAY, 12);
          calendar.set(Calendar.MINUTE, 0);
          calendar.set(Calendar.SECOND, 0);
          calendar.set(Calendar.MILLISECOND, 0);
          appointmentStart = calendar.getTime();
        }
        AppointmentBook book = container.getBookshelf().getDefaultBook();
        // With a goal the title is null, and without one it is an empty string; the length is
        // Duration(1, 0, 0).
        Appointment appointment = book.createAppointment(appointmentStart, new Duration(1, 0, 0), 
            (goal != null) ? null : "", goal);
        
        AppointmentDialog dialog = new AppointmentDialog(container.getShell(), appointment.getFirstRecurrence());
        int returnCode = dialog.open();
        dialog.close();
        // Any other result deletes the new appointment and saves that deletion.
        if (returnCode == Window.OK) {
          container.setScheduleDate(appointment.getFirstRecurrence().getStart());
        } else {
          appointment.delete();
          book.getEditingContext().saveAllChanges();
        }
        container.refresh();
      }
    } catch (Throwable throwable) {
      // Every failure, including one from the dialog or the save, is reported and not rethrown.
      Application.getInstance().reportError(throwable);
    }
  }
  
  /**
   * A start set here is used by the no-argument run, and null brings back the noon default.
   */
  public void setStart(Date theStart)
  {
    this.start = theStart;
  }
  
  protected boolean updateSelection(IStructuredSelection theSelection)
  {
    boolean result;
    if (this.createFromGoal)
    {
      result = super.updateSelection(theSelection) && (theSelection.size() > 0);
      if (result) {
        Object object = theSelection.getFirstElement();
        if ((object instanceof Goal)) {
          result = !((Goal) object).isRoot();
        } else {
          result = false;
        }
      }
    } else {
      // Plain mode is enabled with any selection, even an empty one.
      result = true;
    } 
    return result;
  }
}
