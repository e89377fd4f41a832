package agenda.ui.swt.windows;

import agenda.model.dbo.Goal;

import cc.thingamajig.swt.windows.PropertiesDialog;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

/**
 * A dialog for editing the properties of a Goal.
 */
public class GoalDialog extends PropertiesDialog {
    
    /** the goal being edited. */
    private Goal goal;

    /**
     * Construct a goal dialog for the given goal.
     * 
     * @param parent
     * @param goal
     */
    public GoalDialog(Shell parent, Goal goal) {
       super(parent);
       this.goal = goal;
    }

    /* (non-Javadoc)
     * @see cc.thingamajig.swt.windows.PropertiesDialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell) {
       super.configureShell(newShell);
       newShell.setText("Goal Properties");
    }

    /* (non-Javadoc)
     * @see cc.thingamajig.swt.windows.PropertiesDialog#createPages(org.eclipse.swt.widgets.TabFolder)
     */
    protected void createPages(TabFolder folder) {
       // Both pages look up the goal through this dialog.
       addPage(new GoalPage());
       addPage(new NotePage());
    }
    
    /**
     * Get this dialog's goal.
     * 
     * @return this dialog's goal.
     */
    public Goal getGoal() {
       return goal;
    }

    /*
     * Apply the pages and save the changes.
     */
    protected void okPressed() {
       // Order matters: the pages must write into the goal before the editing context is saved.
       super.okPressed();
       goal.getEditingContext().saveAllChanges();
    }
    
    /**
     * Set a new goal to be used as the basis for the GoalDialog.
     * 
     * @param value the goal to be saved.
     */
    public void setGoal(Goal value) {
       this.goal = value;
    }
}
