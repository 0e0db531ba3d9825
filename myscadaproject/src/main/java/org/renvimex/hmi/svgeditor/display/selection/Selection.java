/*
 * Holds the selected elements of one handle in selection order and notifies listeners. Every
 * selection change repaints the handle's canvas, whose overlay redraws the frames from this set.
 */
package org.renvimex.hmi.svgeditor.display.selection;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.w3c.dom.Element;

/**
 * The selected elements of one drawing.
 */
public class Selection {

    private final Set<Element> selectedElements = new LinkedHashSet<Element>();
    private final LinkedList<SelectionChangedListener> listeners = new LinkedList<SelectionChangedListener>();
    private final SVGHandle handle;

    public Selection(SVGHandle handle) {
        this.handle = handle;
    }

    public void addSelectionChangedListener(SelectionChangedListener listener) {
        listeners.add(listener);
    }

    public void removeSelectionChangedListener(SelectionChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live set, not a copy: the canvas overlay reads it directly, and changes made
     * through it reach no listener.
     */
    public Set<Element> getSelectedElements() {
        return selectedElements;
    }

    /** Selects the element; with isMultiSelection false it replaces the selection. */
    public void handleSelection(Element element, boolean isMultiSelection, boolean notify) {
        // E.g. selecting A, then B without multi-selection leaves {B}, and with multi-selection
        // {A, B}; a null element with false clears the selection.
        if (!isMultiSelection) {
            selectedElements.clear();
        }
        if (element != null) {
            // An element that is already selected keeps its place, and the set does not grow.
            selectedElements.add(element);
        }
        handle.getCanvas().repaint();
        // With notify false, a caller can make several changes and call notifySelectionChanged
        // once at the end.
        if (notify) {
            notifySelectionChanged();
        }
    }

    /** Tells every listener the selected elements (a copy). */
    public void notifySelectionChanged() {
        // Iterates a copy of the listener list, so listeners may unregister during the callback;
        // the HashSet copy they receive does not keep the selection order.
        for (SelectionChangedListener listener : new LinkedList<SelectionChangedListener>(listeners)) {
            listener.selectionChanged(new HashSet<Element>(selectedElements));
        }
    }

    /** Redraws the selection marks; true also recomputes them from the elements. */
    public void refreshSelection(boolean recompute) {
        // the marks are computed from the elements on every paint
        handle.getCanvas().repaint();
    }
}
