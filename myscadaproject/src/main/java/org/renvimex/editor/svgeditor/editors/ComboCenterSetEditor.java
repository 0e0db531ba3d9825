/*
 * Lists two localized tags, SET and NOT-SET, and shows the current state through getAnimRotateSet;
 * only the NOT-SET choice writes anything. The object comes from the first selected animNode in
 * attachEnv, which must run before the other methods.
 */
package org.renvimex.editor.svgeditor.editors;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * "Set center" of the rotate animation: shows whether a rotation center is set and offers the
 * choices that place it.
 */
public class ComboCenterSetEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Unlike the other editors in this package, this field belongs to each instance.
     */
    private animObject obj = null;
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
        // "not set" puts the rotation center back to the middle of the element
        if (s.equals(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET"))) {
            // Choosing SET changes nothing here, so this editor only ever zeroes the center
            // coordinates and never assigns other values.
            obj.setAnimRotateCenterX(0.0);
            obj.setAnimRotateCenterY(0.0);
        }
    }

    @Override
    public String[] getTags() {
        return new String[]{ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("SET"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("NOT-SET")};
    }
}
