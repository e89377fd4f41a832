/*
 * Menu action that hands the ordering information page in the application's data directory to the
 * platform's default program through Program.launch.
 */
package agenda.ui.swt.actions;

import cc.thingamajig.swt.controller.Application;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.program.Program;

public class PurchaseAction
  extends Action
{
  public PurchaseAction ()
  {
    super ("&Purchase...");

    setToolTipText ("Purchase a license");
  }

  public void run ()
  {
    String fileSeparator = File.separator;
    // The path is joined with the platform separator, giving
    // appDataDirectory/Manual/en/Reference/OrderingInfo.htm.
    Program.launch (Application.getInstance ().getAppDataDirectory () +
                    fileSeparator +
                    "Manual" +
                    fileSeparator +
                    "en" +
                    fileSeparator +
                    "Reference" +
                    fileSeparator +
                    "OrderingInfo.htm");
  }
}
