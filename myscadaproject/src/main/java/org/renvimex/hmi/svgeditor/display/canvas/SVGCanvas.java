/*
 * A Batik canvas bound to one handle. A document is set as an already parsed SVGDocument and kept
 * in a field, so editing code can read the DOM directly. An overlay paints a dashed frame around
 * each element of the handle's selection on every canvas paint, using getScreenBounds to map
 * bounding boxes to the screen. refreshCanvasContent posts a task on the update manager's queue so
 * that Batik repaints after DOM changes.
 */
package org.renvimex.hmi.svgeditor.display.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.Overlay;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGRect;

/**
 * The canvas a drawing is shown and edited on: a Batik canvas on the drawing's dynamic DOM; the
 * selected elements are marked with a dashed frame.
 */
public class SVGCanvas extends JSVGCanvas {

    private final SVGHandle handle;
    private SVGDocument document = null;

    public SVGCanvas(SVGHandle handle) {
        // Arguments: no user agent, events enabled, text not selectable.
        super(null, true, false);
        this.handle = handle;
        // ALWAYS_DYNAMIC makes Batik build a dynamic tree with an update manager for every
        // document, so edits to the DOM show without a reload even when the document has no
        // scripts.
        setDocumentState(ALWAYS_DYNAMIC);
        getOverlays().add(new Overlay() {
            @Override
            public void paint(Graphics g) {
                paintSelection((Graphics2D) g);
            }
        });
    }

    /** Shows the document (already parsed, so it can be read and changed at once). */
    public void setDocument(SVGDocument document) {
        // The field is set before setSVGDocument, so getDocument returns the new document at once
        // while Batik builds its tree; getUpdateManager stays null until that build finishes.
        this.document = document;
        setSVGDocument(document);
    }

    public Document getDocument() {
        return document;
    }

    /** Redraws the drawing after its DOM was changed, then runs afterRefresh (may be null). */
    public void refreshCanvasContent(boolean rebuild, boolean refreshSelection, Runnable afterRefresh) {
        UpdateManager um = getUpdateManager();
        // The update manager is null before the document is built; in that case afterRefresh runs
        // at once on the calling thread.
        if (um != null) {
            // an empty task makes the update manager repaint what the DOM changes touched
            um.getUpdateRunnableQueue().invokeLater(afterRefresh != null ? afterRefresh : new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (afterRefresh != null) {
            afterRefresh.run();
        }
        // repaint also redraws the selection overlay, whose frames may have moved.
        repaint();
    }

    /** Bounds of the element on the screen, or null while the drawing is not built. */
    public Rectangle2D getScreenBounds(Element element) {
        try {
            // The cast fails for an element that is not locatable, and the geometry calls can fail
            // before rendering; both end in the catch and give null.
            SVGLocatable loc = (SVGLocatable) element;
            SVGRect r = loc.getBBox();
            SVGMatrix m = loc.getScreenCTM();
            if (r == null || m == null) {
                return null;
            }
            // The SVG matrix (a, b, c, d, e, f) maps to the AffineTransform constructor in the
            // same column order.
            AffineTransform at = new AffineTransform(m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF());
            // Gives the axis-aligned bounds of the transformed box: a 10x10 box rotated by 45
            // degrees gives about 14.1 x 14.1.
            return at.createTransformedShape(new Rectangle2D.Float(r.getX(), r.getY(), r.getWidth(), r.getHeight())).getBounds2D();
        } catch (Exception e) {
            return null;
        }
    }

    private void paintSelection(Graphics2D g) {
        g.setColor(Color.BLUE);
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{4, 3}, 0));
        for (Element el : handle.getSelection().getSelectedElements()) {
            Rectangle2D r = getScreenBounds(el);
            if (r != null) {
                // The frame is grown by 2 pixels on each side so it sits just outside the element:
                // bounds (10, 10, 20, 5) give (8, 8, 24, 9). Elements with null bounds are
                // skipped.
                g.draw(new Rectangle2D.Double(r.getX() - 2, r.getY() - 2, r.getWidth() + 4, r.getHeight() + 4));
            }
        }
    }
}
