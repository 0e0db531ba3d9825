/*
 * Turns a set of elements into one name-to-value map in which a name is kept only if every element
 * has it, with differing values shown as empty. The names are then split into an attributes tab
 * and a style tab. handleProperties replaces both maps with new objects, so code holding an older
 * map keeps a stale one. The set is remembered so that refresh can rebuild from it.
 */
package org.renvimex.hmi.svgeditor.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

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
    private Set<Element> elements = null;

    /** Rebuilds the maps for the selected elements (null = none). */
    public void handleProperties(Set<Element> elements) {
        this.elements = elements;
        propertyItemsMap = new LinkedHashMap<String, String>();
        tabMap = new LinkedHashMap<String, List<String>>();
        if (elements == null) {
            return;
        }
        // tab "attributes": the plain attributes; tab "style": the properties of the style
        // attribute; a value that differs between the elements is shown empty
        List<String> attributes = new ArrayList<String>();
        List<String> style = new ArrayList<String>();
        boolean first = true;
        for (Element el : elements) {
            Map<String, String> values = new LinkedHashMap<String, String>();
            NamedNodeMap map = el.getAttributes();
            for (int i = 0; i < map.getLength(); i++) {
                Node a = map.item(i);
                // Attributes with a namespace URI (such as xlink:href) are skipped, and so is
                // style itself, which is split below.
                if (a.getNamespaceURI() == null && !a.getNodeName().equals("style")) {
                    values.put(a.getNodeName(), a.getNodeValue());
                }
            }
            // A missing style gives an empty string, whose one part has no colon and adds nothing.
            // "fill:red; stroke : blue" gives style:fill=red and style:stroke=blue.
            for (String part : el.getAttribute("style").split(";")) {
                int c = part.indexOf(':');
                // c > 0 skips parts without a colon or with an empty name, such as ":red".
                if (c > 0) {
                    values.put("style:" + part.substring(0, c).trim(), part.substring(c + 1).trim());
                }
            }
            if (first) {
                propertyItemsMap.putAll(values);
            } else {
                // Keeps only the names every element so far has: A {x=1, y=2} and B {x=3} end as
                // {x=""}. After this, values.get finds every remaining key.
                propertyItemsMap.keySet().retainAll(values.keySet());
                for (Map.Entry<String, String> e : propertyItemsMap.entrySet()) {
                    if (!e.getValue().equals(values.get(e.getKey()))) {
                        e.setValue("");
                    }
                }
            }
            first = false;
        }
        // Names keep the first element's order; those from style go to the style tab with their
        // prefix.
        for (String name : propertyItemsMap.keySet()) {
            (name.startsWith("style:") ? style : attributes).add(name);
        }
        tabMap.put("attributes", attributes);
        tabMap.put("style", style);
    }

    /** Shows the maps again: they are rebuilt from the elements last handled. */
    public void refresh() {
        handleProperties(elements);
    }
}
