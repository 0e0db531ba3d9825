package org.renvimex.editor.svgeditor.svglib;

import org.w3c.dom.Element;

/**
 * Normalisation of an imported component tree.
 */
public class normalizeSVG {

    private final Element root;

    public normalizeSVG(Element root) {
        this.root = root;
    }

    public void normalizeGradients() {
        throw new UnsupportedOperationException("not written yet");
    }
}
