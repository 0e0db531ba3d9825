package org.renvimex.hmi.svgeditor.display.undoredo;

import java.util.LinkedList;

/**
 * The undo stack of one drawing.
 */
public class UndoRedo {

    private final LinkedList<UndoRedoActionList> undoStack = new LinkedList<UndoRedoActionList>();

    /** Puts the edit on the undo stack; with execute true its actions are run first. */
    public void addActionList(UndoRedoActionList actionList, boolean execute) {
        if (execute) {
            for (UndoRedoAction action : actionList) {
                action.execute();
            }
        }
        undoStack.add(actionList);
    }
}
