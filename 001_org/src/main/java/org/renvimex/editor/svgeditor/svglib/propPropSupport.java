package org.renvimex.editor.svgeditor.svglib;

import java.util.ArrayList;

import org.openide.nodes.Sheet;

/**
 * Property sets (Sheet.Set) of the drawing properties of the selected element, added to the
 * animation sheet after the animation sets.
 */
public class propPropSupport {

    public static ArrayList<Sheet.Set> getProps(boolean b) {
        throw new UnsupportedOperationException("not written yet");
    }
}
