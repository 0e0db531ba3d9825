package org.renvimex.editor.svgeditor.svglib;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Walks an inserted component and points references (url(#id), xlink:href) to the ids in movedIds
 * at their prefixed names.
 */
public class walkIDrefChange {

    public static void walk(Element e, Element root, String prefix, ArrayList<String> movedIds) {
        throw new UnsupportedOperationException("not written yet");
    }
}
