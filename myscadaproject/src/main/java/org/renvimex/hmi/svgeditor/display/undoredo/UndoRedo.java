/*
 * Extends the platform undo manager so that one UndoRedoActionList becomes a single undoable edit:
 * undo runs the list's actions in reverse order and redo in forward order.
 */
package org.renvimex.hmi.svgeditor.display.undoredo;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * The undo stack of one drawing; the view window hands it to the platform (Edit > Undo/Redo).
 */
public class UndoRedo extends org.openide.awt.UndoRedo.Manager {

    /** Puts the edit on the undo stack; with execute true its actions are run first. */
    public void addActionList(final UndoRedoActionList actionList, boolean execute) {
        // With execute false the list is only recorded, for changes already applied to the DOM.
        if (execute) {
            for (UndoRedoAction action : actionList) {
                action.execute();
            }
        }
        addEdit(new AbstractUndoableEdit() {
            @Override
            public void undo() {
                // super.undo first checks that the edit can be undone and throws
                // CannotUndoException if not, before any action runs.
                super.undo();
                // Reverse order, so later actions are reverted before those they built on: actions
                // A, B are undone as B, then A.
                for (int i = actionList.size() - 1; i >= 0; i--) {
                    actionList.get(i).undo();
                }
            }

            @Override
            public void redo() {
                super.redo();
                for (UndoRedoAction action : actionList) {
                    action.redo();
                }
            }

            @Override
            public String getPresentationName() {
                return actionList.getName();
            }
        });
    }
}
