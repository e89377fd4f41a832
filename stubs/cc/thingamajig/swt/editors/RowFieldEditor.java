/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.editors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A field editor whose controls stand in one row beside its label.
 */
abstract class RowFieldEditor extends FieldEditor {

    private Composite f_composite;

    protected RowFieldEditor() {
    }

    protected RowFieldEditor(String name, String labelText, Composite parent) {
        super(name, labelText, parent);
    }

    public int getNumberOfControls() {
        return 2;
    }

    /**
     * Creates the editor's controls in the row, once.
     */
    protected abstract void createControls(Composite row);

    protected void doFillIntoGrid(Composite parent, int numColumns) {
        getLabelControl(parent);
        if (f_composite == null) {
            f_composite = new Composite(parent, SWT.NONE);
            RowLayout layout = new RowLayout();
            layout.marginLeft = layout.marginTop = layout.marginRight = layout.marginBottom = 0;
            layout.center = true;
            f_composite.setLayout(layout);
            createControls(f_composite);
        }
        GridData data = new GridData();
        data.horizontalSpan = numColumns - 1;
        f_composite.setLayoutData(data);
    }

    protected void adjustForNumColumns(int numColumns) {
        ((GridData) f_composite.getLayoutData()).horizontalSpan = numColumns - 1;
    }
}
