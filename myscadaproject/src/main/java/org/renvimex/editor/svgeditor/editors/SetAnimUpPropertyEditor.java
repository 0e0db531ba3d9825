/*
 * Selects list 1 through the protected constructor of SetAnimPropertyEditor and inherits all its
 * behavior.
 */
package org.renvimex.editor.svgeditor.editors;

/**
 * Set commands run on release (up, list 1); see SetAnimPropertyEditor.
 */
public class SetAnimUpPropertyEditor extends SetAnimPropertyEditor {

    public SetAnimUpPropertyEditor() {
        super(1);
    }
}
