/*
 * A cell editor that wraps a TagCellEditor and adds a "..." button beside it. Editing is passed to
 * the wrapped editor, and its stop and cancel events are fired again from this editor, so the
 * table sees this editor finish. The button opens AnimTagJDialog on a copy of the cell text; when
 * the dialog is confirmed, the picked tag is written back and editing stops. path, b1 and b2 are
 * passed to the dialog unchanged.
 */
package org.renvimex.tables.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.renvimex.editor.svgeditor.gui.AnimTagJDialog;
import org.openide.windows.WindowManager;

/**
 * Tag cell editor with a "..." button beside the text editor; the button opens the tag picker
 * (AnimTagJDialog) for the project of path and puts the picked tag into the cell.
 */
public class TagActionTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private final TagCellEditor editor;
    private final String path;
    private final boolean b1;
    private final boolean b2;
    /**
     * This panel is what the cell shows: the button on the east side and the wrapped editor's
     * component in the center.
     */
    private final JPanel panel = new JPanel(new BorderLayout()) {
        @Override
        protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            // a key typed on the table starts the edit: it goes into the text field, which takes the focus
            JTextField text = (JTextField) editor.getComponent();
            // Only printable typed characters are handled: each goes into the field at the caret.
            // Other keys, such as Enter or the arrows, are not consumed here and pass on.
            if (e.getID() == KeyEvent.KEY_TYPED && !Character.isISOControl(e.getKeyChar())) {
                text.replaceSelection(String.valueOf(e.getKeyChar()));
                text.requestFocusInWindow();
                return true;
            }
            return false;
        }
    };
    private final JButton button = new JButton("...");

    public TagActionTableCellEditor(TagCellEditor editor, String path, boolean b1, boolean b2) {
        this.editor = editor;
        this.path = path;
        this.b1 = b1;
        this.b2 = b2;
        button.addActionListener(this);
        // Enter in the text field ends the edit of this editor
        editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                // Fired again from this editor so that its own listeners, such as the table, learn
                // that editing has ended.
                fireEditingStopped();
            }

            public void editingCanceled(ChangeEvent e) {
                fireEditingCanceled();
            }
        });
        panel.add(button, BorderLayout.EAST);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The component is added again on each edit; BorderLayout keeps a single center component,
        // so it takes the place of the previous one.
        panel.add(editor.getTableCellEditorComponent(table, value, isSelected, row, column), BorderLayout.CENTER);
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        // Value, editability, stop and cancel all go to the wrapped editor, so its rules decide
        // them.
        return editor.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return editor.isCellEditable(e);
    }

    @Override
    public boolean stopCellEditing() {
        return editor.stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        editor.cancelCellEditing();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTextField text = (JTextField) editor.getComponent();
        // The dialog edits a copy in tf, so cancelling it leaves the cell text unchanged.
        JTextField tf = new JTextField(text.getText());
        AnimTagJDialog dialog = new AnimTagJDialog(WindowManager.getDefault().getMainWindow(), true, tf, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("SET-TAG"), "", path, b1, b2, false);
        dialog.setLocationRelativeTo(panel);
        dialog.setVisible(true);
        // Only when the dialog sets apply is the tag put into the cell and editing stopped, which
        // commits the value to the table.
        if (dialog.apply) {
            text.setText(tf.getText());
            stopCellEditing();
        }
    }
}
