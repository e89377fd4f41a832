package agenda.model.dbo;

import cc.thingamajig.util.calendar.TimePeriod;

import java.io.Serializable;

/**
 * A reminder shown in a window the reminder period before an occurrence starts. A period whose
 * interval is TimeInterval.None turns the reminder off.
 */
public class WindowReminder implements Serializable {

    private static final long serialVersionUID = 1L;

    private TimePeriod f_period;

    public WindowReminder(TimePeriod period) {
        f_period = period;
    }

    public TimePeriod getPeriod() {
        return f_period;
    }

    public void setPeriod(TimePeriod period) {
        f_period = period;
    }
}
