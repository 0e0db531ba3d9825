/*
 * Builds read-only property sets for the selected element from the editor's properties. There is
 * one Sheet.Set per entry of tabMap, listing that tab's property names, with values looked up in
 * propertyItemsMap.
 */
package org.renvimex.editor.svgeditor.svglib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renvimex.hmi.svgeditor.Editor;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

/**
 * Property sets (Sheet.Set) of the drawing properties of the selected element, added to the
 * animation sheet after the animation sets.
 */
public class propPropSupport {

    /** One read-only set per tab of the editor's properties (attributes, style). */
    public static ArrayList<Sheet.Set> getProps(boolean b) {
        ArrayList<Sheet.Set> sets = new ArrayList<Sheet.Set>();
        // The map instance is captured once, and each getValue reads it at that moment, so a sheet
        // shows the map's current values.
        final Map<String, String> items = Editor.getEditor().getProperties().propertyItemsMap;
        for (Map.Entry<String, List<String>> tab : Editor.getEditor().getProperties().tabMap.entrySet()) {
            Sheet.Set set = Sheet.createPropertiesSet();
            set.setName("prop_" + tab.getKey());
            // The upper-cased tab key must exist in the bundle; otherwise getString throws
            // MissingResourceException.
            set.setDisplayName(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString(tab.getKey().toUpperCase()));
            for (final String name : tab.getValue()) {
                // The display name drops the "style:" prefix while the internal name keeps it;
                // getValue gives null for a name missing from the map.
                PropertySupport.ReadOnly<String> p = new PropertySupport.ReadOnly<String>(name, String.class, name.replace("style:", ""), "") {
                    @Override
                    public String getValue() {
                        return items.get(name);
                    }
                };
                set.put(p);
            }
            sets.add(set);
        }
        return sets;
    }
}
