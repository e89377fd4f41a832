package agenda.ui.swt.viewers;

import agenda.model.dbo.Goal;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Lets the goal selected in a viewer be dragged, within this program, onto a schedule (see
 * ScheduleViewer, which makes an appointment for it where it is dropped).
 */
public class GoalDragger
{
    /**
     * Adds drag support to the viewer. A drag starts only when the first selected element is a
     * goal other than the root, as for "New Appointment from Goal".
     */
    public static void attach(final StructuredViewer viewer)
    {
        viewer.addDragSupport(DND.DROP_COPY, new Transfer[] { LocalSelectionTransfer.getTransfer() }, new DragSourceAdapter()
        {
            public void dragStart(DragSourceEvent event)
            {
                IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
                Object element = selection.getFirstElement();
                event.doit = (element instanceof Goal) && !((Goal)element).isRoot();
                if (event.doit)
                    LocalSelectionTransfer.getTransfer().setSelection(selection);
            }

            public void dragSetData(DragSourceEvent event)
            {
                event.data = LocalSelectionTransfer.getTransfer().getSelection();
            }

            public void dragFinished(DragSourceEvent event)
            {
                LocalSelectionTransfer.getTransfer().setSelection(null);
            }
        });
    }
}
