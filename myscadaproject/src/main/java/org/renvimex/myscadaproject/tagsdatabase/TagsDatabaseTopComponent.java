/*
 * Shows a project's tag database as an editable table: one row per alias entry, plus a trailing
 * empty row for adding a tag. A strip of filter fields sits above the table, each kept aligned
 * with its column, and connection check boxes sit below it; both feed one row filter. setTable
 * rebuilds the model from project data and keeps the selection, sort keys and column widths, and a
 * one-second timer started on open calls it again whenever the database reports a change. The
 * inner TagXTable writes edits back: testText checks alias and tag edits, tableSave adds or
 * updates tag units and writes the database, and removeSelectedRows deletes tags that nothing
 * references. On activation the component selects the matching Tags Database node in the project
 * window.
 */
package org.renvimex.myscadaproject.tagsdatabase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.ProjectDataConstants;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.table.AddRowTableSorter;
import org.renvimex.datamodule.table.IDXTable;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.UtilityDB;
import org.renvimex.myscadaproject.dialogs.IDTableCellRenderer;
import org.renvimex.myscadaproject.editors.NumberCellEditor;
import org.renvimex.myscadaproject.node.CategoryNode;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.renvimex.tables.editors.TagActionTableCellEditor;
import org.renvimex.tables.editors.TagCellEditor;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * PERSISTENCE_NEVER keeps the window manager from saving this window and restoring it in a later
 * session.
 */
@TopComponent.Description(
        preferredID = "TagsDatabaseTopComponent",
iconBase = "org/renvimex/myscadaproject/icon/database.png",
persistenceType = TopComponent.PERSISTENCE_NEVER)

public final class TagsDatabaseTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * Its root context and selection are set by componentActivated, and it is published through
     * the lookup built in initComponents.
     */
    private final ExplorerManager mgr = new ExplorerManager();
    /**
     * Set only by the one-argument constructor; every data operation in this class reads it.
     */
    private Project project = null;
    /**
     * Prazdná položka tabulky
     */
    private TagUnit tagUnitAdd;
	/**
	 * Right-click menu shared by all filter fields, with a clear-all item and a cancel item.
	 */
	private JPopupMenu popupFilter;
    /**
     * Realigns the filter fields under the columns. setTable registers it on the column model each
     * time it rebuilds the table.
     */
    private TableColumnModelListener listener = null;
    /**
     * Created in componentOpened and stopped and dropped in componentClosed.
     */
    private Timer timer = null;
    /**
     * Layout cursor for the connection check boxes, reset to 0,0 by each rebuild and advanced by
     * addConnectionCheckBox.
     */
    private int connFilterX = 0;
    private int connFilterY = 0;
    /**
     * Width at which a row of check boxes wraps, derived from the component width during each
     * rebuild.
     */
    private int connFilterMaxWidth;
    /**
     * Initial selected state of each new check box: true during the first rebuild and false
     * afterwards unless the box copies the state of the previous box at the same index.
     */
    private boolean first = true;
    private AddRowTableSorter<TableModel> sorter = null;
    /**
     * Index 0 is the "all" box; the rest follow the order of getSpojeNonHide. The field is
     * replaced only at the end of a rebuild.
     */
    private JCheckBox[] boxs = null;
	/**
	 * Parallel to boxs, so each listener can be removed from its box before the boxes are rebuilt
	 * or the window closes.
	 */
	private ActionListener[] boxsAl = null;
	/**
	 * Nine model columns. Column 6 shows the engunit type, column 7 the usage count, and column 8
	 * holds the raw engunit string; setTable hides column 8 by setting its width to 0.
	 */
	private final String[] colName = {"",ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("ALIAS"),ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("TAG"),ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("DESCRIPTION"),ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("UNIT"),ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("FORMAT"),ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("ENGUNIT"),ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("USAGECOUNT"),"TempForEngunit"};
	/**
	 * One filter field per model column at the same index. Columns 0 and 7 use intTextField, which
	 * keeps only digits.
	 */
	private final Object[] filterObjects = {new intTextField(),new textTextField(),new textTextField(),new textTextField(),new textTextField(),new textTextField(),new textTextField(),new intTextField(),new textTextField()};

    /**
     * Leaves project null.
     */
    public TagsDatabaseTopComponent() {
        initComponents();
    }

    /**
     * The project must be set before initComponents, because initComponents builds the table from
     * the project data.
     */
    public TagsDatabaseTopComponent(Project project) {
        this.project = project;

        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Builds the widgets and layouts, hooks up the tooltip and alignment listeners, loads the
        // table and then defers building the connection filter. tagUnitAdd is created before
        // setTable because fillTableRow reads it for the last row.
        final TagsDatabaseTopComponent self = this;

        jScrollPaneTags = new javax.swing.JScrollPane();
        jXTableTags = new TagXTable(9, -1, "1", self.project, null, null, "1,2");
        jScrollPaneFilter = new javax.swing.JScrollPane();
        jPanelFilter = new javax.swing.JPanel();
        jScrollPaneConnFilter = new javax.swing.JScrollPane();
        jPanelConnFilter = new javax.swing.JPanel();

        // A resize changes getWidth(), which sets the wrap width of the check boxes, so the boxes
        // are laid out again.
        self.addHierarchyBoundsListener(new java.awt.event.HierarchyBoundsListener() {
            public void ancestorMoved(java.awt.event.HierarchyEvent evt) {
            }

            public void ancestorResized(java.awt.event.HierarchyEvent evt) {
                self.rebuildConnectionFilter();
            }
        });

        // Placeholder model only; setTable replaces it at the end of this method.
        jXTableTags.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}}, new String[]{"Title 1", "Title 2", "Title 3", "Title 4"}));
        jXTableTags.setGridColor(new java.awt.Color(204, 204, 204));
        jXTableTags.setShowGrid(true);
        jXTableTags.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            // Works out the cell under the mouse and sets a tooltip for the usage-count and
            // engunit columns. Any other cell, or an error, clears the tooltip.
            public void mouseMoved(java.awt.event.MouseEvent evt4) {

                //zobrazeni tooltipu hodnot
                String reftt = null;
                // The row index h is found by adding row heights until the sum passes the mouse y.
                // For example, with 16-pixel rows and y = 40 the sum goes 16, 32, 48, so h = 2, a
                // view row.
                int x = evt4.getPoint().x;
                int ch = jXTableTags.getRowHeight(0);
                int h = 0;
                while (evt4.getPoint().y > ch) {
                    ch += jXTableTags.getRowHeight(++h);
                }
                try {
                    int w = 0;
                    // Adds up column widths left to right until x falls inside a column. The
                    // switch uses that view column index.
                    for (int i = 0; i < jXTableTags.getColumnCount(); i++) {

                        if ((x >= w) && (x < w + jXTableTags.getTableHeader().getColumnModel().getColumn(i).getWidth())) {
                            switch (i) {
                                case 7:
                                    reftt = buildReferenceTooltip(h);
                                    // An empty string would show an empty tooltip, so null is used
                                    // to suppress it.
                                    if (reftt.isEmpty()) {
                                        reftt = null;
                                    }
                                    break;
                                // Walks the alias map to the entry at the model row of h, the
                                // row under the mouse.
                                case 6:
                                    int hh = 0;
                                    for (Map.Entry<String, TagUnit> entry : self.project.getData().db.getDbAlias().entrySet()) {
                                        if (hh == jXTableTags.convertRowIndexToModel(h)) {
                                            // A value starting with "##" is shown as the rest of
                                            // the text. A value starting with "#" is split on "#"
                                            // and needs at least three parts; for example "#a#b#c"
                                            // becomes "a*Tag/b+c". Anything else leaves no
                                            // tooltip.
                                            String enu = entry.getValue().getEngunit().trim();
                                            if (enu.startsWith("##")) {
                                                String val = enu.substring(2);
                                                reftt = val;
                                            } else if (enu.startsWith("#")) {
                                                enu = enu.substring(1);
                                                String[] vals = enu.split("#");
                                                if ((vals != null) && (vals.length >= 3)) {
                                                    reftt = vals[0] + "*Tag/" + vals[1] + "+" + vals[2];
                                                }

                                            }
                                            break;
                                        }
                                        hh++;
                                    }
                                    break;
                            }
                            break;
                        }
                        w += jXTableTags.getTableHeader().getColumnModel().getColumn(i).getWidth();
                    }
                } catch (Exception e) {
                }
                // Setting null removes the tooltip, so moving off these two columns clears it.
                jXTableTags.setToolTipText(reftt);
            }
        });
        jScrollPaneTags.setViewportView(jXTableTags);

        jScrollPaneFilter.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneFilter.setViewportBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(TagsDatabaseTopComponent.class, "TagsDatabaseTopComponent.jScrollPaneFilter.viewportBorder.title"))); // NOI18N

        // The filter strip is wide and 20 pixels high; the column listener sets each field's
        // bounds directly.
        jPanelFilter.setMaximumSize(new java.awt.Dimension(3000, 20));
        jPanelFilter.setMinimumSize(new java.awt.Dimension(2000, 20));
        jPanelFilter.setPreferredSize(new java.awt.Dimension(2000, 20));

        javax.swing.GroupLayout jPanelFilterLayout1 = new javax.swing.GroupLayout(jPanelFilter);
        jPanelFilter.setLayout(jPanelFilterLayout1);
        jPanelFilterLayout1.setHorizontalGroup(
            jPanelFilterLayout1.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 2000, Short.MAX_VALUE)
        );
        jPanelFilterLayout1.setVerticalGroup(
            jPanelFilterLayout1.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 22, Short.MAX_VALUE)
        );

        jScrollPaneFilter.setViewportView(jPanelFilter);

        jScrollPaneConnFilter.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(TagsDatabaseTopComponent.class, "TagsDatabaseTopComponent.jScrollPaneConnFilter.border.title"))); // NOI18N

        // A null layout, because addConnectionCheckBox places every check box with setLocation.
        jPanelConnFilter.setMaximumSize(new java.awt.Dimension(100, Integer.MAX_VALUE));
        jPanelConnFilter.setPreferredSize(new java.awt.Dimension(100, 47));
        jPanelConnFilter.setLayout(null);
        jScrollPaneConnFilter.setViewportView(jPanelConnFilter);

        // Filter strip across the top at a fixed height of 50, the table filling the middle, and
        // the connection filter at a fixed 59 at the bottom, with 4-pixel side margins.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
            .addGap(4, 4, 4)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneTags)
            .addComponent(jScrollPaneConnFilter, javax.swing.GroupLayout.Alignment.TRAILING))
            .addGap(4, 4, 4))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addComponent(jScrollPaneFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPaneTags, javax.swing.GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPaneConnFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(4, 4, 4))
        );

        setName(org.openide.util.NbBundle.getMessage(TagsDatabaseTopComponent.class, "CTL_TagsDatabaseTopComponent")); // NOI18N
        setToolTipText(org.openide.util.NbBundle.getMessage(TagsDatabaseTopComponent.class, "HINT_TagsDatabaseTopComponent")); // NOI18N
        // Stops an edit in progress when focus leaves the table, so typed text reaches the model
        // without pressing Enter.
        jXTableTags.putClientProperty("terminateEditOnFocusLost", true);
        jXTableTags.setGridColor(ProjectDataConstants.tableGridColor);
        jPanelFilter.removeAll();
		// The fields are added in model-column order, so the panel's component index equals the
		// model column index; the column listener and applyFilter both rely on this. Each field's
		// name is its index.
		for(int i=0;i<filterObjects.length;i++){
			if(filterObjects[i].getClass().equals(intTextField.class)||filterObjects[i].getClass().equals(textTextField.class))((JTextField)filterObjects[i]).setName(String.valueOf(i));
			jPanelFilter.add((Component)filterObjects[i]);
		}
        listener = new TableColumnModelListener() {

            public void columnAdded(TableColumnModelEvent evt) {
            }

            public void columnRemoved(TableColumnModelEvent evt) {
            }

            // Moving a column changes the x positions, so the same realignment runs.
            public void columnMoved(TableColumnModelEvent evt) {
                columnMarginChanged(null);
            }

            public void columnSelectionChanged(ListSelectionEvent evt) {
            }

            public void columnMarginChanged(ChangeEvent evt) {
                // For each view column, the field of its model column gets the column width minus
                // 3 and is placed at the running x plus 2. For widths 30 and 100, field A sits at
                // x=2 with width 27 and field B at x=32 with width 97.
                JXTable t = jXTableTags;
                final JPanel p = jPanelFilter;
                final java.awt.Rectangle alb = p.getBounds();
                javax.swing.table.TableColumnModel tm = t.getColumnModel();

                int n = tm.getColumnCount();

                int x = 0;
                for (int i = 0; i < n; i++) {
                    try {
                        int mi = tm.getColumn(i).getModelIndex();
                        if (p.getComponent(mi).getClass().equals(intTextField.class) || p.getComponent(mi).getClass().equals(textTextField.class)) {
                            JTextField jTextField = null;
                            jTextField = (JTextField) p.getComponent(mi);

                            java.awt.Dimension d = jTextField.getPreferredSize();

                            d.width = tm.getColumn(i).getWidth() - 3;
                            d.height = 22;

                            jTextField.setSize(d);
                            jTextField.setLocation(x + 2, alb.y);


                        }

                        x += tm.getColumn(i).getWidth();
                    } catch (Exception ex) {
                    }
                }
                // Revalidation is deferred so it runs after the column model finishes its own
                // event handling.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        p.revalidate();
                    }
                });
            }
        };


		popupFilter =new JPopupMenu();
        JMenuItem cleanRule = new JMenuItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("CLEAR-FILTERS"));
        // Empties every filter field and applies the filter again, so only the connection boxes
        // still restrict rows.
        cleanRule.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
				for(Object o:filterObjects){
					if(o.getClass().equals(intTextField.class)||o.getClass().equals(textTextField.class)){
						((JTextField)o).setText("");
					}
				}
				applyFilter(true);
            }
        });
		popupFilter.add(cleanRule);
		popupFilter.add(new javax.swing.JSeparator());
        // No listener is attached; choosing it only closes the menu.
        JMenuItem cancelRule = new JMenuItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("CANCEL"));
        popupFilter.add(cancelRule);
        // The lookup carries the explorer manager's selected nodes and this component's action
        // map.
        associateLookup(ExplorerUtils.createLookup(mgr, getActionMap()));
        this.tagUnitAdd = new TagUnit("", "");
        setTable();
        setDefConnection();
        // Deferred so the component has its real width when the wrap width is computed. Until this
        // runs boxs is null, which the disabled filter installed by setTable does not touch.
        SwingUtilities.invokeLater(
                new Runnable() {

                    public void run() {
                        rebuildConnectionFilter();
                    }
                });
    }
    /**
     * Help topic shown for this window.
     */
    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.tagdb");
    }

    /**
     * Returns the project given to the constructor, or null after the default constructor.
     */
    public Project getProject() {
        return this.project;
    }

    /**
     * Rebuilds the connection filter check boxes for all connections that are not hidden.
     */
    private void rebuildConnectionFilter() {
        // Detaches the old listeners and clears the panel before creating new boxes. w is the base
        // width of a box without its caption, h is the height of one row of boxes, and the wrap
        // width leaves 10 pixels plus the vertical scroll bar.
        int i = 0;
        if (boxs != null) {
            for (i = 0; i < boxs.length; i++) {
                if (boxs[i] != null) {
                    boxs[i].removeActionListener(boxsAl[i]);
                }
            }
        }
        jPanelConnFilter.removeAll();
        JCheckBox b;
        b = new JCheckBox("");
        FontMetrics fm = b.getFontMetrics(b.getFont());
        java.awt.Insets bi = b.getBorder().getBorderInsets(b);
        int w = fm.getHeight() * 2 + bi.left + bi.right + b.getIconTextGap();
        int h = fm.getHeight() + bi.top + bi.bottom;
        connFilterMaxWidth = getWidth() - 10 - jScrollPaneConnFilter.getVerticalScrollBar().getWidth();

        connFilterX = 0;
        connFilterY = 0;

        // The array is sized from getSpojeNonHideNo plus one slot for the "all" box, while the
        // loop below walks getSpojeNonHide.
        int spojeNum = this.project.getData().getSpojeNonHideNo();
        ArrayList<ProjectData.spojeni> spojeNonHide = this.project.getData().getSpojeNonHide();
        // A local array shadows the field until the last line. addConnectionCheckBox reads the
        // field to copy each old box's state, so the field must still hold the previous array
        // during the loop.
        JCheckBox[] boxs = new JCheckBox[spojeNum + 1];
        this.boxsAl = new ActionListener[spojeNum + 1];
        int col = 0;
        addConnectionCheckBox(boxs, col++, ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("ALL-CONNECTION"), w, h, fm);

        for (ProjectData.spojeni sp : spojeNonHide) {
            addConnectionCheckBox(boxs, col++, sp.alias, w, h, fm);
        }
        first = false;
        // The preferred height covers every row used: the last row's y plus one row height. The
        // width stays 100.
        Dimension d = new Dimension(100, connFilterY + h);
        jPanelConnFilter.setPreferredSize(d);

        this.boxs = boxs;
    }

    /**
     * Creates one check box, places it with wrapping, keeps the selection of the old box at the
     * same index if there is one, and wires its listener. For example, with a wrap width of 300, x
     * = 250 and a box 80 wide, x returns to 0, y moves down by h, and x ends at 80.
     */
    private void addConnectionCheckBox(final JCheckBox[] boxs, final int col, final String caption, int w, final int h, FontMetrics fm) {
        boxs[col] = new JCheckBox(caption);
        w += fm.stringWidth(caption);
        boxs[col].setSize(w, h);
        // Starts from first. The copy below overrides it when an old array exists; an index past
        // the old array throws, the exception is ignored, and the box keeps this value.
        boxs[col].setSelected(first);
        if (connFilterX + w > connFilterMaxWidth) {
            connFilterX = 0;
            connFilterY += h;
        }
        boxs[col].setLocation(connFilterX, connFilterY);

        connFilterX += w;
        // States follow the index, not the caption, so if connections are reordered a box can
        // inherit another connection's state.
        if (this.boxs != null) {
            try {
                boxs[col].setSelected(this.boxs[col].isSelected());
            } catch (Exception e) {
            }
        }
        jPanelConnFilter.add(boxs[col]);
        boxsAl[col] = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (col != 0) {
                    boolean apl = true;
                    for (int i = 1; i < TagsDatabaseTopComponent.this.boxs.length; i++) {
                        if (!TagsDatabaseTopComponent.this.boxs[i].isSelected()) {
                            apl = false;
                            break;
                        }
                    }
                    TagsDatabaseTopComponent.this.boxs[0].setSelected(apl);
                } else {
                    if (TagsDatabaseTopComponent.this.boxs[0].isSelected()) {
                        for (int i = 1; i < TagsDatabaseTopComponent.this.boxs.length; i++) {
                            TagsDatabaseTopComponent.this.boxs[i].setSelected(true);
                        }
                    } else {
                        for (int i = 1; i < TagsDatabaseTopComponent.this.boxs.length; i++) {
                            TagsDatabaseTopComponent.this.boxs[i].setSelected(false);
                        }
                    }
                }
                applyFilter(true);
            }
        };

        boxs[col].addActionListener(boxsAl[col]);

    }

    /**
     * Rozevře dle jednotlivých sloupců tabulku
     **/
    public void setScrollBar() {
        // Sizes the table to the total column width by the visible row count times the row height,
        // so the scroll pane can reach every column and row after filtering. Errors are ignored.
        try {
            Dimension d = new Dimension(jXTableTags.getColumnModel().getTotalColumnWidth(), jXTableTags.getRowCount() * jXTableTags.getRowHeight());
            jXTableTags.setPreferredSize(d);
            jXTableTags.setSize(d);
        } catch (Exception e) {
        }
    }

    /**
     * Vyplní tabulku daty z DB.
     */
    public void setTable() {
        // Rebuilds the model from the alias map, one row per entry plus the add row, installs a
        // new sorter, editors and widths, and then restores the selection, sort keys and widths
        // captured here. The selection is kept as a view index, so after a change it may land on a
        // different tag.
        int selRow = jXTableTags.getSelectedRow();
        List k = null;
        List c = null;
        try {
            AddRowTableSorter a = (AddRowTableSorter) jXTableTags.getRowSorter();
            k = a.getSortKeys();
        } catch (Exception ex) {
        }


        c = jXTableTags.getColumns();

        // One row per alias entry plus one for the add row.
        Object[][] dat = new Object[project.getData().db.getDbAlias().size() + 1][colName.length];

        // nra is the array index, and the number shown in column 0 is nra + 1, so the first tag is
        // numbered 1.
        Integer nra = 0;
        for (Map.Entry<String, TagUnit> entry : project.getData().db.getDbAlias().entrySet()) {
            TagUnit tu = entry.getValue();

            fillTableRow(dat[nra], tu, nra + 1);
            nra++;
        }
        // zapise prazdnou bunku navic
        fillTableRow(dat[nra++], tagUnitAdd, 0);
        DefaultTableModel dtm = new DefaultTableModel(dat, colName) {

            @Override
            public boolean isCellEditable(int rowIndex, int mColIndex) {
                // Columns 1 to 6 and the hidden column 8 are editable; the number in column 0 and
                // the usage count in column 7 are read-only.
                if (((mColIndex > 0) && (mColIndex < 7)) || (mColIndex == 8)) {
                    return true;
                }
                return false;
            }

            @Override
            public String getColumnName(int mColIndex) {
                if (mColIndex >= 0) {
                    return colName[mColIndex];
                }
                return "";
            }

            @Override
            public Class getColumnClass(int mColIndex) {
                // Column 0 reports Integer so the sorter compares the numbers as numbers; every
                // other column is String.
                if (mColIndex > 0) {
                    return String.class;
                }
                return Integer.class;
            }
        };

        jXTableTags.setModel(dtm);

        // A new sorter is needed because the model object changed; the saved sort keys are put
        // back further down.
        sorter = new AddRowTableSorter(jXTableTags.getModel());
        jXTableTags.setRowSorter(sorter);

        jXTableTags.getColumnModel().addColumnModelListener(listener);

        TagsDatabaseTopComponent form = this;

        jXTableTags.getColumnModel().getColumn(0).setCellRenderer(new IDTableCellRenderer());
        form.jXTableTags.getColumnModel().getColumn(1).setCellEditor(new NumberCellEditor(3));
        form.jXTableTags.getColumnModel().getColumn(2).setCellEditor(new TagActionTableCellEditor(new TagCellEditor(), form.project.getPathProj() + File.separatorChar + "neco", false, false));
        form.jXTableTags.getColumnModel().getColumn(3).setCellEditor(new NumberCellEditor(3));
        form.jXTableTags.getColumnModel().getColumn(4).setCellEditor(new NumberCellEditor(3));
        form.jXTableTags.getColumnModel().getColumn(5).setCellEditor(new NumberCellEditor(3));
        form.jXTableTags.getColumnModel().getColumn(6).setCellEditor(new TagEqCellEditor(form.jXTableTags));

        // The number column is kept narrow, the engunit type column is fixed at 100, and column 8
        // is hidden by a width of 0.
        TableColumn tc = form.jXTableTags.getColumnModel().getColumn(0);
        tc.setMinWidth(20);
        tc.setMaxWidth(50);
        tc = form.jXTableTags.getColumnModel().getColumn(6);
        tc.setMinWidth(100);
        tc.setMaxWidth(100);
        tc = form.jXTableTags.getColumnModel().getColumn(8);
        tc.setMinWidth(0);
        tc.setMaxWidth(0);
        // Installs a filter that lets every row through, so after each rebuild, including rebuilds
        // from the timer, the filter fields and boxes take effect again only at the next key
        // release or box click.
        this.applyFilter(false);


        if (selRow >= 0) {
            try {
                jXTableTags.setRowSelectionInterval(selRow, selRow);
            } catch (Exception ex) {
            }
        }
        if (k != null) {
            try {
                AddRowTableSorter a = (AddRowTableSorter) jXTableTags.getRowSorter();
                a.setSortKeys(k);
            } catch (Exception ex) {
            }
        }

        // Old widths are copied only when the column count is unchanged; each old column's actual
        // width becomes the new column's preferred width.
        if (c.size() == jXTableTags.getColumns().size()) {
            for (int i = 0; i < c.size(); i++) {
                TableColumn tc3 = jXTableTags.getColumnModel().getColumn(i);
                TableColumn tc2 = (TableColumn) c.get(i);
                tc3.setPreferredWidth(tc2.getWidth());
            }
        }
        // Clears the change flag, so the timer does not trigger another rebuild for data this
        // method has just shown.
        project.getData().db.resetChanged();
    }

    /**
     * Naplní další řádek
     */
    private static void fillTableRow(Object[] row, TagUnit tu, Integer nr) {
        // Fills the cells in the same order as colName. The alias loses every "*", so "*Pump"
        // shows as "Pump". If an exception occurs, the cells after the failing one stay null and
        // the stack trace is printed.
        try {
            int colt = 0;
            row[colt++] = nr;
            row[colt++] = tu.getAlias().replace("*", "");
            row[colt++] = tu.getTag();
            row[colt++] = tu.getDescription();
            row[colt++] = tu.getUnit();
            row[colt++] = tu.getFormat();
            row[colt++] = tu.getEngunitType();
            row[colt++] = tu.getReferenceNo().toString();
            row[colt++] = tu.getEngunit();
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }

    /**
     * Builds a row filter and installs it on the current sorter. With enabled false every row
     * passes. Values from this sorter arrive wrapped in TableCellValue, so each one is unwrapped
     * through its value field.
     */
    private void applyFilter(final boolean enabled) {
        RowFilter<Object, Object> rf = new RowFilter<Object, Object>() {

            public boolean include(RowFilter.Entry<? extends Object, ? extends Object> entry) {
                if (!enabled) {
                    return true;
                }
                try {

                    Integer nr = (Integer) ((AddRowTableSorter.TableCellValue) entry.getValue(0)).value;
                    // The add row has number 0 and is always shown, so a new tag can be typed even
                    // while filters are active.
                    if (nr == 0) {
                        return true;
                    }

                    String tag = (String) ((AddRowTableSorter.TableCellValue) entry.getValue(2)).value;

                    // A row is shown only if its tag ends with "@" plus the caption of a selected
                    // connection box, and each column contains the text of its filter field. Box 0
                    // is the "all" box and is not tested itself.
                    for (int i = 1; i < boxs.length; i++) {
                        if (boxs[i].isSelected() && tag.endsWith("@" + boxs[i].getText())) {
                            // Each filter field is compared with the cell of the same model column
                            // as lower-case text. For example, the tag "T1@PLC" with the box "PLC"
                            // ticked and "t1" in the tag field passes, while "x" in the tag field
                            // hides it.
                            for (int c = 0; c < filterObjects.length; c++) {
                                String f = ((JTextField) filterObjects[c]).getText().trim().toLowerCase();
                                if (!f.isEmpty() && !String.valueOf(((AddRowTableSorter.TableCellValue) entry.getValue(c)).value).toLowerCase().contains(f)) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }

                    return false;
                } catch (Exception ex) {
                }
                return false;
            }
        };

        // The sort keys are read before the new filter is installed and written back afterwards.
        List k = null;
        try {
            k = sorter.getSortKeys();
        } catch (Exception ex) {
        }
        sorter.setRowFilter(rf);
        if (k != null) {
            try {
                sorter.setSortKeys(k);
            } catch (Exception ex) {
            }
        }
        // The visible row count has changed, so the table's preferred size is updated.
        setScrollBar();
    }

    /**
     * Passes the project's default connection for the tag database to the table. Nothing happens
     * without a project.
     */
    public void setDefConnection() {
        if (project != null) {
            ((TagXTable) jXTableTags).setDefConnection(this.project.getData().settings.tagDbConnection);
        }
    }

    /**
     * tooltip pro definovanou referenci
     * @param row radek hodnoty (0-n)
     * @return tooltip
     */
    private String buildReferenceTooltip(int row) {
        // Takes a view row, looks up the tag unit by the alias in column 1 of that row, and turns
        // each line of its reference string into a two-cell HTML row split at the first ";". For
        // example, "Screen1;Button;x" gives "Screen1" and "Button;x". Returns "" when nothing is
        // found; otherwise the rows are wrapped in a table under a gray header. Any exception
        // returns what has been built so far.
        String reftt = "";
        try {
            TagUnit tu = project.getData().db.getDbAlias().get((String) jXTableTags.getValueAt(row, 1));
            if (tu == null) {
                return reftt;
            }
            String refStr = tu.getReferenceString();
            if (refStr.isEmpty()) {
                return reftt;
            }
            String[] vals = refStr.split("\n");
            if ((vals != null) && (vals.length > 0)) {
                for (String val : vals) {
                    String[] vals2 = val.split(";", 2);
                    if (vals2 != null) {
                        if (vals2.length == 2) {
                            reftt += "<tr><td>" + vals2[0] + "</td><td>" + vals2[1] + "</td></tr>";
                        } else if (vals2.length == 1) {
                            reftt += "<tr><td>" + vals2[0] + "</td><td></td></tr>";
                        }
                    }
                }
            }
            if (!reftt.isEmpty()) {
                reftt = "<html><table><font color=\"gray\"><tr><td>" + ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("OBJECT") + "</td><td>" + ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("ELEMENT") + "</td></tr></font>" + reftt + "</table></html>";
            }
        } catch (Exception e) {
        }
        return reftt;
    }

    /**
     * Polls the database once a second on the Swing event thread; when it has changed, the check
     * boxes and the table are rebuilt. Errors are ignored, so the timer keeps running.
     */
    @Override
    public void componentOpened() {
        this.timer = new Timer(1000, new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                try{
                    if (project != null) {
                        if (project.getData().db.hasChanged()) {
                            // connections may have been added or renamed as well
                            rebuildConnectionFilter();
                            setTable();
                        }
                    }
                }
                catch(Exception ex){
                    
                }
            }
        });
        this.timer.setRepeats(true);
        timer.start();
    }

    /**
     * Stops polling and detaches every box listener. Because boxs becomes null, a later rebuild
     * has no old states to copy, so its boxes take the value of first.
     */
    @Override
    public void componentClosed() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        jPanelConnFilter.removeAll();
        if (boxs != null) {
            for (int i = 0; i < boxs.length; i++) {
                if (boxs[i] != null) {
                    boxs[i].removeActionListener(boxsAl[i]);
                }
            }
            boxs = null;
        }
    }

    /** pri aktivaci teto komponenty se vyvola akce v bezici aplikaci - v projektovem okne (synchronize selected treenode) */
    @Override
    public void componentActivated() {
        // Finds the project window, then the project node whose project path equals this project's
        // path, then its child named "Tags Database" whose category belongs to a project of type
        // TypeProject. That node becomes this manager's root and selection and is also selected in
        // the project window, and the search stops at the first match. Vetoed selections are
        // ignored.
        if (project != null) {
            TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (tc != null) {
                ExplorerManager projectMgr = ((ProjectTopComponent) tc).getExplorerManager();
                Node n = projectMgr.getRootContext();
                for (Node nch : n.getChildren().getNodes()) {
                    ProjectNode pn = (ProjectNode) nch;
                    if (pn.project.getPathProj().equals(project.getPathProj())) {
                        for (Node nch2 : nch.getChildren().getNodes()) {
                            if (nch2.getName().equals("Tags Database")) {
                                if (((CategoryNode) nch2).category.getProject().getType() == Project.TypeProject) {
                                    mgr.setRootContext(nch2);
                                    Node[] no = new Node[1];
                                    no[0] = nch2;
                                    try {
                                        mgr.setSelectedNodes(no);
                                    } catch (PropertyVetoException ex) {
                                    }
                                    try {
                                        projectMgr.setSelectedNodes(no);
                                    } catch (PropertyVetoException ex) {
                                    }
                                    return;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Saves only a version marker.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    /**
     * Reads the version marker and discards it.
     */
    void readProperties(java.util.Properties p) {
        p.getProperty("version");
    }

    /**
     * Required by ExplorerManager.Provider; returns the manager that componentActivated sets up.
     */
    public ExplorerManager getExplorerManager() {
        return mgr;
    }

    private javax.swing.JScrollPane jScrollPaneConnFilter;
    private javax.swing.JPanel jPanelConnFilter;
    private javax.swing.JPanel jPanelFilter;
    private javax.swing.JScrollPane jScrollPaneFilter;
    private javax.swing.JScrollPane jScrollPaneTags;
    private org.jdesktop.swingx.JXTable jXTableTags;

    /**
     * Filter field for text columns. Each key release reapplies the filter, and a right click
     * opens the shared filter menu where the user clicked.
     */
    class textTextField extends JTextField {
		public textTextField(){
            super();
            this.setText("");
            this.setBorder(BorderFactory.createLineBorder(new Color(204,204,204)));
			this.addKeyListener(new KeyListener() {
				// Gives the listener access to the enclosing component through getOuter.
				private textTextField field=textTextField.this;
				
				@Override
				public void keyTyped(KeyEvent e) {}
				@Override
				public void keyPressed(KeyEvent e) {}
				@Override
				public void keyReleased(KeyEvent e) {
					field.getOuter().applyFilter(true);
				}
			});
			this.addMouseListener(new MouseListener() {
				private textTextField owner=textTextField.this;
				private JTextField field=owner;
				
				public void mouseClicked(MouseEvent evt3) {
					// Only the right mouse button opens the menu; other clicks work as usual in
					// the field.
					if(evt3.getButton()==MouseEvent.BUTTON3){
						owner.getOuter().popupFilter.show(field, evt3.getX(), evt3.getY());
					}
				}
				public void mousePressed(MouseEvent evt) {}
				public void mouseReleased(MouseEvent evt){}
				public void mouseEntered(MouseEvent evt){}
				public void mouseExited(MouseEvent evt){}
			});
		}
        /**
         * Gives the anonymous listeners the enclosing component so they can reach applyFilter and
         * popupFilter.
         */
        final TagsDatabaseTopComponent getOuter() {
            return TagsDatabaseTopComponent.this;
        }
    }
    /**
     * Filter field for numeric columns. Each key release first removes every non-digit, so typing
     * "1a2" leaves "12", and then reapplies the filter.
     */
    class intTextField extends JTextField {
		public intTextField(){
            super();
            this.setBorder(BorderFactory.createLineBorder(new Color(204,204,204)));
			this.addKeyListener(new KeyListener() {
				private intTextField field=intTextField.this;
				@Override
				public void keyTyped(KeyEvent e) {}
				@Override
				public void keyPressed(KeyEvent e) {}
				@Override
				public void keyReleased(KeyEvent e) {
					String s=field.getText().replaceAll("[^0-9]", "");
					field.setText(s);
					field.getOuter().applyFilter(true);
				}
			});
			this.addMouseListener(new MouseListener() {
				private intTextField owner=intTextField.this;
				private JTextField field=owner;
				
				public void mouseClicked(MouseEvent evt3) {
					if(evt3.getButton()==MouseEvent.BUTTON3){
						owner.getOuter().popupFilter.show(field, evt3.getX(), evt3.getY());
					}
				}
				public void mousePressed(MouseEvent evt) {}
				public void mouseReleased(MouseEvent evt){}
				public void mouseEntered(MouseEvent evt){}
				public void mouseExited(MouseEvent evt){}
			});
		}
        final TagsDatabaseTopComponent getOuter() {
            return TagsDatabaseTopComponent.this;
        }
    }

    /**
     * The tag table. Its methods save edits to the project database, check alias and tag edits
     * before they are stored, and handle Escape, clicks on the usage-count column and row
     * deletion. The constructor arguments are passed unchanged to IDXTable.
     */
    class TagXTable extends IDXTable {

        public TagXTable(int colid, Integer minRows, String distinct, Project project, String distinctCol, String postfix, String emptyRowCol) {
            super(colid, minRows, distinct, project, distinctCol, postfix, emptyRowCol);
        }

        /**
         * Walks all view rows. A row missing an alias or a tag is copied into tagUnitAdd and
         * skipped. A pair that hasAnyValue does not know is added with the engunit from hidden
         * column 8; otherwise the tag unit found by alias gets every column. The database is
         * written whenever any complete row exists, but the table is rebuilt only after an add.
         */
        protected void tableSave() {
            TagsDatabaseTopComponent form = TagsDatabaseTopComponent.this;

            boolean save = false;
            boolean fill = false;

            // zapise do AddRow text z posledniho radku 
            form.tagUnitAdd.setAlias("");
            form.tagUnitAdd.setTag("");
            for (int i = 0; i < form.jXTableTags.getRowCount(); i++) {
                try {
                    int m = i; // getValueAt below takes a view row

                    String alias = ((String) form.jXTableTags.getValueAt(m, 1)).trim();
                    String tag = ((String) form.jXTableTags.getValueAt(m, 2)).trim();

                    // For example, an add row with alias "A" and an empty tag keeps "A" for the
                    // next rebuild instead of being saved.
                    if (alias.isEmpty() || tag.isEmpty()) {
                        form.tagUnitAdd.setAlias(alias);
                        form.tagUnitAdd.setTag(tag);
                        form.tagUnitAdd.setDescription((String) jXTableTags.getValueAt(m, 3));
                        form.tagUnitAdd.setUnit((String) jXTableTags.getValueAt(m, 4));
                        form.tagUnitAdd.setFormat((String) jXTableTags.getValueAt(m, 5));
                        continue;
                    }
                    if (!project.getData().db.hasAnyValue(alias, tag)) {
                        project.getData().db.addValue(alias, tag, (String) jXTableTags.getValueAt(m, 3), (String) jXTableTags.getValueAt(m, 4), (String) jXTableTags.getValueAt(m, 5), (String) jXTableTags.getValueAt(m, 8));
                        save = true;
                        fill = true;
                    } else {
                        TagUnit tg = project.getData().db.getTagUnitForAlias(alias);
                        tg.setAlias((String) jXTableTags.getValueAt(m, 1));
                        tg.setTag((String) jXTableTags.getValueAt(m, 2));
                        tg.setDescription((String) jXTableTags.getValueAt(m, 3));
                        tg.setUnit((String) jXTableTags.getValueAt(m, 4));
                        tg.setFormat((String) jXTableTags.getValueAt(m, 5));
                        tg.setEngunit((String) jXTableTags.getValueAt(m, 8));
                        save = true;
                    }
                    if (i == form.jXTableTags.getRowCount() - 1) {
                        setShowLastRow();
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
            }
            // Every complete existing row sets save, so the tag database file is written on most
            // calls.
            if (save) {
                form.project.getData().writeTagDb();
            }
            // A rebuild gives the new tag a numbered row and a fresh empty add row.
            if (fill) {
                setTable();
            }
        }

        /**
         * Escape reloads the table from the database, discarding unsaved cell values and the add
         * row's text. The method always returns true.
         */
        protected boolean tableKeyReleased(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                TagsDatabaseTopComponent form = TagsDatabaseTopComponent.this;
                form.setTable();
            }
            return true;
        }

        /**
         * Reports a name clash in a dialog, with reservedName and purseName formatted into the
         * bundle message.
         */
        protected void sameNameColumnInfo(int col, String reservedName, String purseName) {
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-ALIAS-ERROR-INFO"), reservedName, purseName), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-ALIAS-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
        }

        /**
         * Checks an edit to the alias column (1) or the tag column (2) and returns the value to
         * store; returning oldValue rejects the edit. Other columns pass unchanged. row is used as
         * a model index here, as the duplicate check and the view conversion below show.
         */
        protected String testText(int row, int col, String newValue, String oldValue) {
            try {
                if (col == 1) {
                    // Strips every character in the class: # | $ ^ ; ~ ' ?. For example "Pump#1"
                    // becomes "Pump1". An alias that ends up empty is refused with a dialog.
                    newValue = newValue.replaceAll("[#|\\$|^|;|~|'|\\?|\\|]+", "");
                    if (newValue.trim().isEmpty()) {
                        JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-ALIAS-ERROR-EMPTY-INFO"), oldValue), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-ALIAS-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                        return oldValue;
                    }
                    // An existing alias is renamed through UtilityDB.changeAlias, and the edit is
                    // rejected if that returns false. A new row with an empty old alias is
                    // accepted without any rename.
                    if (!oldValue.trim().isEmpty()) {
                        if (!UtilityDB.changeAlias(oldValue, newValue.trim(), project)) {
                            return oldValue;
                        }
                    }
                } else if (col == 2) {
                    // Tags also lose "=" before the same character class is stripped.
                    newValue = newValue.replace("=", "");
                    newValue = newValue.replaceAll("[#|\\$|^|;|~|'|\\?|\\|]+", "");
                    if (newValue.trim().isEmpty()) {
                        JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR-EMPTY-INFO"), oldValue), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                        return oldValue;
                    }
                    // With no connection part, or an empty one, the project's default connection
                    // is appended: "T1" and "T1@" both become "T1@" followed by that connection.
                    // Otherwise the name must not be empty and the connection must equal the alias
                    // of a project connection, hidden ones included.
                    String[] nev = newValue.split("@");

                    if ((nev.length < 2) || (nev[1].trim().isEmpty())) {
                        newValue = nev[0] + "@" + project.getData().settings.tagDbConnection;
                    } else {
                        if (nev[0].trim().isEmpty()) {
                            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR-EMPTY-INFO"), oldValue), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                            return oldValue;
                        }
                        boolean err = true;
                        for (ProjectData.spojeni sp : project.getData().getSpoje()) {
                            if (sp.alias.equals(nev[1])) {
                                err = false;
                                break;
                            }
                        }
                        if (err) {
                            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR-CONN-INFO"), nev[1], oldValue), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                            return oldValue;

                        }
                    }
                    // Compares the new tag case-insensitively against every other model row. A
                    // match rejects the edit and keeps the old value.
                    for (int i = 0; i < jXTableTags.getModel().getRowCount(); i++) {
                        // The trailing add row holds an empty tag, so it cannot match a non-empty
                        // new value.
                        if (i != row) {
                            String val = (String) jXTableTags.getModel().getValueAt(i, col);
                            if (val.equalsIgnoreCase(newValue)) {
                                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR-INFO"), newValue, oldValue), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                return oldValue;
                            }
                        }
                    }
                    // If the tag is used by datalogs of another connection than the new tag's, the
                    // rename is refused. The user may open the first datalog listed for editing.
                    Map<String, ?> prun = UtilityDB.testTagInDatalog(oldValue, newValue.trim(), project);
                    if (!prun.isEmpty()) {
                        // Joins the datalog names with ", " for the message and keeps the first
                        // name, in map order, as the one to open.
                        String prunPH = "";
                        String prunP = "";
                        for (Map.Entry<String, ?> m : prun.entrySet()) {
                            String pun = m.getKey();
                            if (prunP.isEmpty()) {
                                prunP = pun;
                            }
                            if (!prunPH.isEmpty()) {
                                prunPH += ", ";
                            }
                            prunPH += pun;
                        }
                        Object[] options = {java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("EDIT-DATALOG"), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("CANCEL")};
                        int n = JOptionPane.showOptionDialog(WindowManager.getDefault().getMainWindow(), String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("NEW-TAG-CONN-TEXT"), prunPH), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("NEW-TAG"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null, options, options[0]);
                        // Case 0 has no break, so after opening the datalog it falls into default;
                        // both choices reject the edit.
                        switch (n) {
                            case 0:
                                Utility.openDatalog(project, prunP);
                            default:
                                return oldValue;
                        }
                    }
                    // An empty old tag means the row is new: there is no tag to rename yet.
                    if (!oldValue.trim().isEmpty()) {
                    if (!UtilityDB.changeTag(oldValue, newValue.trim(), project)) {
                        return oldValue;
                    }
                    // After the rename, the alias the database now holds for the new tag is
                    // written into the alias cell of this row, converted to a view index.
                    String newAlias = project.getData().db.getTagUnitForTag(newValue.trim()).getAlias();

                    jXTableTags.setValueAt(newAlias, jXTableTags.convertRowIndexToView(row), 1);
                    }


                }
                return newValue;
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            return newValue;
        }

        @Override
        protected void removeSelectedRows() {
            TagsDatabaseTopComponent form = TagsDatabaseTopComponent.this;

            DefaultTableModel tm = (DefaultTableModel) form.jXTableTags.getModel();
            int[] selRows = form.jXTableTags.getSelectedRows();
            ArrayList<Integer> rowsR = new ArrayList<Integer>();
            for (int onr : selRows) {
                int mr = convertRowIndexToModel(onr);
                if (mr >= (tm.getRowCount() - 1)) {
                    continue;
                }
                rowsR.add(mr);
            }
            Collections.sort(rowsR);
            Collections.reverse(rowsR);
            boolean dat = false;
            String notDeleted = "";
            for (Integer row : rowsR) {
                try {
                    String alias = ((String) tm.getValueAt(row, 1)).trim();
                    String tag = ((String) tm.getValueAt(row, 2)).trim();
                    // For example, with A referenced twice and B unreferenced both selected, B is
                    // removed and the message lists "*A".
                    int usCn = form.project.getData().db.getTagUnitForAlias(alias).getReferenceNo();
                    if (usCn > 0) {
                        if (!notDeleted.isEmpty()) {
                            notDeleted += ",";
                        }
                        notDeleted += "\"*" + alias + "\"";
                    } else {
                        form.project.getData().db.removeValue(alias, tag);
                        dat = true;
                    }
                } catch (Exception ex) {
                    if (ProjectData.DEBUG) {
                        System.err.println("TagsDatabaseTopComponent.removeSelectedRows(): " + ex.getMessage());
                    }
                }

            }
            if (dat) {
                form.project.getData().writeTagDb();
                form.setTable();
            }
            if (!notDeleted.isEmpty()) {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("TAGS-NOT-DELETED"), notDeleted), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("DELETE-TAG"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
            }
        }

        /**
         * Acts only when the selected column's header is the usage-count caption. It then shows
         * the same HTML reference table as the tooltip for the selected view row, and does nothing
         * when that table is empty.
         */
        protected void tableMouseClicked(java.awt.event.MouseEvent evt, int col) {
            if (jXTableTags.getColumnName(jXTableTags.getSelectedColumn()).equals(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("USAGECOUNT"))) {
                String reftt=buildReferenceTooltip(jXTableTags.getSelectedRow());
                if(!reftt.isEmpty()){
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), reftt, java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("REFERENCES"), JOptionPane.INFORMATION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false));
                }
            }
        }
    }
}
