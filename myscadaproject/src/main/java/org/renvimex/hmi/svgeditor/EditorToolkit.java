/*
 * Decides whether a DOM element is one of the SVG shape or container elements that the editor
 * works on.
 */
package org.renvimex.hmi.svgeditor;

import java.util.Arrays;
import java.util.List;

import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Element;

public class EditorToolkit {

    /** SVG elements the editor handles as shapes (groups included). */
    private static final List<String> SHAPES = Arrays.asList("g", "a", "use", "image", "text", "rect",
            "circle", "ellipse", "line", "polyline", "polygon", "path");

    public static boolean isElementAShape(Element element) {
        // The namespace must be SVG's, so an element created without a namespace, as by a parser
        // that is not namespace aware, never counts as a shape even when its name matches.
        return element != null && SVGConstants.SVG_NAMESPACE_URI.equals(element.getNamespaceURI())
                && SHAPES.contains(element.getLocalName());
    }
}
