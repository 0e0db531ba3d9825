package org.renvimex.editor.svgeditor.editors;

import java.beans.PropertyEditorSupport;

import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * "Set center" of the rotate animation: shows whether a rotation center is set and offers the
 * choices that place it.
 */
public class ComboCenterSetEditor extends PropertyEditorSupport implements ExPropertyEditor {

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
        return obj.getAnimRotateSet();
    }

    @Override
    public void setAsText(String s) {
        throw new UnsupportedOperationException("not written yet");
    }
}
