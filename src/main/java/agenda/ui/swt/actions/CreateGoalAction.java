/*
 * Adds a child under the goal selected in the container and saves it at once. It then refreshes
 * the container's goal tree, selects and reveals the new goal there, and starts in-place editing
 * of it. The enabled state follows the container's selection through a forwarding listener and
 * needs the first selected element to be a Goal.
 */
package agenda.ui.swt.actions;

import agenda.model.dbo.Goal;
import agenda.ui.swt.viewers.IScheduleContainer;

import cc.thingamajig.ojb.EditingContext;
import cc.thingamajig.swt.actions.SelectionListenerAction;
import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.viewers.TreeViewer;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * 
 * This action is used to create a child goal of the currently selected goal. The new goal is put into the edit state for the tree viewer immediately after it is created. The user can either keep the default title or enter a new one.
 * 
 */
public class CreateGoalAction extends SelectionListenerAction {
    private IScheduleContainer container;

    public CreateGoalAction(IScheduleContainer theContainer) {
        super("&New Goal@Ctrl+n");

        if (theContainer == null) {
            throw new NullPointerException("theContainer cannot be null");
        }

        this.container = theContainer;
        container.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent theEvent) {
                CreateGoalAction.this.selectionChanged(theEvent);
            }
        });
        // Sets the first enabled state from the selection at construction time.
        selectionChanged((IStructuredSelection) container.getSelection());
    }

    public void run() {
        try {
            IStructuredSelection selection = (IStructuredSelection) container.getSelection();
            if (selection.size() > 0) {
                // The cast depends on updateSelection having enabled the action only for a Goal;
                // only the first selected goal gets a child.
                Goal parentGoal = (Goal) selection.getFirstElement();
                Goal goal = new Goal(parentGoal.getEditingContext(), parentGoal);
                goal.insert();
                EditingContext editingContext = goal.getEditingContext();
                // The new goal is saved through its own editing context before any viewer work.
                editingContext.saveAllChanges();

                TreeViewer goalTree = container.getGoalTreeComponent().getViewer();
                goalTree.refresh();
                // The goal must be selected before editSelectedItem, which acts on the current
                // selection; passing true also scrolls the item into view.
                goalTree.setSelection(new StructuredSelection(goal), true);
                goalTree.editSelectedItem();
            }
        } catch (Throwable throwable) {
            Application.getInstance().reportError(throwable);
        }
    }

    protected boolean updateSelection(IStructuredSelection theSelection) {
        return super.updateSelection(theSelection) && (theSelection.size() > 0) && (theSelection.getFirstElement() instanceof Goal);
    }
}
