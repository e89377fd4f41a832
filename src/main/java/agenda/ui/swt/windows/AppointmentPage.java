/*
 * Builds the General tab of the appointment dialog and moves values between its field editors and
 * the recurrence behind the dialog's occurrence. loadPropertyStore sets each store key's default
 * to the occurrence's current value, and savePropertyStore reads the edited values back into the
 * recurrence and its window reminder. The store keys match the names the field editors are created
 * with. AppointmentDialog calls presentsDefaultValues() on this page to decide whether anything
 * changed, so these defaults are the baseline every edit is compared against.
 */
package agenda.ui.swt.windows;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.Recurrence;
import agenda.model.dbo.WindowReminder;

import cc.thingamajig.swt.editors.ColorFieldEditor;
import cc.thingamajig.swt.editors.DateFieldEditor;
import cc.thingamajig.swt.editors.DurationFieldEditor;
import cc.thingamajig.swt.editors.TimePeriodFieldEditor;
import cc.thingamajig.swt.widgets.PropertiesPage;
import cc.thingamajig.util.calendar.Duration;
import cc.thingamajig.util.calendar.TimePeriod;

import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A PropertiesPage for manipulating IAppointmentOccurrences.
 */
public class AppointmentPage extends PropertiesPage {

   /**
    * The maximum number of chacters for an appointment title.
    */
   private static final int MAX_TITLE_LENGTH = 255;

   /**
    * Create a new AppointmentPage
    */
   public AppointmentPage() {
      super("General");
   }
   
   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl(Composite parent) {
      Composite top = new Composite(parent, SWT.NONE);
      // Two columns let each field editor place its label beside its control.
      top.setLayout(new GridLayout(2, false));
      setControl(top);

      // Each editor's name is also the store key read in loadPropertyStore and savePropertyStore,
      // so renaming one means renaming it in all three places.
      addField(new StringFieldEditor("Title", "Title:", top));
      addField(new DurationFieldEditor("Duration", "Duration:", top));
      addField(new DateFieldEditor("FirstOccurrence", "Start:", top, true, false));
      addField(new ColorFieldEditor("Color", "Color:", top));
      addSeparator(top);
      addField(new TimePeriodFieldEditor("ReminderPeriod", "Remind at", top));
   }
   
   /**
    * Return the IAppointmentOccurrence being edited.
    * @return
    */
   public IAppointmentOccurrence getOccurrence() {
      // The container is cast, so this page only works inside an AppointmentDialog; any other
      // container throws ClassCastException.
      return ((AppointmentDialog)getContainer()).getOccurrence();
   }

   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#loadPropertyStore(org.eclipse.jface.preference.IPreferenceStore)
    */
   protected void loadPropertyStore(IPreferenceStore store) {
      IAppointmentOccurrence occurrence = getOccurrence();
      WindowReminder wr = occurrence.getRecurrence().getReminder();

      store.setDefault("Title", occurrence.getTitle());
      // Duration travels through the store as whole seconds and is rebuilt from an int on save;
      // colour travels as StringConverter's RGB text, such as "255,0,0" for pure red.
      store.setDefault("Duration", occurrence.getDuration().getTotalSeconds());
      // The FirstOccurrence default is this occurrence's start, not the recurrence's first
      // occurrence.
      store.setDefault("FirstOccurrence", occurrence.getStart().getTime());
      store.setDefault("Color", StringConverter.asString(occurrence.getColor().getRGB()));
      store.setDefault("ReminderPeriod", wr.getPeriod().toString());
   }
   
   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#savePropertyStore(org.eclipse.jface.preference.IPreferenceStore)
    */
   protected void savePropertyStore(IPreferenceStore store) {
      Recurrence recurrence = getOccurrence().getRecurrence();
      WindowReminder wr = recurrence.getReminder();

      // Because the default is this occurrence's start, an untouched field must not be written:
      // opening a series at its third occurrence and saving unconditionally would move the series'
      // first occurrence onto that third date.
      if (store.getLong("FirstOccurrence") != store.getDefaultLong("FirstOccurrence")) {
         recurrence.setFirstOccurrence(new Date(store.getLong("FirstOccurrence")));
      }

      String title = store.getString("Title");
      // A 300-character title triggers the notice and keeps only its first 255 characters.
      if (title.length() > MAX_TITLE_LENGTH) {
         MessageDialog.openInformation(
               getContainer().getShell(), 
               "Title too long", 
               "Your title is too long to save in the appointment book.  It will be truncated to " + MAX_TITLE_LENGTH + " characters.");
         title = title.substring(0, MAX_TITLE_LENGTH);
      }
      recurrence.setTitle(title);
      recurrence.setDuration(new Duration(store.getInt("Duration")));
      // A new SWT Color is allocated on the page's display from the stored RGB text each time the
      // page is saved.
      recurrence.setColor(new Color(getControl().getDisplay(), StringConverter.asRGB(store.getString("Color"))));
      wr.setPeriod(new TimePeriod(store.getString("ReminderPeriod")));
   }
}
