package agenda.ui.swt.windows;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.Recurrence;

import cc.thingamajig.swt.windows.PropertiesDialog;

import java.util.Date;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

/**
 * A dialog for editing the properties of an AppointmentOccurrence.
 */
public class AppointmentDialog extends PropertiesDialog {
   
   /** the appointment occurrence being edited. */
   private IAppointmentOccurrence occurrence;

   /** the general page of the dialog. */
   private AppointmentPage appointmentPage;
   /** the repeat page of the dialog. */
   private RepeatPage repeatPage;
   /** the note page of the dialog. */
   private NotePage notePage;
   
   /**
    * Construct an appointment dialog for the given 
    * appointment occurrence.
    * 
    * @param parent
    * @param occurrence
    */
   public AppointmentDialog(Shell parent, IAppointmentOccurrence occurrence) {
      super(parent);
      this.occurrence = occurrence;
   }

   /* (non-Javadoc)
    * @see cc.thingamajig.swt.windows.PropertiesDialog#configureShell(org.eclipse.swt.widgets.Shell)
    */
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      newShell.setText("Appointment Properties");
   }

   /* (non-Javadoc)
    * @see cc.thingamajig.swt.windows.PropertiesDialog#createPages(org.eclipse.swt.widgets.TabFolder)
    */
   protected void createPages(TabFolder folder) {
      appointmentPage = new AppointmentPage();
      repeatPage = new RepeatPage();
      notePage = new NotePage();

      addPage(appointmentPage);
      addPage(repeatPage);
      addPage(notePage);
   }
   
   /**
    * Return the AppointmentOccurrence being edited.
    * @return
    */
   public IAppointmentOccurrence getOccurrence() {
      return occurrence;
   }

   /*
    * If anything has changed, ask whether the change applies to the current
    * occurrence, future occurrences, or all occurrences, and save the changes.
    */
   protected void okPressed() {
      // Captured before the switch, which may replace occurrence. The save below uses this
      // original series.
      Recurrence recurrence = occurrence.getRecurrence();
      Date startDate = occurrence.getStart();
      
      // Each page compares its fields with the defaults it loaded from the occurrence.
      boolean isAppointmentChanged = !appointmentPage.presentsDefaultValues();
      boolean isRepeatChanged = !repeatPage.presentsDefaultValues();
      boolean isNoteChanged = !notePage.presentsDefaultValues();

      // If nothing changed, save and return.
      if (!isAppointmentChanged && !isRepeatChanged && !isNoteChanged) {
         // Nothing to apply, so the dialog is completed without prompting; a new appointment is saved.
         super.okPressed();
         recurrence.getEditingContext().saveAllChanges();
         return;
      }
      
      int stopOrChange;
      
      // prompt the user if this is a series and the general or note page changed.
      if ((isAppointmentChanged || isNoteChanged) && recurrence.repeats()) {
         stopOrChange = AppointmentChangeDialog.openChange(getShell(), true, true);
         
      // Otherwise apply the change to all occurrences without prompting.
      } else {
         stopOrChange = AppointmentChangeDialog.ALL;
      }

      /*
       * Changing this and all future occurrences starting at the first
       * occurrence is the same as changing all occurrences.
       */
      if (stopOrChange == AppointmentChangeDialog.FUTURE && occurrence.getStart().equals(recurrence.getFirstOccurrence())) {
         stopOrChange = AppointmentChangeDialog.ALL;
      }
      
      switch (stopOrChange) {
         case AppointmentChangeDialog.STOP:
            // super.okPressed is skipped, so page values are not applied.
            break;
            
         case AppointmentChangeDialog.CURRENT:
            // The date is excluded from the series and replaced by a one-off recurrence.
            // occurrence is reassigned before super.okPressed because the pages read
            // getOccurrence() when saving, so the edits land on the new appointment.
            recurrence.addRecurrenceException(startDate);
            occurrence = recurrence.getAppointment().addRecurrence(recurrence.getTitle(), recurrence.getDuration(), startDate);
            super.okPressed();
            break;
            
         case AppointmentChangeDialog.FUTURE:
            // The pages save into the occurrence returned by the split.
            occurrence = recurrence.splitRecurrence(startDate);
            super.okPressed();
            break;
            
         case AppointmentChangeDialog.ALL:
            super.okPressed();
            break;
            
         default:
            throw new IllegalStateException("Unknown action: " + stopOrChange);
      }
      
      // Runs for every case, STOP included, through the original series' editing context.
      recurrence.getEditingContext().saveAllChanges();
   }
   
   /**
    * Set a new occurrence to be used as the basis for the AppointmentDialog.
    * 
    * @param value the occurrence to be saved.
    */
   public void setOccurrence(IAppointmentOccurrence value) {
      this.occurrence = value;
   }
}
