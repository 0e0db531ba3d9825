/*
 * Shows an animation object's move settings as text and opens an AnimMoveJPanel as the custom
 * editor. attachEnv records the first bean's animObject in a static field shared across instances.
 * It also asks the editor's current handle to check its SVG elements. getCustomEditor then hands
 * that object to the panel.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.gui.AnimMoveJPanel;
import org.renvimex.hmi.svgeditor.Editor;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;

public class MoveAnimPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor{
    
    private static animObject animObj=null;
    private PropertyEnv env;

    @Override
    public void attachEnv(PropertyEnv env) {
        this.env = env;
        animNode aNode = null;        
        Object[] o = this.env.getBeans();
        aNode=((animNode) o[0]);
        animObj=aNode.obj;
        try {
        // Any failure here, such as there being no current handle, is swallowed, so attaching the
        // editor still succeeds.
        Editor.getEditor().getHandlesManager().getCurrentHandle().getSvgElementsManager().checkElements();
        } catch (Exception e){
            // errors are ignored
        }
    }

    @Override
    public String getAsText() {
        return animObj.getAnimMoveSet();
    }

    /**
     * Typed text and set values are ignored; changes go only through the panel.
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
        AnimMoveJPanel ano=new AnimMoveJPanel(WindowManager.getDefault().getMainWindow(), true);
        // The object is set before init and load so the panel can fill itself from it, and
        // isLoading is cleared only after load has run.
        ano.setAnimObject(animObj);
        ano.init();
        ano.load();
        ano.isLoading=false;
        return(ano);
    }

    @Override
    public boolean supportsCustomEditor() {
        return(true);
    } 
    
}
