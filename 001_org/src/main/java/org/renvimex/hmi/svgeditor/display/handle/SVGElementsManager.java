package org.renvimex.hmi.svgeditor.display.handle;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.Element;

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
        return handle.getCanvas().getDocument().getElementById(id) == null;
    }

    public void checkElements() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Bounds of the element on the canvas (in user space, with its transform). */
    public Rectangle2D getSensitiveBounds(Element element) {
        throw new UnsupportedOperationException("not written yet");
    }

    public AffineTransform getTransform(Element element) {
        throw new UnsupportedOperationException("not written yet");
    }
}
