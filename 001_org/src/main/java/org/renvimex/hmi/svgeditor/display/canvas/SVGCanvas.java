package org.renvimex.hmi.svgeditor.display.canvas;

import org.w3c.dom.Document;

/**
 * The canvas a drawing is shown and edited on.
 */
public class SVGCanvas {

    public Document getDocument() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Redraws the drawing after its DOM was changed, then runs afterRefresh (may be null). */
    public void refreshCanvasContent(boolean rebuild, boolean refreshSelection, Runnable afterRefresh) {
        throw new UnsupportedOperationException("not written yet");
    }
}
