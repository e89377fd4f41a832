/*
 * Builds a wizard page with instructions, a license file path field and a Browse button that fills
 * the field from a file dialog. Edits to the field refresh the wizard buttons.
 * setControlsFromModel and setModelFromControls copy the path between the field and the
 * RegistrationWizard's license filename.
 */
package agenda.ui.swt.wizards.registration;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.wizards.ExtendedWizardPage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**  Select the file on the local disk where the agenda license is stored. */
public class LicenseFilePage extends ExtendedWizardPage {

    private Text filenameText;
    private Text instructions;


    public LicenseFilePage() {
        this("LicenseFilePage");
    }


    public LicenseFilePage(String name) {
        this(name, "Select License File", null);
    }


    public LicenseFilePage(String name, String title, ImageDescriptor titleImage) {
        super(name, title, titleImage);
    }


    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Three columns per row: label, path field (spanning numColumns - 2 = 1) and Browse
        // button, while the instructions span all three.
        layout.numColumns = 3;
        composite.setLayout(layout);

        // Instructions
        instructions = new Text(composite, SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
        instructions.setText(
            "Please select the license file that was sent to you.  " +
            "If you haven't yet purchased a license, please do so and " +
            "return here when you receive your license file.  " +
            "Thank you."
        );
        GridData instructionsData = new GridData(GridData.FILL_HORIZONTAL);
        instructionsData.horizontalSpan = layout.numColumns;
        // A width hint of 0 keeps the unwrapped length of the text from setting the page width, so
        // FILL_HORIZONTAL stretches it to the columns' width and it wraps there; heightHint
        // reserves 50 pixels for the wrapped lines.
        instructionsData.widthHint = 0;
        instructionsData.heightHint = 50;
        instructions.setLayoutData(instructionsData);


        // license filename
        Label filenameLabel = new Label(composite, SWT.NONE);
        filenameLabel.setText("License file:");

        filenameText = new Text(composite, SWT.BORDER);
        GridData filenameData = new GridData(GridData.FILL_HORIZONTAL);
        filenameData.horizontalSpan = layout.numColumns - 2;
        filenameText.setLayoutData(filenameData);

        // update buttons when the text in the field changes
        filenameText.addListener(SWT.Modify, new Listener() {
            // The page makes no check of the path itself; each edit only triggers a button
            // refresh.
            @Override public void handleEvent(Event event) {
                updateButtons();
            }
        });


        // button to bring up a file open dialog
        Button browseButton = new Button(composite, SWT.NONE);
        browseButton.setText("Browse..");

        browseButton.addListener(SWT.Selection, new Listener() {
            @Override public void handleEvent (Event event) {
                openFileDialog();
            }
        });

        setControl(composite);
    }


    @Override public Control getFocusControl() {
        return filenameText;
    }


    /** Open file dialog for the user to select the license file. */
    protected void openFileDialog() {
        // The dialog is parented on the wizard's own shell, so it opens over the wizard window.
        Shell shell = getWizard().getContainer().getShell();
        FileDialog dialog = new FileDialog(shell, SWT.OPEN);
        dialog.setFilterPath(Application.getInstance().getHomeDirectory());
        // The dialog starts in the application's home directory with a suggested file name and
        // lists only files with the .agendalicense extension.
        dialog.setFileName("license.agendalicense");
        dialog.setFilterExtensions(new String[] {"*.agendalicense"});
        String filename = dialog.open();

        // FileDialog.open returns null when the user cancels, which leaves the current path
        // untouched.
        if (filename != null) {
            filenameText.setText(filename);
        }
    }


    protected void setControlsFromModel() {
        RegistrationWizard wiz = (RegistrationWizard) getWizard();
        filenameText.setText(wiz.getLicenseFilename());
    }


    protected void setModelFromControls() {
        RegistrationWizard wiz = (RegistrationWizard) getWizard();
        // The field text is copied as it stands, with no trimming and no existence check.
        wiz.setLicenseFilename(filenameText.getText());
    }
}
