package org.renvimex.editor.svgeditor.editors;

import java.util.ArrayList;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * Right-hand panel of the script editor for a view or layout script: the variables of the view's
 * .svg.mem file and the syntax findings.
 */
public class VariablesEditorJSPanel extends javax.swing.JPanel {

    public VariablesEditorJSPanel(String memFilePath) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void selectRowTag(String tag, String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void loadData() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setTables() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setDefConnection() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setSyntaxVisible(boolean visible) {
        throw new UnsupportedOperationException("not written yet");
    }

    public int setTableSyntax(RSyntaxTextArea textArea, ArrayList listData) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void stopEditing() {
        throw new UnsupportedOperationException("not written yet");
    }
}
