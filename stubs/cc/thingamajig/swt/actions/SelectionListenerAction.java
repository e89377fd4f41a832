/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * An action whose enabled state follows a structured selection. Subclasses decide in
 * updateSelection whether they apply to the selection.
 */
public class SelectionListenerAction extends Action {

    public SelectionListenerAction(String text) {
        super(text);
    }

    /**
     * Enables the action when updateSelection accepts the selection.
     */
    public void selectionChanged(IStructuredSelection selection) {
        setEnabled(updateSelection(selection));
    }

    public void selectionChanged(SelectionChangedEvent event) {
        selectionChanged((IStructuredSelection) event.getSelection());
    }

    /**
     * Whether the action applies to the selection. The base accepts every selection.
     */
    protected boolean updateSelection(IStructuredSelection selection) {
        return true;
    }
}
