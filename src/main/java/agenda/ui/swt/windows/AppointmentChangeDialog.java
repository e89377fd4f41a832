package agenda.ui.swt.windows;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog which prompts the user for secondary confirmation when an
 * action is performed on an appointment, and also allows the action to
 * be performed on the recurrence.
 */
public class AppointmentChangeDialog extends MessageDialog {

   /*
    * Constants for the return value of this dialog.
    */
   
   /** Stop the action without performing it. */
   public static final int STOP = -1;
   
   /** perform the action on only the current occurrence. */
   public static final int CURRENT = 0;
   
   /** perform the action on all future occurrences. */
   public static final int FUTURE = 1;
   
   /** perform the action on all occurrences. */
   public static final int ALL = 2;

   
   /*
    * The index of the Yes button in non-repeating dialogs and of the
    * Cancel button in repeating dialogs.
    */
   private static final int YES_BUTTON = 0;
   /**
    * Index of "Cancel" in the repeating button array. "Current", "Future" and "All" sit at indexes
    * 0, 1 and 2, the same values as CURRENT, FUTURE and ALL, so reordering the buttons breaks this
    * mapping.
    */
   private static final int CANCEL_BUTTON = 3;
   
   /**
    * Display a dialog prompting the user to continue with a change.
    * 
    * @param parent the parent shell to display the dialog relative to.
    * @param single whether the action applies to a single appointment
    * @param repeating whether the appointments to be changed are recurring
    * @return CURRENT, FUTURE, ALL, or STOP
    */
   public static int openChange(Shell parent, boolean single, boolean repeating) {
      // A change, not a deletion. Title, message and buttons come from the single and repeating
      // flags.
      return open(parent, false, single, repeating);
   }
   
   /**
    * Display a dialog prompting the user to continue with a deletion.
    * 
    * @param parent the parent shell to display the dialog relative to.
    * @param single whether the action applies to a single appointment
    * @param repeating whether the appointments to be changed are recurring
    * @return CURRENT, FUTURE, ALL, or STOP
    */
   public static int openDelete(Shell parent, boolean single, boolean repeating) {
      return open(parent, true, single, repeating);
   }
   
   /**
    * Display a dialog to prompt the user with.
    * 
    * @param parent the parent shell to display the dialog relative to.
    * @param delete whether the action is a deletion rather than a change
    * @param single whether the action applies to a single appointment
    * @param repeating whether the appointments to be changed are recurring
    * @return CURRENT, FUTURE, ALL, or STOP
    */
   public static int open(Shell parent, boolean delete, boolean single, boolean repeating) {
      AppointmentChangeDialog dialog = new AppointmentChangeDialog(parent, delete, single, repeating);
      
      // Blocks until a button is pressed. The overridden open() has already converted the button
      // index into CURRENT, FUTURE, ALL or STOP.
      int value = dialog.open();
      dialog.close();
      return value;
   }
   
   /*
    * Return an appropriate dialog message.
    */
   private static String getDialogMessage(boolean deleting, boolean single, boolean repeating) {
      // Each of the eight flag combinations gets its own wording. Only the repeating messages name
      // the current, future and all choices that match the buttons.
      if (repeating) {
         if (deleting) {
            if (single) {
               return "This appointment repeats.  Do you want to delete only the current appointment, the current appointment and all future occurences, or all occurrences?";
            } else {  
               return "These appointments repeat.  Do you want to delete only the current appointments, these appointments and all future occurences, or all occurrences?";
            }
         } else {
            if (single) {
               return "This appointment repeats.  Do you want to change only the current appointment, the current appointment and all future occurences, or all occurrences?";
            } else {  
               return "These appointments repeat.  Do you want to change only the current appointments, these appointments and all future occurences, or all occurrences?";
            }
         }
      } else {
         if (deleting) {
            if (single) {
               return "Really delete appointment?";
            } else {
               return "Really delete these appointments?";
            }
         } else {
            if (single) {
               return "Really change appointment?";
            } else {
               return "Really change these appointments?";
            }
         }
      }
   }
   
   /*
    * Return an appropriate dialog title.
    */
   private static String getDialogTitle(boolean deleting, boolean single, boolean repeating) {
      if (repeating) {
         if (single) {
            return deleting ? "Delete repeating appointment" : "Change repeating appointment";
         } else {
            return deleting ? "Delete repeating appointments" : "Change repeating appointments";
         }
      } else {
         if (single) {
            return deleting ? "Delete appointment" : "Change appointment";
         } else {
            return deleting ? "Delete appointments" : "Change appointments";
         }
      }
   }
   
   /*
    * Return the appropriate button names.
    * 
    * If the repeating value is false, the buttons are titled "Yes" and "No".
    * If repeating is true, the buttons are ordered and titled "Current",
    * "Future", "All", and "Cancel".
    */
   private static String[] getButtonTitles(boolean repeating) {
      if (repeating) {
         // The order is significant: indexes 0 to 2 are returned unchanged as CURRENT, FUTURE and
         // ALL, and index 3 must equal CANCEL_BUTTON.
         return new String[] { "Current", "Future", "All", "Cancel" };
      } 
      
      return new String[] { "Yes", "No" };
   }
   
   /*
    * The repeating value is necessary to know when to return the stop value.
    */
   private boolean repeating;
   
   public AppointmentChangeDialog(Shell parent, boolean deleting, boolean single, boolean repeating) {
      // No image is passed; the QUESTION type supplies the icon. Default button 0 is "Current" or
      // "Yes".
      super(
            parent, 
            getDialogTitle(deleting, single, repeating),
            null,
            getDialogMessage(deleting, single, repeating),
            MessageDialog.QUESTION,
            getButtonTitles(repeating),
            0);
      this.repeating = repeating;
   }
   
   /*
    * Open the dialog and convert an OK or Yes button into an appropriate
    * return value.
    */
   public int open() {
      // The button index, before conversion.
      int value = super.open();
      
      // Only repeating dialogs allow a cancel action.
      if (repeating) {
         // Indexes 0 to 2 already equal CURRENT, FUTURE and ALL, so only Cancel needs translating.
         if (value == CANCEL_BUTTON) value = STOP;
         
      // Yes = ALL for non-repeating dialogs, No = STOP.
      } else {
         // Any value other than the Yes index, including No at 1, becomes STOP. A confirmed
         // non-repeating action always means ALL.
         value = value == YES_BUTTON ? ALL : STOP;
      }

      return value;
   }
}
