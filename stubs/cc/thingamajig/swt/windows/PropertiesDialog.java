/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.windows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import cc.thingamajig.swt.widgets.PropertiesPage;

/**
 * A dialog showing PropertiesPages as tabs. OK stores every page and applies it; Cancel
 * leaves everything as it was.
 */
public abstract class PropertiesDialog extends Dialog {

    private List f_pages = new ArrayList();

    protected PropertiesDialog(Shell parent) {
        super(parent);
    }

    /**
     * Adds the dialog's pages with addPage. Called once while the dialog area is created.
     */
    protected abstract void createPages(TabFolder folder);

    /**
     * Adds a page, shown as the next tab.
     */
    public void addPage(PropertiesPage page) {
        page.setContainer(this);
        f_pages.add(page);
    }

    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        TabFolder folder = new TabFolder(composite, SWT.NONE);
        folder.setLayoutData(new GridData(GridData.FILL_BOTH));

        createPages(folder);
        for (Iterator i = f_pages.iterator(); i.hasNext();) {
            PropertiesPage page = (PropertiesPage) i.next();
            page.createPage(folder);
            TabItem item = new TabItem(folder, SWT.NONE);
            item.setText(page.getTitle());
            item.setControl(page.getControl());
        }
        return composite;
    }

    /**
     * Stores and applies every page, then closes the dialog with OK. While a page's field editors
     * report an error, that message is shown instead, and nothing is stored and the dialog stays.
     */
    protected void okPressed() {
        for (Iterator i = f_pages.iterator(); i.hasNext();) {
            PropertiesPage page = (PropertiesPage) i.next();
            if (page.getErrorMessage() != null) {
                MessageDialog.openError(getShell(), page.getTitle(), page.getErrorMessage());
                return;
            }
        }
        for (Iterator i = f_pages.iterator(); i.hasNext();) {
            ((PropertiesPage) i.next()).performOk();
        }
        super.okPressed();
    }
}
