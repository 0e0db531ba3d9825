package org.renvimex.editor.svgeditor.editors;

/**
 * Set commands run on release (up, list 1); see SetAnimPropertyEditor.
 */
public class SetAnimPropertyEditor2 extends SetAnimPropertyEditor {

    public SetAnimPropertyEditor2() {
        super(1);
    }
}
