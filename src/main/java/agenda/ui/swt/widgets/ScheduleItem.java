/*
 * Displays one schedule entry as a resizable Border holding a StyledText, placed on a
 * SchedulePaper parent that the item registers itself with. The item switches between a read-only
 * display mode and an editing mode. beginEditing and endEditing swap the colours, cursor, context
 * menu, caret and resize ability, and verifyKey ends editing on Enter or Escape. Raw SWT events
 * from the two inner controls are rewritten to name the item as their widget and re-sent through
 * one announcer per event kind, so outside code listens on the item rather than on its controls.
 * Mouse input is forwarded, and selection changed by clicks, only while not editing.
 */
package agenda.ui.swt.widgets;

import cc.thingamajig.swt.events.ControlAnnouncer;
import cc.thingamajig.swt.events.EditAnnouncer;
import cc.thingamajig.swt.events.EditEvent;
import cc.thingamajig.swt.events.EditListener;
import cc.thingamajig.swt.events.FocusAnnouncer;
import cc.thingamajig.swt.events.KeyAnnouncer;
import cc.thingamajig.swt.events.MouseAnnouncer;
import cc.thingamajig.swt.events.SelectionAnnouncer;
import cc.thingamajig.swt.widgets.Border;
import cc.thingamajig.swt.widgets.BorderResizeAdaptor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * An Item rather than a Control: the widget actually shown and laid out is the Border, which
 * getControl returns, and visibility calls are delegated to it.
 */
public class ScheduleItem extends Item {
	/**
	 * Border thickness in pixels while selected; setSelected switches between this and the
	 * unselected value below.
	 */
	public static final int SELECTED_BORDER_THICKNESS = 4;

	public static final int UNSELECTED_BORDER_THICKNESS = 2;

	/**
	 * Display-mode background kept apart from the editor's current colour, because during editing
	 * the editor shows editingBackground and endEditing needs this value to restore.
	 */
	private Color background;

	private Border border;

	/**
	 * Re-sends the Border's move and resize notifications with the item set as the event widget.
	 */
	ControlAnnouncer controlAnnouncer;

	private EditAnnouncer editAnnouncer;

	private boolean editing;

	private Color editingBackground;

	/**
	 * Set to null in the constructor and not reassigned here, so the editor shows no context menu
	 * while editing.
	 */
	private Menu editingContextMenu;

	private Cursor editingCursor;

	private Color editingForeground;

	private Color editingSelectionBackground;

	private Color editingSelectionForeground;

	private FocusAnnouncer focusAnnouncer;

	private Color foreground;

	/**
	 * When true, selecting the item also switches the editor to the I-beam cursor, and deselecting
	 * switches it back to the arrow.
	 */
	private boolean iBeamUsedWhenSelected = false;

	private KeyAnnouncer keyAnnouncer;

	private MouseAnnouncer mouseAnnouncer;

	/**
	 * Holds whatever menu the editor had when editing began, so endEditing can put it back.
	 */
	private Menu nonEditingContextMenu;

	private Cursor nonEditingCursor;

	private SchedulePaper paper;

	private boolean selected;

	private SelectionAnnouncer selectionAnnouncer;

	private StyledText textEditor;

	public ScheduleItem(Composite parent, int style) {
		super(parent, style);
		// The parent must be a SchedulePaper; any other Composite makes this cast throw
		// ClassCastException.
		this.paper = (SchedulePaper) parent;

		Display display = parent.getDisplay();

		this.controlAnnouncer = new ControlAnnouncer();
		this.editAnnouncer = new EditAnnouncer();
		this.focusAnnouncer = new FocusAnnouncer();
		this.keyAnnouncer = new KeyAnnouncer();
		this.mouseAnnouncer = new MouseAnnouncer();
		this.selectionAnnouncer = new SelectionAnnouncer();

		this.background = display.getSystemColor(SWT.COLOR_CYAN);
		this.foreground = display.getSystemColor(SWT.COLOR_BLACK);

		int stepHeight = this.getPaper().getScheduleLayout().getRowHeight();

		this.border = new Border(parent, SWT.NONE);
		this.border.setBackground(this.background);
		this.border.setMargins(4, 4, 0, 0);
		// The item can never be shorter than one schedule row.
		this.border.setMinimumHeight(stepHeight);
		this.border.setBorderThickness(UNSELECTED_BORDER_THICKNESS);
		this.border.setResizeEnabled(Border.TOP | Border.BOTTOM, true);
		this.border.setResizeListener(new BorderResizeAdaptor() {
			// Snap resizing to whole rows of the schedule layout.
			public int constrainAdjustment(Border border, int whichSide,
					int value) {
				// Java's % truncates toward zero, so with a row height of 20 a drag of 47 becomes
				// 40 and a drag of -47 becomes -40, never rounding past the user's drag.
				return value
						- (value % getPaper().getScheduleLayout().getRowHeight());
			}

			public void controlMoved(ControlEvent e) {
				// Listeners receive the item, not the Border, as the source of the event.
				e.widget = ScheduleItem.this;
				controlAnnouncer.fireControlMoved(e);
			}

			public void controlResized(ControlEvent e) {
				e.widget = ScheduleItem.this;
				controlAnnouncer.fireControlResized(e);
			}
		});

		// Starts read-only; beginEditing and endEditing toggle editability.
		this.textEditor = new StyledText(this.border, SWT.MULTI | SWT.WRAP
				| SWT.READ_ONLY);

		this.editingContextMenu = null;
		this.editingCursor = new Cursor(display, SWT.CURSOR_IBEAM);
		// The StyledText's own colours are captured here, before the lines below overwrite them,
		// so that editing mode can show the editor's default look.
		this.editingForeground = this.textEditor.getForeground();
		this.editingBackground = this.textEditor.getBackground();
		this.editingSelectionForeground = this.textEditor
				.getSelectionForeground();
		this.editingSelectionBackground = this.textEditor
				.getSelectionBackground();

		this.nonEditingCursor = new Cursor(display, SWT.CURSOR_ARROW);

		this.textEditor.setBackground(this.background);
		this.textEditor.setForeground(this.foreground);
		// Selection colours equal the normal colours, so text selected by a drag in display mode
		// shows no highlight.
		this.textEditor.setSelectionBackground(this.background);
		this.textEditor.setSelectionForeground(this.foreground);
		this.textEditor.setCursor(this.nonEditingCursor);
		this.textEditor.getCaret().setVisible(false);

		// Lets Enter and Escape end editing before the StyledText acts on them.
		this.textEditor.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent e) {
				ScheduleItem.this.verifyKey(e);
			}
		});

		// Only key events on the Border are announced; keys typed into the editor reach listeners
		// only through verifyKey's edit events.
		this.border.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				KeyEvent keyEvent = new KeyEvent(e);
				keyEvent.widget = ScheduleItem.this;
				ScheduleItem.this.keyAnnouncer.fireKeyPressed(keyEvent);
			}
		});

		this.border.addListener(SWT.KeyUp, new Listener() {
			public void handleEvent(Event e) {
				KeyEvent event = new KeyEvent(e);
				event.widget = ScheduleItem.this;
				ScheduleItem.this.keyAnnouncer.fireKeyReleased(event);
			}
		});

		// Mouse events are taken from both the editor and the Border because a click may land on
		// either, depending on whether it hits the text area or the margin.
		this.textEditor.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				ScheduleItem.this.mouseDown(e);
			}
		});

		this.border.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				ScheduleItem.this.mouseDown(e);
			}
		});

		this.textEditor.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event e) {
				ScheduleItem.this.mouseUp(e);
			}
		});

		this.border.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event e) {
				ScheduleItem.this.mouseUp(e);
			}
		});

		this.textEditor.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				ScheduleItem.this.mouseDoubleClick(e);
			}
		});

		this.border.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				ScheduleItem.this.mouseDoubleClick(e);
			}
		});

		this.textEditor.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				e.widget = ScheduleItem.this;
				ScheduleItem.this.focusAnnouncer.fireFocusGained(e);
			}

			public void focusLost(FocusEvent e) {
				// Focus moving from the editor to the item's own Border, as endEditing and
				// mouseDown do, is not announced as a loss.
				if (!ScheduleItem.this.border.isFocusControl()) {
					e.widget = ScheduleItem.this;
					ScheduleItem.this.focusAnnouncer.fireFocusLost(e);
				}
			}
		});

		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				ScheduleItem.this.widgetDisposed(e);
			}
		});

		// Registration comes last so the paper receives a fully built item.
		this.paper.add(this);
	}

	public void addControlListener(ControlListener listener) {
		this.controlAnnouncer.addControlListener(listener);
	}

	public void addEditListener(EditListener listener) {
		this.editAnnouncer.addEditListener(listener);
	}

	public void addFocusListener(FocusListener listener) {
		this.focusAnnouncer.addFocusListener(listener);
	}

	public void addKeyListener(KeyListener listener) {
		this.keyAnnouncer.addKeyListener(listener);
	}

	public void addMouseListener(MouseListener listener) {
		this.mouseAnnouncer.addMouseListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		this.selectionAnnouncer.addSelectionListener(listener);
	}

	/**
	 * Begin editing the item's text.
	 */
	public void beginEditing() {
		// Repeated calls while already editing do nothing, so the saved menu is not overwritten by
		// the editing menu.
		if (!this.editing) {
			this.nonEditingContextMenu = this.textEditor.getMenu();

			this.editing = true;

			this.border.setBackground(this.editingBackground);
			// Resizing is turned off so drags at the edges select text instead of changing the
			// item's height.
			this.border.setResizeEnabled(Border.TOP | Border.BOTTOM, false);

			this.textEditor.getCaret().setVisible(true);
			this.textEditor.setCursor(this.editingCursor);
			this.textEditor.setMenu(this.editingContextMenu);
			this.textEditor.setBackground(this.editingBackground);
			this.textEditor.setForeground(this.editingForeground);
			this.textEditor.setSelectionBackground(this.editingSelectionBackground);
			this.textEditor.setSelectionForeground(this.editingSelectionForeground);
			this.textEditor.setEditable(true);
			// Focus goes to the editor so typing starts at once.
			this.textEditor.forceFocus();
		}
	}

	/**
	 * End editing the item's text.
	 */
	public void endEditing() {
		if (this.editing) {
			this.editing = false;

			this.border.setBackground(this.background);
			this.border.setResizeEnabled(Border.TOP | Border.BOTTOM, true);

			this.textEditor.getCaret().setVisible(false);
			this.textEditor.setCursor(this.nonEditingCursor);
			this.textEditor.setMenu(this.nonEditingContextMenu);
			this.textEditor.setBackground(this.background);
			this.textEditor.setForeground(this.foreground);
			this.textEditor.setSelectionBackground(this.background);
			this.textEditor.setSelectionForeground(this.foreground);
			this.textEditor.setEditable(false);
			// Returning focus to the Border routes later key presses to the Border's key listeners
			// again.
			this.border.forceFocus();
		}
	}

	/**
	 * Reads the editor, so while editing this returns the editing colour rather than the value
	 * last passed to setBackground.
	 */
	public Color getBackground() {
		return this.textEditor.getBackground();
	}

	public Border getBorder() {
		return this.border;
	}

	public Control getControl() {
		return this.border;
	}

	public Display getDisplay() {
		// Reports the standard SWT disposed-widget error instead of failing with a
		// NullPointerException when no paper is set.
		if (this.paper == null) {
			SWT.error(SWT.ERROR_WIDGET_DISPOSED);
		}

		return this.paper.getDisplay();
	}

	public Color getForeground() {
		return this.textEditor.getForeground();
	}

	public SchedulePaper getPaper() {
		return this.paper;
	}

	/**
	 * Reads the editor, so text typed during editing is returned even though the Item's own text
	 * changes only through setText.
	 */
	public String getText() {
		return this.textEditor.getText();
	}

	public StyledText getTextEditor() {
		return this.textEditor;
	}

	public boolean isControlListener(ControlListener listener) {
		return this.controlAnnouncer.isControlListener(listener);
	}

	public boolean isEditing() {
		return this.editing;
	}

	public boolean isEditListener(EditListener listener) {
		return this.editAnnouncer.isEditListener(listener);
	}

	public boolean isFocusListener(FocusListener listener) {
		return this.focusAnnouncer.isFocusListener(listener);
	}

	public boolean isIBeamUsedWhenSelected() {
		return this.iBeamUsedWhenSelected;
	}

	public boolean isKeyListener(KeyListener listener) {
		return this.keyAnnouncer.isKeyListener(listener);
	}

	public boolean isMouseListener(MouseListener listener) {
		return this.mouseAnnouncer.isMouseListener(listener);
	}

	public boolean isSelected() {
		return this.selected;
	}

	public boolean isSelectionListener(SelectionListener listener) {
		return this.selectionAnnouncer.isSelectionListener(listener);
	}

	public boolean isVisible() {
		return this.getControl().isVisible();
	}

	protected void mouseDoubleClick(MouseEvent e) {
		// While editing, double clicks belong to the text editor and are not reported as item
		// clicks.
		if (!this.isEditing()) {
			e.widget = this;
			this.mouseAnnouncer.fireMouseDoubleClick(e);
		}
	}

	protected void mouseDown(Event e) {
		if (!this.isEditing()) {
			// Focus goes to the Border so the item's key listeners receive keys after a click.
			this.border.setFocus();
			e.widget = this;
			this.mouseAnnouncer.fireMouseDown(new MouseEvent(e));

			// A selection event fires only on the change from unselected to selected; clicking an
			// already selected item fires mouse events only.
			if (!this.isSelected()) {
				this.setSelected(true);

				SelectionEvent event = new SelectionEvent(e);
				event.item = this;

				this.selectionAnnouncer.fireWidgetSelected(event);
			}
		}
	}

	protected void mouseUp(Event e) {
		if (!this.isEditing()) {
			e.widget = this;
			this.mouseAnnouncer.fireMouseUp(new MouseEvent(e));
		}
	}

	public void removeControlListener(ControlListener listener) {
		this.controlAnnouncer.removeControlListener(listener);
	}

	public void removeEditListener(EditListener listener) {
		this.editAnnouncer.removeEditListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		this.focusAnnouncer.removeFocusListener(listener);
	}

	public void removeKeyListener(KeyListener listener) {
		this.keyAnnouncer.removeKeyListener(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		this.mouseAnnouncer.removeMouseListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		this.selectionAnnouncer.removeSelectionListener(listener);
	}

	/**
	 * The stored colour is also updated, so the next endEditing restores the new colour.
	 */
	public void setBackground(Color color) {
		this.background = color;
		this.border.setBackground(color);
		this.textEditor.setBackground(color);
		this.textEditor.setSelectionBackground(color);
	}

	public void setEditingCursor(boolean editing) {
		this.textEditor.setCursor(editing ? this.editingCursor
				: this.nonEditingCursor);
	}

	/**
	 * The Border is left unchanged; only the editor's text and selection colours follow the new
	 * colour.
	 */
	public void setForeground(Color color) {
		this.foreground = color;
		this.textEditor.setForeground(color);
		this.textEditor.setSelectionForeground(color);
	}

	public void setIBeamUsedWhenSelected(boolean iBeamUsedWhenSelected) {
		this.iBeamUsedWhenSelected = iBeamUsedWhenSelected;
	}

	public void setSelected(boolean selection) {
		// Setting the current state again does nothing, so no cursor, border or focus change
		// happens.
		if (this.selected != selection) {
			this.selected = selection;

			if (this.isIBeamUsedWhenSelected()) {
				this.setEditingCursor(this.selected);
			}

			this.getBorder().setBorderThickness(
					(this.selected ? SELECTED_BORDER_THICKNESS
							: UNSELECTED_BORDER_THICKNESS));

			// Focus is forced onto the Border when selected so key listeners see the following
			// keys.
			if (this.selected) {
				this.getBorder().forceFocus();
			}
		}
	}

	public void setText(String string) {
		super.setText(string);

		// The caret position is kept across the text replacement, so the caret stays in place when
		// the text is refreshed while editing.
		int offset = this.textEditor.getCaretOffset();

		this.textEditor.setText(string);
		this.textEditor.setCaretOffset(offset);
	}

	public void setVisible(boolean visible) {
		this.getControl().setVisible(visible);
	}

	protected void verifyKey(VerifyEvent e) {
		// Enter accepts and Escape cancels; other keys pass through to the editor unchanged.
		if ((e.character == SWT.CR) || (e.character == SWT.ESC)) {
			// Editing ends before the edit event fires, so listeners already see isEditing() as
			// false.
			this.endEditing();

			// Consuming the key stops Enter from inserting a line break into the text.
			e.doit = false;

			if (e.character == SWT.CR) {
				this.editAnnouncer.fireEditingAccepted(new EditEvent(e));
			} else {
				this.editAnnouncer.fireEditingCanceled(new EditEvent(e));
			}
		}
	}

	protected void widgetDisposed(DisposeEvent e) {
		// After disposal the fields are cleared, so methods that use the border or text editor can
		// no longer reach the disposed controls. The cursors go once no control shows them.
		this.textEditor.dispose();
		// The controls are disposed before the cursors they use.
		this.border.dispose();
		this.editingCursor.dispose();
		this.nonEditingCursor.dispose();

		this.textEditor = null;
		this.border = null;
	}
}
