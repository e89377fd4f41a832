/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.windows;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import cc.thingamajig.swt.widgets.DateChooser;

/**
 * A dialog for picking a date from a DateChooser. The date picked is kept when the dialog
 * closes with OK.
 */
public class DateChooserDialog extends Dialog {

    private int f_selectionMode;
    private int f_startHour;
    private Date f_selectedDate;
    private DateChooser f_chooser;

    /**
     * @param selectionMode handed on to the DateChooser
     * @param initialDate the date selected when the dialog opens
     * @param startHour the hour of the day a picked date is given
     */
    public DateChooserDialog(Shell parent, int selectionMode, Date initialDate, int startHour) {
        super(parent);
        f_selectionMode = selectionMode;
        f_selectedDate = initialDate;
        f_startHour = startHour;
    }

    /**
     * The date picked when the dialog was closed with OK, otherwise the initial date.
     */
    public Date getSelectedDate() {
        return f_selectedDate;
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Select Date");
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        f_chooser = new DateChooser(composite, SWT.NONE, f_selectionMode, true, false, false,
                Calendar.getInstance(), f_startHour);
        f_chooser.setLayoutData(new GridData(GridData.FILL_BOTH));
        f_chooser.setSelectedDate(f_selectedDate);
        return composite;
    }

    protected void okPressed() {
        f_selectedDate = f_chooser.getSelectedDate();
        super.okPressed();
    }
}
