/*
 * Callback that Selection invokes with an unordered copy of the selected elements whenever a
 * change is announced.
 */
package org.renvimex.hmi.svgeditor.display.selection;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * Hears when the selected elements of a drawing change.
 */
public abstract class SelectionChangedListener {

    public abstract void selectionChanged(Set<Element> selectedElements);
}
