/*
 * Shows an animation object's effect as read-only text in the property sheet and offers an
 * EffectPanel as its custom editor. attachEnv stores the first bean's animObject in a static field
 * shared by all instances, and getAsText and getCustomEditor then read it. So attachEnv must run
 * first, and the most recent attach decides which object every instance uses.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.gui.EffectPanel;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;

public class EffectPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    public static animObject obj=null;
    private PropertyEnv env;

    @Override
    public void attachEnv(PropertyEnv env) {
        this.env = env;
        animNode aNode = null;
        Object[] o = this.env.getBeans();
        aNode=((animNode) o[0]);
        obj=aNode.obj;
    }

    @Override
    public String getAsText() {
        return obj.getEffect();
    }

    /**
     * Text and value changes coming from the sheet are dropped; edits go only through the panel.
     */
    @Override
    public void setAsText(String s) {
    }

    @Override
    public void setValue(Object o) {
    }

    @Override
    @SuppressWarnings("element-type-mismatch")
    public Component getCustomEditor() {
        
        EffectPanel aEP=new EffectPanel(WindowManager.getDefault().getMainWindow(), true, obj, null, null);
        aEP.isLoading=false;
        return(aEP);
    }

    @Override
    public boolean supportsCustomEditor() {
        return(true);
    }
    
}
