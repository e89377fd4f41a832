/*
 * A wizard page that edits the OpenDatabaseWizard's database name, or file name in file mode, plus
 * an optional "create if missing" checkbox. File mode uses three grid columns and adds a Choose
 * button that opens a file dialog; otherwise two columns. setControlsFromModel copies the wizard's
 * database into the controls and setModelFromControls copies them back. The checkbox is built only
 * when the platform list does not have exactly one entry or the database is not auto-create, so
 * both methods check createButton for null. getNextPage returns null, so this is always a last
 * page.
 */
package agenda.ui.swt.wizards.opendb;

import cc.thingamajig.ojb.Database;
import cc.thingamajig.swt.wizards.ExtendedWizardPage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DatabasePage extends ExtendedWizardPage {
  private Button createButton;
  private Text databaseText;
  private boolean f_fileMode;

  public DatabasePage(boolean fileMode) {
    this("DatabasePage", fileMode);
  }

  public DatabasePage(String name, boolean fileMode) {
    this(name, "Select Database", null, fileMode);
  }

  public DatabasePage
    (String name, String title, ImageDescriptor titleImage,
     boolean fileMode) {
    super(name, title, titleImage);

    f_fileMode = fileMode;
  }

  public void createControl(Composite parent) {
    Label label;
    // The database is read once at creation, to decide whether the checkbox is built.
    Database db = ((OpenDatabaseWizard) getWizard()).getDatabase();
    boolean fileMode = isFileMode();

    Composite container = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = (fileMode ? 3 : 2);
    container.setLayout(gridLayout);

    label = new Label(container, SWT.NONE);
    label.setText((fileMode ? "File name:" : "Database:"));

    databaseText = new Text(container, SWT.BORDER);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    databaseText.setLayoutData(gridData);
    // Every edit calls updateButtons, so the wizard re-checks canFinish, which needs a non-empty
    // database name when the platform requires one.
    databaseText.addModifyListener
      (new ModifyListener() {
	  public void modifyText(ModifyEvent event) {
	    updateButtons();
	  }
      });

    if(fileMode) {
      Button chooseButton = new Button(container, SWT.PUSH);
      chooseButton.setText("Choose...");
      chooseButton.addSelectionListener
	(new SelectionListener() {
 	    public void widgetSelected(SelectionEvent e) {
	      openFileChooser(e);
	    }
 	    public void widgetDefaultSelected(SelectionEvent e) {
 	      openFileChooser(e);
 	    }
	});
    }

    // Example: with one platform in the list and an auto-create database, both tests are false, no
    // checkbox is built and createButton stays null.
    if(OpenDatabaseWizard.getPlatforms().size() != 1
       || !db.isAutoCreate()) {
      Composite createComposite = new Composite(container, SWT.NONE);
      createComposite.setLayout(new RowLayout());
      gridData = new GridData(GridData.FILL_HORIZONTAL);
      // Spans two columns: in file mode it takes two of the three cells in a new row, in server
      // mode the full row.
      gridData.horizontalSpan = 2;
      createComposite.setLayoutData(gridData);

      createButton = new Button(createComposite, SWT.CHECK);

      label = new Label(createComposite, SWT.NONE);
      label.setText("Create database if it does not exist");

      createButton.addSelectionListener
        (new SelectionListener() {
	    public void widgetSelected(SelectionEvent e) {
	      updateButtons();
	    }
  	    public void widgetDefaultSelected(SelectionEvent e) {
	      updateButtons();
	    }
	});
    }

    setControl(container);
  }

  protected void openFileChooser(SelectionEvent e) {
    String selectedName;

    FileDialog chooser = new FileDialog(getShell(), SWT.OPEN);
    // The dialog starts from the current text; cancelling returns null and leaves the field
    // unchanged.
    chooser.setFileName(databaseText.getText());
    selectedName = chooser.open();
    if(selectedName != null) databaseText.setText(selectedName);
  }

  public Control getFocusControl() {
    return this.databaseText;
  }

  protected void setModelFromControls() {
    OpenDatabaseWizard wizard = (OpenDatabaseWizard) getWizard();
    Database db = wizard.getDatabase();

    db.setDatabaseName(databaseText.getText());
    // The wizard's create flag is written only when the checkbox exists; otherwise it keeps its
    // current value.
    if(createButton != null)
      wizard.setCreate(createButton.getSelection());
  }

  protected void setControlsFromModel() {
    OpenDatabaseWizard wizard = (OpenDatabaseWizard) getWizard();
    Database db = wizard.getDatabase();

    databaseText.setText(db.getDatabaseName());
    if(createButton != null) {
      // For an auto-create database the box is forced on and disabled, so setModelFromControls
      // always writes true.
      if(db.isAutoCreate()) {
  	createButton.setEnabled(false);
  	createButton.setSelection(true);
      }
      else {
  	createButton.setEnabled(true);
  	createButton.setSelection(wizard.isCreate());
      }
    }
  }

  public boolean isFileMode() {
    return f_fileMode;
  }

  public void setFileMode(boolean fileMode) {
    f_fileMode = fileMode;
  }

  public IWizardPage getNextPage() {
    // The base result is discarded; null tells JFace that no page follows this one.
    super.getNextPage();
    return null;
  }
}
