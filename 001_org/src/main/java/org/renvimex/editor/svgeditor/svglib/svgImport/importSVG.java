package org.renvimex.editor.svgeditor.svglib.svgImport;

import java.awt.geom.Point2D;

/**
 * A library component file loaded for normalisation; saveDocument writes it back in place.
 */
public class importSVG {

    public importSVG(String path) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Removes everything that is not plain SVG (editor-specific elements and attributes).
     */
    public void stripSVGOnly() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void normalizeAll() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Gives every id the placeholder prefix "prefix_id_".
     */
    public void addPrefixesToIDS() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Moves the drawing to the origin and returns the offset it had.
     */
    public Point2D.Double removeWhiteSpaceAroundComponent() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void saveDocument() {
        throw new UnsupportedOperationException("not written yet");
    }
}
