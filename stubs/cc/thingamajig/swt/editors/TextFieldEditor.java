/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.editors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A field editor for multi-line text: the label above a text box that fills the rest of the
 * page. The value is stored as a String.
 */
public class TextFieldEditor extends FieldEditor {

    private Text f_text;

    public TextFieldEditor(String name, String labelText, Composite parent) {
        super(name, labelText, parent);
    }

    public int getNumberOfControls() {
        return 1;
    }

    protected void doFillIntoGrid(Composite parent, int numColumns) {
        Control label = getLabelControl(parent);
        GridData labelData = new GridData();
        labelData.horizontalSpan = numColumns;
        label.setLayoutData(labelData);

        if (f_text == null) {
            f_text = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
        }
        GridData textData = new GridData(GridData.FILL_BOTH);
        textData.horizontalSpan = numColumns;
        f_text.setLayoutData(textData);
    }

    protected void adjustForNumColumns(int numColumns) {
        ((GridData) getLabelControl().getLayoutData()).horizontalSpan = numColumns;
        ((GridData) f_text.getLayoutData()).horizontalSpan = numColumns;
    }

    protected void doLoad() {
        f_text.setText(getPreferenceStore().getString(getPreferenceName()));
    }

    protected void doLoadDefault() {
        f_text.setText(getPreferenceStore().getDefaultString(getPreferenceName()));
    }

    protected void doStore() {
        getPreferenceStore().setValue(getPreferenceName(), f_text.getText());
    }
}
