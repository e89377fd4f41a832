/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.widgets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import cc.thingamajig.swt.windows.PropertiesDialog;

/**
 * One tab of a PropertiesDialog: a page of field editors working on the page's own in-memory
 * preference store. The page sets the store's defaults in loadPropertyStore, the editors show
 * them, and on OK the editors store their values and savePropertyStore applies them.
 */
public abstract class PropertiesPage extends DialogPage implements IPropertyChangeListener {

    private PropertiesDialog f_container;
    private IPreferenceStore f_store = new PreferenceStore();
    private List f_fields = new ArrayList();
    private List f_separators = new ArrayList();

    protected PropertiesPage(String title) {
        super(title);
    }

    public PropertiesDialog getContainer() {
        return f_container;
    }

    /**
     * Called by PropertiesDialog.addPage.
     */
    public void setContainer(PropertiesDialog container) {
        f_container = container;
    }

    /**
     * Adds a field editor to the page; the page is its store and its property change listener.
     */
    public void addField(FieldEditor editor) {
        f_fields.add(editor);
        editor.setPage(this);
        editor.setPreferenceStore(f_store);
        editor.setPropertyChangeListener(this);
    }

    /**
     * Adds a horizontal line across the page's grid.
     */
    public void addSeparator(Composite parent) {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        f_separators.add(separator);
    }

    /**
     * Creates the page's control in the parent, lines up its field editors, then sets the store
     * defaults through loadPropertyStore and loads the editors from them. Called by
     * PropertiesDialog.
     */
    public void createPage(Composite parent) {
        createControl(parent);
        adjustGridLayout();
        loadPropertyStore(f_store);
        for (Iterator i = f_fields.iterator(); i.hasNext();) {
            ((FieldEditor) i.next()).load();
        }
    }

    /**
     * Stores the field editors' values, then applies them through savePropertyStore. Called by
     * PropertiesDialog.okPressed.
     */
    public void performOk() {
        storeFields();
        savePropertyStore(f_store);
    }

    /**
     * Whether every field editor still shows the default its page set in loadPropertyStore.
     */
    public boolean presentsDefaultValues() {
        storeFields();
        for (Iterator i = f_fields.iterator(); i.hasNext();) {
            String name = ((FieldEditor) i.next()).getPreferenceName();
            if (!f_store.getString(name).equals(f_store.getDefaultString(name))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the property changes of the page's field editors; nothing is done in the base.
     */
    public void propertyChange(PropertyChangeEvent event) {
    }

    /**
     * Sets the store defaults the field editors start from.
     */
    protected void loadPropertyStore(IPreferenceStore store) {
    }

    /**
     * Applies the values the field editors stored.
     */
    protected void savePropertyStore(IPreferenceStore store) {
    }

    private void storeFields() {
        for (Iterator i = f_fields.iterator(); i.hasNext();) {
            ((FieldEditor) i.next()).store();
        }
    }

    /**
     * Gives the page's grid as many columns as the widest field editor needs and lays every
     * editor and separator out across it.
     */
    private void adjustGridLayout() {
        Control control = getControl();
        if (!(control instanceof Composite) || !(((Composite) control).getLayout() instanceof GridLayout)) {
            return;
        }
        Composite parent = (Composite) control;
        GridLayout layout = (GridLayout) parent.getLayout();

        int numColumns = 1;
        for (Iterator i = f_fields.iterator(); i.hasNext();) {
            numColumns = Math.max(numColumns, ((FieldEditor) i.next()).getNumberOfControls());
        }
        layout.numColumns = numColumns;
        layout.marginWidth = 5;
        layout.marginHeight = 5;

        for (Iterator i = f_fields.iterator(); i.hasNext();) {
            ((FieldEditor) i.next()).fillIntoGrid(parent, numColumns);
        }
        for (Iterator i = f_separators.iterator(); i.hasNext();) {
            ((GridData) ((Control) i.next()).getLayoutData()).horizontalSpan = numColumns;
        }
    }
}
