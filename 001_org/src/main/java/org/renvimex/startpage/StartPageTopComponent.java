package org.renvimex.startpage;

import org.openide.windows.TopComponent;

/**
 * Start page window, found by the id "StartPageTopComponent".
 */
public final class StartPageTopComponent extends TopComponent {

    public StartPageTopComponent() {
        throw new UnsupportedOperationException("not written yet");
    }
}
