/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.editors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * A field editor for a length of time in hours and minutes; the value is stored as whole
 * seconds (an int).
 */
public class DurationFieldEditor extends FieldEditor {

    private Composite f_composite;
    private Spinner f_hours;
    private Spinner f_minutes;

    public DurationFieldEditor(String name, String labelText, Composite parent) {
        super(name, labelText, parent);
    }

    public int getNumberOfControls() {
        return 2;
    }

    protected void doFillIntoGrid(Composite parent, int numColumns) {
        getLabelControl(parent);
        if (f_composite == null) {
            f_composite = new Composite(parent, SWT.NONE);
            RowLayout layout = new RowLayout();
            layout.marginLeft = layout.marginTop = layout.marginRight = layout.marginBottom = 0;
            layout.center = true;
            f_composite.setLayout(layout);

            f_hours = new Spinner(f_composite, SWT.BORDER);
            f_hours.setMaximum(9999);
            new Label(f_composite, SWT.NONE).setText("hours");
            f_minutes = new Spinner(f_composite, SWT.BORDER);
            f_minutes.setMaximum(59);
            new Label(f_composite, SWT.NONE).setText("minutes");
        }
        GridData data = new GridData();
        data.horizontalSpan = numColumns - 1;
        f_composite.setLayoutData(data);
    }

    protected void adjustForNumColumns(int numColumns) {
        ((GridData) f_composite.getLayoutData()).horizontalSpan = numColumns - 1;
    }

    protected void doLoad() {
        show(getPreferenceStore().getInt(getPreferenceName()));
    }

    protected void doLoadDefault() {
        show(getPreferenceStore().getDefaultInt(getPreferenceName()));
    }

    protected void doStore() {
        getPreferenceStore().setValue(getPreferenceName(),
                f_hours.getSelection() * 3600 + f_minutes.getSelection() * 60);
    }

    private void show(int seconds) {
        f_hours.setSelection(seconds / 3600);
        f_minutes.setSelection(seconds % 3600 / 60);
    }
}
