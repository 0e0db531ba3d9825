/*
 * Shows a project's alarm list in an editable table and writes every change back to the project
 * data. showTable rebuilds the table model from the project's alarmy list plus one trailing empty
 * row for adding an alarm, and keeps the selection and sort keys across the rebuild. Cell edits go
 * through IntegerCellEditor, and saves and deletes go through the inner AlarmXTable; both rebuild
 * the alarm list from the table rows and call writeAlarms. The up, down and delete-all buttons
 * change the list directly, persist it and redraw, and updateButtonStates runs after each change
 * because button enablement depends on selection, row count and sort order. On activation the
 * component closes SVG-related windows and points its explorer manager at the project's Alarms
 * category node.
 */
package org.renvimex.myscadaproject.alarm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.table.AddRowTableSorter;
import org.renvimex.datamodule.table.IDXTable;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.dialogs.IDTableCellRenderer;
import org.renvimex.myscadaproject.node.CategoryNode;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays and edits the alarms of a project.
 */
@TopComponent.Description(
        preferredID = "AlarmsTopComponent",
        iconBase = "org/renvimex/myscadaproject/icon/alarm.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class AlarmsTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * Explorer manager exposed through this component's lookup; componentActivated sets its root
     * and selection to the project's Alarms category node.
     */
    private final ExplorerManager mgr = new ExplorerManager();
    private Project project = null;
    /**
     * Supplies the severity and description shown in the trailing add row each time showTable
     * rebuilds the table.
     */
    private final ProjectData.alarm almAdd = new ProjectData.alarm();
    private JButton jButtonDeleteAll;
    private JButton jButtonDown;
    private JButton jButtonUp;
    private JPanel jPanelAlarms;
    private JScrollPane jScrollPaneAlarms;
    private JTable jTableAlarms;

    public AlarmsTopComponent() {
        initComponents();
    }

    /**
     * The project must be set before initComponents, because initComponents ends by calling
     * showTable, which reads the project's alarm list.
     */
    public AlarmsTopComponent(Project p) {
        project = p;
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanelAlarms = new javax.swing.JPanel();
        jScrollPaneAlarms = new javax.swing.JScrollPane();
        // Created with this.new because AlarmXTable is an inner class whose save and delete hooks
        // use this component's project and table.
        jTableAlarms = this.new AlarmXTable(15, -1, "", null, null, null, "2");
        jButtonUp = new javax.swing.JButton();
        jButtonDown = new javax.swing.JButton();
        jButtonDeleteAll = new javax.swing.JButton();

        // This four-column model lives only until showTable replaces it at the end of
        // initComponents.
        jTableAlarms.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jTableAlarms.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        // Only one contiguous block of rows can be selected, so removeSelectedRows and the move
        // buttons deal with a single range.
        jTableAlarms.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Clicks and key releases can change the selection, so both refresh the button states.
        jTableAlarms.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableAlarmsMouseClicked(evt);
            }
        });
        jTableAlarms.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTableAlarmsKeyReleased(evt);
            }
        });
        jScrollPaneAlarms.setViewportView(jTableAlarms);

        jButtonUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonUp, org.openide.util.NbBundle.getMessage(AlarmsTopComponent.class, "AlarmsTopComponent.jButtonUp.text")); // NOI18N
        jButtonUp.setToolTipText(org.openide.util.NbBundle.getMessage(AlarmsTopComponent.class, "AlarmsTopComponent.jButtonUp.toolTipText")); // NOI18N
        jButtonUp.setFocusPainted(false);
        jButtonUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonUpActionPerformed(evt);
            }
        });

        jButtonDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/down.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDown, org.openide.util.NbBundle.getMessage(AlarmsTopComponent.class, "AlarmsTopComponent.jButtonDown.text")); // NOI18N
        jButtonDown.setToolTipText(org.openide.util.NbBundle.getMessage(AlarmsTopComponent.class, "AlarmsTopComponent.jButtonDown.toolTipText")); // NOI18N
        jButtonDown.setFocusPainted(false);
        jButtonDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDownActionPerformed(evt);
            }
        });

        jButtonDeleteAll.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/clsall.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDeleteAll, org.openide.util.NbBundle.getMessage(AlarmsTopComponent.class, "AlarmsTopComponent.jButtonDeleteAll.text")); // NOI18N
        jButtonDeleteAll.setToolTipText(org.openide.util.NbBundle.getMessage(AlarmsTopComponent.class, "AlarmsTopComponent.jButtonDeleteAll.toolTipText")); // NOI18N
        jButtonDeleteAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteAllActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelAlarmsLayout = new javax.swing.GroupLayout(jPanelAlarms);
        jPanelAlarms.setLayout(jPanelAlarmsLayout);
        jPanelAlarmsLayout.setHorizontalGroup(
                jPanelAlarmsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jScrollPaneAlarms, javax.swing.GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE).addGroup(jPanelAlarmsLayout.createSequentialGroup().addContainerGap().addComponent(jButtonDeleteAll).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jButtonUp).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jButtonDown).addGap(14, 14, 14)));

        // Makes the up and down buttons the same width.
        jPanelAlarmsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{jButtonDown, jButtonUp});

        jPanelAlarmsLayout.setVerticalGroup(
                jPanelAlarmsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelAlarmsLayout.createSequentialGroup().addComponent(jScrollPaneAlarms, javax.swing.GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelAlarmsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButtonUp).addComponent(jButtonDown).addComponent(jButtonDeleteAll))));

        jPanelAlarmsLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{jButtonDeleteAll, jButtonDown, jButtonUp});

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanelAlarms, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanelAlarms, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        setName(org.openide.util.NbBundle.getMessage(AlarmsTopComponent.class, "CTL_AlarmsTopComponent")); // NOI18N
        setToolTipText(org.openide.util.NbBundle.getMessage(AlarmsTopComponent.class, "HINT_AlarmsTopComponent")); // NOI18N

        // Puts the explorer manager's selected nodes and this component's action map into the
        // component's lookup.
        associateLookup(ExplorerUtils.createLookup(mgr, getActionMap()));
        // Clicking a header changes the sort order, which decides whether moving rows is allowed,
        // so the buttons are refreshed.
        jTableAlarms.getTableHeader().addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                updateButtonStates();
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
        // Fills the real model; this requires a non-null project.
        showTable();
        updateButtonStates();
    }// </editor-fold>                        

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.alarm");
    }

    /**
     * Returns value of the project.
     *
     * @return Project Value of property project.
     */
    public Project getProject() {
        return project;
    }

    /**
     * Fill values for the table.
     */
    public void showTable() {
        String[] colName = new String[]{
            ResourceBundle.getBundle("org/renvimex/myscadaproject/alarm/Bundle").getString("BIT-NO"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/alarm/Bundle").getString("SEVERITY"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/alarm/Bundle").getString("DESCRIPTION")};
        // One extra row is reserved for the add line: with 3 alarms the array has 4 rows, rows 0
        // to 2 hold alarms and row 3 is the empty add row.
        Object[][] vals = new Object[project.getData().alarmy.size() + 1][colName.length];
        int n = 0;
        // Selection and sort keys are read before the model and sorter are replaced, since the new
        // model and sorter do not carry them over.
        int selRow = jTableAlarms.getSelectedRow();
        List sorted = null;

        // On the first call the sorter is not yet an AddRowTableSorter, so the cast or call fails,
        // the exception is ignored and sorted stays null.
        try {
            sorted = ((AddRowTableSorter) jTableAlarms.getRowSorter()).getSortKeys();
        } catch (Exception e) {
        }
        for (ProjectData.alarm alm : project.getData().alarmy) {
            // Column 0 shows the 1-based list position, so the first alarm is numbered 1.
            vals[n][0] = n + 1;
            vals[n][1] = alm.severity;
            vals[n][2] = alm.description;
            n++;
        }
        // empty line
        vals[n][0] = 0;
        vals[n][1] = almAdd.severity;
        vals[n][2] = almAdd.description;

        DefaultTableModel tm = new DefaultTableModel(vals, colName) {
            // Declaring Integer for the first two columns lets the sorter compare them numerically
            // instead of as text.
            final Class[] columnClasses = new Class[]{
                Integer.class, Integer.class, String.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return columnClasses[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int colIndex) {
                return colIndex > 0;// no number column
            }

            @Override
            public String getColumnName(int column) {
                return colName[column];
            }
        };
        jTableAlarms.setModel(tm);
        // The sorter is created per model, because each call to showTable installs a fresh model.
        jTableAlarms.setRowSorter(new AddRowTableSorter(jTableAlarms.getModel()));
        if (selRow >= 0) {
            try {
                // The old view index is reapplied; if the table now has fewer rows the exception
                // is ignored and nothing is selected.
                jTableAlarms.setRowSelectionInterval(selRow, selRow);
            } catch (Exception e) {
            }
        }

        // Restores the sort order captured before the rebuild, so a user's column sort survives
        // edits and moves.
        if (sorted != null) {
            try {
                ((AddRowTableSorter) jTableAlarms.getRowSorter()).setSortKeys(sorted);
            } catch (Exception e) {
                data.printStackTrace(e);
            }
        }

        // column widths, renderers and editors
        if (jTableAlarms.getColumnModel().getColumnCount() > 1) {
            // Setting a new model rebuilds the columns, so widths, renderers and editors are
            // installed again on every call.
            TextCellRendererInteger tricr = new TextCellRendererInteger();

            TableColumn col = jTableAlarms.getColumnModel().getColumn(0);
            col.setMinWidth(70);
            col.setMaxWidth(70);
            col.setCellRenderer(new IDTableCellRenderer());
            col = jTableAlarms.getColumnModel().getColumn(1);
            col.setMinWidth(50);
            col.setMaxWidth(50);
            col.setCellRenderer(tricr);
            // The severity editor keeps only digits of what is typed.
            col.setCellEditor(new IntegerCellEditor(true));
            col = jTableAlarms.getColumnModel().getColumn(2);
            // The description editor is built with false, so its text passes through unfiltered.
            col.setCellEditor(new IntegerCellEditor(false));
        }
    }

    /**
     * Returns value of the explorerManager which can responce to changes.
     *
     * @return ExplorerManager
     */
    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }

// <editor-fold defaultstate="collapsed" desc="TableActions">
    private void jTableAlarmsMouseClicked(MouseEvent evt) {
        updateButtonStates();
    }

    private void jTableAlarmsKeyReleased(java.awt.event.KeyEvent evt) {
        updateButtonStates();
    }

    /**
     * Asks for confirmation; only YES clears the whole alarm list, persists it and redraws the
     * table.
     */
    private void jButtonDeleteAllActionPerformed(java.awt.event.ActionEvent evt) {
        int reply = javax.swing.JOptionPane.showConfirmDialog(this,
                ResourceBundle.getBundle("org/renvimex/myscadaproject/alarm/Bundle").getString("DO-YOU-WANT-TO-DELETE-ALL-ALARMS"),
                ResourceBundle.getBundle("org/renvimex/myscadaproject/alarm/Bundle").getString("DELETE-ALL-ALARMS"),
                javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE,
                new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")));

        if (reply == javax.swing.JOptionPane.YES_OPTION) {
            project.getData().alarmy.clear();
            project.getData().writeAlarms();
            showTable();
            updateButtonStates();
        }
    }

    /**
     * The view index is used as the list index, which holds only while the view order matches the
     * list order; updateButtonStates enables this button only in that state.
     */
    private void jButtonDownActionPerformed(java.awt.event.ActionEvent evt) {
        int selRow = jTableAlarms.getSelectedRow();
        // The last row is the add row and the last alarm cannot go lower: with 3 alarms the row
        // count is 4, so only rows 0 and 1 can move down.
        if (selRow >= 0 && selRow < jTableAlarms.getRowCount() - 2) {
            ProjectData.alarm sel = project.getData().alarmy.get(selRow);
            project.getData().alarmy.remove(selRow);
            project.getData().alarmy.add(selRow + 1, sel);
            project.getData().writeAlarms();
            showTable();
            try {
                // showTable restored the old index, so the moved alarm is selected again at its
                // new position.
                jTableAlarms.setRowSelectionInterval(selRow + 1, selRow + 1);
            } catch (Exception e) {
            }
            updateButtonStates();
        }
    }

    private void jButtonUpActionPerformed(java.awt.event.ActionEvent evt) {
        int selRow = jTableAlarms.getSelectedRow();
        // Row 0 cannot move up and the add row is excluded: with 3 alarms the row count is 4, so
        // only rows 1 and 2 can move up.
        if (selRow > 0 && selRow < jTableAlarms.getRowCount() - 1) {
            ProjectData.alarm sel = project.getData().alarmy.get(selRow);
            project.getData().alarmy.remove(selRow);
            project.getData().alarmy.add(selRow - 1, sel);
            project.getData().writeAlarms();
            showTable();
            // set selected row
            try {
                // Reselects the moved alarm at its new index after the rebuild.
                jTableAlarms.setRowSelectionInterval(selRow - 1, selRow - 1);
            } catch (Exception e) {
            }
            updateButtonStates();
        }
    }

    /**
     * Enable/disable buttons. Moving rows is only allowed while the table is
     * in ascending ID order.
     *
     */
    private void updateButtonStates() {
        // sort tests
        List sorted = null;
        // If the sorter is missing or not an AddRowTableSorter, the exception is ignored and
        // sorted stays null.
        try {
            sorted = ((AddRowTableSorter) jTableAlarms.getRowSorter()).getSortKeys();
        } catch (Exception e) {
        }
        boolean idUnsorted = false;
        try {
            // True when there are no sort keys or the primary key is column 0 ascending, that is
            // when view rows line up with list positions; a failing cast leaves it false, which
            // disables moving.
            idUnsorted = sorted == null || sorted.isEmpty()
                    || (((RowSorter.SortKey) sorted.get(0)).getColumn() == 0
                    && ((RowSorter.SortKey) sorted.get(0)).getSortOrder() == SortOrder.ASCENDING);
        } catch (Exception e) {
        }
        // selected rows
        int selRow = jTableAlarms.getSelectedRow();
        // When single cells rather than rows are selectable, the row counts as unselected so both
        // move buttons are disabled.
        if (jTableAlarms.getCellSelectionEnabled()) {
            selRow = -1;// not enabled for arbitrary cell
        }
        // Same bounds as jButtonUpActionPerformed, so the button is enabled exactly when the
        // handler would act.
        jButtonUp.setEnabled(idUnsorted && selRow > 0 && selRow < jTableAlarms.getRowCount() - 1); // not first
        jButtonDown.setEnabled(idUnsorted && selRow >= 0 && selRow < jTableAlarms.getRowCount() - 2); // not last (one is add empty line)
        // The add row is always present, so a count above 1 means at least one real alarm exists.
        jButtonDeleteAll.setEnabled(jTableAlarms.getRowCount() > 1); // skip add empty line when count
    }

    /**
     * Cell editor to allow events from text field to edit table.
     */
    class IntegerCellEditor extends DefaultCellEditor {

        /**
         * The text field created in the constructor's super call; getComponent returns it so it
         * can be configured.
         */
        private JTextField textField = null;
        /**
         * View row and column of the cell being edited, saved in getTableCellEditorComponent and
         * used by saveValue to write the value back.
         */
        private int row = 0;
        private int col = 0;
        /**
         * When true, filterInput strips everything except digits.
         */
        private boolean cislo = false;

        /**
         * Constructs a <code>DefaultCellEditor</code> that uses a text field.
         *
         * @param cisloBool Should be filtered for integer?
         */
        public IntegerCellEditor(boolean cisloBool) {
            super(new JTextField());
            cislo = cisloBool;
            textField = (JTextField) getComponent();
            textField.setHorizontalAlignment(JTextField.LEFT);
            //On enter : stop editing,
            textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
            // Enter commits through stopCellEditing instead of the default text-field action.
            textField.getActionMap().put("check", new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                }
            });
            // Losing focus commits the edit, but only if this editor is still the table's active
            // editor, so a stale editor does not write into another cell.
            textField.addFocusListener(new FocusListener() {

                IntegerCellEditor editor = IntegerCellEditor.this;

                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (jTableAlarms.getCellEditor() == editor) {
                        editor.stopCellEditing();
                    }
                }
            });
        }

        /**
         * Set selected cell row and column.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int r, int c) {
            row = r;
            col = c;
            String tx = "";
            // set value
            textField.setFont(jTableAlarms.getFont());
            // Makes the field one and a half times its current height, for example 20 pixels
            // become 30.
            textField.setSize(textField.getWidth(), 3 * textField.getHeight() / 2);
            try {
                // A value that is neither Integer nor String leaves the field empty; a null value
                // throws here, the exception is printed and the field stays empty.
                if (value.getClass().equals(Integer.class)) {
                    tx = String.valueOf((Integer) value);
                } else if (value.getClass().equals(String.class)) {
                    tx = (String) value;
                }
            } catch (Exception e) {
                data.printStackTrace(e);
            }
            textField.setText(tx);
            return textField;
        }

        /**
         * Returns the filtered value and stores it into the table and project.
         */
        @Override
        public Object getCellEditorValue() {
            // Saving here as well as in stopCellEditing means the value reaches the project
            // whenever the table asks for the editor's value after editing stops.
            String txt = filterInput(textField.getText());
            saveValue(txt);
            return txt;
        }

        /**
         * Stores the filtered value into the table and project and stops
         * editing.
         *
         * @return true if editing was stopped
         */
        @Override
        public boolean stopCellEditing() {
            String txt = filterInput(textField.getText());
            // Editing stops only when the filtered text is non-null; otherwise the editor stays
            // open and false is returned.
            if (txt != null) {
                saveValue(txt);
                return super.stopCellEditing();
            } else {
                return false;
            }
        }

        /**
         * Save value back to table and project.
         *
         * @param txt to change cell value.
         */
        private void saveValue(String txt) {
            // Writes the text into the edited cell; any exception is ignored and the list rebuild
            // still runs.
            try {
                jTableAlarms.setValueAt(txt, row, col);
            } catch (Exception e) {
            }
            try {
                // The whole alarm list is rebuilt from the table: it is cleared, then each row
                // with a non-blank description is added, so blank rows and an empty add row are
                // dropped.
                project.getData().alarmy.clear();
                for (int i = 0; i < jTableAlarms.getRowCount(); i++) {
                    // Converting model index i to a view index and reading that view row visits
                    // rows in model order, so the list order does not follow a column sort.
                    int irow = jTableAlarms.convertRowIndexToView(i);
                    Integer ids = 0;
                    // Severity may be an Integer or, after editing, a digit string; a string that
                    // does not parse, such as an empty one, leaves the severity at 0.
                    if (jTableAlarms.getValueAt(irow, 1).getClass().equals(Integer.class)) {
                        try {
                            ids = (Integer) jTableAlarms.getValueAt(irow, 1);
                        } catch (Exception e) {
                        }
                    } else if (jTableAlarms.getValueAt(irow, 1).getClass().equals(String.class)) {
                        try {
                            ids = Integer.parseInt((String) jTableAlarms.getValueAt(irow, 1));
                        } catch (Exception e) {
                        }
                    }
                    ProjectData.alarm alm = new ProjectData.alarm(ids, (String) jTableAlarms.getValueAt(irow, 2));
                    // A description typed into the last row turns it into a real alarm, and the
                    // table is told to show the last row.
                    if (!alm.description.trim().isEmpty()) {
                        project.getData().alarmy.add(alm);
                        if (i == jTableAlarms.getRowCount() - 1) {
                            ((AlarmXTable) jTableAlarms).setShowLastRow();
                        }
                    }
                }
            } catch (Exception e) {
                data.printStackTrace(e);
            }
            // The list is persisted even when the rebuild loop threw partway through.
            project.getData().writeAlarms();
        }

        /**
         * Filters the text of the field; numeric editors keep only digits.
         *
         * @param txt text to filter
         * @return the filtered text
         */
        private String filterInput(String txt) {
            // For example "12a3" becomes "123" and "abc" becomes the empty string.
            if (cislo) {
                return txt.replaceAll("[^0-9]", "");
            } else {
                return txt;
            }
        }
    }
// </editor-fold>

    /**
     * Table which stores edits and removes selected rows in the project alarms.
     */
    class AlarmXTable extends IDXTable {

        /**
         * All arguments are passed straight to IDXTable.
         */
        public AlarmXTable(int rows, Integer width, String lastcol, Project project, String action, String type, String accessRights) {
            super(rows, width, lastcol, project, action, type, accessRights);
        }

        /**
         * Store values from table into the project.
         */
        @Override
        protected void tableSave() {
            // Rebuilds the alarm list the same way as IntegerCellEditor.saveValue, without writing
            // a cell first, and then redraws the table.
            try {
                AlarmsTopComponent.this.project.getData().alarmy.clear();
                for (int i = 0; i < jTableAlarms.getRowCount(); i++) {
                    int irow = jTableAlarms.convertRowIndexToView(i);
                    Integer ids = 0;
                    if (jTableAlarms.getValueAt(irow, 1).getClass().equals(Integer.class)) {
                        try {
                            ids = (Integer) jTableAlarms.getValueAt(irow, 1);
                        } catch (Exception e) {
                        }
                    } else if (jTableAlarms.getValueAt(irow, 1).getClass().equals(String.class)) {
                        try {
                            ids = Integer.parseInt((String) jTableAlarms.getValueAt(irow, 1));
                        } catch (Exception e) {
                        }
                    }
                    ProjectData.alarm alm = new ProjectData.alarm(ids, (String) jTableAlarms.getValueAt(irow, 2));

                    if (!alm.description.trim().isEmpty()) {
                        AlarmsTopComponent.this.project.getData().alarmy.add(alm);
                        if (i == jTableAlarms.getRowCount() - 1) {
                            ((AlarmXTable) jTableAlarms).setShowLastRow();
                        }
                    }
                }
            } catch (Exception e) {
                data.printStackTrace(e);
            }
            AlarmsTopComponent.this.project.getData().writeAlarms();
            // Redraws so row numbers and the add row reflect the saved list.
            showTable();
        }

        /**
         * From project remove values for selected alarms.
         */
        @Override
        protected void removeSelectedRows() {
            // Selected rows are view indices; they are converted to model indices, which match
            // positions in the alarm list.
            int[] selRows = jTableAlarms.getSelectedRows();

            // selected rows as model indices
            List<Integer> delAlms = new ArrayList<>();
            for (int selRow : selRows) {
                delAlms.add(jTableAlarms.convertRowIndexToModel(selRow));
            }
            // ascending model order
            Collections.sort(delAlms);
            // remove from the end so the remaining indices stay valid
            for (int i = delAlms.size() - 1; i >= 0; i--) {
                int icol = delAlms.get(i);
                try {
                    // If the add row is selected, its model index equals the list size; remove
                    // throws, the exception is ignored and nothing else changes.
                    AlarmsTopComponent.this.project.getData().alarmy.remove(icol);
                } catch (Exception e) {
                }
            }
            AlarmsTopComponent.this.project.getData().writeAlarms();
            showTable();

        }

        /**
         * Updates the button states on click.
         *
         * @param evt on click.
         * @param rc row count.
         */
        @Override
        protected void tableMouseClicked(MouseEvent evt, int rc) {
            // Hook called by IDXTable on clicks; the row count is not needed because
            // updateButtonStates reads the table itself.
            updateButtonStates();
        }
    }

    /**
     * Text renderer updates alignment of cell.
     */
    public class TextCellRendererInteger extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call sets colors and borders first; only alignment and text are then
            // replaced, with null shown as an empty cell.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setHorizontalAlignment(CENTER);
            if (value == null) {
                setText("");
            } else {
                setText(String.valueOf(value));
            }
            return c;
        }
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    void writeProperties(java.util.Properties p) {
        // Stores only a version entry.
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        p.getProperty("version");
    }

    /**
     * Close any open svg editors and select the alarms category of this
     * project in the project explorer.
     */
    @Override
    public void componentActivated() {
        // Class.toString gives "class " plus the full name, so each match is on the end of the
        // class name.
        for (Mode m : WindowManager.getDefault().getModes()) {
            for (TopComponent t : WindowManager.getDefault().getOpenedTopComponents(m)) {
                Class c = t.getClass();
                String n = c.toString();
                if (n.endsWith("svganimTopComponent") || n.endsWith("svgpropTopComponent") || n.endsWith("svgcomponentTopComponent") || n.endsWith("layersTopComponent")) {
                    t.close();
                }
            }
        }
        // The button refresh is deferred to the event queue so it runs after activation has
        // finished.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                updateButtonStates();
            }
        });
        if (project != null) {
            // Only when a project is set does the Project explorer get searched.
            TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (tc != null) {
                for (Node node1 : ((ProjectTopComponent) tc).getExplorerManager().getRootContext().getChildren().getNodes()) {
                    ProjectNode nodePC = (ProjectNode) node1;
                    // Project nodes are matched by project path rather than object identity.
                    if (nodePC.project.getPathProj().equals(project.getPathProj())) {
                        //set root for alarms
                        for (Node nd : nodePC.getChildren().getNodes()) {
                            // Only a category node named "Alarms" whose project type equals
                            // Project.TypeProject is selected.
                            if (nd.getName().equals("Alarms") && ((CategoryNode) nd).category.getProject().getType() == Project.TypeProject) {
                                // Both this manager and the Project explorer's manager get the
                                // Alarms node, so this component's lookup and the explorer show
                                // the same selection.
                                mgr.setRootContext(nd);
                                try {
                                    // set selected on alarms category
                                    mgr.setSelectedNodes(new Node[]{nd});
                                } catch (PropertyVetoException pve) {
                                }
                                try {
                                    // set selected on alarms category
                                    ((ProjectTopComponent) tc).getExplorerManager().setSelectedNodes(new Node[]{nd});
                                } catch (PropertyVetoException pve) {
                                }
                                // Stops at the first matching Alarms node.
                                return;// no more
                            }
                        }
                    }
                }
            }
        }
    }
}
