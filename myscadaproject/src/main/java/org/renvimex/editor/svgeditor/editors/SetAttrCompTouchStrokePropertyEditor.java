/*
 * Passes true to the protected constructor of SetAttrCompTouchFillPropertyEditor, so this editor
 * reads and writes the stroke colour instead of the fill.
 */
package org.renvimex.editor.svgeditor.editors;

/**
 * Stroke colour a component element takes on touch; see SetAttrCompTouchFillPropertyEditor.
 */
public class SetAttrCompTouchStrokePropertyEditor extends SetAttrCompTouchFillPropertyEditor {

    public SetAttrCompTouchStrokePropertyEditor() {
        super(true);
    }
}
