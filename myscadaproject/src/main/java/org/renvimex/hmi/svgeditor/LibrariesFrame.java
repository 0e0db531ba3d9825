/*
 * Opens and closes the palette window, found by its window-system id, through the platform's
 * window manager, docking it into a named mode before it is opened.
 */
package org.renvimex.hmi.svgeditor;

import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The frame with the GUI libraries, shown or hidden from the menu (GUILibrariesAction): the
 * component palette window (svganimTopComponent) in the "commonpalete" mode.
 */
public class LibrariesFrame {

    public void open() {
        TopComponent tc = WindowManager.getDefault().findTopComponent("svganimTopComponent");
        // Does nothing when the window manager does not know the window or it is already open, so
        // repeated calls neither redock nor reopen it.
        if (tc != null && !tc.isOpened()) {
            Mode mode = WindowManager.getDefault().findMode("commonpalete");
            // When the mode is not found the window is still opened, just without docking.
            if (mode != null) {
                mode.dockInto(tc);
            }
            tc.open();
        }
    }

    public void close() {
        TopComponent tc = WindowManager.getDefault().findTopComponent("svganimTopComponent");
        // Mirrors open: an unknown or already closed window is left alone.
        if (tc != null && tc.isOpened()) {
            tc.close();
        }
    }
}
