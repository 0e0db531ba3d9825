/*
 * Property editor for a project node's date and time formats. attachEnv keeps the node being
 * edited. getCustomEditor builds a dialog with one text field per key, prefilled from
 * settings.other. On OK it writes all fields back, saves the settings, takes the first field as
 * the property value and notifies the node; any other outcome changes nothing.
 */
package org.renvimex.myscadaproject.node;

import java.awt.Component;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.renvimex.datamodule.ProjectData;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;

/**
 * Shows the date and time formats of a project; the custom editor edits them (setting.txt
 * datetimedefault, datetimeonlinealarms, ... each "m;0;m;0" unless set).
 */
public class DateTimePropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * The first key's value is the one shown as the property value after OK.
     */
    private static final String[] KEYS = {"datetimedefault", "datetimeonlinealarms", "datetimealarmhistory",
        "datetimedatalogs", "datetimeuseractions", "datetimetrends"};
    private ProjectNode node = null;

    @Override
    public void attachEnv(PropertyEnv env) {
        // Only the first bean is used, and it must be a ProjectNode or the cast throws.
        node = (ProjectNode) env.getBeans()[0];
    }

    @Override
    public Component getCustomEditor() {
        final ProjectData.settingsData settings = node.project.getData().settings;
        ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        final JTextField[] fields = new JTextField[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            panel.add(new JLabel(bundle.getString("DateTime." + KEYS[i])));
            String v = settings.other.get(KEYS[i]);
            // A missing key shows the default, which is written back on OK as if it had been
            // typed.
            fields[i] = new JTextField(v == null ? "m;0;m;0" : v, 15);
            panel.add(fields[i]);
        }
        final JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, evt -> {
            // Comparing from the OK constant's side keeps a null pane value, as after closing the
            // window, from throwing.
            if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
                for (int i = 0; i < KEYS.length; i++) {
                    settings.other.put(KEYS[i], fields[i].getText().trim());
                }
                node.project.getData().writeSettings();
                setValue(fields[0].getText().trim());
                // the sheet repaints the row from the node's property change
                node.propertyChange(new PropertyChangeEvent(node, "dateTime", null, getValue()));
            }
        });
        return pane.createDialog(WindowManager.getDefault().getMainWindow(), bundle.getString("DATE-TIME-SETTING"));
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
