/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.wizards;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Control;

/**
 * A wizard page that copies its controls to and from the wizard's model. The controls are
 * filled from the model each time the page is shown, and the model is updated from the
 * controls on every updateButtons and getNextPage.
 */
public abstract class ExtendedWizardPage extends WizardPage {

    /** True while setControlsFromModel runs, so half-filled controls are not written back. */
    private boolean f_settingControls;

    /** Outstanding error messages by key, in the order they were raised. */
    private Map f_errorMessages = new LinkedHashMap();

    protected ExtendedWizardPage(String name, String title, ImageDescriptor titleImage) {
        super(name, title, titleImage);
    }

    /**
     * Fills the controls from the model and focuses getFocusControl when the page is shown.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            f_settingControls = true;
            try {
                setControlsFromModel();
            }
            finally {
                f_settingControls = false;
            }
            Control focus = getFocusControl();
            if (focus != null) {
                focus.setFocus();
            }
        }
    }

    /**
     * Writes the controls to the model, then lets the container re-evaluate its buttons.
     */
    public void updateButtons() {
        if (f_settingControls) {
            return;
        }
        setModelFromControls();
        IWizardContainer container = getContainer();
        if (container != null && container.getCurrentPage() != null) {
            container.updateButtons();
        }
    }

    /**
     * Writes the controls to the model before the next page is chosen.
     */
    public IWizardPage getNextPage() {
        if (!f_settingControls) {
            setModelFromControls();
        }
        return super.getNextPage();
    }

    /**
     * Sets or, with a null message, clears the error message kept under the key. The first
     * outstanding message is shown, and the page is complete only when none is left.
     */
    public void setErrorMessage(String key, String message) {
        if (message == null) {
            f_errorMessages.remove(key);
        }
        else {
            f_errorMessages.put(key, message);
        }

        Iterator messages = f_errorMessages.values().iterator();
        setErrorMessage(messages.hasNext() ? (String) messages.next() : null);
        setPageComplete(f_errorMessages.isEmpty());
    }

    /**
     * The control that gets the focus when the page is shown; none in the base.
     */
    public Control getFocusControl() {
        return null;
    }

    /**
     * Copies the controls into the wizard's model.
     */
    protected void setModelFromControls() {
    }

    /**
     * Copies the wizard's model into the controls.
     */
    protected void setControlsFromModel() {
    }
}
