/*
 * Rewrites every attribute value of an element and of all its descendant elements that refers to
 * one of the moved ids, so that the value names id+prefix instead. Recursion goes depth first
 * through element children only; text and other child nodes are skipped.
 */
package org.renvimex.editor.svgeditor.svglib;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Walks an inserted component and points references (url(#id), xlink:href) to the ids in movedIds
 * at their prefixed names.
 */
public class walkIDrefChange {

    public static void walk(Element e, Element root, String prefix, ArrayList<String> movedIds) {
        // the moved ids got the prefix appended (id + prefix), so "#id" references do too
        org.w3c.dom.NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            String v = attrs.item(i).getNodeValue();
            String n = v;
            for (String id : movedIds) {
                // Only the form ending in ")" is replaced. With id "a" and prefix "_1", "url(#a)"
                // becomes "url(#a_1)", while "url(#ab)" is left alone.
                n = n.replace("#" + id + ")", "#" + id + prefix + ")");
                // A value that is exactly "#a" becomes "#a_1". Longer values that contain "#a" are
                // not touched by this branch.
                if (n.equals("#" + id)) {
                    n = "#" + id + prefix;
                }
            }
            // Only values that changed are written back to their attribute node.
            if (!n.equals(v)) {
                attrs.item(i).setNodeValue(n);
            }
        }
        for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                walk((Element) c, root, prefix, movedIds);
            }
        }
    }
}
