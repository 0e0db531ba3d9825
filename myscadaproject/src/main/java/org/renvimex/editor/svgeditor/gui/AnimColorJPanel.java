/*
 * Runs a dialog that edits the list of colour entries of one animObject, where each entry holds a
 * tag, a min and a max value, and a colour string. The constructor copies obj.attrColor into a
 * working AttrColor and fills the JTable from it through refreshTable. showSelectedRow loads the
 * selected row into the edit fields, and saveRow writes those fields back into the table when one
 * of them loses focus. Add, delete and move first call readTableToList to rebuild the list from
 * the table, then change the list and rebuild the table. On OK, saveChanges checks the tags,
 * adjusts tag-database reference counts by comparing old and new tags, copies the list back to obj
 * and writes the SVG.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import objects.AttrColor;
import objects.AttrColorInside;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.tagdb.TagDatabaseDialog;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.colorchooser.ColorChooser;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Dialog whose editing state lives in two places: the table model acts as the buffer the user
 * edits, and attrColor.list is rebuilt from it before every structural change and before saving.
 */
public class AnimColorJPanel extends JDialog {

    /**
     * Object being edited. Its isComponent, projekt, tagDbPrefix and getId are read throughout,
     * and its attrColor is replaced only in saveChanges.
     */
    private animObject obj = null;
    /**
     * Working list of colour entries. refreshTable renders it into the table and readTableToList
     * rebuilds it from the table.
     */
    private AttrColor attrColor = null;
    /**
     * Index of the row whose values are currently loaded in the edit fields. The focus-lost
     * handlers save into this row rather than the live selection, so values go back to the row
     * they came from even after the selection has moved.
     */
    private int showedRow = 0;
    /**
     * True while the tag pane has focus. While it is true, OK and Cancel leave their work to
     * jTextPaneTagFocusLost, so the pending tag text is saved to the table first.
     */
    private boolean tagFocus = false;
    /**
     * Set by Cancel so that a close deferred by tagFocus is carried out in jTextPaneTagFocusLost.
     */
    private boolean isButtonCancel = false;
    /**
     * Set by OK so that jTextPaneTagFocusLost runs saveChanges after saving the row. That handler
     * clears it afterwards, so a save that failed is not retried on the next focus loss.
     */
    private boolean isButtonOK = false;

    /**
     * Creates new form AnimColorJPanel
     */
    public AnimColorJPanel(java.awt.Frame parent, boolean modal, animObject obj) {
        // initComponents has to run before anything else here, because every later step reads or
        // writes the table and fields it creates.
        super(parent, modal);
        initComponents();

        //--- nastaveni animace
        this.obj = obj;
        // Edits go to a new AttrColor filled from obj.attrColor through copy. obj.attrColor itself
        // is replaced only when saveChanges runs.
        attrColor = new AttrColor();
        attrColor.copy(obj.attrColor);

        if (attrColor != null && attrColor.list != null) {
            int count = attrColor.list.size();
            // An empty list gets one default row. That row is added on the event queue, after the
            // constructor's own refresh and selection have finished, so the dialog opens with
            // something to edit.
            if (count <= 0) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        addColor();
                        try {
                            // setRowSelectionInterval throws when the index is outside the table.
                            // Here, as in the other selection calls in this class, that exception
                            // is ignored.
                            jTableColor.setRowSelectionInterval(0, 0);
                        } catch (Exception e) {
                        }
                        showSelectedRow();
                    }
                });
            }
        }

        // Component objects use plain text fields for min and max, so their values can be any
        // text. Other objects use the formatted fields, whose DecimalFormat("#") formatter works
        // with whole numbers.
        jFormattedTextFieldMin.setVisible(!obj.isComponent);
        jFormattedTextFieldMax.setVisible(!obj.isComponent);

        jTextFieldMin.setVisible(obj.isComponent);
        jTextFieldMax.setVisible(obj.isComponent);

        // refreshTable already tries to select row 0. The check below repeats that in case nothing
        // ended up selected. showSelectedRow then loads the row, or disables the fields when the
        // table is empty.
        refreshTable();
        int selectedRow = jTableColor.getSelectedRow();
        if (selectedRow < 0) {
            try {
                jTableColor.setRowSelectionInterval(0, 0);
            } catch (Exception e) {
            }
        }
        showSelectedRow();

        // Positioning waits for the event queue. It centres the dialog on the root pane of the
        // window registered as ProjectTopComponent, and if that window is not found the dialog
        // keeps its default location.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TopComponent top = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
                if (top != null) {
                    setLocationRelativeTo(top.getRootPane());
                }

            }
        });

    }

    /**
     * Colours the preview label from the text in jTextFieldColor. After CheckTag.checkColor(text,
     * 6), characters 1–2, 3–4 and 5–6 are read as hex red, green and blue, so "#FF8000" gives
     * (255,128,0). Text that is too short or not hex throws, and the label then takes the dialog's
     * own background.
     */
    private void updateColorLabel() {
        String color = jTextFieldColor.getText();
        String stringColor = CheckTag.checkColor(color, 6);
        try {
            Color newColor = new Color(Integer.valueOf(stringColor.substring(1, 3), 16), Integer.valueOf(stringColor.substring(3, 5), 16), Integer.valueOf(stringColor.substring(5, 7), 16));
            jLabelColor.setBackground(newColor);
        } catch (Exception ex) {
            jLabelColor.setBackground(this.getBackground());
        }
    }

    /**
     * Save changes in row. Returns the result of the tag check.
     *
     * @param row edited row
     */
    private boolean saveRow(int row) {
        // Writes the edit fields into table row row: the tag goes to column 0, min and max to
        // columns 1 and 2 from whichever field pair is visible, and the colour text to column 3.
        // Column 4 is then recomputed. A negative row writes nothing and returns true; otherwise
        // the result of chooseTagFromDatabase is returned.
        boolean ret = true;
        if (row >= 0) {
            // The tag lookup runs before column 0 is written, because it may replace the pane text
            // with the resolved tag and alias that are then stored.
            ret = chooseTagFromDatabase();
            String min, max;

            jTableColor.setValueAt(jTextPaneTag.getText(), row, 0);

            // The visible pair is chosen by obj.isComponent, matching the visibility set in the
            // constructor.
            if (obj.isComponent) {
                min = jTextFieldMin.getText();
                max = jTextFieldMax.getText();
            } else {
                min = jFormattedTextFieldMin.getText();
                max = jFormattedTextFieldMax.getText();
            }

            jTableColor.setValueAt(min, row, 1);
            jTableColor.setValueAt(max, row, 2);
            jTableColor.setValueAt(jTextFieldColor.getText(), row, 3);

            // Column 4 holds the parsed Color used by the swatch renderer, so it has to follow
            // every change to column 3.
            updateColorCell(row);

        }
        return ret;
    }
    /**
     * Re-entry guard for chooseTagFromDatabase. Showing the database dialog can take focus away
     * from a field and fire another saveRow, and while this flag is set that nested call returns
     * true without doing anything.
     */
    private boolean entered = false;

    /**
     * Component objects skip the lookup and return true. Other objects pass the typed tag and the
     * current screen's connection to TagDatabaseDialog.showDialog. When that returns true, the
     * pane is reset to the selected row's stored tag and alias and false is returned. Otherwise
     * applyTagSets resolves the modified tag and the pane shows the resulting tag/alias pair.
     */
    private boolean chooseTagFromDatabase() {
        if (!entered) {
            entered = true;
            if (!obj.isComponent) {
                // With no active screen, the connection passed on stays an empty string.
                ProjectData.obrazovka obr = CheckTag.aktSpojeni();
                String con = "";
                if (obr != null) {
                    con = obr.connection;
                }
                if (TagDatabaseDialog.showDialog(obj.projekt, jTextPaneTag.getText(), con)) {
                    int row = jTableColor.getSelectedRow();
                    if (row >= 0) {
                        // This reads the tag held in attrColor.list for the selected row, which is
                        // the value as of the last readTableToList or refreshTable, not the text
                        // currently in the pane.
                        jTextPaneTag.setText(data.getTagAliasForShow(attrColor.list.get(row).tag, attrColor.list.get(row).alias));
                    }
                    // The guard is cleared on both exit paths, so the next save can do a lookup
                    // again.
                    entered = false;
                    return false;
                }
                try {
                    // Any exception from applyTagSets, including a result shorter than two
                    // elements, leaves the pane text as it was.
                    String[] strings = TagDatabaseDialog.applyTagSets(obj.projekt, TagDatabaseDialog.tagModifiedConn);
                    jTextPaneTag.setText(data.getTagAliasForShow(strings[0], strings[1]));
                } catch (Exception ex) {
                }
            }
            entered = false;
        }
        return true;
    }

    /**
     * Appends a default entry with an empty tag, range 0 to 100 and colour #000000. The table is
     * read into the list first, so values already written to the table survive the rebuild. The
     * new last row is then selected and loaded into the fields.
     */
    private void addColor() {
        readTableToList();
        // The holder and the list are created on demand, so the append also works for an object
        // that had no colour data.
        if (attrColor == null) {
            attrColor = new AttrColor();
        }
        if (attrColor.list == null) {
            attrColor.list = new ArrayList<AttrColorInside>();
        }
        AttrColorInside col = new AttrColorInside();
        col.tag = "";
        col.data = "0";
        col.datamax = "100";
        col.param = "#000000";
        attrColor.list.add(col);

        refreshTable();
        try {
            // Selects the new entry, which is the last row: with n rows that is index n-1.
            jTableColor.setRowSelectionInterval(jTableColor.getRowCount() - 1, jTableColor.getRowCount() - 1);
        } catch (Exception e) {
        }
        showSelectedRow();
    }

    /**
     * Replaces the table model with a new one sized to attrColor.list, fills it row by row, then
     * restores the previous selection index or falls back to row 0. Because the model is replaced,
     * table values not yet read back by readTableToList are lost, which is why add, delete and
     * move read the table first.
     */
    private void refreshTable() {
        int count = 0;
        if (attrColor != null && attrColor.list != null) {
            count = attrColor.list.size();
        }
        // The selection is captured here because setModel clears it.
        int selRow = jTableColor.getSelectedRow();
        final String[] colName = new String[]{
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("TAG"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("MIN"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("MAX"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("COLOR-NAME"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("COLOR")};
        // Five columns in this order: tag, min, max, colour text and rendered colour. Rows start
        // filled with nulls and are filled in below.
        jTableColor.setModel(new javax.swing.table.DefaultTableModel(
                new Object[count][5],
                colName
                ) {
            // No cell can be edited in place; all editing goes through the fields on the right and
            // saveRow.
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return colName[columnIndex];
            }

            // Column classes reported for non-component objects. Min and max are declared Integer,
            // matching the Integer values stored when their text parses as a whole number.
            Class[] types = new Class[]{
                java.lang.String.class,
                java.lang.Integer.class,
                java.lang.Integer.class,
                java.lang.String.class,
                java.lang.Object.class};

            // Component objects report min and max as String, since their fields accept any text.
            Class[] typesCE = new Class[]{
                java.lang.String.class,
                java.lang.String.class,
                java.lang.String.class,
                java.lang.String.class,
                java.lang.Object.class
            };

            // obj.isComponent is checked on every call rather than fixed when the model is built.
            @Override
            public Class getColumnClass(int columnIndex) {
                if (obj.isComponent) {
                    return typesCE[columnIndex];
                } else {
                    return types[columnIndex];
                }
            }
        });
        // Sorting is off, so a view row index equals the model index and the list index. The up,
        // down, delete and tag lookup code depend on that.
        jTableColor.setRowSorter(null);

        //width columns
        int[] widths = {80, 50, 50, 75, 40};
        // Sets minimum widths for all columns. Only the last column, the colour swatch, is also
        // capped and fixed, and only it gets ColorTableCellRenderer.
        for (int i = 0; i < 5 && i < jTableColor.getColumnCount(); i++) {
            TableColumn column = jTableColor.getColumnModel().getColumn(i);
            column.setMinWidth(widths[i]);
            if (i == 4) {
                column.setMaxWidth(widths[i]);
                column.setWidth(widths[i]);
                column.setCellRenderer(new ColorTableCellRenderer());
            } else {
                column.setCellRenderer(new EditTableCellRenderer());
            }
        }
        // Column reordering is blocked because every column is addressed by a fixed index from 0
        // to 4.
        jTableColor.getTableHeader().setReorderingAllowed(false);

        if (count > 0) {
            for (int i = 0; i < attrColor.list.size(); i++) {
                AttrColorInside col = attrColor.list.get(i);
                // Stored tags are passed through svglib.formulaAssemble for display. Non-component
                // objects also get their alias merged in by getTagAliasForShow.
                String tagName = svglib.formulaAssemble(col.tag);
                if (!obj.isComponent) {
                    tagName = data.getTagAliasForShow(tagName, col.alias);
                }
                jTableColor.setValueAt(tagName, i, 0);   //Tag
                // Component rows get min and max as the stored text.
                if (obj.isComponent) {
                    try {
                        jTableColor.setValueAt(col.data, i, 1);      //from
                    } catch (NumberFormatException ex) {
                        jTableColor.setValueAt(Integer.valueOf(col.data), i, 1);
                    }
                    try {
                        jTableColor.setValueAt(col.datamax, i, 2);   //to
                    } catch (NumberFormatException ex) {
                        jTableColor.setValueAt(Integer.valueOf(col.datamax), i, 2);
                    }
                } else {
                    // Non-component rows store min and max as an Integer when the text parses as a
                    // whole number, as the raw text otherwise, and as 0 when the value is null.
                    // For example, "25" becomes 25 while "2.5" stays "2.5".
                    if (col.data != null) {
                        try {
                            jTableColor.setValueAt(Integer.valueOf(col.data), i, 1);
                        } catch (NumberFormatException ex) {
                            jTableColor.setValueAt(col.data, i, 1);
                        }
                    } else {
                        jTableColor.setValueAt(0, i, 1);
                    }
                    if (col.datamax != null) {
                        try {
                            jTableColor.setValueAt(Integer.valueOf(col.datamax), i, 2);
                        } catch (NumberFormatException ex) {
                            jTableColor.setValueAt(col.datamax, i, 2);
                        }
                    } else {
                        jTableColor.setValueAt(0, i, 2);
                    }

                }
                // Column 3 gets the colour text, and updateColorCell derives column 4 from it.
                jTableColor.setValueAt(col.param, i, 3);   //param - color in text
                updateColorCell(i);
            }
        }
        // If the table has shrunk below the old index, the call throws and the selection is left
        // empty. The delete handler then chooses a row itself.
        try {
            //set selected row
            if (selRow >= 0) {
                jTableColor.setRowSelectionInterval(selRow, selRow);
            } else {
                jTableColor.setRowSelectionInterval(0, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the selected row into the edit fields and records its index in showedRow. With no
     * selection, the fields are disabled and the swatch hidden, but their previous text stays in
     * place.
     */
    private void showSelectedRow() {
        showedRow = jTableColor.getSelectedRow();
        if (showedRow >= 0) {
            //load to edit panel
            jTextPaneTag.setText((String) jTableColor.getValueAt(showedRow, 0));
            if (obj.isComponent) {
                jTextFieldMin.setText((String) jTableColor.getValueAt(showedRow, 1));
                jTextFieldMax.setText((String) jTableColor.getValueAt(showedRow, 2));
            } else {
                // Min may be an Integer or text. Text is parsed as a double and truncated, so
                // "2.7" shows as 2, while null or unparsable values show 0.
                int min = 0;
                try {
                    Object val = jTableColor.getValueAt(showedRow, 1);
                    if (val.getClass().equals(Integer.class)) {
                        min = (Integer) val;
                    } else {
                        min = Double.valueOf((String) val).intValue();
                    }
                } catch (Exception e) {
                }
                jFormattedTextFieldMin.setText(String.valueOf(min));

                // Max is read the same way as min.
                int max = 0;
                try {
                    Object val = jTableColor.getValueAt(showedRow, 2);
                    if (val.getClass().equals(Integer.class)) {
                        max = (Integer) val;
                    } else {
                        max = Double.valueOf((String) val).intValue();
                    }
                } catch (Exception e) {
                }
                jFormattedTextFieldMax.setText(String.valueOf(max));
            }
            jTextFieldColor.setText((String) jTableColor.getValueAt(showedRow, 3));

            updateColorLabel();
        }
        // Field enabling follows whether a row is shown, so nothing can be typed when the table is
        // empty.
        jTextPaneTag.setEnabled(showedRow >= 0);
        jButtonTag.setEnabled(showedRow >= 0);
        jFormattedTextFieldMin.setEnabled(showedRow >= 0);
        jFormattedTextFieldMax.setEnabled(showedRow >= 0);
        jTextFieldMin.setEnabled(showedRow >= 0);
        jTextFieldMax.setEnabled(showedRow >= 0);
        jTextFieldColor.setEnabled(showedRow >= 0);
        jLabelColor.setVisible(showedRow >= 0);
    }

    //swap rows
    public void colorUp() {
        // Moves the selected entry up one place: the table is read into the list, the entry is
        // removed and reinserted one index earlier, and the table is rebuilt. The check excludes
        // the top row and also no selection (-1).
        int row = jTableColor.getSelectedRow();
        if (row > 0 && attrColor != null && attrColor.list != null && attrColor.list.size() > row) {
            // The table is read back before the move so that values saved to the table are kept.
            readTableToList();
            AttrColorInside col = attrColor.list.get(row);
            attrColor.list.remove(row);
            attrColor.list.add(row - 1, col);
            refreshTable();
            try {
                // The selection follows the moved entry to row - 1.
                jTableColor.setRowSelectionInterval(row - 1, row - 1);
            } catch (Exception e) {
            }
            showSelectedRow();
        }
    }

    public void colorDown() {
        // Mirror of colorUp that moves the entry down one place. The last row or no selection does
        // nothing; with 3 rows, only rows 0 and 1 can move.
        int row = jTableColor.getSelectedRow();
        if (row >= 0 && attrColor != null && attrColor.list != null && (row = jTableColor.getSelectedRow()) < attrColor.list.size() - 1) {
            readTableToList();
            AttrColorInside col = attrColor.list.get(row);
            attrColor.list.remove(row);
            attrColor.list.add(row + 1, col);
            refreshTable();
            try {
                // The selection follows the moved entry to row + 1.
                jTableColor.setRowSelectionInterval(row + 1, row + 1);
            } catch (Exception e) {
            }
            showSelectedRow();
        }
    }

    /**
     * spatny tag vraci false
     */
    private boolean readTableToList() {
        // Rebuilds attrColor.list from every table row in order, parsing each tag text with
        // CheckTag.formulaParse and trimming the result. A row whose parsed tag is empty sets the
        // result to false but is still added to the list.
        boolean ret = true;
        if (attrColor != null) {
            // The list is cleared and refilled, so from here on it matches the table exactly.
            attrColor.list.clear();
            for (int row = 0; row < jTableColor.getRowCount(); row++) {
                AttrColorInside col = new AttrColorInside();
                String tag = (String) jTableColor.getValueAt(row, 0);
                String title = ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("BAR-TAG");
                col.tag = CheckTag.formulaParse(tag, title, ProjectData.TYPE_All.name, true, false, false).text.trim();
                if (col.tag.isEmpty()) {
                    ret = false;
                }
                // Min and max can be Integer or String in the model, and toString handles both. A
                // null cell throws, and the fallback cast then stores null.
                try {
                    col.data = jTableColor.getValueAt(row, 1).toString();
                } catch (NullPointerException ex) {
                    col.data = (String) jTableColor.getValueAt(row, 1);
                }
                try {
                    col.datamax = jTableColor.getValueAt(row, 2).toString();
                } catch (NullPointerException ex) {
                    col.datamax = (String) jTableColor.getValueAt(row, 2);
                }
                // Column 4 is not read back, because it is always derived from column 3.
                col.param = (String) jTableColor.getValueAt(row, 3);
                attrColor.list.add(col);
            }
        }
        return ret;
    }

    /**
     * Commits the dialog. When any tag is empty it shows a message and returns false. Otherwise,
     * for non-component objects, it resolves each tag and updates the tag-database references. It
     * then replaces obj.attrColor with a copy, writes the SVG, marks the current editor handle
     * modified and returns true.
     */
    private boolean saveChanges() {
        // readTableToList also brings attrColor.list in line with the table before it is compared
        // and copied.
        if (!readTableToList()) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("NOT-SET-TAG-COLOR"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("TAG-ERROR"), JOptionPane.INFORMATION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false));
            return false;
        }

        if (!obj.isComponent) {
            // This list holds each row's tag after applyTagSets has swapped in the resolved tag
            // and alias. It is the side that gets compared with the stored tags.
            ArrayList<String> newOldTags = new ArrayList<String>();
            for (AttrColorInside col : attrColor.list) {
                try {
                    String s[];

                    // If applyTagSets fails, the row keeps its parsed tag and its previous alias.
                    s = TagDatabaseDialog.applyTagSets(obj.projekt, col.tag);
                    col.tag = s[0];
                    col.alias = s[1];
                } catch (Exception ex) {
                }
                newOldTags.add(col.tag);
            }
            // Tags stored on obj before this edit; this is the other side of the comparison.
            ArrayList<String> oldTags = new ArrayList<String>();
            for (AttrColorInside col : obj.attrColor.list) {
                oldTags.add(col.tag);
            }

            // Multiset difference: each new tag removes one matching old tag, unmatched new tags
            // go to insertTags, and the old tags left over are no longer used. For example, old
            // [A, A, B] and new [A, C] leave old [A, B] and insert [C].
            ArrayList<String> insertTags = new ArrayList<String>();
            boolean found;
            for (String newTag : newOldTags) {
                found = false;
                for (int i = 0; i < oldTags.size(); i++) {
                    String oldTag = oldTags.get(i);
                    if (newTag.equals(oldTag)) {
                        oldTags.remove(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    insertTags.add(newTag);
                }
            }
            //--- update db
            for (String oldTag : oldTags) {
                // Each leftover old tag loses one reference and each inserted tag gains one. Both
                // are keyed by tagDbPrefix plus the editor's getView() value, together with the
                // object id. Tags present both before and after are left alone.
                obj.projekt.getData().db.decreaseReference(oldTag, obj.tagDbPrefix + Editor.getEditor().getView(), obj.getId());
            }

            for (String newOldTag : insertTags) {
                obj.projekt.getData().db.increaseReference(newOldTag, obj.tagDbPrefix + Editor.getEditor().getView(), obj.getId());
            }
        }

        // obj gets a new AttrColor filled from the working copy rather than the dialog's own
        // instance.
        obj.attrColor = new AttrColor();
        obj.attrColor.copy(attrColor);
        obj.saveToSVG();  //save changes to SVG
        // Marks the current handle modified so the editor treats the drawing as changed.
        Editor.getEditor().getHandlesManager().getCurrentHandle().setModified(true);
        return true;
    }

    /**
     * Sets column 4 of row from the colour text in column 3, parsed the same way as
     * updateColorLabel. When the text can't be split into hex parts, the checkColor string itself
     * is stored instead. Any other failure, such as a null cell, leaves column 4 unchanged.
     */
    private void updateColorCell(int row) {
        try {
            String color = (String) jTableColor.getValueAt(row, 3);
            String stringColor = CheckTag.checkColor(color, 6);
            try {
                Color newColor = new Color(Integer.valueOf(stringColor.substring(1, 3), 16), Integer.valueOf(stringColor.substring(3, 5), 16), Integer.valueOf(stringColor.substring(5, 7), 16));
                jTableColor.setValueAt(newColor, row, 4);
            } catch (Exception ex) {
                jTableColor.setValueAt(stringColor, row, 4);
            }
        } catch (Exception e) {
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jSplitPaneColor = new javax.swing.JSplitPane();
        jPanelTable = new javax.swing.JPanel();
        jButtonAddColor = new javax.swing.JButton();
        jButtonDeleteColor = new javax.swing.JButton();
        jButtonUp = new javax.swing.JButton();
        jButtonDown = new javax.swing.JButton();
        jScrollPaneColor = new javax.swing.JScrollPane();
        jTableColor = new javax.swing.JTable();
        jPanelEdit = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jButtonTag = new javax.swing.JButton();
        jPanelValue = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jFormattedTextFieldMin = new javax.swing.JFormattedTextField();
        jFormattedTextFieldMax = new javax.swing.JFormattedTextField();
        jTextFieldMin = new javax.swing.JTextField();
        jTextFieldMax = new javax.swing.JTextField();
        jPanelColor = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jTextFieldColor = new javax.swing.JTextField();
        jLabelColor = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPaneTag = new org.renvimex.tables.editors.jTextTag();

        // Closing the window disposes the dialog without running saveChanges.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.title")); // NOI18N

        jButtonOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/OK.png"))); // NOI18N
        jButtonOK.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jButtonOK.text")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/cls.png"))); // NOI18N
        jButtonCancel.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jSplitPaneColor.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jSplitPaneColor.setDividerLocation(350);

        jButtonAddColor.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jButtonAddColor.text")); // NOI18N
        jButtonAddColor.setFocusPainted(false);
        jButtonAddColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddColorActionPerformed(evt);
            }
        });

        jButtonDeleteColor.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jButtonDeleteColor.text")); // NOI18N
        jButtonDeleteColor.setFocusPainted(false);
        jButtonDeleteColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteColorActionPerformed(evt);
            }
        });

        jButtonUp.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jButtonUp.text")); // NOI18N
        jButtonUp.setFocusPainted(false);
        jButtonUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonUpActionPerformed(evt);
            }
        });

        jButtonDown.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jButtonDown.text")); // NOI18N
        jButtonDown.setFocusPainted(false);
        jButtonDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDownActionPerformed(evt);
            }
        });

        // Placeholder model; refreshTable replaces it from the constructor onward.
        jTableColor.setModel(new javax.swing.table.DefaultTableModel(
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
        jTableColor.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        // Single selection means at most one row is loaded in the edit fields at a time.
        jTableColor.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Clicking a row loads it into the edit fields.
        jTableColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableColorMouseClicked(evt);
            }
        });
        jTableColor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTableColorKeyReleased(evt);
            }
        });
        jScrollPaneColor.setViewportView(jTableColor);

        javax.swing.GroupLayout jPanelTableLayout = new javax.swing.GroupLayout(jPanelTable);
        jPanelTable.setLayout(jPanelTableLayout);
        jPanelTableLayout.setHorizontalGroup(
            jPanelTableLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneColor, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
            .addGroup(jPanelTableLayout.createSequentialGroup()
                .addComponent(jButtonAddColor)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDeleteColor)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonUp)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDown)
                .addGap(0, 89, Short.MAX_VALUE))
        );

        jPanelTableLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonAddColor, jButtonDeleteColor});

        jPanelTableLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonDown, jButtonUp});

        jPanelTableLayout.setVerticalGroup(
            jPanelTableLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTableLayout.createSequentialGroup()
                .addComponent(jScrollPaneColor, javax.swing.GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelTableLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAddColor)
                    .addComponent(jButtonDeleteColor)
                    .addComponent(jButtonUp)
                    .addComponent(jButtonDown)))
        );

        jPanelTableLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonAddColor, jButtonDeleteColor, jButtonDown, jButtonUp});

        jSplitPaneColor.setLeftComponent(jPanelTable);

        jLabel1.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jLabel1.text")); // NOI18N

        jButtonTag.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jButtonTag.text")); // NOI18N
        jButtonTag.setFocusPainted(false);
        jButtonTag.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTagActionPerformed(evt);
            }
        });

        jPanelValue.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jPanelValue.border.title"))); // NOI18N

        jLabel2.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jLabel2.text")); // NOI18N

        jLabel3.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jLabel3.text")); // NOI18N

        // Formatter with pattern "#", used for whole-number min and max values.
        jFormattedTextFieldMin.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#"))));
        jFormattedTextFieldMin.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jFormattedTextFieldMin.text")); // NOI18N
        // Every value field saves the shown row when it loses focus; this is how edits reach the
        // table.
        jFormattedTextFieldMin.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jFormattedTextFieldMinFocusLost(evt);
            }
        });

        jFormattedTextFieldMax.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#"))));
        jFormattedTextFieldMax.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jFormattedTextFieldMax.text")); // NOI18N
        jFormattedTextFieldMax.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jFormattedTextFieldMaxFocusLost(evt);
            }
        });

        jTextFieldMin.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jTextFieldMin.text")); // NOI18N
        jTextFieldMin.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextFieldMinFocusLost(evt);
            }
        });

        jTextFieldMax.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jTextFieldMax.text")); // NOI18N
        jTextFieldMax.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextFieldMaxFocusLost(evt);
            }
        });

        javax.swing.GroupLayout jPanelValueLayout = new javax.swing.GroupLayout(jPanelValue);
        jPanelValue.setLayout(jPanelValueLayout);
        jPanelValueLayout.setHorizontalGroup(
            jPanelValueLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelValueLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelValueLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelValueLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jFormattedTextFieldMin)
                    .addComponent(jFormattedTextFieldMax))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelValueLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldMin)
                    .addComponent(jTextFieldMax))
                .addContainerGap())
        );
        jPanelValueLayout.setVerticalGroup(
            jPanelValueLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelValueLayout.createSequentialGroup()
                .addGroup(jPanelValueLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jFormattedTextFieldMin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldMin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3)
                .addGroup(jPanelValueLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jFormattedTextFieldMax, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(jTextFieldMax, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelColor.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jPanelColor.border.title"))); // NOI18N

        jLabel4.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jLabel4.text")); // NOI18N

        jTextFieldColor.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jTextFieldColor.text")); // NOI18N
        jTextFieldColor.setMinimumSize(new java.awt.Dimension(60, 22));
        jTextFieldColor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextFieldColorFocusLost(evt);
            }
        });
        jTextFieldColor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldColorKeyReleased(evt);
            }
        });

        jLabelColor.setText(org.openide.util.NbBundle.getMessage(AnimColorJPanel.class, "AnimColorJPanel.jLabelColor.text")); // NOI18N
        jLabelColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jLabelColor.setOpaque(true);
        jLabelColor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabelColorMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout jPanelColorLayout = new javax.swing.GroupLayout(jPanelColor);
        jPanelColor.setLayout(jPanelColorLayout);
        jPanelColorLayout.setHorizontalGroup(
            jPanelColorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelColorLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel4)
                .addGap(18, 18, 18)
                .addComponent(jTextFieldColor, javax.swing.GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelColor, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );
        jPanelColorLayout.setVerticalGroup(
            jPanelColorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelColorLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelColorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jLabelColor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanelColorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextFieldColor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Focus tracking on the tag pane drives the deferred OK and Cancel handling.
        jTextPaneTag.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextPaneTagFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextPaneTagFocusLost(evt);
            }
        });
        jTextPaneTag.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextPaneTagKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(jTextPaneTag);

        javax.swing.GroupLayout jPanelEditLayout = new javax.swing.GroupLayout(jPanelEdit);
        jPanelEdit.setLayout(jPanelEditLayout);
        jPanelEditLayout.setHorizontalGroup(
            jPanelEditLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelEditLayout.createSequentialGroup()
                .addGroup(jPanelEditLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelEditLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonTag, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanelValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelColor, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanelEditLayout.setVerticalGroup(
            jPanelEditLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelEditLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(jPanelEditLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jButtonTag, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelValue, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelColor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(70, 70, 70))
        );

        jSplitPaneColor.setRightComponent(jPanelEdit);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jButtonOK)
                .addGap(60, 60, 60)
                .addComponent(jButtonCancel)
                .addContainerGap())
            .addComponent(jSplitPaneColor, javax.swing.GroupLayout.DEFAULT_SIZE, 666, Short.MAX_VALUE)
        );

        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonCancel, jButtonOK});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jSplitPaneColor, javax.swing.GroupLayout.PREFERRED_SIZE, 226, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonOK))
                .addGap(5, 5, 5))
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonCancel, jButtonOK});

    }// </editor-fold>//GEN-END:initComponents

    /**
     * When the tag pane still has focus, nothing is saved here. The flag set above lets
     * jTextPaneTagFocusLost save the row and then run saveChanges. Otherwise changes are saved
     * now, and the dialog closes only if saveChanges returns true.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        isButtonOK = true;
        if (!tagFocus) {
            if (saveChanges()) {
                dispose();
            }
        }
    }//GEN-LAST:event_jButtonOKActionPerformed

    /**
     * As with OK, a close while the tag pane has focus is left to jTextPaneTagFocusLost.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        isButtonCancel = true;
        if (!tagFocus) {
            dispose();
        }
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonAddColorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddColorActionPerformed
        addColor();
    }//GEN-LAST:event_jButtonAddColorActionPerformed

    /**
     * Reads the table into the list, removes the selected entry, rebuilds the table, and reselects
     * the same index, or the new last row if the last row was removed. Deleting row 2 of 3 selects
     * row 1. Deleting the only row gives index -1, which throws, so the fields end up disabled.
     */
    private void jButtonDeleteColorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteColorActionPerformed
        int row = jTableColor.getSelectedRow();
        if (row >= 0) {
            readTableToList();
            if (attrColor != null && attrColor.list != null && attrColor.list.size() > jTableColor.getSelectedRow()) {
                attrColor.list.remove(jTableColor.getSelectedRow());
                refreshTable();
                //selected row
                if (row >= jTableColor.getRowCount()) {
                    row = jTableColor.getRowCount() - 1;
                }
                try {
                    jTableColor.setRowSelectionInterval(row, row);
                } catch (Exception e) {
                }
                showSelectedRow();
            }
        }
    }//GEN-LAST:event_jButtonDeleteColorActionPerformed

    private void jButtonUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonUpActionPerformed
        colorUp();
    }//GEN-LAST:event_jButtonUpActionPerformed

    private void jButtonDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDownActionPerformed
        colorDown();
    }//GEN-LAST:event_jButtonDownActionPerformed

    /**
     * A click may change the selection, so the fields are reloaded.
     */
    private void jTableColorMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableColorMouseClicked
        showSelectedRow();
    }//GEN-LAST:event_jTableColorMouseClicked

    /**
     * Saves the shown row first, then carries out an OK or Cancel that was deferred while the pane
     * had focus. If saveChanges fails, the dialog stays open.
     */
    private void jTextPaneTagFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextPaneTagFocusLost
        saveRow(showedRow);
        tagFocus = false;
        if (isButtonCancel) {
            dispose();
            return;
        }
        if (isButtonOK) {
            if (saveChanges()) {
                dispose();
            }
            isButtonOK = false;
        }
    }//GEN-LAST:event_jTextPaneTagFocusLost

    /**
     * Arrow keys change the selection without a click, so the fields are reloaded on key release.
     */
    private void jTableColorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTableColorKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN) {
            showSelectedRow();
        }
    }//GEN-LAST:event_jTableColorKeyReleased

    /**
     * Opens AnimTagJDialog on a scratch JTextField holding the current tag text. Only when the
     * dialog sets apply is the edited text copied back and saved to the shown row.
     */
    private void jButtonTagActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonTagActionPerformed
        String defText = jTextPaneTag.getText();
        JTextField edit = new JTextField(defText);
        //animacni dialog
        AnimTagJDialog dialog = new AnimTagJDialog(WindowManager.getDefault().getMainWindow(), true, edit, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("COLOR-TAG"), "", Editor.getEditor().getHandlesManager().getCurrentHandle().getPath(), false, true, obj.isComponent, !obj.isComponent);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);

        if (dialog.apply) {
            jTextPaneTag.setText(edit.getText());
            saveRow(showedRow);                         //Save to table
        }
    }//GEN-LAST:event_jButtonTagActionPerformed

    /**
     * Recording focus here lets OK and Cancel tell whether a tag edit is still pending.
     */
    private void jTextPaneTagFocusGained(FocusEvent evt) {//GEN-FIRST:event_jTextPaneTagFocusGained
        tagFocus = true;
    }//GEN-LAST:event_jTextPaneTagFocusGained

    /**
     * Opens ColorChooser starting from the typed colour, or from the swatch background when the
     * text can't be parsed. A gradient name is written as url(#name); otherwise the colour is
     * written as upper-case hex, so (255,128,0) gives "#FF8000". When no colour comes back but a
     * gradient name does, the gradient is still used. The row is saved in every case.
     */
    private void jLabelColorMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabelColorMouseClicked
        int row = jTableColor.getSelectedRow();
        if (row >= 0) {
            ColorChooser chooser = new ColorChooser(null);
            chooser.addResTab();
            String curColor = CheckTag.checkColor(jTextFieldColor.getText(), 6);
            Color color;
            try {
                color = new Color(Integer.valueOf(curColor.substring(1, 3), 16), Integer.valueOf(curColor.substring(3, 5), 16), Integer.valueOf(curColor.substring(5, 7), 16));
            } catch (Exception ex) {
                color = jLabelColor.getBackground();
            }
            color = chooser.showColorChooserDialog(color);
            if (color != null) {
                if (chooser.getGradient() != null && chooser.getGradient().length() > 0) {
                    jTextFieldColor.setText("url(#" + chooser.getGradient() + ")");
                } else {
                    jTextFieldColor.setText(String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue()));
                }
            } else if (chooser.getGradient() != null && chooser.getGradient().length() > 0) {
                jTextFieldColor.setText("url(#" + chooser.getGradient() + ")");
            }
            updateColorLabel();
            saveRow(row);
        }
    }//GEN-LAST:event_jLabelColorMouseClicked

    /**
     * Live preview only; the table is updated when the field loses focus.
     */
    private void jTextFieldColorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextFieldColorKeyReleased
        updateColorLabel();
    }//GEN-LAST:event_jTextFieldColorKeyReleased

    /**
     * Leaving the colour field writes the text to the table and refreshes the swatch cell.
     */
    private void jTextFieldColorFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextFieldColorFocusLost
        saveRow(showedRow);
    }//GEN-LAST:event_jTextFieldColorFocusLost

    /**
     * The tag pane is a text pane, so Enter inserts a newline; it is removed to keep the tag on
     * one line.
     */
    private void jTextPaneTagKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextPaneTagKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            jTextPaneTag.setText(jTextPaneTag.getText().replace("\n", ""));
            return;
        }
        // Tab is also inserted as text. It is removed, the caret is moved back one place, and
        // focus goes to whichever min field is visible.
        if (evt.getKeyCode() == KeyEvent.VK_TAB) {
            try {
                int pos = jTextPaneTag.getCaretPosition();
                jTextPaneTag.setText(jTextPaneTag.getText().replace("\t", ""));
                if (pos > 0) {
                    pos--;
                }
                jTextPaneTag.setCaretPosition(pos);
            } catch (Exception ex) {
            }
            if (obj.isComponent) {
                jTextFieldMin.requestFocus();
            } else {
                jFormattedTextFieldMin.requestFocus();
            }
        }
    }//GEN-LAST:event_jTextPaneTagKeyReleased

    /**
     * The min and max handlers all save into showedRow, the row the values were loaded from.
     */
    private void jFormattedTextFieldMinFocusLost(FocusEvent evt) {//GEN-FIRST:event_jFormattedTextFieldMinFocusLost
        saveRow(showedRow);
    }//GEN-LAST:event_jFormattedTextFieldMinFocusLost

    private void jFormattedTextFieldMaxFocusLost(FocusEvent evt) {//GEN-FIRST:event_jFormattedTextFieldMaxFocusLost
        saveRow(showedRow);
    }//GEN-LAST:event_jFormattedTextFieldMaxFocusLost

    private void jTextFieldMinFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextFieldMinFocusLost
        saveRow(showedRow);
    }//GEN-LAST:event_jTextFieldMinFocusLost

    private void jTextFieldMaxFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTextFieldMaxFocusLost
        saveRow(showedRow);
    }//GEN-LAST:event_jTextFieldMaxFocusLost

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAddColor;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDeleteColor;
    private javax.swing.JButton jButtonDown;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonTag;
    private javax.swing.JButton jButtonUp;
    private javax.swing.JFormattedTextField jFormattedTextFieldMax;
    private javax.swing.JFormattedTextField jFormattedTextFieldMin;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabelColor;
    private javax.swing.JPanel jPanelColor;
    private javax.swing.JPanel jPanelEdit;
    private javax.swing.JPanel jPanelTable;
    private javax.swing.JPanel jPanelValue;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPaneColor;
    private javax.swing.JSplitPane jSplitPaneColor;
    /**
     * Column layout is set by refreshTable: 0 tag, 1 min, 2 max, 3 colour text, 4 Color for the
     * swatch.
     */
    private javax.swing.JTable jTableColor;
    private javax.swing.JTextField jTextFieldColor;
    private javax.swing.JTextField jTextFieldMax;
    private javax.swing.JTextField jTextFieldMin;
    /**
     * Declared as JTextPane but created in initComponents as org.renvimex.tables.editors.jTextTag.
     */
    private javax.swing.JTextPane jTextPaneTag;
    // End of variables declaration//GEN-END:variables
}
