/*
 * Static accessors that find a layer of the current drawing by its index in the current handle's
 * layers list, then read or write the layer element's id, its inkscape:componentalign attribute or
 * a property in its style attribute. getStyle and setStyle treat that attribute as "key:value"
 * pairs separated by semicolons. Default values are stored by removing the attribute or property,
 * not by writing them.
 */
package org.renvimex.layers;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.hmi.svgeditor.Editor;
import org.w3c.dom.Element;

/**
 * The layers of the current drawing: groups with inkscape:groupmode="layer", by index in
 * SVGHandle.layers. A layer's name is its id (the tag database keys its references by it), its
 * opacity is the "opacity" of its style, its align (component files) inkscape:componentalign.
 */
public class LayerObject {

    /** True when the element is a layer. */
    public static boolean isElementLayer(Element element) {
        return "layer".equals(element.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "groupmode"));
    }

    public static Element getLayerWithIndex(int index) {
        // The index counts from the lowest layer and is only meaningful after
        // layersTopComponent.readLayers has filled the list.
        return Editor.getEditor().getHandlesManager().getCurrentHandle().layers.get(index).element;
    }

    public static double getOpacityForLayer(int index) {
        String v = getStyle(getLayerWithIndex(index), "opacity");
        try {
            // A missing or unparsable opacity counts as fully opaque, 1.0.
            return v == null ? 1.0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 1.0;
        }
    }

    public static void changeOpacityForLayer(int index, double opacity) {
        // Opacity of 1.0 or more removes the property, so a fully opaque layer has no opacity
        // entry in its style.
        setStyle(getLayerWithIndex(index), "opacity", opacity >= 1.0 ? null : String.valueOf(opacity));
    }

    /** One of ProjectData.componentAlignName (component files). */
    public static String getAlignForLayer(int index) {
        String a = getLayerWithIndex(index).getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentalign");
        // An absent attribute reads as "" and maps to the first align name. Setting that name, in
        // any case, removes the attribute, so reading and writing agree.
        return a.isEmpty() ? ProjectData.componentAlignName[0] : a;
    }

    public static void changeAlignForLayer(int index, String align) {
        Element l = getLayerWithIndex(index);
        if (align.equalsIgnoreCase(ProjectData.componentAlignName[0])) {
            l.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentalign");
        } else {
            l.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:componentalign", align);
        }
    }

    public static void setLayerName(String name, int index) {
        getLayerWithIndex(index).setAttribute("id", name);
    }

    /** Value of a property in the element's style attribute, or null. */
    static String getStyle(Element el, String key) {
        for (String part : el.getAttribute("style").split(";")) {
            String[] kv = part.split(":", 2);
            if (kv.length == 2 && kv[0].trim().equals(key)) {
                return kv[1].trim();
            }
        }
        return null;
    }

    /** Sets (value null: removes) a property in the element's style attribute. */
    static void setStyle(Element el, String key, String value) {
        StringBuilder sb = new StringBuilder();
        for (String part : el.getAttribute("style").split(";")) {
            String[] kv = part.split(":", 2);
            // Empty parts and the old entry for the key are dropped. Style
            // "display:none;opacity:0.5" with key display and value null becomes "opacity:0.5".
            if (part.trim().isEmpty() || (kv.length == 2 && kv[0].trim().equals(key))) {
                continue;
            }
            sb.append(part.trim()).append(';');
        }
        if (value != null) {
            sb.append(key).append(':').append(value).append(';');
        }
        if (sb.length() == 0) {
            el.removeAttribute("style");
        } else {
            // The final ';' is cut off. When nothing is left, the attribute is removed instead of
            // written empty.
            el.setAttribute("style", sb.substring(0, sb.length() - 1));
        }
    }
}
