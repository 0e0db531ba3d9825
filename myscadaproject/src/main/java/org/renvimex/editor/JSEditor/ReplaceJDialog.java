/*
 * Find and replace dialog that acts on the given RSyntaxTextArea only through the library's
 * SearchEngine. Each Replace or Replace All click builds a new SearchContext from the current
 * field texts. Edits in the fields therefore take effect on the next click, with no search state
 * kept between clicks. An empty find field makes both buttons do nothing.
 */
package org.renvimex.editor.JSEditor;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;

/**
 * Find and replace in the script editor: plain text, case-insensitive, forward from the caret.
 */
public class ReplaceJDialog extends javax.swing.JDialog {

    /**
     * The area every click searches and changes; its caret position decides where the next Replace
     * looks.
     */
    private final RSyntaxTextArea textArea;
    private JTextField jTextFieldFind;
    private JTextField jTextFieldReplace;

    public ReplaceJDialog(Frame parent, boolean modal, RSyntaxTextArea textArea, String find) {
        super(parent, modal);
        this.textArea = textArea;
        initComponents();
        // Must come after initComponents, which creates jTextFieldFind; before that call the field
        // is null.
        jTextFieldFind.setText(find);
    }

    private SearchContext getContext() {
        SearchContext sc = new SearchContext(jTextFieldFind.getText());
        sc.setReplaceWith(jTextFieldReplace.getText());
        // Fixed options: literal text, case-insensitive, matches inside words too, searching
        // toward the end. Find "val" matches both "VAL" and "interval".
        sc.setMatchCase(false);
        sc.setRegularExpression(false);
        sc.setSearchForward(true);
        sc.setWholeWord(false);
        return sc;
    }

    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle");
        JLabel jLabelFind = new JLabel(b.getString("FIND"));
        JLabel jLabelReplace = new JLabel(b.getString("REPLACE-WITH"));
        jTextFieldFind = new JTextField();
        jTextFieldReplace = new JTextField();
        JButton jButtonReplace = new JButton(b.getString("REPLACE"));
        JButton jButtonReplaceAll = new JButton(b.getString("REPLACE-ALL"));
        JButton jButtonClose = new JButton(b.getString("CLOSE"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(b.getString("REPLACE"));

        jButtonReplace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // An empty find text is skipped, so a click with nothing to find leaves the
                // document unchanged.
                if (!jTextFieldFind.getText().isEmpty()) {
                    // One replacement per click, looking forward from the caret.
                    SearchEngine.replace(textArea, getContext());
                }
            }
        });
        jButtonReplaceAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (!jTextFieldFind.getText().isEmpty()) {
                    // Replaces every match in the document in one call, whatever the caret
                    // position.
                    SearchEngine.replaceAll(textArea, getContext());
                }
            }
        });
        jButtonClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Close only disposes; replacements already made stay in the text area.
                dispose();
            }
        });

        // Labels form one column and the text fields a second. The fields prefer 260 pixels and
        // stretch up to Short.MAX_VALUE when the dialog is widened, and the buttons sit
        // right-aligned below.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelFind)
                            .addComponent(jLabelReplace))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldFind, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(jTextFieldReplace, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonReplace)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonReplaceAll)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonClose)))
                .addContainerGap())
        );
        // Each label shares a baseline row with its field, and the fields keep their preferred
        // height. The button row follows after a larger gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelFind)
                    .addComponent(jTextFieldFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelReplace)
                    .addComponent(jTextFieldReplace, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonReplace)
                    .addComponent(jButtonReplaceAll)
                    .addComponent(jButtonClose))
                .addContainerGap())
        );
        pack();
    }
}
