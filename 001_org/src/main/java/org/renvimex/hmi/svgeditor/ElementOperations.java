package org.renvimex.hmi.svgeditor;

import org.renvimex.editor.svgeditor.animations.animObject;
import org.w3c.dom.Element;

/**
 * Operations of the editor on single elements of the current drawing.
 */
public class ElementOperations {

    /** The animations of the element, read from its attributes. */
    public animObject getAnimObject(Element element) {
        throw new UnsupportedOperationException("not written yet");
    }
}
