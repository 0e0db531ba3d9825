/*
 * Builds a childless property-sheet root node whose display name is the given text, with the count
 * appended in parentheses when the count is positive.
 */
package org.renvimex.editor.svgeditor.animations;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

/**
 * Placeholder root of the property window when no element or several elements are selected; it
 * shows the given text and, for a multi-selection, the number of selected elements.
 */
public class animSelectionNode extends AbstractNode {

    public animSelectionNode(String displayName, int count) {
        super(Children.LEAF);
        // A count of zero or less shows the text alone; for example ("Elements", 3) shows
        // "Elements (3)".
        if (count > 0) {
            setDisplayName(displayName + " (" + count + ")");
        } else {
            setDisplayName(displayName);
        }
    }
}
