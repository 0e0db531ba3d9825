package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * Gradient fill replacement of a component element (inkscape:vyplnGradFill: stop colours, then
 * saturation percentages), stored through animObject.setCompReplacementGradFillArray.
 */
public class SetAttrCompReplaceFillGradientPropertyEditor1 extends PropertyEditorSupport implements ExPropertyEditor {

    private static animObject obj = null;
    private PropertyEnv env;

    @Override
    public void attachEnv(PropertyEnv env) {
        this.env = env;
        animNode aNode = null;
        Object[] o = this.env.getBeans();
        aNode = ((animNode) o[0]);
        obj = aNode.obj;
    }

    @Override
    public String getAsText() {
        return obj.getCompReplacementGradFill();
    }

    @Override
    public void setAsText(String s) {
    }

    @Override
    public void setValue(Object o) {
    }

    @Override
    public Component getCustomEditor() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
