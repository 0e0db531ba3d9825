/*
 * Tool-bar hook called when the selection of the current drawing changes; its one method has an
 * empty body, so the call has no effect.
 */
package org.renvimex.hmi.svgeditor;

/**
 * The editor's tool bar; follows the selection of the current drawing.
 */
public class MainGUIBar {

    public void SelectionChanged() {
        // the editor runs without a frame of its own (Editor.initNoGUI): there are no tool bar
        // buttons to enable; the view window's sheet follows the selection itself
    }
}
