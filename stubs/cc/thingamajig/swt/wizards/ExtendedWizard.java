/*
 * Stand-in for the maker's cc.thingamajig library, written for this project.
 */
package cc.thingamajig.swt.wizards;

import org.eclipse.jface.wizard.Wizard;

/**
 * Base class of the wizards whose pages are ExtendedWizardPages.
 */
public abstract class ExtendedWizard extends Wizard {
}
