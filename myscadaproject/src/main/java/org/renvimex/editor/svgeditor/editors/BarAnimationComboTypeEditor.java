/*
 * Offers three localized direction names as combo tags and turns the chosen name into its index,
 * which is written to the animObject of the first bean in the property environment. The sheet must
 * call attachEnv before getAsText or setAsText, because both work on that object.
 */
package org.renvimex.editor.svgeditor.editors;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * Combo of the bar (scale) direction: Horizontal (0), Vertical (1), Both (2). The choice is stored
 * straight through setAttrBarType, because the sheet property itself has no setter.
 */
public class BarAnimationComboTypeEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Static, so every instance of this editor reads and writes the object of the environment
     * attached last.
     */
    private static animObject obj = null;
    private PropertyEnv env;

    @Override
    public void attachEnv(PropertyEnv env) {
        this.env = env;
        animNode aNode = null;
        Object[] o = this.env.getBeans();
        // Only the first selected bean is used, and it must be an animNode.
        aNode = ((animNode) o[0]);
        obj = aNode.obj;
    }

    @Override
    public String[] getTags() {
        return new String[]{ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("Horizontal"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("Vertical"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("Both")};
    }

    @Override
    public String getAsText() {
        return obj.getAttrBarTypeS();
    }

    @Override
    public void setAsText(String s) {
        String[] tags = getTags();
        // The tag's position is the stored code, so "Vertical" matches at i = 1 and calls
        // setAttrBarType(1). Text that matches no tag stores nothing but is still passed to
        // setValue.
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].equals(s)) {
                obj.setAttrBarType(i);
            }
        }
        setValue(s);
    }
}
