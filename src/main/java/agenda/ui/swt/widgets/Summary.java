package agenda.ui.swt.widgets;

import agenda.ui.swt.actions.DecrementDateAction;
import agenda.ui.swt.actions.IncrementDateAction;
import agenda.ui.swt.viewers.SummaryTableComponent;

import cc.thingamajig.swt.widgets.CompositeWrapper;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The Summary widget is composed of a label with a header (for the day's time summary)
 * and a Table (for the active tasks).
 *
 */
public class Summary extends Composite {

  private Table f_table;
  private Color f_headerBackground;
  private Color f_headerForeground;
  private Label summaryLabel;

  public Summary(Composite parent, int style, boolean showDateHeader, SummaryTableComponent tableComponent) {
    super(parent, style);

    Display display = getDisplay();
    // These colours are read when the header is built during construction. Setting new ones later
    // does not change the label.
    f_headerBackground = display.getSystemColor(SWT.COLOR_DARK_MAGENTA);
    f_headerForeground = display.getSystemColor(SWT.COLOR_YELLOW);

    setLayout(new GridLayout());
    // Without the header, summaryLabel stays null and setDateSummary does nothing.
    if (showDateHeader) {
      Control dateHeaderControl = createDateHeader(this, tableComponent);
      dateHeaderControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
    Control tableControl = createTable(this);
    // The table takes all the space left below the optional header.
    tableControl.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.FILL_VERTICAL));
  }

  /**
   * Creates the date header which shows the currently selected date.  It should be
   * updated whenever the date changes.
   *
   * @return org.eclipse.swt.widgets.Control
   * @param parent org.eclipse.swt.widgets.Composite
   */
  public Control createDateHeader(Composite parent, SummaryTableComponent tableComponent) {
    // The date buttons go on the left, and the summary label fills the rest.
    GridLayout layout = new GridLayout(2, false);
    // Zero margins keep the header edges lined up with the table in the outer grid.
    layout.marginWidth = 0;
    layout.marginHeight = 0;

    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(layout);

    // First do the buttons
    DecrementDateAction decrementAction = new DecrementDateAction(tableComponent.getContainer(), tableComponent.getInterval());
    IncrementDateAction incrementAction = new IncrementDateAction(tableComponent.getContainer(), tableComponent.getInterval());
    ToolBarManager manager = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);
    // The decrement and increment buttons fill the first of the two grid columns, and the label
    // fills the second.
    manager.add(decrementAction);
    manager.add(incrementAction);
    manager.createControl(new CompositeWrapper(composite, SWT.NONE));

    // Create the bold font for the summary label.
    Display display = getDisplay();
    Font systemFont = display.getSystemFont();
    // The first FontData of the system font is used as a template, with the height set to 12
    // points and the style to bold. The font goes with the label.
    FontData fontData = systemFont.getFontData()[0];
    fontData.setHeight(12);
    fontData.setStyle(SWT.BOLD);
    final Font font = new Font(display, fontData);

    // Then the summary label
    summaryLabel = new Label(composite, SWT.CENTER);
    summaryLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    summaryLabel.setBackground(f_headerBackground);
    summaryLabel.setForeground(f_headerForeground);
    summaryLabel.setFont(font);
    summaryLabel.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        font.dispose();
      }
    });

    return composite;
  }

  /**
   * Creates the table control.
   *
   * @return org.eclipse.swt.widgets.Control
   * @param parent org.eclipse.swt.widgets.Composite
   */
  public Control createTable(Composite parent) {
    // FULL_SELECTION highlights the whole row, not only the first cell.
    f_table = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER);
    TableColumn column1 = new TableColumn(f_table, SWT.LEFT);
    column1.setText("Goal");
    // Column widths are in pixels.
    column1.setWidth(200);
    TableColumn column2 = new TableColumn(f_table, SWT.RIGHT);
    column2.setText("Time");
    column2.setWidth(100);
    return f_table;
  }

  public String getDateSummary() {
    return summaryLabel.getText();
  }

  public Color getHeaderBackground() {
    return f_headerBackground;
  }

  public Color getHeaderForeground() {
    return f_headerForeground;
  }

  public Table getTable() {
    return f_table;
  }

  /**
   * Sets the date summary's text (a label found in the date area).
   *
   * @param summary The new summary text.
   * @see #createDateHeader
   */
  public void setDateSummary(String summary) {
    // When the Summary was built without a date header, this call does nothing.
    if (summaryLabel != null) {
      summaryLabel.setText(summary);
    }
  }

  public void setHeaderBackground(Color color) {
    f_headerBackground = color;
  }

  public void setHeaderForeground(Color color) {
    f_headerForeground = color;
  }
}
