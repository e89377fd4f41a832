/*
 * Shows schedule items as child controls on ruled notebook paper, with placement handled by a
 * ScheduleLayout and a left margin of row-time labels. Every row and column setting is passed both
 * to the paper and to that layout, so painting and placement agree. Items join and leave through
 * add and remove, which hide or show them in the layout and attach one shared selection listener.
 * Clicking an item selects it alone, while a left-button release on empty paper clears the
 * selection and moves the selected date to the clicked cell. Both paths end by notifying this
 * paper's selection listeners, and date changes reach property-change listeners.
 */
package agenda.ui.swt.widgets;

import agenda.ui.swt.layouts.ScheduleLayout;

import cc.thingamajig.swt.events.MouseAnnouncer;
import cc.thingamajig.swt.events.SelectionAnnouncer;
import cc.thingamajig.swt.layouts.SpreadsheetConstraints;
import cc.thingamajig.swt.widgets.NotebookPaper;
import cc.thingamajig.util.PropertyChangeAnnouncer;
import cc.thingamajig.util.calendar.DateCalculator;
import cc.thingamajig.util.calendar.Duration;

import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * The SchedulePaper is a widget that handles displaying items in columns/rows with
 * time intervals.
 *
 */
public class SchedulePaper extends NotebookPaper {

  /**
   * Items currently on the paper, in the order added; the indices reported by getSelectionIndex
   * and getSelectionIndices are positions in this list.
   */
  private ArrayList items = new ArrayList();
  private PropertyChangeAnnouncer changeAnnouncer;
  private Date f_selectedDate;
  private SelectionAnnouncer selectionAnnouncer;
  /**
   * Holds at most one item, because itemSelected is the only place that adds and it first empties
   * the list through unselectAll.
   */
  private ArrayList selectedItems = new ArrayList();
  private Color f_textColor;
  private DateFormat f_rowTimeFormat;
  private Cursor iBeamCursor;
  private Cursor arrowCursor;
  /**
   * When true, the margin is a fixed 50 pixels and no row times are painted.
   */
  private boolean taskMode = false;
  /**
   * Extra pixels added to the widest row-time label; paintRowTimes leaves half of it to the right
   * of the labels.
   */
  private int f_marginPadding = 8;
  /**
   * Created lazily by getMouseAnnouncer, so the mouse handlers fire nothing until some listener
   * has been added.
   */
  private MouseAnnouncer mouseAnnouncer;
  /**
   * The one listener add puts on each item and remove takes off again.
   */
  private SelectionListener itemSelectionListener = new SelectionAdapter() {
    public void widgetSelected(SelectionEvent e) {
      itemSelected(e);
    }
  };

  /**
   * Initializes the schedule paper.
   */
  public SchedulePaper(Composite parent, int style) {
    super(parent, style);

    // Until a cell is clicked or a date is set, the selected date is the moment of construction.
    f_selectedDate = new Date();
    changeAnnouncer = new PropertyChangeAnnouncer(this);
    selectionAnnouncer = new SelectionAnnouncer();
    // Both cursors are owned by this widget and freed in widgetDisposed: arrow after an item is
    // picked, i-beam after a click on empty paper.
    arrowCursor = new Cursor(getDisplay(), SWT.CURSOR_ARROW);
    iBeamCursor = new Cursor(getDisplay(), SWT.CURSOR_IBEAM);
    setCursor(iBeamCursor);

    // You can change the text color for the row times.
    Color textColor = parent.getDisplay().getSystemColor(SWT.COLOR_BLACK);
    setTextColor(textColor);

    // Default row time format
    setRowTimeFormat(DateFormat.getTimeInstance(DateFormat.SHORT));

    addListener(SWT.MouseDown, new Listener() {
      public void handleEvent(Event event) {
        mouseDown(event);
      }
    });

    addListener(SWT.MouseUp, new Listener() {
      public void handleEvent(Event event) {
        mouseUp(event);
      }
    });

    addListener(SWT.MouseDoubleClick, new Listener() {
      public void handleEvent(Event event) {
        mouseDoubleClick(event);
      }
    });

    addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        SchedulePaper.this.widgetDisposed(e);
      }
    });

  }

  /**
   * Adds an item to the paper.
   */
  public void add(ScheduleItem item) {
    Control control = item.getControl();
    // Un-hiding SpreadsheetConstraints brings the control back into the layout, undoing what
    // remove did.
    Object constraints = control.getLayoutData();
    if (constraints instanceof SpreadsheetConstraints) {
      SpreadsheetConstraints sheetConstraints = (SpreadsheetConstraints) constraints;
      sheetConstraints.hidden = false;
    }

    item.addSelectionListener(itemSelectionListener);

    control.setVisible(true);
    items.add(item);
  }

  /**
   * Adds a listener to be informed about mouse events on the paper.
   */
  public void addMouseListener(MouseListener listener) {
    getMouseAnnouncer().addMouseListener(listener);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeAnnouncer.addPropertyChangeListener(listener);
  }

  public void addSelectionListener(SelectionListener listener) {
    selectionAnnouncer.addSelectionListener(listener);
  }

  protected int calculateMarginWidth(GC gc) {
    // Measures the widest formatted row time from the range start up to the range end, stepping
    // one row duration each time, then adds the padding. Example: 8:00 to 10:00 with 30-minute
    // rows measures 8:00, 8:30, 9:00 and 9:30; a widest width of 40 gives 48.
    if (taskMode) {
      return 50;
    }

    if (getScheduleLayout().getDateRange().getStartDate() == null) {
      return 0;
    }

    ScheduleLayout layout = getScheduleLayout();
    // Cloned because the loop advances the date in place and must not move the layout's own start
    // date.
    Date date = (Date) layout.getDateRange().getStartDate().clone();
    Date endDate = layout.getDateRange().getEndDate();
    Duration duration = layout.getRowDuration();
    DateFormat format = getRowTimeFormat();

    int maxWidth = 0;
    while (date.before(endDate)) {
      String rowTime = format.format(date);
      // Duration is in seconds and Date in milliseconds, hence the factor of 1000.
      date.setTime(date.getTime() + (duration.getTotalSeconds() * 1000));
      maxWidth = Math.max(maxWidth, gc.stringExtent(rowTime).x);
    }

    maxWidth += getMarginPadding();
    return maxWidth;
  }

  public Point computeSize(int wHint, int hHint, boolean changed) {
    return getScheduleLayout().computeSize(this, wHint, hHint, changed);
  }

  /**
   * @see cc.thingamajig.swt.widgets.NotebookPaper#getColumnX(int)
   */
  public int getColumnX(int column) {
    // Asking for the column one past the last yields -1 instead of a layout position.
    if (column == getNumberOfColumns()) {
      return -1;
    }

    ScheduleLayout scheduleLayout = getScheduleLayout();
    return scheduleLayout.getColumnEnd(column);
  }

  public ScheduleItem[] getItems() {
    return (ScheduleItem[]) items.toArray(new ScheduleItem[items.size()]);
  }

  public Layout getLayout() {
    // Installs a ScheduleLayout on first use; because setLayout refuses any other kind, the cast
    // in getScheduleLayout holds.
    Layout scheduleLayout = super.getLayout();
    if (scheduleLayout == null) {
      scheduleLayout = new ScheduleLayout();
      setLayout(scheduleLayout);
    }

    return scheduleLayout;
  }

  public int getMarginPadding() {
    return f_marginPadding;
  }

  public MouseAnnouncer getMouseAnnouncer() {
    if (mouseAnnouncer == null) {
      mouseAnnouncer = new MouseAnnouncer();
    }

    return mouseAnnouncer;
  }

  public DateFormat getRowTimeFormat() {
    return f_rowTimeFormat;
  }

  /**
   * Helper method to access the schedule layout easily.
   */
  public ScheduleLayout getScheduleLayout() {
    return (ScheduleLayout) getLayout();
  }

  public Date getSelectedDate() {
    return f_selectedDate;
  }

  public Widget[] getSelection() {
    checkWidget();
    if (selectedItems.size() > 0) {
      Widget[] widgets = new Widget[selectedItems.size()];
      return (Widget[]) selectedItems.toArray(widgets);
    }

    return new Widget[0];
  }

  public int getSelectionCount() {
    checkWidget();
    return selectedItems.size();
  }

  public int getSelectionIndex() {
    checkWidget();
    int size = selectedItems.size();
    if (size == 0) {
      return -1;
    }

    // Reports the last selected item, or -1 if none is selected or that item is no longer in the
    // list.
    Object widget = selectedItems.get(size - 1);
    return items.indexOf(widget);
  }

  public int[] getSelectionIndices() {
    checkWidget();
    int size = selectedItems.size();
    int[] indices = new int[size];

    for (int i = 0; i < size; i++) {
      Item item = (Item) selectedItems.get(i);
      indices[i] = items.indexOf(item);
    }

    return indices;
  }

  public Color getTextColor() {
    return f_textColor;
  }

  public boolean isMouseListener(MouseListener listener) {
    return (mouseAnnouncer != null && mouseAnnouncer.isMouseListener(listener));
  }

  public boolean isPropertyChangeListener(PropertyChangeListener listener) {
    return changeAnnouncer.isPropertyChangeListener(listener);
  }

  public boolean isTaskMode() {
    return taskMode;
  }

  protected void itemSelected(SelectionEvent e) {
    // Clears the old selection first so the clicked item is the only one, then passes the item's
    // own event on to this paper's listeners.
    unselectAll();
    setCursor(arrowCursor);
    selectedItems.add(e.item);
    selectionAnnouncer.fireWidgetSelected(e);
  }

  protected void mouseDoubleClick(Event event) {
    // Only the left button (button 1) is passed on.
    if (event.button == 1) {
      if (mouseAnnouncer != null) {
        mouseAnnouncer.fireMouseDoubleClick(event);
      }
    }
  }

  protected void mouseDown(Event event) {
    if (event.button == 1) {
      if (mouseAnnouncer != null) {
        mouseAnnouncer.fireMouseDown(event);
      }
    }
  }

  protected void mouseUp(Event event) {
    if (event.button == 1) {
      if (mouseAnnouncer != null) {
        mouseAnnouncer.fireMouseUp(event);
      }

      // Listeners above already saw the release before the selection is cleared and the date
      // changes.
      unselectAll();
      setCursor(iBeamCursor);
      forceFocus();

      ScheduleLayout layout = getScheduleLayout();
      int x = event.x;
      int y = event.y;

      int column = layout.getColumnForX(x);
      int row = layout.getRowForY(y);
      // A column of -1 means the click fell outside the columns; the date stays as it was, but a
      // selection event still goes out.
      if (column != -1) {
        setSelectedDate(layout.getCellDate(column, row));
      }

      selectionAnnouncer.fireWidgetSelected(event);
    }
  }

  protected void paintControl(PaintEvent e) {
    super.paintControl(e);

    // A zero margin, for example with no start date, means there is no room for labels.
    if (!taskMode && getMarginWidth() > 0) {
      paintRowTimes(e);
    }
  }

  protected void paintRowTimes(PaintEvent e) {
    // Regular row paint.
    ScheduleLayout layout = getScheduleLayout();
    Duration duration = layout.getRowDuration();
    int rowHeight = getRowHeight();
    int fontHeight = e.gc.getFontMetrics().getHeight();
    // Right edge for the labels; each label is drawn right-aligned by subtracting its width.
    // Example: margin 48 and padding 8 give 44, so a 40-pixel label starts at 4.
    int x = getMarginWidth() - getMarginPadding() / 2;
    DateFormat format = getRowTimeFormat();
    // Clamped, then halved below, to center text in the row: rowHeight 20 and font height 14 give
    // y = 3.
    int y = rowHeight - fontHeight;
    if (y < 0) {
      y = 0;
    }
    // Example: 6:00 AM
    // 7:00 AM
    // If the fontHeight > rowHeight, the numbers may draw over each other,
    // but that shouldn't really ever happen.

    // Assume that the first column shows all the rows.
    Date date = (Date) getScheduleLayout().getDateRange().getStartDate().clone();
    // Labels cover one column interval from the start, unlike calculateMarginWidth, which spans
    // the whole date range.
    Date endDate = new DateCalculator(layout.getCalendar()).add(date, layout.getColumnInterval(), 1);

    Color foreground = getTextColor();
    if (foreground != null) {
      e.gc.setForeground(foreground);
    }

    y /= 2;
    while (date.before(endDate)) {
      String rowTime = format.format(date);
      e.gc.drawString(rowTime, x - e.gc.stringExtent(rowTime).x, y, true);

      // Increment to the next row time.
      date.setTime(date.getTime() + (duration.getTotalSeconds() * 1000));
      y += rowHeight;
    }
  }

  public void remove(int index) {
    // A bad index fails here with IndexOutOfBoundsException before anything is changed.
    ScheduleItem item = (ScheduleItem) items.get(index);
    Control control = item.getControl();
    Object constraints = control.getLayoutData();
    if (constraints instanceof SpreadsheetConstraints) {
      SpreadsheetConstraints sheetConstraints = (SpreadsheetConstraints) constraints;
      // Hiding the constraints removes the control from layout without disposing it.
      sheetConstraints.hidden = true;
    }

    control.setVisible(false);
    item.removeSelectionListener(itemSelectionListener);

    items.remove(index);
  }

  public void remove(ScheduleItem item) {
    // An item not on the paper gives index -1, which the list lookup rejects with
    // IndexOutOfBoundsException.
    remove(items.indexOf(item));
  }

  public void removeMouseListener(MouseListener listener) {
    if (mouseAnnouncer != null) {
      mouseAnnouncer.removeMouseListener(listener);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeAnnouncer.removePropertyChangeListener(listener);
  }

  public void removeSelectionListener(SelectionListener listener) {
    selectionAnnouncer.removeSelectionListener(listener);
  }

  public void setLayout(Layout layout) {
    // Null is also refused, since instanceof is false for null.
    if (!(layout instanceof ScheduleLayout)) {
      throw new IllegalArgumentException("layout must be a ScheduleLayout");
    } else {
      super.setLayout(layout);
    }
  }

  public void setMarginPadding(int padding) {
    f_marginPadding = padding;
  }

  public void setMarginWidth(int marginWidth) {
    // Paper and layout each keep their own copy of the margin width, so both must be updated
    // together.
    super.setMarginWidth(marginWidth);
    getScheduleLayout().setMarginWidth(marginWidth);
  }

  public void setNumberOfColumns(int numberOfColumns) {
    super.setNumberOfColumns(numberOfColumns);
    getScheduleLayout().setNumberOfColumns(numberOfColumns);
  }

  /**
   * Sets the amount of time that should be represented by a row
   * in the NotebookPaper.
   *
   * @param duration The amount of time in the row.
   */
  public void setRowDuration(Duration duration) {
    // Row duration lives only in the layout; calculateMarginWidth and paintRowTimes read it from
    // there.
    getScheduleLayout().setRowDuration(duration);
  }

  public void setRowHeight(int rowHeight) {
    super.setRowHeight(rowHeight);
    getScheduleLayout().setRowHeight(rowHeight);
  }

  public void setRowTimeFormat(DateFormat format) {
    f_rowTimeFormat = format;
  }

  public void setSelectedDate(Date selectedDate) {
    // A property change is fired only when the date really changes; setting null over a non-null
    // date counts as a change.
    if (f_selectedDate == null || !f_selectedDate.equals(selectedDate)) {
      // Listeners receive a copy of the old value, while the new date object is stored and handed
      // on as given.
      Date oldDate = (f_selectedDate == null) ? null : (Date) f_selectedDate.clone();
      f_selectedDate = selectedDate;

      // The layout is told the new date before listeners hear of it.
      getScheduleLayout().setScheduleDate(selectedDate);

      changeAnnouncer.firePropertyChange("selectedDate", oldDate, f_selectedDate);
    }
  }

  public void setTaskMode(boolean taskMode) {
    // Only the flag changes; it takes effect the next time the margin is computed or the paper is
    // painted.
    this.taskMode = taskMode;
  }

  public void setTextColor(Color textColor) {
    f_textColor = textColor;
  }

  public void showItem(ScheduleItem item) {
  }

  public void unselectAll() {
    ScheduleItem item;
    for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
      // Each item is told it is no longer selected before the list is emptied.
      item = (ScheduleItem) iter.next();
      item.setSelected(false);
    }

    selectedItems.clear();
  }

  protected void widgetDisposed(DisposeEvent e) {
    ScheduleItem item;
    // Disposing the paper disposes every item still in the list, and its cursors; removed items
    // are not touched.
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      item = (ScheduleItem) iter.next();
      item.dispose();
    }
    arrowCursor.dispose();
    iBeamCursor.dispose();
  }
}
