/*
 * Builds a two-column form of labels and text fields for a licence, then fills it from an
 * ILicenseData when updateEditor is called. createControl must run before updateEditor or
 * getControl, because both use the widgets it creates. A ParseException from reading the serial
 * number or end date goes to the application's error reporter instead of propagating.
 */
package agenda.ui.swt.viewers;

import agenda.model.ILicenseData;

import cc.thingamajig.swt.controller.Application;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Shows a licence's owner, serial number, number of users, type and end date.
 */
public class LicenseEditor
{
    /**
     * Parent of every label and field; null until createControl runs.
     */
    private Composite f_control;
    private Text f_owner;
    private Text f_serialNumber;
    private Text f_maxUsers;
    private Text f_type;
    private Text f_expires;

    /**
     * Builds a two-column grid of labels and fields; the fields can be typed in only when
     * editable.
     */
    public Control createControl(Composite parent, boolean editable)
    {
        f_control = new Composite(parent, SWT.NONE);
        // Two columns, so each createField call's label and text make one row.
        f_control.setLayout(new GridLayout(2, false));

        // The order of these calls sets the top-to-bottom order of the rows.
        f_owner = createField("Owner:", editable);
        f_serialNumber = createField("Serial number:", editable);
        f_maxUsers = createField("Users:", editable);
        f_type = createField("Type:", editable);
        f_expires = createField("Expires:", editable);
        return f_control;
    }

    /**
     * Adds the label and then the text to f_control, filling one row's two cells, so f_control
     * must already exist.
     */
    private Text createField(String labelText, boolean editable)
    {
        Label label = new Label(f_control, SWT.NONE);
        label.setText(labelText);

        Text text = new Text(f_control, SWT.BORDER);
        text.setEditable(editable);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }

    public Control getControl()
    {
        return f_control;
    }

    /**
     * Shows the licence's values. A licence without an end date never expires.
     */
    public void updateEditor(ILicenseData license)
    {
        f_owner.setText(license.getOwnerFirstName() + " " + license.getOwnerLastName());
        f_type.setText(String.valueOf(license.getType()));
        f_maxUsers.setText(String.valueOf(license.getMaxUsers()));
        try
        {
            // If this throws, the end date is not set and its field keeps its previous text.
            f_serialNumber.setText(String.valueOf(license.getSerialNumber()));
            Date expires = license.getExpires();
            // Uses the default locale's long date style.
            f_expires.setText((expires != null) ? DateFormat.getDateInstance(DateFormat.LONG).format(expires) : "Never");
        }
        catch (ParseException exception)
        {
            Application.getInstance().reportError(exception);
        }
    }
}
