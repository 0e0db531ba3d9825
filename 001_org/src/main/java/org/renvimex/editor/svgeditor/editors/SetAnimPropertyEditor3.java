package org.renvimex.editor.svgeditor.editors;

/**
 * Set commands run on press (down, list 2); see SetAnimPropertyEditor.
 */
public class SetAnimPropertyEditor3 extends SetAnimPropertyEditor {

    public SetAnimPropertyEditor3() {
        super(2);
    }
}
