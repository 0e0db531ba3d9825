/*
 * Lets the user pick which tags of one datalog belong to one datalog view, then saves that choice.
 * The constructor builds the Swing form around a placeholder table, then queues a task on the
 * event thread. That task swaps in DatalogViewsTagsTableModel, which lists every tag of the named
 * datalog, with a Boolean used column pre-ticked from the view's datalogTags. Set writes the
 * ticked ids back into the view and persists all views through the project data. It also mirrors
 * those ids as a comma-joined string into column 3 of the caller's table at tableRow. Cancel and
 * the close box only dispose the dialog.
 */
package org.renvimex.myscadaproject.datalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.table.IDXTable;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class DatalogViewsDialog extends JDialog {

    /**
     * Four-column model built once from project data: column 0 is the Boolean used flag, 1 the tag
     * id, 2 its name, 3 its tag; edits go straight into rowData.
     */
    private class DatalogViewsTagsTableModel extends AbstractTableModel {

        /**
         * Column headers come from two resource bundles: the tag database bundle for name, id and
         * tag, and the datalog bundle for used.
         */
        private String names = ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("NAME");
        private String ids = ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("ID");
        private String tags = ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("TAG");
        private String used = ResourceBundle.getBundle("org/renvimex/myscadaproject/datalog/Bundle").getString("USED");
        /**
         * Starts with zero rows, so getRowCount is 0 whenever loading stops early on bad arguments
         * or an unknown datalog.
         */
        private Object[][] rowData = new Object[0][4];
        private String[] columnNames;
        private DatalogViewsDialog outer;

        /**
         * Looks up the datalog and the view by name, then builds one row per datalog tag; a
         * missing view leaves every row unticked, and a missing datalog leaves zero rows.
         */
        public DatalogViewsTagsTableModel(Project project, String datalogName, String viewName) {
        outer = DatalogViewsDialog.this;
        // Any null or empty argument shows an information message and disposes the owning dialog;
        // the model is still finished with empty rows and its headers.
        if (project==null||datalogName==null||datalogName.isEmpty()||viewName==null||viewName.isEmpty()) {
            JOptionPane.showMessageDialog(outer,
            ResourceBundle.getBundle("org/renvimex/myscadaproject/datalog/Bundle").getString("NOT-DEFINED-DATALOG-TAGS"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/datalog/Bundle").getString("DATALOGVIEWS-ERROR"),
                    JOptionPane.INFORMATION_MESSAGE,new ImageIcon(outer.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
            outer.dispose();
        }
        else {
            // A negative index means no datalog with that name, so the model keeps zero rows.
            int i=project.getData().datalogsIndex(datalogName);
            if (i>=0) {
                ProjectData.datalog dl=project.getData().datalogs.get(i);
                if (dl!=null) {
                    datalogView dv=null;
                    // Reuses i for the view index; it is reset to 0 before the row loop.
                    i=project.getData().datalogViewsIndex(viewName);
                    if (i>=0) {
                        dv=project.getData().datalogViews.get(i);
                        
                    }
                    // Sized from the tag list before iterating, so i counts rows while the
                    // iterator walks the tags.
                    this.rowData = new Object[dl.tags.size()][4];
                    i=0;
                    for (Iterator ldt = dl.tags.iterator(); ldt.hasNext(); ++i) {
                        ProjectData.datalogTag dt=(ProjectData.datalogTag)ldt.next();
                        Boolean b=false;
                        if (dv!=null) {
                            // The tag is used when the view lists its id
                            for (Iterator l=dv.datalogTags.iterator();l.hasNext();) {
                                String s=(String)l.next();
                                // Ids are compared with equals, so matching is exact and
                                // case-sensitive; the first match ends the scan.
                                if (dt.id.equals(s)) {
                                    b=true; break;
                                }
                            }
                        }
                        // Example: tags with ids A, B and C, and a view listing A and C, give used
                        // values true, false, true in rows 0 to 2.
                        this.rowData[i][0]=b;
                        this.rowData[i][1]=dt.id;
                        this.rowData[i][2]=dt.name;
                        this.rowData[i][3]=dt.tag;
                    }
                
                } 
            }
        }
        // Set on every path, so getColumnCount is 4 even when rowData is empty.
        columnNames = new String[]{used, ids, names, tags};
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            return rowData.length;
        }

        @Override
        public String getColumnName(final int column) {
            return columnNames[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            return rowData[row][column];
        }

        /**
         * Boolean.class for column 0 makes JTable render and edit that column as a checkbox; the
         * other columns get default text handling.
         */
        private Class[] types = new Class[]{
            Boolean.class, String.class, String.class, String.class
        };

        public Class getColumnClass(int columnIndex) {
            return types[columnIndex];
        }

        /**
         * Every cell is editable, including id; because Set reads ids from column 1 of the table,
         * an edited id cell is what gets saved.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        /**
         * Writes directly into rowData; Select all and Deselect all reach this through
         * JTable.setValueAt on column 0.
         */
        @Override
        public void setValueAt(Object o, int row, int col) {
            rowData[row][col]=o;
        }

    }

    /**
     * IDXTable subclass with an empty tableSave override, so a tableSave call on this table does
     * nothing; the view is saved only by the Set handler.
     */
    class TagsXTable extends IDXTable {

    public TagsXTable(int number, Integer value, String text, Project project, String firstText, String secondText, String thirdText) {
        super(number, value, text, project, firstText, secondText, thirdText);
    }

    protected void tableSave() {
    }    

    }
    
    
    
    /**
     * Copies of the constructor arguments, assigned after pack; the button handlers and the queued
     * loader read the constructor parameters themselves.
     */
    private Project project;
    private String datalogName;
    private String viewName;
    private JTable table;
    private Integer tableRow;
    
    /**
     * Builds the form, fills the labels, positions the dialog and queues the model load; it does
     * not make the dialog visible.
     */
    public DatalogViewsDialog(java.awt.Frame parent, boolean modal, final Project project, String datalogName, String viewName, JTable table, Integer tableRow) {
        super(parent, modal);
        // Named reference to the dialog for the anonymous listeners, where this would mean the
        // listener itself.
        final DatalogViewsDialog outer = this;
        
        jButtonCancel = new javax.swing.JButton();
        jButtonSet = new javax.swing.JButton();
        jScrollPaneTags = new javax.swing.JScrollPane();
        jTableTags = new TagsXTable(15, -1, "", null, null, null, "");
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabelDatalog = new javax.swing.JLabel();
        jLabelView = new javax.swing.JLabel();
        jButtonSelectAll = new javax.swing.JButton();
        jButtonDeselectAll = new javax.swing.JButton();

        // Closing the window disposes it without saving, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.title")); // NOI18N
        setMinimumSize(new java.awt.Dimension(470, 323));
        setPreferredSize(new java.awt.Dimension(470, 334));

        jButtonCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancel, org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outer.dispose();
            }
        });

        jButtonSet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/OK.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonSet, org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.jButtonSet.text")); // NOI18N
        jButtonSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Save the selected tags to view
                int i=project.getData().datalogViewsIndex(viewName);
                // If no view has that name, nothing is saved, but the dialog is still disposed
                // below.
                if (i>=0) {
                    datalogView dv=project.getData().datalogViews.get(i);
                    if (dv!=null) {
                        // Collect all selected rows from table into ArrayList<String>
                        ArrayList<String> als=new ArrayList<String>();
                        for (int j=0;j<outer.jTableTags.getRowCount();++j) {
                            // Column 0 holds Booleans once the real model is in place; the id is
                            // taken from column 1.
                            if ((Boolean)outer.jTableTags.getValueAt(j, 0)) als.add((String)outer.jTableTags.getValueAt(j, 1));
                        }
                        // Replaces the view's tag list outright, so unticked tags are dropped and
                        // a table with zero rows leaves the view with an empty list.
                        dv.datalogTags=als;
                        // Write the views to the project
                        project.getData().writeDatalogViews();
                        try {
                            // Mirrors the saved ids into column 3 of the caller's table: for ids
                            // T1 and T2, toString gives "[T1, T2]" and the replaces yield "T1,T2",
                            // also removing spaces inside ids. A null table or tableRow, or a bad
                            // row, throws here and is ignored, while the save stays in place.
                            table.setValueAt(als.toString().replace("[","").replace("]","").replace(" ",""), tableRow, 3);
                        } catch (Exception e) {
                        }
                     }
                }
                // Reached on every normal path, whether or not the view was found.
                outer.dispose();
            }
        });

        // Placeholder model of four null rows; it is replaced by DatalogViewsTagsTableModel in the
        // task queued at the end of the constructor.
        jTableTags.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTableTags.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        jScrollPaneTags.setViewportView(jTableTags);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.jLabel1.text")); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.jLabel2.text")); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelDatalog, org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.jLabelDatalog.text")); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelView, org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.jLabelView.text")); // NOI18N

        jButtonSelectAll.setFont(new java.awt.Font("SansSerif", 0, 10)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonSelectAll, org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.jButtonSelectAll.text")); // NOI18N
        jButtonSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Ticks column 0 in every row through the table, which forwards to the model's
                // setValueAt; nothing is saved until Set.
                for (int i=0;i<outer.jTableTags.getRowCount();++i) {
                    outer.jTableTags.setValueAt(true, i, 0);
                    
                }
            }
        });
        
        jButtonDeselectAll.setFont(new java.awt.Font("SansSerif", 0, 10)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDeselectAll, org.openide.util.NbBundle.getMessage(DatalogViewsDialog.class, "DatalogViewsDialog.jButtonDeselectAll.text")); // NOI18N
        jButtonDeselectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Clears column 0 in every row; like Select all, this changes only the table until
                // Set is pressed.
                for (int i=0;i<outer.jTableTags.getRowCount();++i) {
                    outer.jTableTags.setValueAt(false, i, 0);                    
                }
            }
        });

        // Layout from the swing-layout library: the two label pairs sit above the scrolling table,
        // with the buttons in one row beneath it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPaneTags, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jButtonSet)
                        .add(18, 18, 18)
                        .add(jButtonSelectAll)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonDeselectAll)
                        .addPreferredGap(LayoutStyle.RELATED, 46, Short.MAX_VALUE)
                        .add(jButtonCancel))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabelView)
                            .add(jLabelDatalog))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Gives Set and Cancel the same width.
        layout.linkSize(new java.awt.Component[] {jButtonCancel, jButtonSet}, GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jLabelDatalog))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabelView))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPaneTags, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonCancel)
                    .add(jButtonSet)
                    .add(jButtonSelectAll)
                    .add(jButtonDeselectAll))
                .addContainerGap())
        );
        // Gives all four buttons the same height.
        layout.linkSize(new java.awt.Component[] {jButtonCancel, jButtonDeselectAll, jButtonSelectAll, jButtonSet}, GroupLayout.VERTICAL);

        // Because a preferred size was set above, pack sizes the dialog to 470 by 334 rather than
        // to its contents.
        pack();
        
        this.project=project;
        this.datalogName=datalogName;
        this.viewName=viewName;
        this.table=table;
        this.tableRow=tableRow;
        // The labels show the names exactly as passed, even null or empty ones that the model
        // rejects later.
        jLabelDatalog.setText(datalogName);
        jLabelView.setText(viewName);
        
        // Centres the dialog on the project window when a TopComponent with that id exists;
        // otherwise the location is left unchanged.
        TopComponent projectTopComp = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (projectTopComp != null) this.setLocationRelativeTo(projectTopComp.getRootPane());
        
        // Model loading is deferred to the event thread until after the constructor returns; from
        // there the model constructor may show its message and dispose the dialog.
        SwingUtilities.invokeLater(new Runnable() {
        public void run() {
            // Remembers any row selected in the placeholder, so it is selected again after the
            // model swap.
            int selectedRow = jTableTags.getSelectedRow();
            jTableTags.setModel(new DatalogViewsTagsTableModel(project, datalogName, viewName));
            if (selectedRow >= 0) {
                jTableTags.setRowSelectionInterval(selectedRow, selectedRow);
            }
                TableColumn column = null;
                // Caps the used and id columns at 55 and 60 pixels; setModel rebuilds the columns,
                // so this must come after it.
                column = outer.jTableTags.getColumnModel().getColumn(0);
                column.setMaxWidth(55);
                column = outer.jTableTags.getColumnModel().getColumn(1);
                column.setMaxWidth(60);
                // Revalidates the scroll pane in a later event, so it lays out again once the new
                // model and widths are in effect.
                SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    jScrollPaneTags.revalidate();
                }
            });
        }
        });

        

    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDeselectAll;
    private javax.swing.JButton jButtonSelectAll;
    private javax.swing.JButton jButtonSet;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabelDatalog;
    private javax.swing.JLabel jLabelView;
    private javax.swing.JScrollPane jScrollPaneTags;
    private javax.swing.JTable jTableTags;


}
