package org.renvimex.editor.svgeditor.gui;

import java.awt.Frame;

import javax.swing.JDialog;

import objects.AttrSetList;

import org.renvimex.datamodule.project.Project;

/**
 * Dialog of the set (write) commands of one list of attrSetList: 0 click, 1 up, 2 down. The edited
 * lists are returned by getAttrSetList; set tells whether the dialog was confirmed. tagDbPrefix
 * and id key the tag database references of the commands.
 */
public class AnimSetJPanel extends JDialog {

    public boolean set = false;

    public AnimSetJPanel(Frame parent, boolean modal, int listNo, Project project, boolean isComponent, String name, AttrSetList attrSetList, String tagDbPrefix, String id) {
        super(parent, modal);
        throw new UnsupportedOperationException("not written yet");
    }

    public AttrSetList getAttrSetList() {
        throw new UnsupportedOperationException("not written yet");
    }
}
