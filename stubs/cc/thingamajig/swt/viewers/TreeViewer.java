/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.viewers;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;

/**
 * JFace's tree viewer with a way to start editing the selected item in place. Editing uses the
 * viewer's own column properties, cell editors and cell modifier, which its user sets with
 * setColumnProperties, setCellEditors and setCellModifier.
 */
public class TreeViewer
  extends org.eclipse.jface.viewers.TreeViewer
{
    public TreeViewer(Composite parent, int style)
    {
        super(parent, style);
    }

    /**
     * Starts editing the first selected element in column 0; does nothing when nothing is
     * selected.
     */
    public void editSelectedItem()
    {
        Object element = ((IStructuredSelection) getSelection()).getFirstElement();
        if (element != null)
            editElement(element, 0);
    }
}
