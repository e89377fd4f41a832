/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

/**
 * A field editor for a TimePeriod: a checkbox that turns the period on, an amount and an
 * interval. The value is stored as TimePeriod.toString(); a period that is off has the interval
 * TimeInterval.None. Turning the checkbox on or off fires "PeriodEnabled" with a Boolean new
 * value to the editor's property change listener.
 */
public class TimePeriodFieldEditor extends RowFieldEditor {

    /** The property fired when the period is turned on or off. */
    private static final String PERIOD_ENABLED = "PeriodEnabled";

    private TimeInterval[] f_choices;
    private TimePeriod f_defaultPeriod;
    /** The period last loaded; stored back unchanged while the period stays off. */
    private TimePeriod f_loaded;

    private Button f_enabled;
    private Spinner f_amount;
    private Combo f_interval;

    /**
     * An editor offering days, weeks, months and years, starting from 1 day when turned on.
     */
    public TimePeriodFieldEditor(String name, String labelText, Composite parent) {
        this(name, labelText,
                new TimeInterval[] { TimeInterval.Day, TimeInterval.Week, TimeInterval.Month, TimeInterval.Year },
                new TimePeriod(1, TimeInterval.Day), parent);
    }

    /**
     * @param choices the intervals offered
     * @param defaultPeriod the period shown while the period is off
     */
    public TimePeriodFieldEditor(String name, String labelText, TimeInterval[] choices, TimePeriod defaultPeriod,
            Composite parent) {
        f_choices = choices;
        f_defaultPeriod = defaultPeriod;
        init(name, labelText);
        createControl(parent);
    }

    protected void createControls(Composite row) {
        f_enabled = new Button(row, SWT.CHECK);
        f_amount = new Spinner(row, SWT.BORDER);
        f_amount.setMinimum(1);
        f_amount.setMaximum(9999);
        f_interval = new Combo(row, SWT.DROP_DOWN | SWT.READ_ONLY);
        for (int i = 0; i < f_choices.length; i++) {
            f_interval.add(f_choices[i].toString());
        }

        f_enabled.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                boolean enabled = f_enabled.getSelection();
                updateEnabled();
                fireStateChanged(PERIOD_ENABLED, !enabled, enabled);
            }
        });
    }

    protected void doLoad() {
        show(new TimePeriod(getPreferenceStore().getString(getPreferenceName())));
    }

    protected void doLoadDefault() {
        show(new TimePeriod(getPreferenceStore().getDefaultString(getPreferenceName())));
    }

    protected void doStore() {
        getPreferenceStore().setValue(getPreferenceName(), getPeriod().toString());
    }

    private void show(TimePeriod period) {
        f_loaded = period;
        boolean enabled = period.getInterval() != TimeInterval.None;
        TimePeriod shown = enabled ? period : f_defaultPeriod;

        f_enabled.setSelection(enabled);
        f_amount.setSelection(shown.getAmount());
        f_interval.select(Math.max(0, indexOf(shown.getInterval())));
        updateEnabled();
    }

    private TimePeriod getPeriod() {
        int amount = f_amount.getSelection();
        if (f_enabled.getSelection()) {
            return new TimePeriod(amount, f_choices[f_interval.getSelectionIndex()]);
        }
        if (f_loaded.getInterval() == TimeInterval.None) {
            return f_loaded;
        }
        return new TimePeriod(amount, TimeInterval.None);
    }

    private int indexOf(TimeInterval interval) {
        for (int i = 0; i < f_choices.length; i++) {
            if (f_choices[i] == interval) {
                return i;
            }
        }
        return -1;
    }

    private void updateEnabled() {
        f_amount.setEnabled(f_enabled.getSelection());
        f_interval.setEnabled(f_enabled.getSelection());
    }
}
