/*
 * Tracks mouse events on the root pane. A move picks a resize cursor from a 5-pixel border band,
 * and a press records the screen point and the bounds. A drag applies the offset from that press
 * to the recorded bounds, and a release ends the gesture. cursorType, set on the last move,
 * decides whether a drag moves the window or which edges it resizes. All of this works only while
 * the dialog is undecorated.
 */
package org.renvimex.datamodule.controls;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Dialog without window decoration that can still be moved (drag anywhere on its free area)
 * and resized (drag at its border) with the mouse.
 */
public class ResizeUndecoratedJDialog extends JDialog {

    /**
     * Width in pixels of the band along each edge where the cursor, and so a drag, switches from
     * move to resize.
     */
    private static final int BORDER = 5;

    private boolean resizeEnable = true;
    private int cursorType = Cursor.DEFAULT_CURSOR;
    /**
     * Both are set on press and serve as the fixed origin of every drag, so offsets are measured
     * from the press and not added up per event; a null pressScreen means no gesture is running.
     */
    private Point pressScreen = null;
    private Rectangle pressBounds = null;

    public ResizeUndecoratedJDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // events on areas without own mouse listeners reach the root pane
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mouseEvent(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                mouseEvent(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mouseEvent(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                mouseEvent(e);
            }
        };
        getRootPane().addMouseListener(mouse);
        getRootPane().addMouseMotionListener(mouse);
    }

    public void setResizeEnable(boolean resizeEnable) {
        this.resizeEnable = resizeEnable;
    }

    private void mouseEvent(MouseEvent e) {
        // The listener sits on the root pane, so the point is converted to dialog coordinates
        // before the border test against getWidth and getHeight.
        Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
        switch (e.getID()) {
            case MouseEvent.MOUSE_MOVED:
                // A decorated dialog always gets the default cursor, and a press then records
                // nothing, so dragging does nothing.
                cursorType = isUndecorated() ? borderCursor(p) : Cursor.DEFAULT_CURSOR;
                setCursor(Cursor.getPredefinedCursor(cursorType));
                break;
            case MouseEvent.MOUSE_PRESSED:
                if (isUndecorated()) {
                    pressScreen = e.getLocationOnScreen();
                    pressBounds = getBounds();
                }
                break;
            case MouseEvent.MOUSE_RELEASED:
                pressScreen = null;
                break;
            case MouseEvent.MOUSE_DRAGGED:
                if (pressScreen != null) {
                    drag(e.getLocationOnScreen().x - pressScreen.x, e.getLocationOnScreen().y - pressScreen.y);
                }
                break;
            default:
        }
    }

    private int borderCursor(Point p) {
        if (!resizeEnable) {
            return Cursor.DEFAULT_CURSOR;
        }
        // Corners are tested before edges; e.g. the point (2, 3) in a dialog larger than 10 by 10
        // is within the band of both top and left, giving NW.
        boolean w = p.x < BORDER, e = p.x >= getWidth() - BORDER, n = p.y < BORDER, s = p.y >= getHeight() - BORDER;
        if (n && w) return Cursor.NW_RESIZE_CURSOR;
        if (n && e) return Cursor.NE_RESIZE_CURSOR;
        if (s && w) return Cursor.SW_RESIZE_CURSOR;
        if (s && e) return Cursor.SE_RESIZE_CURSOR;
        if (n) return Cursor.N_RESIZE_CURSOR;
        if (s) return Cursor.S_RESIZE_CURSOR;
        if (w) return Cursor.W_RESIZE_CURSOR;
        if (e) return Cursor.E_RESIZE_CURSOR;
        return Cursor.DEFAULT_CURSOR;
    }

    private void drag(int dx, int dy) {
        Rectangle r = new Rectangle(pressBounds);
        // Resizing stops at getMinimumSize; for west and north edges the offset is clamped so that
        // the opposite edge stays put.
        int minW = getMinimumSize().width, minH = getMinimumSize().height;
        switch (cursorType) {
            case Cursor.DEFAULT_CURSOR:
                r.translate(dx, dy);
                break;
            default:
                if (cursorType == Cursor.W_RESIZE_CURSOR || cursorType == Cursor.NW_RESIZE_CURSOR || cursorType == Cursor.SW_RESIZE_CURSOR) {
                    // Example: width 200, minW 100 and dx 150 clamp dx to 100, giving x + 100 and
                    // width 100, so the east edge does not move.
                    dx = Math.min(dx, r.width - minW);
                    r.x += dx;
                    r.width -= dx;
                }
                if (cursorType == Cursor.E_RESIZE_CURSOR || cursorType == Cursor.NE_RESIZE_CURSOR || cursorType == Cursor.SE_RESIZE_CURSOR) {
                    // East and south edges change only the size, never below the minimum, while x
                    // and y stay.
                    r.width = Math.max(minW, r.width + dx);
                }
                if (cursorType == Cursor.N_RESIZE_CURSOR || cursorType == Cursor.NW_RESIZE_CURSOR || cursorType == Cursor.NE_RESIZE_CURSOR) {
                    dy = Math.min(dy, r.height - minH);
                    r.y += dy;
                    r.height -= dy;
                }
                if (cursorType == Cursor.S_RESIZE_CURSOR || cursorType == Cursor.SW_RESIZE_CURSOR || cursorType == Cursor.SE_RESIZE_CURSOR) {
                    r.height = Math.max(minH, r.height + dy);
                }
        }
        setBounds(r);
        // validate lays out the children for the new bounds.
        validate();
    }
}
