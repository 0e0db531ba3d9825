/*
 * Per-handle helper over the canvas document. checkId and checkElements keep element ids unique.
 * getTransform feeds getSensitiveBounds, which maps an element's bounding box into the root svg's
 * coordinates. The geometry methods rely on Batik's SVG DOM and return null instead of throwing
 * while the document is not built.
 */
package org.renvimex.hmi.svgeditor.display.handle;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.renvimex.hmi.svgeditor.EditorToolkit;
import org.renvimex.hmi.svgeditor.NodeIterator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGRect;

/**
 * Ids, bounds and transforms of the elements of one drawing.
 */
public class SVGElementsManager {

    private final SVGHandle handle;

    SVGElementsManager(SVGHandle handle) {
        this.handle = handle;
    }

    /** True when no element of the drawing has this id yet. */
    public Boolean checkId(String id) {
        // E.g. checkId("rect3") is false once any element carries that id.
        return handle.getCanvas().getDocument().getElementById(id) == null;
    }

    /** Gives every shape of the drawing without an id a new one (its tag name and a number). */
    public void checkElements() {
        Document doc = handle.getCanvas().getDocument();
        NodeIterator it = new NodeIterator(doc.getDocumentElement());
        while (it.hasNext()) {
            Node n = it.next();
            // Only shapes with a missing or empty id are given one; text nodes and elements that
            // are not shapes pass through unchanged.
            if (n instanceof Element && EditorToolkit.isElementAShape((Element) n) && ((Element) n).getAttribute("id").isEmpty()) {
                // Counts up from 1 to the first free suffix: with rect1 and rect2 taken, an
                // unnamed rect becomes rect3.
                int i = 1;
                while (doc.getElementById(n.getLocalName() + i) != null) {
                    i++;
                }
                ((Element) n).setAttribute("id", n.getLocalName() + i);
            }
        }
    }

    /** Bounds of the element on the canvas (in user space, with its transform); null before the drawing is built. */
    public Rectangle2D getSensitiveBounds(Element element) {
        // Computed before the try, because getTransform catches its own errors and returns null.
        AffineTransform at = getTransform(element);
        try {
            SVGRect r = ((SVGLocatable) element).getBBox();
            if (r == null || at == null) {
                return null;
            }
            // E.g. a 10x20 box under a transform that scales by 2 gives a 20x40 rectangle, always
            // axis-aligned.
            return at.createTransformedShape(new Rectangle2D.Float(r.getX(), r.getY(), r.getWidth(), r.getHeight())).getBounds2D();
        } catch (Exception e) {
            return null;
        }
    }

    /** The transform from the element's user space to the drawing's (its root svg, not the window); null before the drawing is built. */
    public AffineTransform getTransform(Element element) {
        try {
            // The transform is taken relative to the document element, so the result is in the
            // root svg's user space and leaves out the canvas zoom and pan, unlike getScreenCTM in
            // SVGCanvas.
            SVGMatrix m = ((SVGLocatable) element).getTransformToElement((SVGElement) element.getOwnerDocument().getDocumentElement());
            return m == null ? null : new AffineTransform(m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF());
        } catch (Exception e) {
            return null;
        }
    }
}
