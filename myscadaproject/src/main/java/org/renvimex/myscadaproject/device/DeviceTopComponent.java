/*
 * Keeps the list of configured target devices in data.devices and compares it with the devices
 * found on the network. The table mirrors data.devices row for row. Selecting a row copies that
 * device into the form. Add, Edit and Delete write the form back through readForm and then call
 * devicesChanged, which saves, redraws both views and restores a selection. showDevicesOnline
 * creates the Bonjour discovery on its first call and runs again on the Swing thread whenever
 * discovery reports a change, and componentClosed shuts the discovery down. Test, Erase and Info
 * open modal dialogs for the selected device.
 */
package org.renvimex.myscadaproject.device;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.bonjour.Bonjour;
import org.renvimex.datamodule.bonjour.BonjourEventListener;
import org.renvimex.datamodule.data;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window that lists the configured target devices and the devices found on the network.
 */
@TopComponent.Description(preferredID = "DeviceTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class DeviceTopComponent extends TopComponent {

    /**
     * Created lazily by the first showDevicesOnline call and set back to null in componentClosed,
     * so reopening the window starts a new discovery instead of reusing the closed one.
     */
    private Bonjour bonjour = null;

    public DeviceTopComponent() {
        initComponents();
        // Desktop is added first, so it becomes the combo's initial selection and readForm always
        // gets a type. The remaining items are the names from ProjectData.typeDeviceArray, in
        // array order.
        jComboBoxType.addItem("Desktop");
        for (ProjectData.TypeDevice t : ProjectData.typeDeviceArray) {
            jComboBoxType.addItem(t.name);
        }
        // Acts only on the final selection event. Clearing or refilling the table also fires this
        // listener, and showSelected then returns early because no row is selected.
        jTableDevices.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                showSelected();
            }
        });
        jListOnline.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // online entries: "OnLine: ..." (found only) or a leading space (configured and found)
                if (((String) value).startsWith("OnLine: ") || ((String) value).startsWith(" ")) {
                    // The renderer component is reused for every entry, but super resets the
                    // foreground on each call, so entries without a marker fall back to the list's
                    // normal colour. The String cast holds because showDevicesOnline puts only
                    // strings into the model.
                    c.setForeground(ProjectData.colorBonjourOnline);
                }
                return c;
            }
        });
    }

    /** fills the table with data.devices */
    public void showDevices() {
        // Rows are added in list order and the table has no sorter, so a row index equals the
        // index in data.devices. showSelected, selected and devicesChanged rely on this.
        DefaultTableModel model = (DefaultTableModel) jTableDevices.getModel();
        // Dropping all rows also clears the table selection.
        model.setRowCount(0);
        for (ProjectData.device d : data.devices) {
            model.addRow(new Object[]{d.alias, d.type, d.ip, d.port, d.serNo, d.ftpName});
        }
    }

    /** starts the network discovery and fills the online list (configured devices first, then the found ones) */
    public void showDevicesOnline() {
        if (bonjour == null) {
            // Change notices go through invokeLater, so the list model is always rebuilt on the
            // Swing event thread, whatever thread reports the change.
            bonjour = new Bonjour(new BonjourEventListener() {
                @Override
                public void bonjourChanged() {
                    SwingUtilities.invokeLater(() -> showDevicesOnline());
                }
            });
        }
        List<ProjectData.device> found;
        // The discovery result is copied while holding bonjour.zamekJmdns. All later work uses
        // this private list, which the matching loop below also shrinks.
        synchronized (bonjour.zamekJmdns) {
            found = new ArrayList<ProjectData.device>(bonjour.getDevicesBonjour());
        }
        DefaultListModel<String> model = new DefaultListModel<String>();
        for (ProjectData.device d : data.devices) {
            boolean online = false;
            // Iterates over a copy, because calling found.remove inside a for-each over found
            // itself would throw ConcurrentModificationException.
            for (ProjectData.device f : new ArrayList<ProjectData.device>(found)) {
                if (f.ip.equalsIgnoreCase(d.ip)) {
                    online = true;
                    found.remove(f);
                }
            }
            // The leading space is the marker the cell renderer colours. A device that is not
            // online gets the bare display name.
            model.addElement((online ? " " : "") + displayName(d));
        }
        // What remains are found devices with no configured match. Types starting with "my" in any
        // case are hidden, except the single type the code compares with equalsIgnoreCase: "myXYZ"
        // is skipped, while a Desktop entry is shown with the same fixed label that displayName
        // uses.
        for (ProjectData.device f : found) {
            if (!(f.type.toLowerCase().startsWith("my") && !f.type.equalsIgnoreCase("myPANEL"))) {
                model.addElement("OnLine: " + (f.type.equalsIgnoreCase("Desktop") ? "renviMex Pro" : f.type) + " " + f.ip);
            }
        }
        // A new model replaces the old one, so the list selection is lost on every refresh.
        jListOnline.setModel(model);
    }

    static String displayName(ProjectData.device d) {
        if (d.alias != null && !d.alias.trim().isEmpty()) {
            return d.alias.trim();
        }
        return (d.type.equalsIgnoreCase("Desktop") ? "renviMex Pro" : d.type) + " " + d.ip;
    }

    /**
     * The field is cleared first, so any later showDevicesOnline call builds a new discovery
     * rather than using the one being closed. closeBonjour runs on its own thread, so closing the
     * window does not wait for it.
     */
    @Override
    protected void componentClosed() {
        if (bonjour != null) {
            final Bonjour b = bonjour;
            bonjour = null;
            new Thread(() -> b.closeBonjour()).start();
        }
    }

    /**
     * Copies the selected device into the form. The range check covers the moment when the table
     * is cleared or refilled. Because the type combo is not editable, setSelectedItem leaves it
     * unchanged when d.type is not one of its items.
     */
    private void showSelected() {
        int i = jTableDevices.getSelectedRow();
        if (i < 0 || i >= data.devices.size()) {
            return;
        }
        ProjectData.device d = data.devices.get(i);
        jTextFieldAlias.setText(d.alias);
        jComboBoxType.setSelectedItem(d.type);
        jTextFieldIP.setText(d.ip);
        jTextFieldPort.setText(String.valueOf(d.port));
        jTextFieldSerNo.setText(d.serNo);
        jTextFieldFtpName.setText(d.ftpName);
        jPasswordFieldFtp.setText(d.ftpPassword);
    }

    /** copies the form into d; false (and a message) when the port is not a number */
    private boolean readForm(ProjectData.device d) {
        // The port is parsed before anything is written, so a bad port leaves d untouched; this
        // matters for Edit, where d is the stored device. Surrounding blanks are trimmed first: "
        // 21 " is accepted, while "21a" is refused and the entered text is shown in the message.
        int port;
        try {
            port = Integer.parseInt(jTextFieldPort.getText().trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("BAD-PORT-S"), jTextFieldPort.getText()));
            return false;
        }
        d.alias = jTextFieldAlias.getText().trim();
        d.type = (String) jComboBoxType.getSelectedItem();
        d.ip = jTextFieldIP.getText().trim();
        d.port = port;
        d.serNo = jTextFieldSerNo.getText().trim();
        d.ftpName = jTextFieldFtpName.getText().trim();
        d.ftpPassword = new String(jPasswordFieldFtp.getPassword());
        // Only an empty FTP name pulls in the type's login, which overwrites the password just
        // read; a typed name keeps the typed password. When no type name matches, ftpName stays
        // empty.
        if (d.ftpName.isEmpty()) {
            // the login of the device type (a Desktop logs in as renviMex Pro)
            String type = d.type.equalsIgnoreCase("Desktop") ? "renviMex Pro" : d.type;
            for (ProjectData.TypeDevice t : ProjectData.typeDeviceArray) {
                if (t.name.equalsIgnoreCase(type)) {
                    d.ftpName = t.ftpName;
                    d.ftpPassword = t.ftpPassword;
                    break;
                }
            }
        }
        return true;
    }

    /**
     * The common tail of Add, Edit and Delete. It saves first, then rebuilds the table (which
     * clears its selection) and the online list. It then selects row select when that is a valid
     * index, which refills the form through the selection listener; -1 leaves nothing selected.
     * Example: adding to three devices passes 3, so the new fourth row is selected.
     */
    private void devicesChanged(int select) {
        data.saveDevices();
        showDevices();
        showDevicesOnline();
        if (select >= 0 && select < data.devices.size()) {
            jTableDevices.setRowSelectionInterval(select, select);
        }
    }

    /**
     * Returns the device behind the selected row, or null when nothing is selected, so every
     * button except Add does nothing without a selection.
     */
    private ProjectData.device selected() {
        int i = jTableDevices.getSelectedRow();
        return (i < 0 || i >= data.devices.size()) ? null : data.devices.get(i);
    }

    /**
     * A new device is added only when readForm succeeds. It goes to the end of data.devices, which
     * matches the last table row.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
        ProjectData.device d = new ProjectData.device();
        if (readForm(d)) {
            data.devices.add(d);
            devicesChanged(data.devices.size() - 1);
        }
    }

    /**
     * Changes the selected device in place. The selected row is read before devicesChanged clears
     * the selection, so the same row is selected again.
     */
    private void jButtonEditActionPerformed(java.awt.event.ActionEvent evt) {
        ProjectData.device d = selected();
        if (d != null && readForm(d)) {
            devicesChanged(jTableDevices.getSelectedRow());
        }
    }

    /**
     * Removal is by object and happens only after a Yes in the confirmation, which names the
     * device by displayName.
     */
    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        ProjectData.device d = selected();
        if (d != null && JOptionPane.showConfirmDialog(this, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("DELETE-DEVICE-S?"), displayName(d)),
                ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("DELETE-DEVICE"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            data.devices.remove(d);
            devicesChanged(-1);
        }
    }

    private void jButtonTestActionPerformed(java.awt.event.ActionEvent evt) {
        ProjectData.device d = selected();
        if (d != null) {
            // The dialog is modal and owned by the main window, but it is centred over this
            // component; setVisible returns only when the dialog closes.
            TestDialog dialog = new TestDialog(WindowManager.getDefault().getMainWindow(), true, d);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        }
    }

    private void jButtonEraseActionPerformed(java.awt.event.ActionEvent evt) {
        ProjectData.device d = selected();
        if (d != null && JOptionPane.showConfirmDialog(this, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("ERASE-PROJECT-IN-DEVICE-S?"), displayName(d)),
                ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("EraseJDialog.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // EraseJDialog receives the device's index in data.devices, not the device itself,
            // plus displayName for showing.
            EraseJDialog dialog = new EraseJDialog(WindowManager.getDefault().getMainWindow(), true, data.devices.indexOf(d), displayName(d));
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        }
    }

    private void jButtonInfoActionPerformed(java.awt.event.ActionEvent evt) {
        ProjectData.device d = selected();
        if (d != null) {
            DesktopInfoJDialog dialog = new DesktopInfoJDialog(WindowManager.getDefault().getMainWindow(), true, d);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        }
    }

    /**
     * Builds the widgets; it is called once from the constructor, before any listener or model is
     * used.
     */
    private void initComponents() {
        jScrollPaneDevices = new javax.swing.JScrollPane();
        jTableDevices = new javax.swing.JTable();
        jLabelAlias = new javax.swing.JLabel();
        jTextFieldAlias = new javax.swing.JTextField();
        jLabelType = new javax.swing.JLabel();
        jComboBoxType = new javax.swing.JComboBox<String>();
        jLabelIP = new javax.swing.JLabel();
        jTextFieldIP = new javax.swing.JTextField();
        jLabelPort = new javax.swing.JLabel();
        // The port field starts at 21, the standard FTP control port, which matches the FTP login
        // fields of the form.
        jTextFieldPort = new javax.swing.JTextField("21");
        jLabelSerNo = new javax.swing.JLabel();
        jTextFieldSerNo = new javax.swing.JTextField();
        jLabelFtpName = new javax.swing.JLabel();
        jTextFieldFtpName = new javax.swing.JTextField();
        jLabelFtpPassword = new javax.swing.JLabel();
        jPasswordFieldFtp = new javax.swing.JPasswordField();
        jButtonAdd = new javax.swing.JButton();
        jButtonEdit = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jButtonTest = new javax.swing.JButton();
        jButtonErase = new javax.swing.JButton();
        jButtonInfo = new javax.swing.JButton();
        jLabelOnline = new javax.swing.JLabel();
        jScrollPaneOnline = new javax.swing.JScrollPane();
        jListOnline = new javax.swing.JList<String>();

        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle");
        // The columns follow the row array built in showDevices: alias, type, IP, port, serial
        // number and FTP name, with no password column. Cells are read-only, so changes go only
        // through the form and the buttons.
        jTableDevices.setModel(new DefaultTableModel(new Object[]{b.getString("ALIAS"), b.getString("TYPE"), b.getString("IP"),
            b.getString("PORT"), b.getString("SERIAL-NUMBER"), b.getString("FTP-NAME")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // Single selection keeps selected and getSelectedRow pointing at exactly one device.
        jTableDevices.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneDevices.setViewportView(jTableDevices);
        jScrollPaneOnline.setViewportView(jListOnline);

        jLabelAlias.setText(b.getString("ALIAS"));
        jLabelType.setText(b.getString("TYPE"));
        jLabelIP.setText(b.getString("IP"));
        jLabelPort.setText(b.getString("PORT"));
        jLabelSerNo.setText(b.getString("SERIAL-NUMBER"));
        jLabelFtpName.setText(b.getString("FTP-NAME"));
        jLabelFtpPassword.setText(b.getString("FTP-PASSWORD"));
        jLabelOnline.setText(b.getString("ONLINE-DEVICES"));
        jButtonAdd.setText(b.getString("ADD"));
        jButtonEdit.setText(b.getString("EDIT"));
        jButtonDelete.setText(b.getString("DELETE"));
        jButtonTest.setText(b.getString("TEST"));
        jButtonErase.setText(b.getString("ERASE"));
        jButtonInfo.setText(b.getString("INFO"));
        jButtonAdd.addActionListener(evt -> jButtonAddActionPerformed(evt));
        jButtonEdit.addActionListener(evt -> jButtonEditActionPerformed(evt));
        jButtonDelete.addActionListener(evt -> jButtonDeleteActionPerformed(evt));
        jButtonTest.addActionListener(evt -> jButtonTestActionPerformed(evt));
        jButtonErase.addActionListener(evt -> jButtonEraseActionPerformed(evt));
        jButtonInfo.addActionListener(evt -> jButtonInfoActionPerformed(evt));

        // Three stacked bands: the full-width table; then the labels, the fields and the online
        // list side by side; then the row of buttons.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPaneDevices, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabelAlias).add(jLabelType).add(jLabelIP).add(jLabelPort)
                            .add(jLabelSerNo).add(jLabelFtpName).add(jLabelFtpPassword))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jTextFieldAlias, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .add(jComboBoxType, 0, 200, Short.MAX_VALUE)
                            .add(jTextFieldIP, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .add(jTextFieldPort, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .add(jTextFieldSerNo, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .add(jTextFieldFtpName, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .add(jPasswordFieldFtp, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabelOnline)
                            .add(jScrollPaneOnline, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)))
                    .add(layout.createSequentialGroup()
                        .add(jButtonAdd).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonEdit).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonDelete).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jButtonTest).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonErase).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonInfo)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPaneDevices, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelAlias).add(jTextFieldAlias, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelType).add(jComboBoxType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelIP).add(jTextFieldIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelPort).add(jTextFieldPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelSerNo).add(jTextFieldSerNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelFtpName).add(jTextFieldFtpName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelFtpPassword).add(jPasswordFieldFtp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .add(layout.createSequentialGroup()
                        .add(jLabelOnline)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPaneOnline, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonAdd).add(jButtonEdit).add(jButtonDelete).add(jButtonTest).add(jButtonErase).add(jButtonInfo))
                .addContainerGap())
        );
    }

    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonEdit;
    private javax.swing.JButton jButtonErase;
    private javax.swing.JButton jButtonInfo;
    private javax.swing.JButton jButtonTest;
    private javax.swing.JComboBox<String> jComboBoxType;
    private javax.swing.JLabel jLabelAlias;
    private javax.swing.JLabel jLabelFtpName;
    private javax.swing.JLabel jLabelFtpPassword;
    private javax.swing.JLabel jLabelIP;
    private javax.swing.JLabel jLabelOnline;
    private javax.swing.JLabel jLabelPort;
    private javax.swing.JLabel jLabelSerNo;
    private javax.swing.JLabel jLabelType;
    private javax.swing.JList<String> jListOnline;
    private javax.swing.JPasswordField jPasswordFieldFtp;
    private javax.swing.JScrollPane jScrollPaneDevices;
    private javax.swing.JScrollPane jScrollPaneOnline;
    private javax.swing.JTable jTableDevices;
    private javax.swing.JTextField jTextFieldAlias;
    private javax.swing.JTextField jTextFieldFtpName;
    private javax.swing.JTextField jTextFieldIP;
    private javax.swing.JTextField jTextFieldPort;
    private javax.swing.JTextField jTextFieldSerNo;
}
