/*
 * Chooser that starts a debug session on the given editor. The script and project buttons go
 * through choose. choose records the choice in button, hides the dialog, saves the project's open
 * script editors when all scripts were chosen, calls editor.start and disposes. Cancel and the
 * window close only dispose, so button stays 0 and start is never called.
 */
package org.renvimex.editor.JSEditor;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import org.openide.windows.TopComponent;

/**
 * Asks what to debug and starts it: button is 0 (cancel), 1 (the edited script, not offered for an
 * empty editor) or 2 (all scripts of the project).
 */
public class ChooseDebugJDialog extends javax.swing.JDialog {

    /**
     * Read by the caller after the dialog closes; it stays 0 unless choose ran.
     */
    public int button = 0;
    private final JSEditorTopComponent editor;

    public ChooseDebugJDialog(Frame parent, boolean modal, JSEditorTopComponent editor, boolean editorEmpty) {
        super(parent, modal);
        this.editor = editor;
        initComponents(editorEmpty);
    }

    private void choose(int b) {
        button = b;
        // The dialog is hidden first, so it is off screen while files are saved and the run
        // starts.
        setVisible(false);
        if (b == 2) {
            // start(true) reads the script files, so every open editor of the project is saved first.
            for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
                // Only JSEditorTopComponents whose project equals this editor's project are saved;
                // editors of other projects keep their unsaved changes.
                if (tc instanceof JSEditorTopComponent && editor.getProject().equals(((JSEditorTopComponent) tc).getProject())) {
                    ((JSEditorTopComponent) tc).saveFile();
                }
            }
        }
        // b is 1 or 2 here, so start gets false for the edited script and true for all project
        // scripts.
        editor.start(b == 2);
        dispose();
    }

    private void initComponents(boolean editorEmpty) {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle");
        JLabel jLabel1 = new JLabel(b.getString("WHAT-TO-DEBUG"));
        JButton jButtonScript = new JButton(b.getString("DEBUG-THIS-SCRIPT"));
        JButton jButtonProject = new JButton(b.getString("DEBUG-ALL-PROJECT-SCRIPTS"));
        JButton jButtonCancel = new JButton(b.getString("CANCEL"));

        // Closing through the window frame disposes without calling choose, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(b.getString("JAVASCRIPT-DEBUG"));
        // With an empty editor, only the project and cancel buttons can be used.
        jButtonScript.setEnabled(!editorEmpty);

        jButtonScript.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                choose(1);
            }
        });
        jButtonProject.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                choose(2);
            }
        });
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        // The label sits on the first row and the three buttons side by side on a baseline-aligned
        // row below it; pack sizes the dialog to them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonScript)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonProject)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonScript)
                    .addComponent(jButtonProject)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );
        pack();
    }
}
