/*
 * Stand-in for the maker's cc.thingamajig library, written for this project from the calls
 * the project makes.
 */
package cc.thingamajig.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;

/**
 * A frame of a given thickness, drawn in the foreground colour, round its child, which fills the
 * inside less the margins. Where resizing is enabled for a side, that edge can be dragged with
 * the left button: every step of the drag goes through the resize listener's constrainAdjustment,
 * and the finished drag is reported to it as controlMoved (top edge) and controlResized.
 */
public class Border
  extends Canvas
{
    /**
     * Side bits for setResizeEnabled and constrainAdjustment; TOP | BOTTOM is 10.
     */
    public static final int TOP = 2;
    public static final int BOTTOM = 8;

    private int f_borderThickness = 1;
    private int f_leftMargin;
    private int f_rightMargin;
    private int f_topMargin;
    private int f_bottomMargin;
    private int f_minimumHeight;
    private int f_resizeSides;
    private BorderResizeAdaptor f_resizeListener;
    /**
     * The side being dragged, or 0 when no drag is under way.
     */
    private int f_dragSide;
    private int f_dragStartY;
    private Rectangle f_dragStartBounds;

    public Border(Composite parent, int style)
    {
        super(parent, style);

        setLayout(new Layout()
        {
            protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
            {
                int frameWidth = 2 * f_borderThickness + f_leftMargin + f_rightMargin;
                int frameHeight = 2 * f_borderThickness + f_topMargin + f_bottomMargin;
                Control[] children = getChildren();
                Point size = new Point(0, 0);
                if (children.length > 0)
                    size = children[0].computeSize(wHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, wHint - frameWidth),
                                                   hHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, hHint - frameHeight),
                                                   flushCache);
                return new Point(wHint == SWT.DEFAULT ? size.x + frameWidth : wHint,
                                 hHint == SWT.DEFAULT ? Math.max(size.y + frameHeight, f_minimumHeight) : hHint);
            }

            protected void layout(Composite composite, boolean flushCache)
            {
                Rectangle area = getClientArea();
                Control[] children = getChildren();
                for (int i = 0; i < children.length; i++)
                    children[i].setBounds(area.x + f_borderThickness + f_leftMargin,
                                          area.y + f_borderThickness + f_topMargin,
                                          Math.max(0, area.width - 2 * f_borderThickness - f_leftMargin - f_rightMargin),
                                          Math.max(0, area.height - 2 * f_borderThickness - f_topMargin - f_bottomMargin));
            }
        });

        addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            {
                paintBorder(e.gc);
            }
        });

        Listener mouseListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                switch (e.type)
                {
                    case SWT.MouseDown:
                        mouseDown(e);
                        break;
                    case SWT.MouseMove:
                        mouseMove(e);
                        break;
                    case SWT.MouseUp:
                        mouseUp(e);
                        break;
                }
            }
        };
        addListener(SWT.MouseDown, mouseListener);
        addListener(SWT.MouseMove, mouseListener);
        addListener(SWT.MouseUp, mouseListener);
    }

    /**
     * Focus goes to the border itself, not to its child.
     */
    public boolean setFocus()
    {
        checkWidget();
        return forceFocus();
    }

    public void setBorderThickness(int thickness)
    {
        f_borderThickness = thickness;
        layout();
        redraw();
    }

    /**
     * Sets the space between the frame and the child on each side.
     */
    public void setMargins(int left, int right, int top, int bottom)
    {
        f_leftMargin = left;
        f_rightMargin = right;
        f_topMargin = top;
        f_bottomMargin = bottom;
        layout();
    }

    /**
     * A drag never makes the border lower than this.
     */
    public void setMinimumHeight(int height)
    {
        f_minimumHeight = height;
    }

    /**
     * Turns dragging on or off for the given sides (TOP, BOTTOM or both).
     */
    public void setResizeEnabled(int sides, boolean enabled)
    {
        if (enabled)
            f_resizeSides |= sides;
        else
            f_resizeSides &= ~sides;
    }

    public void setResizeListener(BorderResizeAdaptor listener)
    {
        f_resizeListener = listener;
    }

    private void paintBorder(GC gc)
    {
        Rectangle area = getClientArea();
        int thickness = f_borderThickness;
        gc.setBackground(getForeground());
        gc.fillRectangle(area.x, area.y, area.width, thickness);
        gc.fillRectangle(area.x, area.y + area.height - thickness, area.width, thickness);
        gc.fillRectangle(area.x, area.y, thickness, area.height);
        gc.fillRectangle(area.x + area.width - thickness, area.y, thickness, area.height);
    }

    /**
     * Returns the resizable side whose edge is under y, or 0. An edge can be grabbed within the
     * frame and margin on that side, and never less than 3 pixels from the outside.
     */
    private int getSideAt(int y)
    {
        Rectangle area = getClientArea();
        if ((f_resizeSides & TOP) != 0 && y < area.y + Math.max(f_borderThickness + f_topMargin, 3))
            return TOP;
        if ((f_resizeSides & BOTTOM) != 0 && y >= area.y + area.height - Math.max(f_borderThickness + f_bottomMargin, 3))
            return BOTTOM;
        return 0;
    }

    private void mouseDown(Event e)
    {
        if (e.button == 1)
        {
            f_dragSide = getSideAt(e.y);
            if (f_dragSide != 0)
            {
                f_dragStartY = toDisplay(e.x, e.y).y;
                f_dragStartBounds = getBounds();
            }
        }
    }

    private void mouseMove(Event e)
    {
        if (f_dragSide == 0)
        {
            setCursor(getSideAt(e.y) != 0 ? getDisplay().getSystemCursor(SWT.CURSOR_SIZENS) : null);
            return;
        }

        int value = toDisplay(e.x, e.y).y - f_dragStartY;
        if (f_resizeListener != null)
            value = f_resizeListener.constrainAdjustment(this, f_dragSide, value);

        Rectangle bounds = f_dragStartBounds;
        int y = bounds.y;
        int height;
        if (f_dragSide == TOP)
        {
            height = Math.max(bounds.height - value, f_minimumHeight);
            y = bounds.y + bounds.height - height;
        }
        else
            height = Math.max(bounds.height + value, f_minimumHeight);
        setBounds(bounds.x, y, bounds.width, height);
    }

    private void mouseUp(Event e)
    {
        if (f_dragSide == 0)
            return;

        f_dragSide = 0;
        Rectangle bounds = getBounds();
        if (f_resizeListener != null)
        {
            if (bounds.y != f_dragStartBounds.y)
                f_resizeListener.controlMoved(createControlEvent(e));
            if (bounds.height != f_dragStartBounds.height)
                f_resizeListener.controlResized(createControlEvent(e));
        }
    }

    private ControlEvent createControlEvent(Event cause)
    {
        Event event = new Event();
        event.widget = this;
        event.display = getDisplay();
        event.time = cause.time;
        return new ControlEvent(event);
    }
}
