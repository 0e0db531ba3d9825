package org.renvimex.editor.svgeditor.gui;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.renvimex.datamodule.tagdb.TagUnit;

/**
 * Picker of a tag or formula for a tag field. The result is written into the given text field;
 * apply tells whether it was confirmed, tagUnit holds the chosen tag of the tag database (or null).
 */
public class AnimTagJDialog extends JDialog {

    public boolean apply = false;
    public TagUnit tagUnit = null;

    public AnimTagJDialog(Frame parent, boolean modal, JTextField text, String title, String type, String path, boolean b1, boolean b2, boolean b3) {
        super(parent, modal);
        throw new UnsupportedOperationException("not written yet");
    }

    public AnimTagJDialog(Frame parent, boolean modal, JTextField text, String title, String type, String path, String connection, boolean b1, boolean b2) {
        super(parent, modal);
        throw new UnsupportedOperationException("not written yet");
    }

    public AnimTagJDialog(Frame parent, boolean modal, JTextField text, String title, String type, String path, boolean b1, boolean b2, boolean isComponent, boolean notComponent) {
        super(parent, modal);
        throw new UnsupportedOperationException("not written yet");
    }
}
