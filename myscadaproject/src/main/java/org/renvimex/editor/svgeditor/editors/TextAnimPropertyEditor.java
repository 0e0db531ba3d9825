/*
 * Links the text animation property to the animObject of the first selected animNode. getAsText
 * shows that object's summary, and getCustomEditor opens the text panel on it. attachEnv must run
 * first, because both methods read the shared obj field.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.gui.AnimTextJPanel;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;

/**
 * Shows the summary of the animation as read-only text; edits go through AnimTextJPanel, which writes
 * the result to the object itself.
 */
public class TextAnimPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Static: all instances share the object attached last.
     */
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
        return obj.getAnimTextSet();
    }

    /**
     * Empty, so typing in the sheet or setting a value never changes the animation.
     */
    @Override
    public void setAsText(String s) {
    }

    @Override
    public void setValue(Object o) {
    }

    @Override
    public Component getCustomEditor() {
        // Each call builds a new modal panel owned by the main window.
        return new AnimTextJPanel(WindowManager.getDefault().getMainWindow(), true, obj);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
