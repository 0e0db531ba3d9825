/*
 * Callback that HandlesManager invokes with the current handle, null when there is none, and a
 * copy of the open handles.
 */
package org.renvimex.hmi.svgeditor.display.handle;

import java.util.Set;

/**
 * Hears when the current drawing of the editor changes.
 */
public abstract class HandlesListener {

    public abstract void handleChanged(SVGHandle currentHandle, Set<SVGHandle> handles);
}
