package org.renvimex.editor.svgeditor.gui;

import java.awt.Frame;

import javax.swing.JDialog;

import org.renvimex.editor.svgeditor.animations.animObject;

/**
 * Dialog of the move animation: tag, path element id, minimum/maximum and absolute mode.
 */
public class AnimMoveJPanel extends JDialog {

    public boolean isLoading = true;
    private animObject obj = null;

    public AnimMoveJPanel(Frame parent, boolean modal) {
        super(parent, modal);
        throw new UnsupportedOperationException("not written yet");
    }

    public void setAnimObject(animObject obj) {
        this.obj = obj;
    }

    public void init() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void load() {
        throw new UnsupportedOperationException("not written yet");
    }
}
