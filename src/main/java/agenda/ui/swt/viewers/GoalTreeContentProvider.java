package agenda.ui.swt.viewers;

import agenda.model.dbo.Goal;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Goals and their children. The input is either a Goal, whose children are the elements (the
 * summary table), or an array of top goals (the goal tree, given the root goal).
 */
public class GoalTreeContentProvider implements ITreeContentProvider
{
    public void dispose()
    {
    }

    public Object[] getChildren(Object parentElement)
    {
        return ((Goal)parentElement).getChildren().toArray();
    }

    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof Goal)
            return getChildren(inputElement);
        return (Object[])inputElement;
    }

    public Object getParent(Object element)
    {
        return ((Goal)element).getParent();
    }

    public boolean hasChildren(Object element)
    {
        return !((Goal)element).getChildren().isEmpty();
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}
