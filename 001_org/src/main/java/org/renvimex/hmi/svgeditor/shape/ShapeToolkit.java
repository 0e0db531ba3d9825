package org.renvimex.hmi.svgeditor.shape;

import org.w3c.dom.Element;

public class ShapeToolkit {

    /** The module editing this kind of element. */
    public static AbstractShape getShapeModule(Element element) {
        throw new UnsupportedOperationException("not written yet");
    }
}
