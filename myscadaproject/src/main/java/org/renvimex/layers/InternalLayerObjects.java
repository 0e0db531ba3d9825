/*
 * Wraps one layer group element; it is the entry type of SVGHandle.layers, which the layer windows
 * index into.
 */
package org.renvimex.layers;

import org.w3c.dom.Element;

/**
 * One layer of a drawing as kept in SVGHandle.layers.
 */
public class InternalLayerObjects {

    /** The layer group (inkscape:groupmode="layer"). */
    public final Element element;

    public InternalLayerObjects(Element element) {
        this.element = element;
    }
}
