package agenda.model;

import agenda.model.dbo.Appointment;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Recurrence;
import agenda.model.dbo.User;

import cc.thingamajig.util.calendar.DateCalculator;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a reminder window for each coming occurrence of the user's appointments whose reminder is
 * on, the reminder period before the occurrence starts. It starts on construction and checks once
 * a minute on the display's timer, so appointments created later are reminded too. Each
 * occurrence is reminded once.
 */
public class ReminderQueue {

    private static final int CHECK_INTERVAL = 60 * 1000;

    private User f_user;
    private Display f_display;
    private DateCalculator f_calculator;
    /**
     * The occurrences already reminded, as AppointmentOccurrences equal by recurrence and start.
     */
    private Set f_reminded = new HashSet();

    private Runnable f_check = new Runnable() {
        public void run() {
            if (!f_display.isDisposed()) {
                check();
                f_display.timerExec(CHECK_INTERVAL, this);
            }
        }
    };

    public ReminderQueue(User user, Display display, Calendar calendar) {
        f_user = user;
        f_display = display;
        f_calculator = new DateCalculator(calendar);
        f_check.run();
    }

    /**
     * Reminds every occurrence that starts from now until its reminder period from now.
     */
    private void check() {
        Date now = new Date();
        List due = new ArrayList();
        for (Iterator i = f_user.getAppointmentBooks().iterator(); i.hasNext();) {
            for (Iterator j = ((AppointmentBook) i.next()).getAppointments().iterator(); j.hasNext();) {
                for (Iterator k = ((Appointment) j.next()).getRecurrences().iterator(); k.hasNext();) {
                    Recurrence recurrence = (Recurrence) k.next();
                    TimePeriod period = recurrence.getReminder().getPeriod();
                    if (period.getInterval() != TimeInterval.None) {
                        Date end = new Date(f_calculator.add(now, period).getTime() + 1);
                        recurrence.addOccurrencesBetween(now, end, f_calculator, due);
                    }
                }
            }
        }

        for (Iterator i = due.iterator(); i.hasNext();) {
            IAppointmentOccurrence occurrence = (IAppointmentOccurrence) i.next();
            if (f_reminded.add(new AppointmentOccurrence(occurrence.getRecurrence(), occurrence.getStart()))) {
                showReminder(occurrence);
            }
        }
    }

    /**
     * Opens a small window that stays on top without blocking the schedule.
     */
    private void showReminder(IAppointmentOccurrence occurrence) {
        final Shell shell = new Shell(f_display, SWT.DIALOG_TRIM | SWT.ON_TOP);
        shell.setText("Reminder");
        shell.setLayout(new GridLayout(1, false));

        Label label = new Label(shell, SWT.NONE);
        label.setText(occurrence.getTitle() + "\n"
                      + DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(occurrence.getStart()));

        Button button = new Button(shell, SWT.PUSH);
        button.setText("OK");
        button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                shell.close();
            }
        });
        shell.setDefaultButton(button);

        shell.pack();
        shell.open();
    }
}
