/*
 * Keeps the open drawing handles in insertion order, plus the current one, and broadcasts changes
 * to registered listeners. setCurrentHandle and removeHandle update the state first and then call
 * handleChanged, so listeners always see the new current handle. handleChanged can also be called
 * directly to announce the same state again.
 */
package org.renvimex.hmi.svgeditor;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import org.renvimex.hmi.svgeditor.display.handle.HandlesListener;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;

/**
 * Registry of the open drawings (handles) and of the current one; listeners hear when it changes.
 */
public class HandlesManager {

    /** Set by the editor when a drawing is opened or activated. */
    SVGHandle currentHandle = null;
    /**
     * Duplicate-free and insertion-ordered: making an already open handle current again leaves its
     * position in the set unchanged.
     */
    final Set<SVGHandle> handles = new LinkedHashSet<SVGHandle>();
    private final LinkedList<HandlesListener> listeners = new LinkedList<HandlesListener>();

    public SVGHandle getCurrentHandle() {
        return currentHandle;
    }

    public void addHandlesListener(HandlesListener listener) {
        listeners.add(listener);
    }

    /** Makes the drawing the current one (adding it to the open ones) and tells the listeners. */
    public void setCurrentHandle(SVGHandle handle) {
        handles.add(handle);
        currentHandle = handle;
        handleChanged();
    }

    /** Forgets a closed drawing; the current one becomes none if it was this. */
    public void removeHandle(SVGHandle handle) {
        handles.remove(handle);
        // Removing a handle that is not current leaves the current handle as it was, so no
        // notification is sent then.
        if (currentHandle == handle) {
            currentHandle = null;
            handleChanged();
        }
    }

    /** Tells every listener the current handle and the set of open handles. */
    public void handleChanged() {
        // Iterates a copy of the listener list, so a listener may add listeners during the
        // callback without a ConcurrentModificationException. Each listener gets its own copy of
        // the handle set, so changing that copy does not touch this registry.
        for (HandlesListener listener : new LinkedList<HandlesListener>(listeners)) {
            listener.handleChanged(currentHandle, new HashSet<SVGHandle>(handles));
        }
    }
}
