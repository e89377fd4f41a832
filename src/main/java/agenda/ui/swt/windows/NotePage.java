/*
 * Provides a Note tab shared by the appointment and goal dialogs. getNote and setNote choose the
 * owner by the container's type, using the recurrence's note for an AppointmentDialog and the
 * goal's note for a GoalDialog, and throw IllegalStateException for any other container. On load
 * the store default comes from getNote, and on save the edited text goes through setNote.
 */
package agenda.ui.swt.windows;

import cc.thingamajig.swt.editors.TextFieldEditor;
import cc.thingamajig.swt.widgets.PropertiesPage;
import cc.thingamajig.swt.windows.PropertiesDialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class NotePage extends PropertiesPage {

   private static final int MAX_NOTE_LENGTH = 65536;
   
   public NotePage() {
      super("Note");
   }
   
   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl(Composite parent) {
      Composite top = new Composite(parent, SWT.NONE);
      // FILL_BOTH layout data asks the parent to let the note area grow with the dialog in both
      // directions.
      GridData gridData = new GridData(GridData.FILL_BOTH);
      top.setLayoutData(gridData);
      setControl(top);
      
      addField(new TextFieldEditor("Note", "Note", top));
   }
   
   protected String getNote() {
      PropertiesDialog container = getContainer();
      
      if (container instanceof AppointmentDialog) {
         // For appointments the note belongs to the Recurrence, which is why AppointmentDialog
         // asks which occurrences a note change applies to when the series repeats.
         return ((AppointmentDialog)getContainer()).getOccurrence().getRecurrence().getNote();
      }
      
      if (container instanceof GoalDialog) {
         return ((GoalDialog)getContainer()).getGoal().getNote();
      }
      
      throw new IllegalStateException("NotePage can only work with AppointmentDialogs or GoalDialogs");
   }
   
   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#loadPropertyStore(org.eclipse.jface.preference.IPreferenceStore)
    */
   protected void loadPropertyStore(IPreferenceStore store) {
      store.setDefault("Note", getNote());
   }
   
   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#savePropertyStore(org.eclipse.jface.preference.IPreferenceStore)
    */
   protected void savePropertyStore(IPreferenceStore store) {
      setNote(store.getString("Note"));
   }
   
   protected void setNote(String note) {
      PropertiesDialog container = getContainer();
      
      // Truncation runs before the container check, so an unsupported container still shows the
      // notice before throwing; a 70000-character note keeps its first 65536 characters.
      if (note.length() > MAX_NOTE_LENGTH) {
         MessageDialog.openInformation(
               container.getShell(), 
               "Note too long", 
               "Your note is too long to save in the appointment book.  It will be truncated to " + MAX_NOTE_LENGTH + " characters.");
         note = note.substring(0, MAX_NOTE_LENGTH);
      }

      if (container instanceof AppointmentDialog) {
         ((AppointmentDialog)container).getOccurrence().getRecurrence().setNote(note);
      } else if (container instanceof GoalDialog) {
         ((GoalDialog)container).getGoal().setNote(note);
      } else {
         throw new IllegalStateException("NotePage can only work with AppointmentDialogs or GoalDialogs");
      }
   }
}
