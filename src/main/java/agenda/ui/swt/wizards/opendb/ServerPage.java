/*
 * Builds a wizard page where the user enters a database server's host, port, username and
 * password, and copies those values to and from the DatabaseServer held by the OpenDatabaseWizard.
 * Each field's modify listener first re-runs the validator for that field, if it has one, and then
 * calls updateButtons. Each validator reports under its own key, "PortNumber" or "Passwords".
 * setControlsFromModel fills the fields from the server object and setModelFromControls writes
 * them back, turning an empty port field into 0 and 0 back into an empty field. getNextPage goes
 * on to the database-name page only when the chosen platform needs a database name.
 */
package agenda.ui.swt.wizards.opendb;

import cc.thingamajig.ojb.DatabaseServer;
import cc.thingamajig.swt.wizards.ExtendedWizardPage;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ServerPage extends ExtendedWizardPage {

    /**
     * These fields are created in createControl, so the validators and the model copy methods need
     * the page's controls to exist before they run.
     */
    private Text hostnameText;
    private Text portNumberText;
    private Text usernameText;
    /**
     * Only this field's text is written to the model; password2Text exists only to be compared
     * with it.
     */
    private Text password1Text;
    private Text password2Text;


    public ServerPage() {
        this("ServerPage");
    }


    public ServerPage(String name) {
        this(name, "Select Database Server", null);
    }


    public ServerPage(String name, String title, ImageDescriptor titleImage) {
        super(name, title, titleImage);
    }


    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Two columns per row: a label in the first and its field spanning cols - 1 = 1 column in
        // the second, while the note spans both.
        int cols = 2;
        layout.numColumns = cols;
        composite.setLayout(layout);

        Label note = new Label(composite, SWT.CENTER);
        note.setText("Note: Most databases will work without changing anything on this page.");
        GridData noteData = new GridData(GridData.FILL_HORIZONTAL);
        noteData.horizontalSpan = cols;
        note.setLayoutData(noteData);

        // Hostname
        Label hostnameLabel = new Label(composite, SWT.NONE);
        hostnameLabel.setText("Host name:");

        hostnameText = new Text(composite, SWT.BORDER);
        GridData hostnameData = new GridData(GridData.FILL_HORIZONTAL);
        hostnameData.horizontalSpan = cols - 1;
        hostnameText.setLayoutData(hostnameData);

        // The host name has no validator, so an edit here only refreshes the wizard buttons.
        hostnameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateButtons();
            }
        });


        // Port Number
        Label portNumberLabel = new Label(composite, SWT.NONE);
        portNumberLabel.setText("Port number:");

        portNumberText = new Text(composite, SWT.BORDER);
        GridData portNumberData = new GridData(GridData.FILL_HORIZONTAL);
        portNumberData.horizontalSpan = cols - 1;
        portNumberText.setLayoutData(portNumberData);

        portNumberText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Validation runs before updateButtons so the buttons reflect the error just set
                // or cleared.
                validatePortNumber();
                updateButtons();
            }
        });


        // Username
        Label usernameLabel = new Label(composite, SWT.NONE);
        usernameLabel.setText("Username:");

        usernameText = new Text(composite, SWT.BORDER);
        GridData usernameData = new GridData(GridData.FILL_HORIZONTAL);
        usernameData.horizontalSpan = cols - 1;
        usernameText.setLayoutData(usernameData);

        usernameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateButtons();
            }
        });


        // Password
        Label password1Label = new Label(composite, SWT.NONE);
        password1Label.setText("Password:");

        password1Text = new Text(composite, SWT.BORDER);
        password1Text.setEchoChar('*');
        GridData password1Data = new GridData(GridData.FILL_HORIZONTAL);
        password1Data.horizontalSpan = cols - 1;
        password1Text.setLayoutData(password1Data);
        password1Text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Both password fields run the same check, so correcting either one clears a
                // mismatch.
                validatePasswords();
                updateButtons();
            }
        });


        // Password again - prevents mistakes
        Label password2Label = new Label(composite, SWT.NONE);
        password2Label.setText("Password (again):");

        password2Text = new Text(composite, SWT.BORDER);
        password2Text.setEchoChar('*');
        GridData password2Data = new GridData(GridData.FILL_HORIZONTAL);
        password2Data.horizontalSpan = cols - 1;
        password2Text.setLayoutData(password2Data);
        password2Text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                validatePasswords();
                updateButtons();
            }
        });


        setControl(composite);
    }


    /**
     * An empty field is accepted and leaves error null; otherwise the text must parse as an int
     * above zero, e.g. "5432" passes, "0" or "-1" gets the positive-number message, and "54a" or
     * "99999999999" (beyond int range) gets the integer message. The result, including null for
     * acceptable input, is always passed under the "PortNumber" key.
     */
    protected void validatePortNumber() {

        String error = null;
        String numberString = portNumberText.getText();

        if (!numberString.equals("")) {
            try {
                int portNumber = Integer.parseInt(numberString);
                if (portNumber <= 0) {
                    error = "Port number must be a positive number";
                }

            } catch (NumberFormatException exception) {
                error = "Port number must be an integer";
            }
        }

        setErrorMessage("PortNumber", error);
    }


    public Control getFocusControl() {
        return hostnameText;
    }


    public IWizardPage getNextPage() {

        // The superclass result is discarded; the page returned depends only on the wizard's
        // platform.
        super.getNextPage();
        OpenDatabaseWizard wiz = (OpenDatabaseWizard) getWizard();

        if (wiz.getPlatform().requiresDatabaseName()) {
            return wiz.getDatabaseOnServerPage();
        } else {
            // Returning null tells the JFace wizard there is no further page after this one.
            return null;
        }
    }


    protected void setControlsFromModel() {
        OpenDatabaseWizard wiz = (OpenDatabaseWizard) getWizard();
        DatabaseServer server = wiz.getServer();
        int portNumber = server.getPortNumber();
        String numberString;

        // A model port of 0 is shown as an empty field, and setModelFromControls turns an empty
        // field back into 0, so the two directions round-trip.
        if (portNumber == 0) {
            numberString = "";
        } else {
            numberString = Integer.toString(portNumber);
        }

        hostnameText.setText(server.getHostName());
        portNumberText.setText(numberString);
        usernameText.setText(server.getUsername());
        // Both password fields get the model's password, so a freshly loaded page shows no
        // mismatch.
        password1Text.setText(server.getPassword());

        // assume the model's password is good
        password2Text.setText(server.getPassword());
    }


    protected void setModelFromControls() {
        OpenDatabaseWizard wiz = (OpenDatabaseWizard) getWizard();
        DatabaseServer server = wiz.getServer();
        String numberString = portNumberText.getText();
        // Stays 0 both for an empty field and for text that fails to parse, so an unparseable port
        // reaches the model as 0.
        int portNumber = 0;

        if (!numberString.equals("")) {
            try {
                portNumber = Integer.parseInt(numberString);
            } catch (NumberFormatException exception) {
                // ignore, validator should have caught
            }
        }

        server.setHostName(hostnameText.getText());
        server.setPortNumber(portNumber);
        server.setUsername(usernameText.getText());
        // Only the first password field is stored; any mismatch with the second is left for
        // validatePasswords to report.
        server.setPassword(password1Text.getText());
    }


    /** Check that both password fields are the same. */
    protected void validatePasswords() {

        String error;

        String password1 = password1Text.getText();
        String password2 = password2Text.getText();

        // The comparison is exact and case-sensitive, and two empty fields count as matching.
        if (password1.equals(password2)) {
            error = null;
        } else {
            error = "Passwords do not match";
        }

        setErrorMessage("Passwords", error);
    }
}
