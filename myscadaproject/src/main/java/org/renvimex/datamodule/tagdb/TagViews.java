/*
 * Nested map of reference counts per view and element. getViews returns the live map, so callers
 * change counts in place.
 */
package org.renvimex.datamodule.tagdb;

import java.io.Serializable;
import java.util.HashMap;

/**
 * References of one tag: view key ("view:Main", "datalog:Log1", ...) -> element id -> count.
 */
public class TagViews implements Serializable {

    private static final long serialVersionUID = 1L;

    private HashMap<String, HashMap<String, Integer>> views = new HashMap<String, HashMap<String, Integer>>();

    public HashMap<String, HashMap<String, Integer>> getViews() {
        return views;
    }

    TagViews copy() {
        TagViews c = new TagViews();
        // Each inner map is copied, so counts changed in the copy leave this object's maps
        // untouched.
        for (String view : views.keySet()) {
            c.views.put(view, new HashMap<String, Integer>(views.get(view)));
        }
        return c;
    }
}
