/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.editors;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * A field editor for a date and, optionally, its time of day. The value is stored as epoch
 * milliseconds (a long), with 0 meaning no date; a "None" checkbox is shown where no date is
 * allowed.
 */
public class DateFieldEditor extends RowFieldEditor {

    private boolean f_showTime;
    private boolean f_allowNull;
    private boolean f_enabled = true;
    private int f_defaultHour = -1;
    private int f_defaultMinute;
    private Date f_nullDate;
    /** The value last loaded; its unshown fields (seconds, or the time) are kept on store. */
    private long f_loaded;

    private DateTime f_date;
    private DateTime f_time;
    private Button f_none;

    /**
     * @param showTime whether the time of day is shown and editable
     * @param allowNull whether "no date" is allowed
     */
    public DateFieldEditor(String name, String labelText, Composite parent, boolean showTime, boolean allowNull) {
        f_showTime = showTime;
        f_allowNull = allowNull;
        init(name, labelText);
        createControl(parent);
    }

    /**
     * The time of day given to a date chosen from no date when the time is not shown.
     */
    public void setDefaultTime(int hour, int minute) {
        f_defaultHour = hour;
        f_defaultMinute = minute;
    }

    /**
     * The date the controls show while the value is no date.
     */
    public void setNullDate(Date date) {
        f_nullDate = date;
    }

    public void setEnabled(boolean enabled) {
        f_enabled = enabled;
        updateEnabled();
    }

    protected void createControls(Composite row) {
        f_date = new DateTime(row, SWT.DATE | SWT.MEDIUM | SWT.DROP_DOWN);
        if (f_showTime) {
            f_time = new DateTime(row, SWT.TIME | SWT.SHORT);
        }
        if (f_allowNull) {
            f_none = new Button(row, SWT.CHECK);
            f_none.setText("None");
            f_none.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent event) {
                    updateEnabled();
                }
            });
        }
    }

    protected void doLoad() {
        show(getPreferenceStore().getLong(getPreferenceName()));
    }

    protected void doLoadDefault() {
        show(getPreferenceStore().getDefaultLong(getPreferenceName()));
    }

    protected void doStore() {
        getPreferenceStore().setValue(getPreferenceName(), getValue());
    }

    private void show(long millis) {
        f_loaded = millis;
        Calendar calendar = Calendar.getInstance();
        if (millis != 0) {
            calendar.setTimeInMillis(millis);
        }
        else if (f_nullDate != null) {
            calendar.setTime(f_nullDate);
        }
        f_date.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (f_time != null) {
            f_time.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
        }
        if (f_none != null) {
            f_none.setSelection(millis == 0);
        }
        updateEnabled();
    }

    /**
     * The date the controls show, in epoch milliseconds, or 0 for no date.
     */
    private long getValue() {
        if (f_none != null && f_none.getSelection()) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();
        if (f_loaded != 0) {
            calendar.setTimeInMillis(f_loaded);
        }
        else {
            if (f_nullDate != null) {
                calendar.setTime(f_nullDate);
            }
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (f_time == null && f_defaultHour >= 0) {
                calendar.set(Calendar.HOUR_OF_DAY, f_defaultHour);
                calendar.set(Calendar.MINUTE, f_defaultMinute);
            }
        }
        calendar.set(f_date.getYear(), f_date.getMonth(), f_date.getDay());
        if (f_time != null && (f_time.getHours() != calendar.get(Calendar.HOUR_OF_DAY)
                || f_time.getMinutes() != calendar.get(Calendar.MINUTE))) {
            calendar.set(Calendar.HOUR_OF_DAY, f_time.getHours());
            calendar.set(Calendar.MINUTE, f_time.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar.getTimeInMillis();
    }

    private void updateEnabled() {
        boolean hasDate = f_none == null || !f_none.getSelection();
        getLabelControl().setEnabled(f_enabled);
        f_date.setEnabled(f_enabled && hasDate);
        if (f_time != null) {
            f_time.setEnabled(f_enabled && hasDate);
        }
        if (f_none != null) {
            f_none.setEnabled(f_enabled);
        }
    }
}
