package org.renvimex.hmi.svgeditor;

/**
 * The editor's tool bar; follows the selection of the current drawing.
 */
public class MainGUIBar {

    public void SelectionChanged() {
        throw new UnsupportedOperationException("not written yet");
    }
}
