/*
 * Builds an animObject for a DOM element against the drawing that is current in the editor's
 * handles manager. The drawing's project and component flag are copied onto the object before the
 * element is set.
 */
package org.renvimex.hmi.svgeditor;

import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.w3c.dom.Element;

/**
 * Operations of the editor on single elements of the current drawing.
 */
public class ElementOperations {

    /** The animations of the element, read from its attributes. */
    public animObject getAnimObject(Element element) {
        // A drawing must be current: with none, handle is null and the getSVGFrame calls below
        // throw.
        SVGHandle handle = Editor.getEditor().getHandlesManager().getCurrentHandle();
        animObject anim = new animObject(handle);
        anim.projekt = handle.getSVGFrame().getProject();
        anim.isComponent = handle.getSVGFrame().isComponent();
        anim.setElementAkt(element, handle);
        return anim;
    }
}
