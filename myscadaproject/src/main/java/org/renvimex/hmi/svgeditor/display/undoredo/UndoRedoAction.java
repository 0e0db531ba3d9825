/*
 * Holds the three Runnables of one step. execute, undo and redo each run their own Runnable when
 * it is present, so a null Runnable makes that phase do nothing. UndoRedo calls execute once when
 * recording the step, then undo and redo as the user moves through the history.
 */
package org.renvimex.hmi.svgeditor.display.undoredo;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * One undoable edit: what to run to do, undo and redo it, and the elements it changes.
 */
public class UndoRedoAction {

    private final String name;
    private final Runnable executeRunnable;
    private final Runnable undoRunnable;
    private final Runnable redoRunnable;
    private final Set<Element> changedElements;

    public UndoRedoAction(String name, Runnable executeRunnable, Runnable undoRunnable, Runnable redoRunnable, Set<Element> changedElements) {
        this.name = name;
        this.executeRunnable = executeRunnable;
        this.undoRunnable = undoRunnable;
        this.redoRunnable = redoRunnable;
        this.changedElements = changedElements;
    }

    public String getName() {
        return name;
    }

    public void execute() {
        if (executeRunnable != null) {
            executeRunnable.run();
        }
    }

    public void undo() {
        if (undoRunnable != null) {
            undoRunnable.run();
        }
    }

    /**
     * redo does not fall back to executeRunnable: when redoRunnable is null, nothing happens on
     * redo.
     */
    public void redo() {
        if (redoRunnable != null) {
            redoRunnable.run();
        }
    }
}
