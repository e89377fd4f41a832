/*
 * Opens a property dialog for the first selected element: GoalDialog for a Goal and
 * AppointmentDialog for anything else. On OK the container is refreshed, and for an appointment
 * the schedule first moves to the occurrence's start. The action is enabled only while the first
 * selected element is a Goal or an IAppointmentOccurrence. A listener forwarding the container's
 * selection events keeps that state current.
 */
package agenda.ui.swt.actions;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.Goal;
import agenda.ui.swt.viewers.IScheduleContainer;
import agenda.ui.swt.windows.AppointmentDialog;
import agenda.ui.swt.windows.GoalDialog;

import cc.thingamajig.swt.actions.SelectionListenerAction;
import cc.thingamajig.swt.controller.Application;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

/**
 * 
 * This action displays the property sheet for the currently selected Goal or Appointment.
 * 
 */
public class EditPropertiesAction extends SelectionListenerAction {
    private IScheduleContainer container;

    public EditPropertiesAction(IScheduleContainer theContainer) {
        super("Properties...");
        if (theContainer == null) {
            throw new NullPointerException("theContainer cannot be null");
        }

        this.container = theContainer;
        container.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent theEvent) {
                EditPropertiesAction.this.selectionChanged(theEvent);
            }
        });
        // Sets the first enabled state from the selection at construction time.
        selectionChanged((IStructuredSelection) container.getSelection());
    }

    public void run() {
        try {
            IStructuredSelection selection = (IStructuredSelection) container.getSelection();
            if (selection.size() > 0) {
                // Only the first element is edited even when several are selected. The else
                // branch's cast depends on updateSelection allowing only goals and occurrences.
                if (selection.getFirstElement() instanceof Goal) {
                    editGoalProperties((Goal) selection.getFirstElement());
                } else {
                    editAppointmentProperties((IAppointmentOccurrence) selection.getFirstElement());
                }
            }
        } catch (Throwable throwable) {
            Application.getInstance().reportError(throwable);
        }
    }

    private void editAppointmentProperties(IAppointmentOccurrence theAppointmentOccurrence) {
        AppointmentDialog dialog = new AppointmentDialog(container.getShell(), theAppointmentOccurrence);
        int returnCode = dialog.open();
        dialog.close();
        // The schedule then moves to the occurrence start read after the dialog, and cancelling
        // changes nothing.
        if (returnCode == Window.OK) {
            // The start is read after the dialog, so a start changed in the dialog is the one the
            // schedule moves to.
            container.setScheduleDate(theAppointmentOccurrence.getStart());
            container.refresh();
        }
    }

    private void editGoalProperties(Goal theGoal) {
        GoalDialog dialog = new GoalDialog(container.getShell(), theGoal);
        int returnCode = dialog.open();
        dialog.close();
        // A cancelled goal dialog leaves the view unrefreshed.
        if (returnCode == Window.OK) {
            container.refresh();
        }
    }

    protected boolean updateSelection(IStructuredSelection theSelection) {
        boolean result = super.updateSelection(theSelection) && (theSelection.size() > 0);
        if (result) {
            Object object = theSelection.getFirstElement();
            // Only the first element's type decides, so a mixed selection is enabled when it
            // begins with a Goal or an occurrence.
            result = (object instanceof Goal) || (object instanceof IAppointmentOccurrence);
        }

        return result;
    }
}
