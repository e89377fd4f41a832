/*
 * Shows the goals as a tree, starting from a single root element: the default book's root goal. A
 * cell modifier, a text editor and an activation strategy work together so that only a double
 * click or a programmatic request opens title editing. When an edit is committed, titleEdited
 * writes the title into the goal, saves the goal's editing context and refreshes that tree item.
 * Selection changes are forwarded to the container, and GoalDragger makes the selected goals
 * draggable.
 */
package agenda.ui.swt.viewers;

import agenda.model.dbo.Goal;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.viewers.TreeViewer;
import cc.thingamajig.util.calendar.TimeInterval;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * The tree of goals, from the default book's root goal down. Goal titles can be edited in place:
 * on a double click, or through the viewer's editSelectedItem.
 */
public class GoalTreeComponent extends ScheduleComponent
{
    /**
     * The name of the single column. The cell modifier receives it as the property but ignores it.
     */
    private static final String TITLE_PROPERTY = "Title";

    /**
     * Null until createControl runs; getControl and getSelection check for this.
     */
    private TreeViewer f_viewer;

    public GoalTreeComponent(IScheduleContainer container)
    {
        // Passes TimeInterval.None, unlike the Day, Week, Month and Year tabs.
        super(container, TimeInterval.None);
    }

    public Control createControl(Composite parent)
    {
        // SWT.MULTI allows several goals to be selected. Drag and drop looks only at the first
        // one.
        f_viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        f_viewer.setContentProvider(new GoalTreeContentProvider());
        f_viewer.setLabelProvider(new LabelProvider()
        {
            public String getText(Object element)
            {
                return ((Goal)element).getTitle();
            }
        });

        f_viewer.setColumnProperties(new String[] { TITLE_PROPERTY });
        // One text editor for the one column, placed over the tree widget.
        f_viewer.setCellEditors(new CellEditor[] { new TextCellEditor(f_viewer.getTree()) });
        f_viewer.setCellModifier(new ICellModifier()
        {
            public boolean canModify(Object element, String property)
            {
                // Every goal can be renamed, including the root.
                return true;
            }

            public Object getValue(Object element, String property)
            {
                return ((Goal)element).getTitle();
            }

            public void modify(Object element, String property, Object value)
            {
                // The element comes as the tree item.
                titleEdited((Goal)((Item)element).getData(), (String)value);
            }
        });
        // Editing starts on a double click or from editSelectedItem, not on every click.
        TreeViewerEditor.create(f_viewer, new ColumnViewerEditorActivationStrategy(f_viewer)
        {
            protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event)
            {
                // Single clicks and key presses return false here, so selecting a goal never opens
                // the editor.
                return event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC
                    || event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION;
            }
        }, ColumnViewerEditor.DEFAULT);

        f_viewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                // Passes this component as the source, so the container can tell which tab the
                // selection came from.
                fireSelectionChanged(GoalTreeComponent.this, event.getSelection());
            }
        });
        // Must come after the viewer is created, because the drag listener reads the viewer's
        // selection.
        GoalDragger.attach(f_viewer);

        try
        {
            // The root goal is the single top element, shown with its children.
            f_viewer.setAutoExpandLevel(2);
            // The input is a one-element array, so the content provider gets the root goal as the
            // only top element.
            f_viewer.setInput(new Object[] { getContainer().getBookshelf().getDefaultBook().getRootGoal() });
        }
        catch (Throwable throwable)
        {
            // A failure while fetching the bookshelf, the default book or the root goal is
            // reported instead of thrown, and the tree is still returned, left empty.
            Application.getInstance().reportError(throwable);
        }
        // f_viewer is already set at this point, so this returns the tree and never null.
        return getControl();
    }

    public Control getControl()
    {
        // Returns null before createControl.
        return (f_viewer != null) ? f_viewer.getTree() : null;
    }

    public ISelection getSelection()
    {
        // Returns an empty selection before createControl, so callers never receive null.
        return (f_viewer != null) ? f_viewer.getSelection() : StructuredSelection.EMPTY;
    }

    public String getTitle()
    {
        return "Goals";
    }

    public TreeViewer getViewer()
    {
        return f_viewer;
    }

    public void refresh()
    {
        if (f_viewer != null)
            f_viewer.refresh();
    }

    /**
     * Selects and reveals the goals in the selection.
     */
    public void setSelection(ISelection selection)
    {
        // Must be called after createControl, since f_viewer is null before then. The second
        // argument scrolls the goals into view.
        f_viewer.setSelection(selection, true);
    }

    /**
     * Stores the edited title into the goal and saves it.
     */
    protected void titleEdited(Goal goal, String title)
    {
        try
        {
            // A committed edit is stored even when the text is empty or unchanged.
            goal.setTitle(title);
            // Saves every pending change in the goal's context, not only the new title.
            goal.getEditingContext().saveAllChanges();
        }
        catch (Throwable throwable)
        {
            // A failed set or save is reported and not rethrown, so the editor still closes
            // normally.
            Application.getInstance().reportError(throwable);
        }
        // Runs even after a failure, so the label shows whatever title the goal holds now. Passing
        // null properties asks the viewer for a full label update.
        f_viewer.update(goal, null);
    }
}
