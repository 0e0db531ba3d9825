/*
 * Shows the tags of one trend from a project in a read-only five-column table and lets the user
 * add, edit, delete and reorder them. showTrend stores the project path and trend name, resolves
 * the project through data.getProject, finds the trend by name in setTrend and builds the table in
 * refreshTable; refreshTable and the button handlers read the trend field, so showTrend has to run
 * first. Each change edits trend.tags in place, saves through writeTrends when a project is
 * loaded, rebuilds the table and reselects a row, relying on table row i being element i of
 * trend.tags. On activation the window closes some editor side windows and selects the trend's
 * node in the project explorer and in its own ExplorerManager, whose lookup it publishes.
 */
package org.renvimex.myscadaproject.trend;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.ProjectDataConstants;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.dialogs.AddTrendTagDialog;
import org.renvimex.myscadaproject.dialogs.ColorTableCellRenderer;
import org.renvimex.myscadaproject.node.Element;
import org.renvimex.myscadaproject.node.ElementNode;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component that shows and edits the tags of one trend.
 */
@TopComponent.Description(preferredID = "TrendTopComponent", 
iconBase = "org/renvimex/myscadaproject/icon/trend.png", 
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class TrendTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * Explorer manager whose root and selection are set to this trend's node in
     * componentActivated; the lookup built from it in the constructor carries that selection.
     */
    private final ExplorerManager mgr = new ExplorerManager();
    
    /**
     * Project path given to showTrend; it resolves the project and, with a separator and "a"
     * appended, the trend's connection in the tag dialogs.
     */
    private String path = "";
    /**
     * Resolved from path by data.getProject; while null, changes are kept only in memory and no
     * writeTrends or tag database update is done.
     */
    private Project project = null;
    /**
     * Matched against trend names in setTrend and against element node names in
     * componentActivated.
     */
    public String trendName = "";
    /**
     * The trend being shown, taken from project.getData().trendy; its tags list is changed in
     * place by every editing handler, and it stays null until setTrend finds a match.
     */
    private ProjectData.trend trend = null;

    public TrendTopComponent() {
        initComponents();
        // The panel holding the table and buttons stays hidden until showTrend has a trend to
        // display.
        jPanelTrend.setVisible(false);
        
        setName(NbBundle.getMessage(TrendTopComponent.class, "CTL_TrendTopComponent"));
        setToolTipText(NbBundle.getMessage(TrendTopComponent.class, "HINT_TrendTopComponent"));
        
        // Setting the grid color fires a table property change, so jTableTrendPropertyChange
        // already runs here while trend is still null; its catch block absorbs the resulting
        // exception.
        jTableTrend.setGridColor(ProjectDataConstants.tableGridColor);
        // A property change named renvimexRedrawTable rebuilds the table from the trend.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getPropertyName().equals("renvimexRedrawTable"))refreshTable();
            }
        });
        
        // Combines the explorer manager's node selection with this component's action map into the
        // lookup that the window system reads for this component.
        associateLookup(ExplorerUtils.createLookup(mgr, getActionMap()));
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.trendadv");
    }

    /**
     * Linear search for the first trend whose name equals trendName, so with duplicate names the
     * earliest one wins. trend is reset to null first, so a missing project or an unknown name
     * leaves null rather than the trend shown before.
     */
    public void setTrend()
    {
        trend = null;
        if(project != null)
        {
            for(ProjectData.trend tr : project.getData().trendy)
            {
                if(tr.name.equals(trendName))
                {
                    trend = tr;
                    break;
                }
            }
        }
    }

    
    public String getPath()
    {
        return path;
    }
    
    /**
     * Order matters: path and trendName are stored before the project is resolved and setTrend
     * reads trendName, and refreshTable comes last because it reads trend.tags directly.
     */
    public void showTrend(String path, String trendName)
    {
        this.path = path;
        this.trendName = trendName;
        project = data.getProject(path);
        setTrend();
        refreshTable();
        this.jPanelTrend.setVisible(true);
        
    }
    
    /**
     * Compares against column 1, which holds the tag text as refreshTable displays it, so an
     * equation shortened there matches by its shortened form. Only the first equal row is selected
     * and scrolled into view; a failing selection is ignored.
     */
    public void selectRowTag(String tag)
    {
        for(int i= 0;i < jTableTrend.getRowCount();i++)
        {
            // Column 1 always holds a String, never null, because refreshTable turns a null tag
            // into an empty string.
            String _tag = (String)jTableTrend.getValueAt(i, 1);
            if(_tag.equals(tag))
            {
                try
                {
                jTableTrend.setRowSelectionInterval(i, i);
                }catch(Exception e){}
                // Scrolls the cell rectangle of column 0 of the found row into the scroll pane's
                // viewport.
                jScrollPaneTrend.getViewport().scrollRectToVisible(jTableTrend.getCellRect(i, 0, true));;
                break;
            }
        }
    }
    /**
     * Rebuilds the whole table model from trend.tags, in list order, so row i always shows tag i.
     * Columns are an unlabeled first column holding an empty string, the tag text, the
     * description, the unit and the color, with null description and unit shown as empty strings.
     */
    private void refreshTable()
    {
        final String [] colName = new String[]{"" ,
            ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("TAG-(ADDRESS)"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("DESCRIPTION"),
                ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("UNIT"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("COLOR")};
        // One row per tag with five columns; an empty tags list gives an empty table.
        Object[][] row = new Object[trend.tags.size()][5];
        int i = 0;
        String color;
        

        for(ProjectData.trendTag tag : trend.tags)
        {
            String tag1 = tag.tag == null ? "" : tag.tag;
            // Tag of the form "=equation;text": the two parts are combined with data.replaceX, and
            // when the result names at least one tag and data.parseEquationABC gives the
            // coefficients 1, 1 and 0, the row shows only the text after the semicolon. In every
            // other case the full tag text is shown.
            if (tag1.startsWith("=") && tag1.contains(";")) 
            {
                String[] equationString = tag1.split(";");
                String eqStr = data.replaceX(equationString[0], equationString[1]);
                ArrayList<String> tags = data.findTags(eqStr, true);
                if (tags.size() > 0) 
                {
                    Double[] coefficient = data.parseEquationABC(eqStr);
                    if (coefficient[0] == 1 && coefficient[1] == 1 && coefficient[2] == 0) 
                    {
                        tag1 = equationString[1];
                    }
                }
            } 
            else if (tag1.startsWith("=")) 
            {
                Double[] coefficient = data.parseEquationABC(tag1);
                if (coefficient[0] == 1 && coefficient[1] == 1 && coefficient[2] == 0)
                {
                    tag1 = data.parseEquationTag(tag1);
                }
            }
            row[i][0] = "";
            row[i][1] = tag1;
            row[i][2] = tag.desc == null ? "" : tag.desc;
            row[i][3] = tag.unit == null ? "" : tag.unit;
            // The normalized color is read as "#RRGGBB", two hex digits per channel after the
            // leading character; for example "#FF8000" becomes Color(255, 128, 0). If parsing
            // fails for any reason, such as a shorter string or non-hex digits, the raw tag.color
            // string is put in the cell instead.
            color = CheckTag.checkColor(tag.color, 6);
            try
            {
                Color col = new Color(
                        Integer.valueOf(color.substring(1,3),16).intValue(),
                        Integer.valueOf(color.substring(3,5),16).intValue(),
                                        Integer.valueOf(color.substring(5,7),16).intValue());
                
                row[i][4] = col;
            }catch(Exception e)
            {
                row[i][4] = tag.color;
            }
            i++;
        }
        // No cell is editable, so the table only displays data and all changes go through the
        // buttons and the dialog. Column 4 is typed Object so the Color instance reaches its
        // renderer unchanged, while the other four columns are typed String.
        DefaultTableModel dtm = new DefaultTableModel(row, colName){
            @Override
             public boolean isCellEditable  (int rowIndex, int columnIndex) 
            {
                return false;
            }
            @Override
             public String getColumnName  (int column) 
            {
                return colName[column];
            }
            Class[] types = new Class[] {
                String.class, String.class, String.class, String.class, Object.class};
              @Override
                  public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }

        };
        // Replacing the model fires a "model" property change on the table, so
        // jTableTrendPropertyChange runs after every rebuild.
        jTableTrend.setModel(dtm);
        
        
        // setModel recreates the table columns from the new model, so the fixed widths and
        // renderers below have to be applied again after each rebuild; column reordering is turned
        // off because the renderers are attached by column index 0 and 4.
        jTableTrend.getTableHeader().setReorderingAllowed(false);
        TableColumn clm = jTableTrend.getColumnModel().getColumn(0);
        clm.setMinWidth(20);
        clm.setMaxWidth(20);
        // Column 0 uses the dialogs package ColorTableCellRenderer and column 4 the one from the
        // svg editor gui package; the two classes share a simple name, hence the full name on the
        // second.
        clm.setCellRenderer(new ColorTableCellRenderer());        
        TableColumn clm4 = jTableTrend.getColumnModel().getColumn(4);
        clm4.setMinWidth(40);
        clm4.setMaxWidth(40);
        clm4.setCellRenderer(new org.renvimex.editor.svgeditor.gui.ColorTableCellRenderer());
        
    }

    /** Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelTrend = new javax.swing.JPanel();
        jScrollPaneTrend = new javax.swing.JScrollPane();
        jTableTrend = new javax.swing.JTable();
        jButtonAdd = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jButtonEdit = new javax.swing.JButton();
        jButtonUp = new javax.swing.JButton();
        jButtonDown = new javax.swing.JButton();

        // Placeholder model; refreshTable replaces it once showTrend runs.
        jTableTrend.setModel(new javax.swing.table.DefaultTableModel(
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
        jTableTrend.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        // The handlers read only getSelectedRow, so one selected row at a time is all they work
        // with.
        jTableTrend.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableTrend.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableTrendMouseClicked(evt);
            }
        });
        jTableTrend.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                jTableTrendComponentResized(evt);
            }
        });
        // Runs on any table property change, not only edits, including the grid color set in the
        // constructor and each model swap.
        jTableTrend.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jTableTrendPropertyChange(evt);
            }
        });
        jTableTrend.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTableTrendKeyReleased(evt);
            }
        });
        jScrollPaneTrend.setViewportView(jTableTrend);

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonAdd, org.openide.util.NbBundle.getMessage(TrendTopComponent.class, "TrendTopComponent.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDelete, org.openide.util.NbBundle.getMessage(TrendTopComponent.class, "TrendTopComponent.jButtonDelete.text")); // NOI18N
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        jButtonEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/edit.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonEdit, org.openide.util.NbBundle.getMessage(TrendTopComponent.class, "TrendTopComponent.jButtonEdit.text")); // NOI18N
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEditActionPerformed(evt);
            }
        });

        jButtonUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonUp, org.openide.util.NbBundle.getMessage(TrendTopComponent.class, "TrendTopComponent.jButtonUp.text")); // NOI18N
        jButtonUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonUpActionPerformed(evt);
            }
        });

        jButtonDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/down.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDown, org.openide.util.NbBundle.getMessage(TrendTopComponent.class, "TrendTopComponent.jButtonDown.text")); // NOI18N
        jButtonDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDownActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelTrendLayout = new javax.swing.GroupLayout(jPanelTrend);
        jPanelTrend.setLayout(jPanelTrendLayout);
        jPanelTrendLayout.setHorizontalGroup(
            jPanelTrendLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneTrend)
            .addGroup(jPanelTrendLayout.createSequentialGroup()
                .addComponent(jButtonAdd)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDelete)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonEdit)
                .addGap(18, 18, 18)
                .addComponent(jButtonUp)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDown)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives all five buttons the same width; the vertical linkSize further down gives them the
        // same height.
        jPanelTrendLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonAdd, jButtonDelete, jButtonDown, jButtonEdit, jButtonUp});

        jPanelTrendLayout.setVerticalGroup(
            jPanelTrendLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTrendLayout.createSequentialGroup()
                .addComponent(jScrollPaneTrend, javax.swing.GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addGap(8, 8, 8)
                .addGroup(jPanelTrendLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAdd)
                    .addComponent(jButtonDelete)
                    .addComponent(jButtonEdit)
                    .addComponent(jButtonUp)
                    .addComponent(jButtonDown)))
        );

        jPanelTrendLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonAdd, jButtonDelete, jButtonDown, jButtonEdit, jButtonUp});

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelTrend, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelTrend, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * getSelectedRow is -1 when nothing is selected, which disables Delete, Edit, Up and Down.
     * With 3 rows and row 2 selected, Up is enabled (2 > 0) and Down is disabled (2 < 2 is false);
     * Add is always enabled.
     */
    private void updateButtonStates()
    {
        int row = jTableTrend.getSelectedRow();
        jButtonAdd.setEnabled(true);
        jButtonDelete.setEnabled(row >= 0);
        jButtonEdit.setEnabled(row >= 0);
        jButtonUp.setEnabled(row > 0);
        jButtonDown.setEnabled(row >= 0 && row < jTableTrend.getRowCount() - 1);
    }

    /**
     * Looks up the device type of the trend's connection, defaulting to type 0 and the TYPE_All
     * name when no connection is found, then maps it to a name through typeConArray; the first
     * entry whose number matches wins. Opens the tag dialog for the selected row and reads isEdit
     * right after setVisible, so it depends on the dialog being modal. On an edit it saves,
     * rebuilds and selects the same row again.
     */
    private void editSelectedTag()
    {
        int row = jTableTrend.getSelectedRow();
        if(row >= 0)
        {
            String drName = ProjectData.TYPE_All.name;
            int drtype = 0;
            ProjectData.spojeni con = data.getSpojeni(path + File.separatorChar + "a", trend.connection);
            if(con != null) 
            {
                drtype = con.type;
            }
            for(ProjectData.TypeDev dr : ProjectData.typeConArray)
            {
                if(dr.no == drtype)
                {
                    drName = dr.name;
                    break;
                }
            }
            AddTrendTagDialog dialog = new AddTrendTagDialog(WindowManager.getDefault().getMainWindow(),true,row,drName,path,trend,project,trendName);
            TopComponent projectTopComponent =  WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if(projectTopComponent != null)dialog.setLocationRelativeTo(projectTopComponent.getRootPane());
            dialog.setVisible(true);
            if(dialog.isEdit)
            {
                if(project != null)
                {
                    project.getData().writeTrends();
                }
                refreshTable();
                try
                {                
                    // The row may no longer exist after the rebuild; the resulting
                    // IllegalArgumentException is ignored and then nothing is selected.
                    jTableTrend.setRowSelectionInterval(row, row);
                }catch(java.lang.IllegalArgumentException e) { }
            }
        }
    }
    /**
     * A double click opens the editor; every click, single or double, then updates the buttons for
     * the new selection.
     */
    private void jTableTrendMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableTrendMouseClicked
        if (evt.getClickCount() == 2) 
        {
            editSelectedTag();
        }
        updateButtonStates();
    }//GEN-LAST:event_jTableTrendMouseClicked

    /**
     * Same device-type lookup as editSelectedTag, but the dialog gets a negative row argument,
     * minus the row count minus one, for example -4 for a table with 3 rows, where editing passes
     * the selected row, which is zero or more.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonAddActionPerformed
    {//GEN-HEADEREND:event_jButtonAddActionPerformed
        String drName = ProjectData.TYPE_All.name;
        int drtype = 0;
        ProjectData.spojeni con = data.getSpojeni(path + File.separatorChar + "a", trend.connection);
        if(con != null) 
        {
            drtype = con.type;
        }
        for(ProjectData.TypeDev dr : ProjectData.typeConArray)
        {
            if(dr.no == drtype)
            {
                drName = dr.name;
                break;
            }
        }
        AddTrendTagDialog dialog = new AddTrendTagDialog(WindowManager.getDefault().getMainWindow(),true,-jTableTrend.getRowCount()-1,drName,path,trend,project,trendName);
        TopComponent projectTopComponent =  WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if(projectTopComponent != null)dialog.setLocationRelativeTo(projectTopComponent.getRootPane());
        dialog.setVisible(true);
        // After an add, the last row, trend.tags.size() - 1, is selected, which matches the new
        // tag only when the dialog appends it to the end of the list.
        if(dialog.isAdd)
        {
        if(project != null)
        {
            project.getData().writeTrends();
        }

        refreshTable();
        try
        {
            int row = trend.tags.size()-1;
            jTableTrend.setRowSelectionInterval(row, row);
        }catch(java.lang.IllegalArgumentException e) { }

        updateButtonStates();
        }
    }//GEN-LAST:event_jButtonAddActionPerformed

    /**
     * Table row and list index coincide because refreshTable builds rows in list order, so row
     * indexes trend.tags directly.
     */
    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonDeleteActionPerformed
    {//GEN-HEADEREND:event_jButtonDeleteActionPerformed
        int row = jTableTrend.getSelectedRow();
        if(row >= 0)
        {
            // The prompt names the tag by its description from column 2.
            if(JOptionPane.showConfirmDialog(this,String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("DELETE-TREND-TAG-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),jTableTrend.getValueAt(row, 2))
                    , ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("DELETE-TREND-TAG"),JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")))
                    == JOptionPane.YES_OPTION)
            {
                // The tag text is read before remove, since afterwards the same index holds the
                // next tag or is out of range.
                String tag = trend.tags.get(row).tag;
                // The reference was added under the first tag name of the equation (AddTrendTagDialog).
                ArrayList<String> tagn = data.findTags(tag, false);
                if (tagn != null && tagn.size() > 0) tag = tagn.get(0);
                trend.tags.remove(row);
                
                if(project != null)
                {
                    project.getData().writeTrends();
                    // The reference key is the tag name joined with "@" and the trend's
                    // connection, and the user key is "iOS trend:" plus the trend name; the view
                    // is saved and the tag database written after the reference is lowered.
                    project.getData().db.decreaseReference(tag+"@"+trend.connection,"iOS trend:"+trend.name, "");
                    project.getData().db.SaveView("iOS trend:"+trend.name, project);
                    project.getData().writeTagDb();
                }
                
                refreshTable();
                try
                {
                // Selects the same index again, which now shows the tag that followed the deleted
                // one; after deleting the last row the index is out of range, the exception is
                // ignored and nothing is selected.
                jTableTrend.setRowSelectionInterval(row, row);
                }catch(java.lang.IllegalArgumentException e) { }
            }
            updateButtonStates();
        }
    }//GEN-LAST:event_jButtonDeleteActionPerformed

    private void jButtonEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonEditActionPerformed
    {//GEN-HEADEREND:event_jButtonEditActionPerformed
        editSelectedTag();
    }//GEN-LAST:event_jButtonEditActionPerformed

    /**
     * Moves the selected tag one place up by removing it and inserting it one index earlier: with
     * [A, B, C] and row 2 selected the list becomes [A, C, B] and row 1 is selected.
     */
    private void jButtonUpActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonUpActionPerformed
    {//GEN-HEADEREND:event_jButtonUpActionPerformed
        int row = jTableTrend.getSelectedRow();
        if(row > 0)
        {
            ProjectData.trendTag tag = trend.tags.get(row);
            trend.tags.remove(row);
            trend.tags.add(row-1,tag);
            
            if(project != null)
            {
                project.getData().writeTrends();
            }

            refreshTable();
            try
            {
            jTableTrend.setRowSelectionInterval(row-1, row-1);
            }catch(java.lang.IllegalArgumentException e) { }

            updateButtonStates();
        }
    }//GEN-LAST:event_jButtonUpActionPerformed

    /**
     * Mirror of the Up handler: with [A, B, C] and row 0 selected the list becomes [B, A, C] and
     * row 1 is selected; the last row cannot move down, since the guard uses the row count, which
     * equals the tag count.
     */
    private void jButtonDownActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonDownActionPerformed
    {//GEN-HEADEREND:event_jButtonDownActionPerformed
        int row = jTableTrend.getSelectedRow();
        if(row >= 0 && row < jTableTrend.getRowCount()-1)
        {
            ProjectData.trendTag tag = trend.tags.get(row);
            trend.tags.remove(row);
            trend.tags.add(row+1,tag);
            
            if(project != null)
            {
                project.getData().writeTrends();
            }

            refreshTable();
            try
            {
            jTableTrend.setRowSelectionInterval(row+1, row+1);
            }catch(java.lang.IllegalArgumentException e) { }

            updateButtonStates();
        }
    }//GEN-LAST:event_jButtonDownActionPerformed

    /**
     * Keys such as the arrows change the selection without a click, so the button states are
     * recomputed after each key release.
     */
    private void jTableTrendKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTableTrendKeyReleased
        updateButtonStates();
    }//GEN-LAST:event_jTableTrendKeyReleased

    /**
     * Keeps the selected row inside the visible part of the scroll pane when the table changes
     * size.
     */
    private void jTableTrendComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jTableTrendComponentResized
        int row = jTableTrend.getSelectedRow();
        if(row >= 0)
        {
            jScrollPaneTrend.getViewport().scrollRectToVisible(jTableTrend.getCellRect(row, 0, true));            
        }
    }//GEN-LAST:event_jTableTrendComponentResized

    /**
     * Copies the tag, description and unit shown in columns 1 to 3 of each row back into the
     * matching trend tag, then saves the trends. Any exception in the loop, such as while trend is
     * still null or the table holds a different number of rows, stops the copying without an
     * error, and the save still runs when a project is loaded.
     */
    private void jTableTrendPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_jTableTrendPropertyChange
        try
        {
            for(int i = 0;i<jTableTrend.getRowCount();i++)
            {
                ProjectData.trendTag tag = trend.tags.get(i);
                tag.tag = (String) jTableTrend.getValueAt(i, 1);
                tag.desc = (String) jTableTrend.getValueAt(i, 2);
                tag.unit = (String) jTableTrend.getValueAt(i, 3);

            }
        }catch(Exception e) { }
        
        if(project != null)
        {
            project.getData().writeTrends();
        }

    }//GEN-LAST:event_jTableTrendPropertyChange


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonDown;
    private javax.swing.JButton jButtonEdit;
    private javax.swing.JButton jButtonUp;
    private javax.swing.JPanel jPanelTrend;
    private javax.swing.JScrollPane jScrollPaneTrend;
    private javax.swing.JTable jTableTrend;
    // End of variables declaration//GEN-END:variables
    @Override
    public void componentOpened() 
    {
    }

    @Override
    public void componentClosed() 
    {
    }

    /**
     * Only a version string of "1.0" is written.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
    }
    
    /**
     * Matching is on the end of Class.toString(), which returns "class " plus the full class name,
     * so any opened component whose class name ends with one of the four suffixes is closed,
     * whatever its package.
     */
    @Override
    public void componentActivated() 
    {
        // close windows that are not usable here
        for(Mode mode: WindowManager.getDefault().getModes())
        {
            for(org.openide.windows.TopComponent component : WindowManager.getDefault().getOpenedTopComponents(mode)) 
            {
                Class cl = component.getClass();
                String name = cl.toString();
                if(name.endsWith("svganimTopComponent") || name.endsWith("svgpropTopComponent") 
                        || name.endsWith("svgcomponentTopComponent")|| name.endsWith("layersTopComponent"))
                {
                    component.close();
                }
            }
        }
        
        // The button update is queued on the event dispatch thread and runs after the events
        // already waiting there.
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run()
            {
            updateButtonStates();
            }
        });
        // select this trend in the project explorer
        if(project != null)
        {
            // Each top-level explorer node is cast to ProjectNode and each child of the "Trends"
            // node to ElementNode. The project is matched by getPathProj, then the node whose
            // element name equals trendName becomes the root of this component's manager and is
            // selected there and in the project explorer; selection vetoes are ignored and the
            // search stops at the first match.
            ProjectTopComponent projectExplorer = (ProjectTopComponent)WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if(projectExplorer != null)
            {
                final ExplorerManager projectExpMgr = projectExplorer.getExplorerManager();
                Node root = projectExpMgr.getRootContext();
                for (Node node : root.getChildren().getNodes())
                {
                    ProjectNode projNodes = (ProjectNode)node;
                    final Project proj = projNodes.project;
                    if(proj.getPathProj().equals(project.getPathProj()))
                    {
                        for (Node node2 : node.getChildren().getNodes())
                        {
                            if(node2.getName().equals("Trends"))
                            {
                                for (Node node3 : node2.getChildren().getNodes())
                                {
                                    ElementNode elNode = (ElementNode)node3;
                                    Element el = elNode.element;
                                    if(el.getName().equals(trendName))
                                    {
                                        mgr.setRootContext(node3);
                                        Node[] selNodes = {node3};
                                        try
                                        {
                                        mgr.setSelectedNodes(selNodes);
                                        }catch(PropertyVetoException e){}
                                        try
                                        {
                                        projectExpMgr.setSelectedNodes(selNodes);
                                        }catch(PropertyVetoException e){}
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the manager whose selection, through the lookup set in the constructor, is this
     * trend's node once componentActivated has found it.
     */
    @Override
    public ExplorerManager getExplorerManager()
    {
        return mgr;
    }

}
