package agenda.ui.swt.windows;

import agenda.ui.swt.actions.PurchaseAction;
import agenda.ui.swt.actions.RegisterAction;

import cc.thingamajig.swt.controller.Application;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class RegistrationMessageDialog extends MessageDialog {
   
   private int dialogType;
   
   /**
    * These values equal the button indexes 0, 1 and 2, which open() returns directly.
    */
   public static final int REG_CHOICE_DISMISS = 0;
   public static final int REG_CHOICE_ORDER = 1;
   public static final int REG_CHOICE_REGISTER = 2;
   
   /**
    * This is the private base handler that shows the registration data dialog.
    * The dialogType is to handle the ok button of an error dialog differently
    * as opposed to an informational dialog.
    * @param parent The parent shell of the dialog
    * @param title The title of the dialog
    * @param message The message to display
    * @param dialogType The type of dialog: MessageDialog.ERROR or MessageDialog.INFORMATION
    * @return One of the choices: REG_CHOICE_DISMISS, REG_CHOICE_ORDER, REG_CHOICE_REGISTER
    */
   private static int openRegistrationDialog(Shell parent, String title, String message, int dialogType) {
      // Blocks until a button is pressed. The chosen action has already run inside open().
      RegistrationMessageDialog rmd = new RegistrationMessageDialog(parent, title, message, dialogType);
      
      int value = rmd.open();
      rmd.close();
      return value;
   }
   
   /**
    * The error dialog handler.
    * @param parent The parent shell of the dialog
    * @param title The title of the dialog
    * @param message The message to display
    * @return One of the choices: REG_CHOICE_DISMISS, REG_CHOICE_ORDER, REG_CHOICE_REGISTER
    */
   public static int openRegistrationError(Shell parent, String title, String message) {
      return openRegistrationDialog(parent, title, message, MessageDialog.ERROR);
   }
   
   /**
    * The informational dialog handler.
    * @param parent The parent shell of the dialog
    * @param title The title of the dialog
    * @param message The message to display
    * @return One of the choices: REG_CHOICE_DISMISS, REG_CHOICE_ORDER, REG_CHOICE_REGISTER
    */
   public static int openRegistrationInformation(Shell parent, String title, String message) {
      return openRegistrationDialog(parent, title, message, MessageDialog.INFORMATION);
   }
   
   public RegistrationMessageDialog(Shell parent, String title, String message, int dialogType) {
      super(
            parent, 
            title,
            null,
            message,
            dialogType,
            new String[] { 
                  dialogType == MessageDialog.INFORMATION ? "Later" : "Quit", 
                  "Purchase...", 
                  "Register..." 
            },
            0);
      
      this.dialogType = dialogType;
   }
   
   /**
    * After the dialog is opened, we need to determine which button was
    * pressed, and to return the proper constant value to reflect that
    * choice: REG_CHOICE_DISMISS, REG_CHOICE_ORDER, or REG_CHOICE_REGISTER
    * 
    * Note that we must also perform the proper action when the value is
    * returned as appropriate: dismiss, purchase, or register.
    *
    * @return One of the choices: REG_CHOICE_DISMISS, REG_CHOICE_ORDER, REG_CHOICE_REGISTER
    */
   public int open() {
      // Acts on the choice before returning it, so callers only see which action ran.
      int value = super.open();
      // A notice closed by its window's close button (SWT.DEFAULT) is taken as its first button.
      if (value == SWT.DEFAULT) {
         value = REG_CHOICE_DISMISS;
      }
      
      switch (value) {
         case REG_CHOICE_DISMISS:
            // Dismissing an error dialog stops the whole application. Dismissing an information
            // dialog only closes it.
            if (dialogType == MessageDialog.ERROR) {
               Application.getInstance().stop();
            }
            break;
            
         case REG_CHOICE_ORDER:
            PurchaseAction action = new PurchaseAction();
            action.run();
            break;
            
         case REG_CHOICE_REGISTER:
            RegisterAction registerAction = new RegisterAction();
            registerAction.run();
            break;
            
         default:
            // Any other value outside 0 to 2 throws.
            throw new IllegalStateException("Invalid registration information choice");
      }
      
      return value;
   }
}
