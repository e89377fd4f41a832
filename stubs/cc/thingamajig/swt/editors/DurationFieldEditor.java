/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * A field editor for a length of time in hours and minutes; the value is stored as whole
 * seconds (an int).
 */
public class DurationFieldEditor extends RowFieldEditor {

    private Spinner f_hours;
    private Spinner f_minutes;

    public DurationFieldEditor(String name, String labelText, Composite parent) {
        super(name, labelText, parent);
    }

    protected void createControls(Composite row) {
        f_hours = new Spinner(row, SWT.BORDER);
        f_hours.setMaximum(9999);
        new Label(row, SWT.NONE).setText("hours");
        f_minutes = new Spinner(row, SWT.BORDER);
        f_minutes.setMaximum(59);
        new Label(row, SWT.NONE).setText("minutes");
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
