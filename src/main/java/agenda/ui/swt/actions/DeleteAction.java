/*
 * Deletes what the container has selected, choosing the path from the type of the first element.
 * Goals go through a confirmation and then an optional question about their appointments.
 * Appointment occurrences go through one AppointmentChangeDialog that picks the current
 * occurrence, future ones, or all of them. Each editing context that is touched is collected in a
 * set and saved once after all edits. The enabled state follows the container's selection through
 * a forwarding listener; a goal selection that includes the root goal disables the action, and an
 * element of unknown type makes updateSelection throw.
 */
package agenda.ui.swt.actions;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.Goal;
import agenda.model.dbo.Recurrence;
import agenda.ui.swt.viewers.IScheduleComponent;
import agenda.ui.swt.viewers.IScheduleContainer;
import agenda.ui.swt.windows.AppointmentChangeDialog;

import cc.thingamajig.ojb.EditingContext;
import cc.thingamajig.swt.actions.SelectionListenerAction;
import cc.thingamajig.swt.controller.Application;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * 
 * This action is used to delete the currently selected Goal. A confirmation dialog is displayed before deleting the Goal (and returning false cancels the operation). Then another confirmation dialog is used to determine whether or not the associated Appointment should also be deleted (returning false there does NOT cancel the operation). A dialog is also used to determine which AppointmentOccurrences should be deleted in the case of a repeating Appointment.
 * 
 */
public class DeleteAction extends SelectionListenerAction {
    private IScheduleContainer container;

    public DeleteAction(IScheduleContainer theContainer) {
        super("Delete");
        if (theContainer == null) {
            throw new NullPointerException("theContainer cannot be null");
        }

        this.container = theContainer;
        container.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent theEvent) {
                DeleteAction.this.selectionChanged(theEvent);
            }
        });
        // Sets the first enabled state from the selection at construction time.
        selectionChanged((IStructuredSelection) container.getSelection());
    }

    protected void deleteAppointments(IStructuredSelection theSelection) {
        // The set saves a context shared by several selected occurrences only once.
        HashSet editingContexts = new HashSet();
        boolean oneHasRepeat = false;
        for (Iterator i = theSelection.iterator(); i.hasNext();) {
            // Every selected element is cast as an occurrence; anything else fails here and
            // reaches run's error report.
            IAppointmentOccurrence occurrence = (IAppointmentOccurrence) i.next();
            editingContexts.add(occurrence.getRecurrence().getEditingContext());
            if (occurrence.getAppointment().repeats()) {
                oneHasRepeat = true;
            }
        }

        // Kept before the prompt, which takes the focus away until its window closes.
        IScheduleComponent focusComponent = container.getFocusComponent();
        // A cancelled dialog changes nothing.
        int action = AppointmentChangeDialog.openDelete(container.getShell(), theSelection.size() == 1, oneHasRepeat);
        if (action != AppointmentChangeDialog.STOP) {
            for (Iterator i = theSelection.iterator(); i.hasNext();) {
                IAppointmentOccurrence occurrence = (IAppointmentOccurrence) i.next();
                Recurrence recurrence = occurrence.getRecurrence();
                // A recurrence that does not repeat is deleted outright, whatever the dialog
                // returned.
                if (recurrence.repeats()) {
                    switch (action) {
                    case AppointmentChangeDialog.CURRENT:
                        // Only this occurrence's start is excluded, and the rest of the series
                        // stays.
                        recurrence.addRecurrenceException(occurrence.getStart());
                        break;
                    case AppointmentChangeDialog.FUTURE: {
                        // This occurrence becomes the last one and is then excluded as well, so
                        // the series ends before it. For a weekly series on the 1st, 8th and 15th,
                        // choosing this for the 8th leaves only the 1st.
                        Date lastDate = occurrence.getStart();
                        recurrence.setLastOccurrence(lastDate);
                        recurrence.addRecurrenceException(lastDate);
                    }
                    break;
                    case AppointmentChangeDialog.ALL:
                        // The whole appointment is deleted, with all of its recurrences.
                        occurrence.getAppointment().delete();
                        break;
                    default:
                        throw new IllegalStateException("Unknown action: " + action);
                    }
                } else {
                    recurrence.delete();
                }
            }
            for (Iterator i = editingContexts.iterator(); i.hasNext();) {
                EditingContext editingContext = (EditingContext) i.next();
                editingContext.saveAllChanges();
            }
            // Only the component that had focus before the dialog is refreshed, not the whole
            // container.
            focusComponent.refresh();
        }
    }

    protected void deleteGoals(IStructuredSelection theSelection) {
        Goal goal = (Goal) theSelection.getFirstElement();
        String title;
        String msg;

        // The descendant count picks the wording: 0 gives a plain question, 1 says "its child
        // goal", and 3 says "its 3 children".
        int goalDescendants = goal.getTotalChildCount();
        title = "Delete goal";
        if (goalDescendants == 0) {
            msg = "Really delete goal '" + goal.getTitle() + "'?";
        } else if (goalDescendants == 1) {
            msg = "Really delete goal '" + goal.getTitle() + "' and its child goal?";
        } else {
            msg = "Really delete goal '" + goal.getTitle() + "' and its " + goalDescendants + " children?";
        }
        // Declining this confirmation ends the action with nothing deleted.
        if (MessageDialog.openConfirm(container.getShell(), title, msg)) {
            // The counts and wording come from the first selected goal only, even though every
            // selected goal is deleted below.
            int totalAppointments = goal.getTotalAppointmentCount();

            title = "Delete appointment";
            if (totalAppointments == 1) {
                if (goalDescendants == 0) {
                    msg = "Also delete the appointment that belonged to the goal?";
                } else {
                    msg = "Also delete the appointment that belonged to the goals?";
                }
            } else if (totalAppointments > 1) {
                if (goalDescendants == 0) {
                    msg = "Also delete the " + totalAppointments + " appointments that belonged to the goal?";
                } else {
                    msg = "Also delete the " + totalAppointments + " appointments that belonged to the goals?";
                }
            } else {
                // With no appointments there is no question to ask, so the null message leaves
                // deleteAppointments false.
                msg = null;
            }
            // Answering no still deletes the goals and only keeps their appointments.
            boolean deleteAppointments = (msg != null) && MessageDialog.openQuestion(container.getShell(), title, msg);

            HashSet editingContexts = new HashSet();
            for (Iterator i = theSelection.iterator(); i.hasNext();) {
                goal = (Goal) i.next();
                editingContexts.add(goal.getEditingContext());
                // The same answer applies to every selected goal.
                goal.delete(deleteAppointments);
            }
            for (Iterator i = editingContexts.iterator(); i.hasNext();) {
                EditingContext editingContext = (EditingContext) i.next();
                editingContext.saveAllChanges();
            }
            // After the saves, the whole container is refreshed, because goals and appointments
            // may both have changed.
            container.refresh();
        }
    }

    public void run() {
        try {
            IStructuredSelection selection = (IStructuredSelection) container.getSelection();
            if (selection.size() > 0) {
                Object object = selection.getFirstElement();
                if (object instanceof Goal) {
                    deleteGoals(selection);
                } else if (object instanceof IAppointmentOccurrence) {
                    deleteAppointments(selection);
                }
            }
        } catch (Throwable throwable) {
            Application.getInstance().reportError(throwable);
        }
    }

    /**
     * Every element is cast to Goal, so this is called only when the first element is a Goal.
     */
    protected boolean selectionContainsRootGoal(IStructuredSelection theSelection) {
        for (Iterator i = theSelection.iterator(); i.hasNext();) {
            Goal goal = (Goal) i.next();
            if (goal.isRoot()) {
                return true;
            }
        }

        return false;
    }

    protected boolean updateSelection(IStructuredSelection theSelection) {
        boolean result = super.updateSelection(theSelection) && (theSelection.size() > 0);
        if (result) {
            Object object = theSelection.getFirstElement();
            if (object instanceof Goal) {
                result = !selectionContainsRootGoal(theSelection);
            } else if (object instanceof IAppointmentOccurrence) {
                result = true;
            } else {
                // A selection of any other type is treated as an error and not just disabled.
                throw new IllegalStateException("Unknown selection type: " + object.getClass());
            }
        }

        return result;
    }
}
