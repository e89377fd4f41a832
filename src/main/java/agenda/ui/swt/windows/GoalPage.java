/*
 * Builds the General tab of the goal dialog, following the appointment page but for a Goal.
 * loadPropertyStore sets store defaults from the goal's title, priority, colour and default
 * reminder period, and savePropertyStore writes the edited values straight back to the goal.
 * Unlike the appointment page, every field is written on save, with no comparison against its
 * default.
 */
package agenda.ui.swt.windows;

import agenda.model.dbo.Goal;

import cc.thingamajig.swt.editors.ColorFieldEditor;
import cc.thingamajig.swt.editors.TimePeriodFieldEditor;
import cc.thingamajig.swt.widgets.PropertiesPage;
import cc.thingamajig.util.calendar.TimePeriod;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class GoalPage extends PropertiesPage {

   private static final int MAX_TITLE_LENGTH = 255;
   
   /**
    * Create a new GoalPage
    */
   public GoalPage() {
      super("General");
   }
   
   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl(Composite parent) {
      Composite top = new Composite(parent, SWT.NONE);
      top.setLayout(new GridLayout(2, false));
      setControl(top);
  
      // Editor names double as the store keys used in loadPropertyStore and savePropertyStore, so
      // they must stay in step.
      addField(new StringFieldEditor("Title", "Title:", top));
      addField(new IntegerFieldEditor("Priority", "Priority:", top));
      addField(new ColorFieldEditor("Color", "Color:", top));
      addField(new TimePeriodFieldEditor("ReminderPeriod", "Default reminder:", top));
   }
   
   /**
    * Return the Goal being edited.
    * @return
    */
   public Goal getGoal() {
      // The container is cast, so this page only works inside a GoalDialog.
      return ((GoalDialog)getContainer()).getGoal();
   }

   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#loadPropertyStore(org.eclipse.jface.preference.IPreferenceStore)
    */
   protected void loadPropertyStore(IPreferenceStore store) {
      Goal goal = getGoal();

      store.setDefault("Title", goal.getTitle());
      store.setDefault("Priority", goal.getPriority());
      // The colour passes through the store as StringConverter's comma-separated RGB text and is
      // parsed back with asRGB on save.
      store.setDefault("Color", StringConverter.asString(goal.getColor().getRGB()));
      store.setDefault("ReminderPeriod", goal.getReminderPeriod().toString());
   }
   
   /* (non-Javadoc)
    * @see cc.thingamajig.swt.widgets.PropertiesPage#savePropertyStore(org.eclipse.jface.preference.IPreferenceStore)
    */
   protected void savePropertyStore(IPreferenceStore store) {
      Goal goal = getGoal();

      String title = store.getString("Title");
      // Titles over 255 characters are reported and cut to their first 255, the same limit the
      // appointment page applies; for example, a 260-character title loses its last 5.
      if (title.length() > MAX_TITLE_LENGTH) {
         MessageDialog.openInformation(
               getContainer().getShell(), 
               "Title too long", 
               "Your title is too long to save in the appointment book.  It will be truncated to " + MAX_TITLE_LENGTH + " characters.");
         title = title.substring(0, MAX_TITLE_LENGTH);
      }
      goal.setTitle(title);
      goal.setPriority(store.getInt("Priority"));
      // Each save allocates a new SWT Color on the page's display from the stored RGB text.
      goal.setColor(new Color(getControl().getDisplay(), StringConverter.asRGB(store.getString("Color"))));
      goal.setReminderPeriod(new TimePeriod(store.getString("ReminderPeriod")));
   }
}
