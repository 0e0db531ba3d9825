/*
 * Holds two tabs: a table of variables read from one .mem file, and a table of syntax findings
 * that move the caret of a script text area. The caller runs loadData and then setTables to fill
 * the table, setDefConnection for the default connection and the connection choices, and
 * setTableSyntax for the findings. Every change to the variables model rewrites the whole file
 * through save; the loading flag stops the refill in setTables from doing so.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.syntax.dialogs.SyntaxSettingJDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Right-hand panel of the script editor for a view or layout script: the variables of the view's
 * .svg.mem file and the syntax findings. Each line of the .mem file is one variable,
 * "type;name;tag;connection;init value"; the file is written again at every change.
 */
public class VariablesEditorJSPanel extends javax.swing.JPanel {

    /**
     * Choices for the type column; the first one, "number", is the type of every new variable.
     */
    private static final String[] TYPES = {"number", "string", "boolean"};

    private final String memFilePath;
    private Project project = null;
    /**
     * Rows kept by loadData until setTables copies them into the model; each row always has five
     * fields.
     */
    private final ArrayList<String[]> rows = new ArrayList<String[]>();
    /**
     * Connection given to new variables, set by setDefConnection; it stays empty until then, or
     * when the view is not found.
     */
    private String defConnection = "";
    /**
     * Set by setTableSyntax; while it is null, clicks on findings and the Editor button do
     * nothing.
     */
    private RSyntaxTextArea textArea = null;
    /**
     * Title of the syntax tab, saved so it can be restored after hiding blanks it.
     */
    private String syntaxTitle = "";
    /**
     * True while setTables refills the model, so the model listener skips save. Without it,
     * clearing the model would write an empty file and each added row would write a partial one.
     */
    private boolean loading = false;

    JTabbedPane jTabbedPane;
    JTable jTableVariables;
    JTable jTableSyntax;

    public VariablesEditorJSPanel(String memFilePath) {
        this.memFilePath = memFilePath;
        File dir = new File(memFilePath).getParentFile();
        // layout scripts lie in <project>/Layouts
        if (dir.getName().equals("Layouts")) {
            dir = dir.getParentFile();
        }
        project = data.getProject(dir.getAbsolutePath());
        initComponents();
        // Read after initComponents has built the tabs and before setSyntaxVisible(false) blanks
        // the title.
        syntaxTitle = jTabbedPane.getTitleAt(1);
        setSyntaxVisible(false);
    }

    /** Selects the row of the variable with this tag (or, with no such tag, this name). */
    public void selectRowTag(String tag, String name) {
        // Each row is tested for either match, so the first row whose tag (column 2) or name
        // (column 1) fits is chosen. A name match in an earlier row therefore wins over a tag
        // match further down, and with no match nothing changes.
        for (int i = 0; i < jTableVariables.getRowCount(); i++) {
            if ((tag != null && tag.equals(jTableVariables.getValueAt(i, 2))) || (name != null && name.equals(jTableVariables.getValueAt(i, 1)))) {
                jTabbedPane.setSelectedIndex(0);
                jTableVariables.setRowSelectionInterval(i, i);
                jTableVariables.scrollRectToVisible(jTableVariables.getCellRect(i, 0, true));
                return;
            }
        }
    }

    /** Reads the variables of the .mem file (none when it does not exist). */
    public void loadData() {
        // Cleared first, so a missing file gives no variables and a read error keeps only the
        // lines read before it.
        rows.clear();
        File f = new File(memFilePath);
        if (!f.exists()) {
            return;
        }
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so "number;speed;;;" splits into five
                // parts, not two.
                String[] item = line.split(";", -1);
                // Lines without ";", blank lines included, are skipped.
                if (item.length > 1) {
                    String[] row = {"", "", "", "", ""};
                    // Short lines are padded with "" and fields past the fifth are dropped, so
                    // "string;msg" becomes [string, msg, "", "", ""].
                    for (int i = 0; i < row.length && i < item.length; i++) {
                        row[i] = item[i].trim();
                    }
                    rows.add(row);
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }

    /** Shows the variables read by loadData in the table. */
    public void setTables() {
        // Both setRowCount and addRow fire model events, and while loading is set the listener
        // does not save.
        loading = true;
        DefaultTableModel model = (DefaultTableModel) jTableVariables.getModel();
        model.setRowCount(0);
        for (String[] row : rows) {
            model.addRow(row);
        }
        loading = false;
    }

    /**
     * The connection of the view (or layout) is the default of new variables; the connection
     * column offers the project's connections.
     */
    public void setDefConnection() {
        // Reset first, so a view that is not found leaves new variables without a connection.
        defConnection = "";
        JComboBox<String> conn = new JComboBox<String>();
        // The empty first choice lets a variable have no connection, and it is the only choice
        // when project is null.
        conn.addItem("");
        if (project != null) {
            String name = new File(memFilePath).getName().replace(".svg.mem", "");
            boolean layout = new File(memFilePath).getParentFile().getName().equals("Layouts");
            // "Main.svg.mem" is looked up as "Main", among the layouts for layout scripts and
            // among the views otherwise. The loop does not stop at a match, so the last matching
            // entry sets the connection.
            for (ProjectData.obrazovka o : (layout ? project.getData().layoutObr : project.getData().obrazovky)) {
                if (o.name.equals(name)) {
                    defConnection = o.connection;
                }
            }
            for (ProjectData.spojeni s : project.getData().getSpoje()) {
                conn.addItem(s.alias);
            }
        }
        // Column 3 is the connection. Its editor is replaced on each call, so calling again picks
        // up changed project connections.
        jTableVariables.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(conn));
    }

    public void setSyntaxVisible(boolean visible) {
        // Hiding disables tab 1, blanks its title and goes back to the variables tab; showing
        // restores the saved title and selects the tab.
        jTabbedPane.setEnabledAt(1, visible);
        jTabbedPane.setTitleAt(1, visible ? syntaxTitle : "");
        jTabbedPane.setSelectedIndex(visible ? 1 : 0);
    }

    public int setTableSyntax(RSyntaxTextArea textArea, ArrayList listData) {
        // Kept so clicks in the findings table can move this text area's caret; the returned int
        // comes straight from svglib.setTableSyntax.
        this.textArea = textArea;
        return svglib.setTableSyntax(project, jTableSyntax, listData);
    }

    /** Ends a pending cell edit, which saves it. */
    public void stopEditing() {
        if (jTableVariables.isEditing()) {
            // Committing writes the value into the model, and the model listener then calls save.
            jTableVariables.getCellEditor().stopCellEditing();
        }
    }

    void save() {
        StringBuilder sb = new StringBuilder();
        DefaultTableModel model = (DefaultTableModel) jTableVariables.getModel();
        for (int r = 0; r < model.getRowCount(); r++) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                Object v = model.getValueAt(r, c);
                // Columns are joined by ";" in the order that loadData reads. Semicolons are
                // removed so a value cannot add a field, and null becomes empty: a row {number,
                // "a;b", null, "", ""} saves as "number;ab;;;".
                sb.append(c > 0 ? ";" : "").append(v == null ? "" : v.toString().replace(";", "").trim());
            }
            sb.append("\n");
        }
        VisuFile.saveText(memFilePath, sb.toString());
    }

    void addVariable() {
        DefaultTableModel model = (DefaultTableModel) jTableVariables.getModel();
        // a free name var1, var2, ...
        int n = 1;
        for (int r = 0; r < model.getRowCount(); r++) {
            if (("var" + n).equals(model.getValueAt(r, 1))) {
                n++;
                // Setting r to -1 restarts the scan at row 0 after r++, so n ends at the smallest
                // unused number. With var1, var3 and var2 in that order, n goes 1, 2, 3 and then
                // 4.
                r = -1;
            }
        }
        // addRow fires the model listener, so the new variable is saved at once.
        model.addRow(new Object[]{TYPES[0], "var" + n, "", defConnection, ""});
        jTableVariables.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
    }

    void removeVariable() {
        // A pending edit is committed first, so it lands in its own row before rows shift.
        stopEditing();
        int[] sel = jTableVariables.getSelectedRows();
        // Removing from the highest index down keeps the lower selected indices valid; for rows 1
        // and 3, row 3 goes first. Each removal saves the file. View indices serve as model
        // indices because no row sorter is set here.
        for (int i = sel.length - 1; i >= 0; i--) {
            ((DefaultTableModel) jTableVariables.getModel()).removeRow(sel[i]);
        }
    }

    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle");
        jTabbedPane = new JTabbedPane();
        // The five columns follow the field order of the .mem lines, so indices 0 to 4 in this
        // class mean type, name, tag, connection and init value.
        jTableVariables = new JTable(new DefaultTableModel(new Object[]{b.getString("VARIABLE-TYPE"), b.getString("VARIABLE-NAME"),
            b.getString("VARIABLE-TAG"), b.getString("VARIABLE-CONNECTION"), b.getString("VARIABLE-INIT-VALUE")}, 0));
        jTableVariables.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox<String>(TYPES)));
        // This JTable client property commits an edit when the table loses focus, so the edit
        // reaches the model and the file.
        jTableVariables.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        jTableVariables.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (!loading) {
                    save();
                }
            }
        });
        JButton jButtonAdd = new JButton(b.getString("VARIABLE-ADD"));
        JButton jButtonRemove = new JButton(b.getString("VARIABLE-REMOVE"));
        jButtonAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addVariable();
            }
        });
        jButtonRemove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeVariable();
            }
        });
        JPanel jPanelVariables = new JPanel();
        JScrollPane jScrollPaneVariables = new JScrollPane(jTableVariables);
        GroupLayout l1 = new GroupLayout(jPanelVariables);
        jPanelVariables.setLayout(l1);
        l1.setHorizontalGroup(l1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneVariables, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addGroup(l1.createSequentialGroup()
                .addComponent(jButtonAdd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonRemove)));
        l1.setVerticalGroup(l1.createSequentialGroup()
            .addComponent(jScrollPaneVariables, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(l1.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonAdd)
                .addComponent(jButtonRemove)));

        jTableSyntax = new JTable();
        jTableSyntax.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // columns 0 and 1 hold the line and column of the finding, counted from 1
                int row = jTableSyntax.getSelectedRow();
                if (row >= 0 && textArea != null) {
                    try {
                        int pos = textArea.getLineStartOffset((Integer) jTableSyntax.getValueAt(row, 0) - 1);
                        textArea.setCaretPosition(pos + (Integer) jTableSyntax.getValueAt(row, 1) - 1);
                        textArea.requestFocus();
                    } catch (Exception ex) {
                    }
                }
            }
        });
        jTableSyntax.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                svglib.setTooltipTableSyntax(jTableSyntax, evt);
            }
        });
        JButton jButtonEditor = new JButton(b.getString("TriggerHelpPanel.jButtonEditor.text"));
        JButton jButtonHide = new JButton(b.getString("TriggerHelpPanel.jButtonHide.text"));
        JButton jButtonSetting = new JButton(b.getString("TriggerHelpPanel.jButtonSetting.text"));
        jButtonEditor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (textArea != null) {
                    textArea.requestFocus();
                }
            }
        });
        jButtonHide.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setSyntaxVisible(false);
            }
        });
        jButtonSetting.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Opens the modal syntax settings for this panel's project, centred on the
                // ProjectTopComponent when it is open.
                SyntaxSettingJDialog sj = new SyntaxSettingJDialog(WindowManager.getDefault().getMainWindow(), true, project);
                TopComponent pc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
                if (pc != null) {
                    sj.setLocationRelativeTo(pc.getRootPane());
                }
                sj.setVisible(true);
            }
        });
        JPanel jPanelSyntax = new JPanel();
        JScrollPane jScrollPaneSyntax = new JScrollPane(jTableSyntax);
        GroupLayout l2 = new GroupLayout(jPanelSyntax);
        jPanelSyntax.setLayout(l2);
        l2.setHorizontalGroup(l2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneSyntax, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
            .addGroup(l2.createSequentialGroup()
                .addComponent(jButtonEditor)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonSetting)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonHide)));
        l2.setVerticalGroup(l2.createSequentialGroup()
            .addComponent(jScrollPaneSyntax, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(l2.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonEditor)
                .addComponent(jButtonSetting)
                .addComponent(jButtonHide)));

        // The tab order matters: setSyntaxVisible and the constructor expect the variables tab at
        // index 0 and the syntax tab at index 1.
        jTabbedPane.addTab(b.getString("VARIABLES"), jPanelVariables);
        jTabbedPane.addTab(b.getString("TriggerHelpPanel.jPanelSyntax.TabConstraints.tabTitle"), jPanelSyntax);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTabbedPane));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTabbedPane));
    }
}
