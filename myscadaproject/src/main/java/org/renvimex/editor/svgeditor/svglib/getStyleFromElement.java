/*
 * Wraps one element so its style properties can be read and written. getProperty searches the
 * style declarations first and falls back to the attribute of the same name. The constructor
 * caches stop-color through it, getFillElement follows a fill reference to an element of the same
 * document, and setGeneral rewrites the style text through walk.changeProperty.
 */
package org.renvimex.editor.svgeditor.svglib;

import org.renvimex.hmi.library.Toolkit;
import org.w3c.dom.Element;

/**
 * Reads and writes style properties of an element. A property in the style attribute wins over
 * the presentation attribute of the same name.
 */
public class getStyleFromElement {

    private final Element element;
    /**
     * stop-color of the element (for gradient stops), "" when it has none.
     */
    public String stopColor;

    public getStyleFromElement(Element element) {
        this.element = element;
        // Read once here; later style changes to the element do not update it.
        stopColor = getProperty(element, "stop-color");
    }

    /**
     * The element referenced by the fill ("url(#id)"), e.g. a gradient, or null.
     */
    public Element getFillElement() {
        String fill = getProperty(element, "fill");
        // Plain colours and missing fills give null, since "" fails the prefix test.
        if (!fill.startsWith("url(")) {
            return null;
        }
        return element.getOwnerDocument().getElementById(Toolkit.toUnURLValue(fill));
    }

    /**
     * Sets the style property prop of el to value.
     */
    public void setGeneral(Element el, String prop, String value) {
        // Writes into style only, so on the next read the value wins over any presentation
        // attribute of the same name.
        el.setAttribute("style", walk.changeProperty(el.getAttribute("style"), prop, value));
    }

    private static String getProperty(Element el, String name) {
        // Splits at ';' and then at the first ':', so "fill:url(#g1);stroke:none" gives "url(#g1)"
        // for fill. The first matching declaration wins.
        for (String part : el.getAttribute("style").split(";")) {
            String[] pair = part.split(":", 2);
            if (pair.length == 2 && pair[0].trim().equals(name)) {
                return pair[1].trim();
            }
        }
        // getAttribute gives "" for an absent attribute, so the result is never null.
        return el.getAttribute(name).trim();
    }
}
