/*
 * Waits on its own thread, for at most 100 polls 100 ms apart, until the editor's current handle
 * has a canvas with a loaded document, and then returns.
 */
package org.renvimex.myscadaproject.check;

import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;

/**
 * Work that RepairProject starts on its own thread after a view was opened for an SVG problem: it
 * waits (at most 10 s) until the editor holds the view's document; the check window then points
 * at the elements (ShowView).
 */
class BackgroundTask implements Runnable {

    private final Runnable owner;

    BackgroundTask(Runnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Each pass polls once and then sleeps 100 ms, so the wait lasts about 10 s at most; both
        // a ready document and exhausting the passes end run() the same way, with nothing
        // reported.
        for (int i = 0; i < 100; i++) {
            try {
                // Any exception on this chain, such as no editor, no current handle or no canvas
                // yet, counts as not ready rather than ending the wait.
                SVGHandle h = Editor.getEditor().getHandlesManager().getCurrentHandle();
                if (h != null && h.getCanvas().getDocument() != null) {
                    break;
                }
            } catch (Exception e) {
                // the editor is not there (yet)
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, without one more poll.
                return;
            }
        }
    }
}
