/*
 * Lets the user set an animation object's open link through a LinkJDialog launched from the
 * property sheet. attachEnv keeps the first bean's animObject in a static field shared by all
 * instances. getAsText shows the object's open setting, while typed text and plain values are
 * ignored. getCustomEditor runs the link dialog itself and stores the converted link text into the
 * object. Only after that does it return a separate dialog to the sheet.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyEditorSupport;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.editors.CloseJDialog;
import org.renvimex.datamodule.editors.LinkJDialog;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class SetAnimOpenPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor{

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
        return obj.getAnimSetOpen();
    }

    @Override
    public void setAsText(String s) {
    }

    @Override
    public void setValue(Object o) {
    }

    @Override
    @SuppressWarnings("element-type-mismatch")
    public Component getCustomEditor() {
        
        
        ProjectData pd=null;
        // Project data is passed to the dialog only when the object has a project; otherwise the
        // dialog gets null.
        if(obj!=null&&obj.projekt!=null){
            pd=obj.projekt.getData();
        }
        LinkJDialog link = new LinkJDialog(WindowManager.getDefault().getMainWindow(), true, pd, 0, false, obj.getAnimOpenText(), Color.GRAY, true);
        TopComponent tc = WindowManager.getDefault().findTopComponent(
                "ProjectTopComponent"); //NOI18N
        // The dialog is centred on the project window when that top component exists; otherwise it
        // keeps its default position.
        if (tc != null) {

            link.setLocationRelativeTo(tc.getRootPane());
        }
        link.setVisible(true);
        // The text is read after setVisible returns, and data.getLinkFromCASAlarmLinkColorText
        // converts it before it replaces the object's open text.
        String linkstring=data.getLinkFromCASAlarmLinkColorText(link.getText());
        obj.setAnimOpenText(linkstring);
        
        
        // The object has already been updated at this point, so the returned dialog carries no
        // edit of its own.
        return(new CloseJDialog(new Frame(), true));
    }

    @Override
    public boolean supportsCustomEditor() {
        return(true);
    } 
}
