/*
 * An ordered list of undo actions sharing one name, which UndoRedo shows as the presentation name
 * of the combined edit.
 */
package org.renvimex.hmi.svgeditor.display.undoredo;

import java.util.LinkedList;

/**
 * The actions of one user edit, undone and redone together.
 */
public class UndoRedoActionList extends LinkedList<UndoRedoAction> {

    private final String name;

    /** flag: every caller passes false; its meaning is not known from them. */
    public UndoRedoActionList(String name, boolean flag) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
