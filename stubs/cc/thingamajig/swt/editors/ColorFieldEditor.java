/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.editors;

import org.eclipse.swt.widgets.Composite;

/**
 * A colour field editor; the value is stored as StringConverter.asString(RGB), "r,g,b".
 */
public class ColorFieldEditor extends org.eclipse.jface.preference.ColorFieldEditor {

    public ColorFieldEditor(String name, String labelText, Composite parent) {
        super(name, labelText, parent);
    }
}
