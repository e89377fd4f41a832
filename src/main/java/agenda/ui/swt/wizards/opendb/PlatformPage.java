/*
 * A wizard page with a read-only combo of platform names from OpenDatabaseWizard.
 * setModelFromControls turns the chosen name back into a Platform and stores it in the wizard, and
 * setControlsFromModel shows the wizard's current platform. getNextPage routes by that platform:
 * to the server page, then the file-name or server database-name page, or to no page when it takes
 * no database name.
 */
package agenda.ui.swt.wizards.opendb;

import cc.thingamajig.ojb.platforms.Platform;
import cc.thingamajig.swt.wizards.ExtendedWizardPage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PlatformPage extends ExtendedWizardPage {
  private Combo platformChoice;

  public PlatformPage() {
    this("PlatformPage");
  }

  public PlatformPage(String name) {
    this(name, "Select Database Platform", null);
  }

  public PlatformPage(String name, String title, ImageDescriptor titleImage) {
    super(name, title, titleImage);

  }

  public void createControl(Composite parent) {
    int numColumns;
    Label label;

    Composite container = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    // numColumns is kept so the combo can span every column after the label.
    gridLayout.numColumns = numColumns = 2;
    container.setLayout(gridLayout);

    label = new Label(container, SWT.NONE);
    label.setText("Platform:");

    platformChoice = new Combo(container,
       SWT.BORDER | SWT.READ_ONLY);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = numColumns - 1;
    platformChoice.setLayoutData(gridData);
    platformChoice.setItems(OpenDatabaseWizard.getPlatformNames());
    platformChoice.addSelectionListener
      (new SelectionListener() {
	  public void widgetSelected(SelectionEvent event) {
	    updateButtons();
	  }
  	  public void widgetDefaultSelected(SelectionEvent event) {
  	    updateButtons();
  	  }
      });

    setControl(container);
  }

  protected void setModelFromControls() {
    OpenDatabaseWizard wizard = (OpenDatabaseWizard) getWizard();
    // Finds the platform by its displayed name; the read-only combo limits the text to names from
    // getPlatformNames().
    wizard.setPlatform(Platform.getPlatform(this.platformChoice.getText()));
  }

  public IWizardPage getNextPage() {
    // The base result is discarded; the branch below decides the next page.
    super.getNextPage();

    OpenDatabaseWizard wizard = (OpenDatabaseWizard) getWizard();
    Platform platform = wizard.getPlatform();

    // The server test comes first, so a server platform goes to ServerPage even when it also
    // accepts a database name.
    if(platform.usesServer()) {
      return wizard.getServerPage();
    }
    else if(platform.acceptsDatabaseName()) {
      if(platform.databaseNameIsFilename()) {
        return wizard.getDatabaseOnFilePage();
      }
      else {
        return wizard.getDatabaseOnServerPage();
      }
    }
    else {
      return null;
    }
  }

  protected void setControlsFromModel() {
    OpenDatabaseWizard wizard = (OpenDatabaseWizard) getWizard();
    // The combo shows the name of the platform currently set on the wizard's server.
    platformChoice.setText(wizard.getPlatform().getPrettyName());
  }

  public Control getFocusControl() {
    return this.platformChoice;
  }
}
