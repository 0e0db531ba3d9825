/*
 * Edits the serial port parameters of the project behind a property sheet row. attachEnv keeps the
 * row's node. getCustomEditor builds a dialog with one labelled text field per entry of
 * ProjectData.serialType. Pressing OK copies the fields into the settings, writes them, and
 * updates both this editor's value and the node.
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
 * Shows the serial port parameters of a project; the custom editor edits them, one line
 * "speed;parity;stopbit;databit;hw;sw" per port of ProjectData.serialType.
 */
public class SerialPortsPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    private ProjectNode node = null;

    @Override
    public void attachEnv(PropertyEnv env) {
        // Only the first bean is used, so with several nodes selected the dialog edits the first
        // node's project.
        node = (ProjectNode) env.getBeans()[0];
    }

    @Override
    public Component getCustomEditor() {
        final ProjectData.settingsData settings = node.project.getData().settings;
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        final JTextField[] fields = new JTextField[ProjectData.serialType.length];
        for (int i = 0; i < fields.length; i++) {
            panel.add(new JLabel(ProjectData.serialType[i].name));
            // Ports without a saved line show "---"; for example, with three port types and two
            // saved lines, the third field starts as "---".
            fields[i] = new JTextField(i < settings.serialParams.length ? settings.serialParams[i] : "---", 25);
            panel.add(fields[i]);
        }
        final JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, evt -> {
            // The pane's value is the Integer OK_OPTION only after OK; Cancel or closing the
            // window leaves the settings untouched.
            if (Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
                String[] params = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    // Commas are removed because the shown value joins the ports with ", ", and
                    // this keeps exactly one comma-separated part per port.
                    params[i] = fields[i].getText().trim().replace(",", "");
                }
                settings.serialParams = params;
                node.project.getData().writeSettings();
                setValue(String.join(", ", params));
                // the sheet repaints the row from the node's property change
                node.propertyChange(new PropertyChangeEvent(node, "serialPorts", null, getValue()));
            }
        });
        return pane.createDialog(WindowManager.getDefault().getMainWindow(),
                ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SERIAL-PORTS-SETTING"));
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
