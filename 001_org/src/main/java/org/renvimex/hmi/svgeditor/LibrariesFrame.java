package org.renvimex.hmi.svgeditor;

/**
 * The frame with the GUI libraries, shown or hidden from the menu (GUILibrariesAction).
 */
public class LibrariesFrame {

    public void open() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void close() {
        throw new UnsupportedOperationException("not written yet");
    }
}
