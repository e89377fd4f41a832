/*
 * Builds the Repeat tab of the appointment dialog, editing the recurrence's repeat period and last
 * occurrence. loadPropertyStore stores the period as its string form and the end date as
 * milliseconds, with 0 standing for no end date, and savePropertyStore maps 0 back to null. The
 * end-date editor is enabled only while the series repeats, set once on load and updated whenever
 * the repeat editor reports a PeriodEnabled change.
 */
package agenda.ui.swt.windows;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.Recurrence;

import cc.thingamajig.swt.editors.DateFieldEditor;
import cc.thingamajig.swt.editors.TimePeriodFieldEditor;
import cc.thingamajig.swt.widgets.PropertiesPage;
import cc.thingamajig.util.calendar.TimeInterval;
import cc.thingamajig.util.calendar.TimePeriod;

import java.util.Date;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class RepeatPage extends PropertiesPage {

   private TimePeriodFieldEditor repeatPeriodEditor;
   private DateFieldEditor lastOccurrenceEditor;
   
   public RepeatPage() {
      super("Repeat");
   }

   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl(Composite parent) {
      Composite top = new Composite(parent, SWT.NONE);
      setControl(top);
      top.setLayout(new GridLayout(2, false));
      
      // The period can be picked in days, weeks, months or years, and one week is passed to the
      // editor as its starting period.
      repeatPeriodEditor = new TimePeriodFieldEditor(
            "RepeatPeriod",
            "Repeat every", 
            new TimeInterval[] { TimeInterval.Day, TimeInterval.Week, TimeInterval.Month, TimeInterval.Year },
            new TimePeriod(1, TimeInterval.Week),
            top);
      
      lastOccurrenceEditor = new DateFieldEditor("LastOccurrence", "End on:", top, false, true);
      lastOccurrenceEditor.setDefaultTime(23, 59);
      addField(repeatPeriodEditor);
      addField(lastOccurrenceEditor);
   }
   
   /**
    * Return the IAppointmentOccurrence being edited.
    * @return
    */
   public IAppointmentOccurrence getOccurrence() {
      // The container is cast, so this page only works inside an AppointmentDialog.
      return ((AppointmentDialog)getContainer()).getOccurrence();
   }

   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#loadPropertyStore(org.eclipse.jface.preference.IPreferenceStore)
    */
   protected void loadPropertyStore(IPreferenceStore store) {
      IAppointmentOccurrence occurrence = getOccurrence();
      Recurrence recurrence = occurrence.getRecurrence();
      Date lastOccurrence = recurrence.getLastOccurrence();
      TimePeriod period = recurrence.getPeriod();
      
      store.setDefault("RepeatPeriod", period.toString());
      // 0L marks a series without an end date; savePropertyStore turns a stored 0 back into null.
      store.setDefault("LastOccurrence", lastOccurrence != null ? lastOccurrence.getTime() : 0L);
      
      // A period whose interval is None means the appointment does not repeat, so the end date
      // starts disabled.
      lastOccurrenceEditor.setEnabled(period.getInterval() != TimeInterval.None);
      if (lastOccurrence == null) {
         // Without an end date, the editor is given the occurrence's start as its null date.
         lastOccurrenceEditor.setNullDate(occurrence.getStart());
      }
   }
   
   public void propertyChange(PropertyChangeEvent event) {
      super.propertyChange(event);
      
      // super runs first so the base page still handles the event; a PeriodEnabled event from the
      // repeat editor carries a Boolean new value, which the end-date editor then mirrors.
      if (event.getSource() == repeatPeriodEditor && event.getProperty().equals("PeriodEnabled")) {
         boolean enabled = ((Boolean)event.getNewValue()).booleanValue();
         
         lastOccurrenceEditor.setEnabled(enabled);
      }
   }
   
   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#savePropertyStore(org.eclipse.jface.preference.IPreferenceStore)
    */
   protected void savePropertyStore(IPreferenceStore store) {
      Recurrence recurrence = getOccurrence().getRecurrence();
      long timeInMillis = store.getLong("LastOccurrence");
      
      // Written only when edited, so a one-off made for the current occurrence does not repeat.
      if (!store.getString("RepeatPeriod").equals(store.getDefaultString("RepeatPeriod"))) {
         recurrence.setPeriod(new TimePeriod(store.getString("RepeatPeriod")));
      }
      // The end date is written on every save, changed or not; a stored 0 clears it to null, so an
      // end date removed in the editor is removed from the recurrence.
      recurrence.setLastOccurrence(timeInMillis != 0 ? new Date(timeInMillis) : null);
   }
}
