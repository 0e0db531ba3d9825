/*
 * Modal picker for typing or choosing a tag or formula for a text field. The constructor finds the
 * project owning path by walking up its parent folders, copies the field's current text into the
 * editor pane, and fills a sortable, filterable table with the project's tag database entries.
 * Selecting a row puts that entry into the editor pane. OK or a double-click writes the pane back
 * into the caller's field, resolves tagUnit and sets apply.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Frame;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.tables.editors.jTextTag;

/**
 * Picker of a tag or formula for a tag field. The result is written into the given text field;
 * apply tells whether it was confirmed, tagUnit holds the chosen tag of the tag database (or null).
 */
public class AnimTagJDialog extends JDialog {

    public boolean apply = false;
    public TagUnit tagUnit = null;

    private JTextField text;
    private Project project;
    private DefaultTableModel model;
    private TableRowSorter<DefaultTableModel> sorter;

    public AnimTagJDialog(Frame parent, boolean modal, JTextField text, String title, String type, String path, boolean b1, boolean b2, boolean b3) {
        // Delegates with connection "" so that every tag is listed.
        this(parent, modal, text, title, type, path, "", b1, b2);
    }

    /** connection: only the tags of this connection are listed ("" for all). */
    public AnimTagJDialog(Frame parent, boolean modal, JTextField text, String title, String type, String path, String connection, boolean b1, boolean b2) {
        super(parent, modal);
        this.text = text;
        // path is a file in (or the folder of) the project
        for (File f = path == null ? null : new File(path); f != null && project == null; f = f.getParentFile()) {
            project = data.getProject(f.getPath());
        }
        setTitle(title);
        initComponents();
        // Preloads the field's current text, so pressing OK without choosing anything keeps it.
        jTextPaneTag.setText(text.getText());
        if (project != null) {
            for (TagUnit tu : project.getData().db.getDbAlias().values()) {
                // A null or empty connection lists everything; otherwise only tags ending in "@"
                // plus the connection are listed, so connection "c1" keeps "level@c1".
                if (connection == null || connection.isEmpty() || tu.getTag().endsWith("@" + connection)) {
                    // The column order is alias, tag, description, unit; the selection listener
                    // reads columns 0 and 1.
                    model.addRow(new Object[]{tu.getAlias(), tu.getTag(), tu.getDescription(), tu.getUnit()});
                }
            }
        }
    }

    public AnimTagJDialog(Frame parent, boolean modal, JTextField text, String title, String type, String path, boolean b1, boolean b2, boolean isComponent, boolean notComponent) {
        this(parent, modal, text, title, type, path, "", b1, b2);
    }

    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle");
        jLabelTag = new javax.swing.JLabel(b.getString("AnimTagJDialog.jLabelTag.text"));
        jTextPaneTag = new jTextTag();
        jScrollPaneTag = new javax.swing.JScrollPane(jTextPaneTag);
        jLabelFilter = new javax.swing.JLabel(b.getString("AnimTagJDialog.jLabelFilter.text"));
        jTextFieldFilter = new JTextField();
        model = new DefaultTableModel(new Object[0][], new String[]{b.getString("AnimTagJDialog.alias"), b.getString("TAG"), b.getString("AnimTagJDialog.description"), b.getString("AnimTagJDialog.unit")}) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // The cells are read-only, so a double-click opens no cell editor and the listed
                // tag data cannot be changed here.
                return false;
            }
        };
        jTableTags = new javax.swing.JTable(model);
        sorter = new TableRowSorter<DefaultTableModel>(model);
        // Once this sorter is set, view row indices can differ from model indices; filter changes
        // the rows through the same sorter.
        jTableTags.setRowSorter(sorter);
        jScrollPaneTags = new javax.swing.JScrollPane(jTableTags);
        jButtonOK = new javax.swing.JButton(b.getString("AnimTagJDialog.jButtonOK.text"));
        jButtonCancel = new javax.swing.JButton(b.getString("AnimTagJDialog.jButtonCancel.text"));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jTextFieldFilter.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                // Refilters on every key release, so the list narrows while the user types.
                filter(jTextFieldFilter.getText());
            }
        });
        jTableTags.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                int row = jTableTags.getSelectedRow();
                // Ignores adjusting events and a -1 selection, which occurs for example when
                // filtering removes the selected row.
                if (!evt.getValueIsAdjusting() && row >= 0) {
                    // Converts the view row to a model row, because sorting and filtering reorder
                    // the view.
                    int m = jTableTags.convertRowIndexToModel(row);
                    // The pane receives the display form that data.getTagAliasForShow builds from
                    // the row's tag and alias.
                    jTextPaneTag.setText(data.getTagAliasForShow((String) model.getValueAt(m, 1), (String) model.getValueAt(m, 0)));
                }
            }
        });
        jTableTags.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // A double-click confirms; its first click has already put the row into the
                    // pane through the selection listener.
                    ok();
                }
            }
        });
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok();
            }
        });
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneTag, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addComponent(jScrollPaneTags, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelFilter)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldFilter))
                    .addComponent(jLabelTag)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTag)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneTag, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelFilter)
                    .addComponent(jTextFieldFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneTags, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );
        pack();
    }

    /** Shows the database rows whose alias, tag or description contains the text. */
    void filter(String s) {
        // A blank filter removes filtering altogether. Otherwise the trimmed text is quoted so
        // regex characters match literally, and (?i) makes the match case-insensitive. Only
        // columns 0 to 2 (alias, tag, description) are searched, not the unit. For example, "a.b"
        // matches "A.B" but not "axb".
        sorter.setRowFilter(s.trim().isEmpty() ? null : RowFilter.regexFilter("(?i)" + java.util.regex.Pattern.quote(s.trim()), 0, 1, 2));
    }

    /** Writes the tag or equation into the caller's field and closes. */
    void ok() {
        // Line breaks from the multi-line pane are removed, because the target is a single-line
        // field.
        String t = jTextPaneTag.getText().replace("\n", "").trim();
        text.setText(t);
        if (project != null && !t.isEmpty()) {
            // Looks the text up first as a full tag, then as an alias with one leading "*"
            // removed, so "*Temp" finds alias "Temp". tagUnit stays null for a formula that
            // matches neither, when there is no project, or when the text is empty.
            tagUnit = project.getData().db.getTagUnitForTag(t);
            if (tagUnit == null) {
                tagUnit = project.getData().db.getTagUnitForAlias(t.startsWith("*") ? t.substring(1) : t);
            }
        }
        // apply is set even when the text is empty, so an empty result still counts as confirmed.
        apply = true;
        dispose();
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabelFilter;
    private javax.swing.JLabel jLabelTag;
    private javax.swing.JScrollPane jScrollPaneTag;
    private javax.swing.JScrollPane jScrollPaneTags;
    javax.swing.JTable jTableTags;
    private JTextField jTextFieldFilter;
    jTextTag jTextPaneTag;
}
