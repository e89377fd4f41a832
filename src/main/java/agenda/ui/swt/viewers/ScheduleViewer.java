package agenda.ui.swt.viewers;

import agenda.model.IAppointmentOccurrence;
import agenda.model.dbo.AppointmentBook;
import agenda.model.dbo.Goal;
import agenda.model.dbo.Recurrence;
import agenda.ui.swt.actions.CreateAppointmentAction;
import agenda.ui.swt.layouts.ScheduleLayout;
import agenda.ui.swt.widgets.SchedulePaper;
import agenda.ui.swt.widgets.ScheduleItem;
import agenda.ui.swt.windows.AppointmentChangeDialog;

import cc.thingamajig.swt.controller.Application;
import cc.thingamajig.swt.events.EditEvent;
import cc.thingamajig.swt.events.EditListener;
import cc.thingamajig.util.calendar.Duration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Shows each element of its content provider as a ScheduleItem on a SchedulePaper, placed by the
 * occurrence itself as layout data. Its selection is the occurrence of the clicked item. A double
 * click on empty paper creates an appointment at that cell, a double click on an item edits its
 * title in place, dragging an item's top or bottom edge moves its start or changes its duration,
 * and a goal dropped on the paper gets an appointment at that cell.
 */
public class ScheduleViewer extends ContentViewer
{
    private IScheduleContainer f_container;
    private SchedulePaper f_paper;
    private IStructuredSelection f_selection = StructuredSelection.EMPTY;
    private CreateAppointmentAction f_createAction;
    /**
     * The item whose edge drag waits to be applied; see itemBoundsChanged.
     */
    private ScheduleItem f_changedItem;

    public ScheduleViewer(IScheduleContainer container, SchedulePaper paper)
    {
        f_container = container;
        f_paper = paper;
        f_createAction = new CreateAppointmentAction(container);

        hookControl(paper);

        // An item click carries the item; a click on empty paper carries none and clears the
        // selection.
        paper.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                itemClicked((event.item instanceof ScheduleItem) ? (ScheduleItem)event.item : null);
            }
        });

        paper.addMouseListener(new MouseAdapter()
        {
            public void mouseDoubleClick(MouseEvent event)
            {
                Date date = getCellDate(event.x, event.y);
                if (date != null)
                    f_createAction.run(date);
            }
        });

        DropTarget target = new DropTarget(paper, DND.DROP_COPY | DND.DROP_DEFAULT);
        target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
        target.addDropListener(new DropTargetAdapter()
        {
            public void dragEnter(DropTargetEvent event)
            {
                event.detail = DND.DROP_COPY;
            }

            public void drop(DropTargetEvent event)
            {
                Point point = f_paper.toControl(event.x, event.y);
                goalDropped(LocalSelectionTransfer.getTransfer().getSelection(), getCellDate(point.x, point.y));
            }
        });
    }

    /**
     * Changes the start and duration of the item's occurrence to match the item's bounds after
     * an edge drag, and saves. A repeating appointment asks which occurrences change and applies
     * the answer as AppointmentDialog.okPressed does.
     */
    protected void changeOccurrence(ScheduleItem item)
    {
        try
        {
            IAppointmentOccurrence occurrence = (IAppointmentOccurrence)item.getData();
            ScheduleLayout layout = f_paper.getScheduleLayout();
            Rectangle bounds = item.getControl().getBounds();
            long rowSeconds = layout.getRowDuration().getTotalSeconds();

            // Moved by whole rows, so a start between row lines keeps its offset in the row.
            Date startDate = occurrence.getStart();
            int rowsMoved = layout.getRowForY(bounds.y) - layout.getRowForDate(startDate);
            Date start = new Date(startDate.getTime() + rowsMoved * rowSeconds * 1000);
            int rowsAdded = layout.getRowsForHeight(bounds.height) - layout.getHeightForDuration(occurrence.getDuration());
            Duration duration = new Duration(occurrence.getDuration().getTotalSeconds() + rowsAdded * rowSeconds);

            Recurrence recurrence = occurrence.getRecurrence();
            int stopOrChange;
            if (recurrence.repeats())
                stopOrChange = AppointmentChangeDialog.openChange(f_container.getShell(), true, true);
            else
                stopOrChange = AppointmentChangeDialog.ALL;

            if (stopOrChange == AppointmentChangeDialog.FUTURE && startDate.equals(recurrence.getFirstOccurrence()))
                stopOrChange = AppointmentChangeDialog.ALL;

            switch (stopOrChange)
            {
                case AppointmentChangeDialog.STOP:
                    break;

                case AppointmentChangeDialog.CURRENT:
                {
                    // The one-off keeps the series' note, colour and reminder, as the dialog's
                    // pages give them to the one-off it makes.
                    recurrence.addRecurrenceException(startDate);
                    Recurrence once = recurrence.getAppointment().addRecurrence(recurrence.getTitle(), duration, start);
                    once.setNote(recurrence.getNote());
                    once.setColor(recurrence.getColor());
                    once.getReminder().setPeriod(recurrence.getReminder().getPeriod());
                    break;
                }

                case AppointmentChangeDialog.FUTURE:
                {
                    Recurrence future = recurrence.splitRecurrence(startDate).getRecurrence();
                    future.setFirstOccurrence(start);
                    future.setDuration(duration);
                    break;
                }

                case AppointmentChangeDialog.ALL:
                    // Every occurrence moves by the same amount as this one.
                    recurrence.setFirstOccurrence(new Date(recurrence.getFirstOccurrence().getTime() + start.getTime() - startDate.getTime()));
                    recurrence.setDuration(duration);
                    break;

                default:
                    throw new IllegalStateException("Unknown action: " + stopOrChange);
            }
            recurrence.getEditingContext().saveAllChanges();
        }
        catch (Throwable throwable)
        {
            Application.getInstance().reportError(throwable);
        }
        // Also puts a stopped drag back in place.
        f_container.refresh();
    }

    /**
     * Makes one item for the element, placed by the element as its layout data.
     */
    protected ScheduleItem createItem(final Object element)
    {
        final ScheduleItem item = new ScheduleItem(f_paper, SWT.NONE);
        item.setData(element);
        item.getControl().setLayoutData(element);
        updateItem(item);

        item.addMouseListener(new MouseAdapter()
        {
            public void mouseDoubleClick(MouseEvent event)
            {
                // The editor shows the bare title, without the times the label may add.
                item.setText(((IAppointmentOccurrence)element).getTitle());
                item.beginEditing();
            }
        });

        item.addEditListener(new EditListener()
        {
            public void editingAccepted(EditEvent event)
            {
                titleEdited(item);
            }

            public void editingCanceled(EditEvent event)
            {
                updateItem(item);
            }
        });

        ControlListener edgeListener = new ControlListener()
        {
            public void controlMoved(ControlEvent event)
            {
                itemBoundsChanged(item);
            }

            public void controlResized(ControlEvent event)
            {
                itemBoundsChanged(item);
            }
        };
        item.addControlListener(edgeListener);
        return item;
    }

    /**
     * Returns the start of the cell at the paper point, or null outside the date columns.
     */
    protected Date getCellDate(int x, int y)
    {
        ScheduleLayout layout = f_paper.getScheduleLayout();
        int column = layout.getColumnForX(x);
        if (column < 0 || column >= layout.getNumberOfColumns())
            return null;
        return layout.getPointDate(x, y);
    }

    public Control getControl()
    {
        return f_paper;
    }

    public ISelection getSelection()
    {
        return f_selection;
    }

    /**
     * Gives the dropped goal a one-hour appointment at the date, in the default book, as
     * CreateAppointmentAction makes one, and saves it.
     */
    protected void goalDropped(ISelection selection, Date date)
    {
        Object element = (selection instanceof IStructuredSelection) ? ((IStructuredSelection)selection).getFirstElement() : null;
        if (!(element instanceof Goal) || date == null)
            return;

        try
        {
            AppointmentBook book = f_container.getBookshelf().getDefaultBook();
            book.createAppointment(date, new Duration(1, 0, 0), null, (Goal)element);
            book.getEditingContext().saveAllChanges();
        }
        catch (Throwable throwable)
        {
            Application.getInstance().reportError(throwable);
        }
        f_container.refresh();
    }

    protected void inputChanged(Object input, Object oldInput)
    {
        refresh();
    }

    /**
     * A finished edge drag reports a move and a resize one after the other; both are applied
     * once, after the drag's events are over.
     */
    protected void itemBoundsChanged(final ScheduleItem item)
    {
        if (f_changedItem == item)
            return;

        f_changedItem = item;
        f_paper.getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                f_changedItem = null;
                if (!item.isDisposed())
                    changeOccurrence(item);
            }
        });
    }

    /**
     * Makes the clicked item's occurrence the selection, or clears it for null, and tells the
     * selection listeners.
     */
    protected void itemClicked(ScheduleItem clicked)
    {
        ScheduleItem[] items = f_paper.getItems();
        for (int i = 0; i < items.length; i++)
            items[i].setSelected(items[i] == clicked);

        f_selection = (clicked != null) ? new StructuredSelection(clicked.getData()) : StructuredSelection.EMPTY;
        fireSelectionChanged(new SelectionChangedEvent(this, f_selection));
    }

    /**
     * Rebuilds every item from the content provider. The items are new, so the selection is
     * cleared.
     */
    public void refresh()
    {
        if (!f_container.isRefreshEnabled())
            return;

        f_paper.unselectAll();
        ScheduleItem[] items = f_paper.getItems();
        for (int i = 0; i < items.length; i++)
        {
            f_paper.remove(items[i]);
            items[i].dispose();
        }

        IStructuredContentProvider provider = (IStructuredContentProvider)getContentProvider();
        if (provider != null)
        {
            // The provider returns null when the lookup failed; it has reported the error.
            Object[] elements = provider.getElements(getInput());
            if (elements != null)
            {
                for (int i = 0; i < elements.length; i++)
                    createItem(elements[i]);
            }
        }
        f_paper.layout(true);

        if (!f_selection.isEmpty())
        {
            f_selection = StructuredSelection.EMPTY;
            fireSelectionChanged(new SelectionChangedEvent(this, f_selection));
        }
    }

    /**
     * Selects the items whose elements are in the selection.
     */
    public void setSelection(ISelection selection, boolean reveal)
    {
        List elements = ((IStructuredSelection)selection).toList();
        List selected = new ArrayList();
        ScheduleItem[] items = f_paper.getItems();
        for (int i = 0; i < items.length; i++)
        {
            boolean isSelected = elements.contains(items[i].getData());
            items[i].setSelected(isSelected);
            if (isSelected)
                selected.add(items[i].getData());
        }

        f_selection = new StructuredSelection(selected);
        fireSelectionChanged(new SelectionChangedEvent(this, f_selection));
    }

    /**
     * Stores the edited title into the occurrence's recurrence and saves it.
     */
    protected void titleEdited(ScheduleItem item)
    {
        try
        {
            Recurrence recurrence = ((IAppointmentOccurrence)item.getData()).getRecurrence();
            recurrence.setTitle(item.getText());
            recurrence.getEditingContext().saveAllChanges();
        }
        catch (Throwable throwable)
        {
            Application.getInstance().reportError(throwable);
        }
        updateItem(item);
    }

    /**
     * Sets the item's text and colours from the label provider.
     */
    protected void updateItem(ScheduleItem item)
    {
        Object element = item.getData();
        ILabelProvider labelProvider = (ILabelProvider)getLabelProvider();
        item.setText(labelProvider.getText(element));
        if (labelProvider instanceof IColorProvider)
        {
            IColorProvider colorProvider = (IColorProvider)labelProvider;
            item.setBackground(colorProvider.getBackground(element));
            item.setForeground(colorProvider.getForeground(element));
        }
    }
}
