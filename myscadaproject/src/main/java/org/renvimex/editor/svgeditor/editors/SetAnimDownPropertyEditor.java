/*
 * Selects list 2 through the protected constructor of SetAnimPropertyEditor and inherits all its
 * behavior.
 */
package org.renvimex.editor.svgeditor.editors;

/**
 * Set commands run on press (down, list 2); see SetAnimPropertyEditor.
 */
public class SetAnimDownPropertyEditor extends SetAnimPropertyEditor {

    public SetAnimDownPropertyEditor() {
        super(2);
    }
}
