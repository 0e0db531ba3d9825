/*
 * Gives access to the defs container of a handle's document and asks the canvas to repaint after a
 * resource changes.
 */
package org.renvimex.hmi.svgeditor.display.handle;

import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The resources (gradients, markers ... in defs) of one drawing.
 */
public class SVGResourcesManager {

    private final SVGHandle handle;

    SVGResourcesManager(SVGHandle handle) {
        this.handle = handle;
    }

    /** The first defs element of the drawing; one is made at the top of the root if there is none. */
    public Element getDefsElement() {
        Document doc = handle.getCanvas().getDocument();
        Element root = doc.getDocumentElement();
        // Searches all descendants in document order, so a defs nested inside a group is returned
        // when it comes first.
        NodeList list = root.getElementsByTagNameNS(SVGConstants.SVG_NAMESPACE_URI, SVGConstants.SVG_DEFS_TAG);
        if (list.getLength() > 0) {
            return (Element) list.item(0);
        }
        Element defs = doc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, SVGConstants.SVG_DEFS_TAG);
        // Inserted as the first child; with an empty root, getFirstChild is null and insertBefore
        // appends instead.
        root.insertBefore(defs, root.getFirstChild());
        return defs;
    }

    /** Redraws the elements that use the resource with this id. */
    public void refreshNodesUsingResource(String id) {
        // Batik's dynamic DOM redraws the users of a changed resource itself; the canvas is repainted
        handle.getCanvas().refreshCanvasContent(false, false, null);
    }
}
