/*
 * Holds a parent container, a message and a min..max range, handed to XMLPrinter while a document
 * is written; all fields are final.
 */
package org.renvimex.hmi.svgeditor.io.managers.monitor;

import java.awt.Container;

/**
 * Progress of writing a document: its parent window, message and range (min..max nodes).
 */
public class SaveMonitor {

    private final Container parent;
    private final Object message;
    private final int min;
    private final int max;

    public SaveMonitor(Container parent, Object message, int min, int max) {
        this.parent = parent;
        this.message = message;
        this.min = min;
        this.max = max;
    }
}
