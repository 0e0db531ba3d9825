package org.renvimex.hmi.svgeditor.properties;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The property items (attributes and style properties) of the selected elements, grouped in
 * tabs. The editor has one (Editor.getProperties) and each view window its own (vlastnosti).
 */
public class PropertiesManager {

    /** Property name to its value in the selected elements. */
    public Map<String, String> propertyItemsMap = new LinkedHashMap<String, String>();
    /** Tab name to the names of the properties it shows. */
    public Map<String, List<String>> tabMap = new LinkedHashMap<String, List<String>>();
    /** Lock held while an element's animations are read or a palette item is dropped. */
    public final Object zamekSvgviewDrop = new Object();

    /** Rebuilds the maps for the selected elements (null = none). */
    public void handleProperties(Set<Element> elements) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Shows the maps again. */
    public void refresh() {
        throw new UnsupportedOperationException("not written yet");
    }
}
