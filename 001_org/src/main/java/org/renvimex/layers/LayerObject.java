package org.renvimex.layers;

import org.w3c.dom.Element;

/**
 * The layers of the current drawing: groups with inkscape:groupmode="layer", by index in
 * SVGHandle.layers.
 */
public class LayerObject {

    /** True when the element is a layer. */
    public static boolean isElementLayer(Element element) {
        return "layer".equals(element.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "groupmode"));
    }

    public static Element getLayerWithIndex(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double getOpacityForLayer(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void changeOpacityForLayer(int index, double opacity) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** One of ProjectData.componentAlignName (component files). */
    public static String getAlignForLayer(int index) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void changeAlignForLayer(int index, String align) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setLayerName(String name, int index) {
        throw new UnsupportedOperationException("not written yet");
    }
}
