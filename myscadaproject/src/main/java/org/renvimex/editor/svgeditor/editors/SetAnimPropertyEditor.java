/*
 * Shows the summary text of one command list of the animObject and edits the lists in a modal
 * dialog. The list number fixed at construction chooses both the summary getter and the list the
 * dialog edits. attachEnv must run before getAsText and getCustomEditor, which both use the shared
 * obj field.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyEditorSupport;

import objects.AttrSetList;

import org.renvimex.datamodule.editors.CloseJDialog;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.gui.AnimSetJPanel;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Edits the set commands run on click (list 0); SetAnimUpPropertyEditor and SetAnimDownPropertyEditor do the same for the up
 * (1) and down (2) lists. The commands are edited on a copy in a modal AnimSetJPanel and stored on
 * the object only when the dialog was confirmed.
 */
public class SetAnimPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Static: every instance of this class and its subclasses shares the object attached last.
     */
    private static animObject obj = null;
    private PropertyEnv env;
    private final int listNo;

    /**
     * The public no-argument constructor lets the property sheet create the editor, and it selects
     * list 0.
     */
    public SetAnimPropertyEditor() {
        this(0);
    }

    protected SetAnimPropertyEditor(int listNo) {
        this.listNo = listNo;
    }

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
        // Any list number other than 1 or 2 falls back to the click list.
        switch (listNo) {
            case 1:
                return obj.getAnimSetUp();
            case 2:
                return obj.getAnimSetDown();
            default:
                return obj.getAnimSetClick();
        }
    }

    @Override
    public void setAsText(String s) {
    }

    @Override
    public void setValue(Object o) {
    }

    @Override
    public Component getCustomEditor() {
        // The dialog works on a copy, so cancelling leaves obj.attrSetList untouched.
        AttrSetList list = new AttrSetList();
        list.copy(obj.attrSetList);
        AnimSetJPanel dlg = new AnimSetJPanel(WindowManager.getDefault().getMainWindow(), true, listNo, obj.projekt, obj.isComponent, obj.getView(), list, obj.tagDbPrefix, obj.getId());
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent"); //NOI18N
        if (tc != null) {
            dlg.setLocationRelativeTo(tc.getRootPane());
        }
        // Modal: the result is read after the dialog closes.
        dlg.setVisible(true);
        // When the dialog's set flag is true, the edited list replaces the object's list, and
        // saveToSVG writes it out.
        if (dlg.set) {
            obj.attrSetList = dlg.getAttrSetList();
            obj.saveToSVG();
        }
        // The edit is already applied; the returned dialog only closes itself.
        return new CloseJDialog(new Frame(), true);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
