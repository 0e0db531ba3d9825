/*
 * A JXTable whose edits are validated the moment editing stops. editingStopped records the cell's
 * old value and lets the table commit the edit. For a text cell it then rejects a value already
 * present in another row of a unique column, or else passes it through testText. It writes back
 * any changed result and ends with tableSave. Subclasses supply tableSave and may override the
 * other hooks, which the key and mouse listeners added in the constructor call.
 */
package org.renvimex.datamodule.table;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import org.jdesktop.swingx.JXTable;
import org.renvimex.datamodule.project.Project;

/**
 * Editable table of a project list whose last row is the empty row for adding an entry. Every
 * finished cell edit is checked (testText, unique columns) and then stored (tableSave); Delete
 * removes the selected rows (removeSelectedRows).
 */
public abstract class IDXTable extends JXTable {

    // model columns whose values must be unique (case-insensitive), e.g. "1" or "1,2"
    private final List<String> distinctCols;
    /**
     * Kept for subclasses; setDefConnection replaces it.
     */
    protected String defConnection = "";

    public IDXTable(int colid, Integer minRows, String distinct, Project project, String distinctCol, String postfix, String emptyRowCol) {
        super();
        // "1,2" gives ["1","2"], matched against the model column index as text; null or "" gives
        // [""], which matches no column.
        distinctCols = Arrays.asList((distinct == null ? "" : distinct).split(","));
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                // Rows are removed only when the hook allows it and no cell is being edited, so
                // Delete inside an editor just edits the text.
                if (tableKeyReleased(evt) && evt.getKeyCode() == KeyEvent.VK_DELETE && !isEditing()) {
                    removeSelectedRows();
                }
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tableMouseClicked(evt, getRowCount());
            }
        });
    }

    /** Stores the table into the project. */
    protected abstract void tableSave();

    /** Returns the value to store for an edited text cell (row = model row). */
    protected String testText(int row, int col, String newValue, String oldValue) {
        return newValue;
    }

    /** Tells the user that purseName could not be used because reservedName is taken. */
    protected void sameNameColumnInfo(int col, String reservedName, String purseName) {
    }

    /** Called on every key release; false stops the default handling (Delete). */
    protected boolean tableKeyReleased(KeyEvent evt) {
        return true;
    }

    protected void tableMouseClicked(MouseEvent evt, int rowCount) {
    }

    protected void removeSelectedRows() {
    }

    public void setShowLastRow() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Deferred so the scroll happens after pending model and layout updates; an empty
                // table does nothing.
                if (getRowCount() > 0) {
                    scrollRectToVisible(getCellRect(getRowCount() - 1, 0, true));
                }
            }
        });
    }

    public void setDefConnection(String defConnection) {
        this.defConnection = defConnection;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        int viewRow = getEditingRow();
        int viewCol = getEditingColumn();
        // The old value must be read before super.editingStopped, which writes the edited value
        // into the model.
        Object old = (viewRow >= 0 && viewCol >= 0) ? getValueAt(viewRow, viewCol) : null;
        super.editingStopped(e);
        // After the commit the cell may be out of range, so the bounds are checked again; in that
        // case, or with no editing cell, nothing is checked or saved.
        if (viewRow < 0 || viewCol < 0 || viewRow >= getRowCount() || viewCol >= getColumnCount()) {
            return;
        }
        Object value = getValueAt(viewRow, viewCol);
        // Non-text values skip all checks but are still saved.
        if (value instanceof String) {
            int col = convertColumnIndexToModel(viewCol);
            String oldText = old == null ? "" : old.toString();
            String text = (String) value;
            boolean taken = false;
            // Blank text is never treated as taken.
            if (distinctCols.contains(String.valueOf(col)) && !text.trim().isEmpty()) {
                for (int i = 0; i < getModel().getRowCount() && !taken; i++) {
                    // Compares trimmed text case-insensitively with every other model row, the add
                    // row included; "Pump1 " is taken when another row holds "pump1".
                    taken = i != convertRowIndexToModel(viewRow) && text.trim().equalsIgnoreCase(String.valueOf(getModel().getValueAt(i, col)).trim());
                }
            }
            if (taken) {
                sameNameColumnInfo(col, text, oldText);
                // A taken value restores the old text, and testText is not called.
                text = oldText;
            } else {
                text = testText(convertRowIndexToModel(viewRow), col, text, oldText);
            }
            // A null from testText keeps the committed value; setValueAt runs only when the result
            // differs.
            if (text != null && !text.equals(value)) {
                setValueAt(text, viewRow, viewCol);
            }
        }
        // Runs after every checked edit, including rejected ones.
        tableSave();
    }
}
