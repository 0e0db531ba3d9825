/*
 * Shows a dialog that tests whether one device can be reached and reports what kind of device
 * answered. The constructor builds the form, shows an indeterminate progress bar with a "testing"
 * message, and starts a worker thread. That thread connects through Utility.connectDevice and asks
 * Utility.getDeviceType for a type, which may carry a version after a semicolon. It then sorts the
 * type into accepted, bad serial, locked or unknown, and shows the matching icon and message.
 * Last, it disconnects, hides the progress bar and reveals the close button, which disposes the
 * dialog.
 */
package org.renvimex.myscadaproject.device;

import java.util.ResourceBundle;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.HelpCtx;

/**
 * Implements HelpCtx.Provider so the platform help system can open the device manual page for this
 * dialog.
 */
public class TestDialog extends javax.swing.JDialog implements HelpCtx.Provider {

    /** Creates new form TestDialog, used for testing connection. Dialog is locked, have progressbar and waiting for
     * connection. After this is create label and result of connecting.
     * @param parent
     * @param modal
     * @param device is parameters of device
     */
    public TestDialog(java.awt.Frame parent, boolean modal, final ProjectData.device device) {
        super(parent, modal);
        // Must run first: initComponents creates every label, bar and button used below, and
        // touching them earlier would throw NullPointerException.
        initComponents();
        setFocusable(true);

        String alias;
        // A null or empty alias falls back to type plus IP joined by a space, so a device of type
        // "Panel" with no alias is shown as "Panel " followed by its IP.
        if (device.alias == null || device.alias.isEmpty()) {
            alias = device.type + " " + device.ip;
        } else {
            alias = device.alias;
        }
        // A final copy is needed because the anonymous Runnable can only capture final locals, and
        // alias is assigned in two branches.
        final String displayName = alias;

        // Until the worker finishes, only the spinning bar and the testing message show; the
        // result icons, jLabel1 and the close button stay hidden.
        jProgressBarInfo.setIndeterminate(true);
        jLabel1.setVisible(false);
        jButtonClose.setVisible(false);
        jLabelOK.setVisible(false);
        jLabelBad.setVisible(false);
        jLabelInfo.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("TESTING-CONNECTION-WITH-DEVICE-S"), displayName));
        // The test runs off the constructor's thread so the constructor returns and the dialog can
        // be shown, even when modal, while the connection attempt proceeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceType = "";
                String message = "";
                String version = "";

                BoxFTPClient ftpClient = Utility.connectDevice(device, false, false);
                // A null client and a client that failed to connect both go to the unavailable
                // branch below.
                if (ftpClient != null && ftpClient.isConnected()) {
                    
                    if (deviceType.isEmpty()) {
                        deviceType = Utility.getDeviceType(device, ftpClient, true);
                        // A "type;version" answer is split in two, e.g. "Panel;2.1" gives type
                        // "Panel" and version "2.1". For "Panel;" String.split drops the trailing
                        // empty item, leaving one item, so the type stays "Panel;" and ends in the
                        // unknown branch.
                        if (deviceType.contains(";")) {
                            //type and version
                            String[] items = deviceType.split(";");
                            if (items != null && items.length > 1) {
                                //ok
                                version = items[1];
                                deviceType = items[0];
                            }
                        }
                    }


                    // The question-mark icon is hidden first and shown only when no type came
                    // back, so exactly one of the three icons ends up visible.
                    jLabelFaq.setVisible(false); //nonvisible no know icon
                    // An empty type shows the question-mark icon and the unknown-device text, and
                    // no version is appended.
                    if (deviceType.isEmpty()) {
                        jLabelFaq.setVisible(true); //visible no know icon
                        message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("CONNECT-TEST-BAD-UNKNOW-DEVICE-S"), displayName);
                    } else {
                        // Case-insensitive match against the seven accepted type names; only these
                        // show the OK icon, and the message names both the device and its type.
                        if (deviceType.equalsIgnoreCase("Apple") || deviceType.equalsIgnoreCase("android") || deviceType.equalsIgnoreCase("Logger") || deviceType.equalsIgnoreCase("Desktop") || deviceType.equalsIgnoreCase("renviMex Pro") || deviceType.equalsIgnoreCase("Panel") || deviceType.equalsIgnoreCase("RaspberryPI")) {
                            //ok
                            jLabelOK.setVisible(true);
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("CONNECT-TEST-OK-AVAILABLE-DEVICE-S-(S-TYPE)"), displayName, deviceType);
                        } else if (deviceType.equalsIgnoreCase("Bad serNo")) {
                            jLabelBad.setVisible(true);
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("CONNECT-TEST-BAD-DEVICE-S-HAS-BAD-SERIAL-NUMBER"), displayName);
                        } else if (deviceType.equalsIgnoreCase("Locked") || deviceType.equalsIgnoreCase("Apple Locked")) {
                            jLabelBad.setVisible(true); //bad icon, locked is bad
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("PROJECT-IN-DEVICE-S-IS-LOCKED"), displayName);
                        } else {
                            jLabelBad.setVisible(true);
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("CONNECT-TEST-BAD-UNKNOW-DEVICE-S"), displayName);
                        }

                        // The version suffix comes from the bundle's VERSION pattern and is added
                        // only when the split above found one.
                        if (!version.isEmpty()) {
                            message = message + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("VERSION"), version);
                        }
                    }
                } else {
                    //device not connected
                    jLabelFaq.setVisible(false);
                    // An unreachable device shows the bad icon and the unavailable text, and no
                    // type or version is reported.
                    jLabelBad.setVisible(true);
                    message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("CONNECT-TEST-BAD-UNAVAILABLE-DEVICE-S"), displayName);
                }

                // Disconnect runs whenever a client object exists, even one that failed to
                // connect.
                if (ftpClient != null) {
                    ftpClient.disconnect();
                }
                // Wrapping the text in html lets the JLabel break a long message over several
                // lines instead of cutting it off.
                jLabelInfo.setText("<html>" + message + "</html>");
                jProgressBarInfo.setVisible(false);
                // The result state replaces the progress bar with jLabel1 and the close button,
                // and focus moves to the button so the keyboard can activate it at once.
                jLabel1.setVisible(true);
                jButtonClose.setVisible(true);
                jButtonClose.requestFocus();
            }
        }).start();
    }

    @Override
    public HelpCtx getHelpCtx() {
        // The help ID points at the device chapter of the manual and is shared with whatever else
        // registers that ID.
        return new HelpCtx("org.renvimex.manual.device");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButtonClose = new javax.swing.JButton();
        jProgressBarInfo = new javax.swing.JProgressBar();
        jLabelOK = new javax.swing.JLabel();
        jLabelBad = new javax.swing.JLabel();
        jLabelFaq = new javax.swing.JLabel();
        jLabelInfo = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        // Closing the window by its frame disposes the dialog, the same as the close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(TestDialog.class, "TestDialog.title")); // NOI18N
        setResizable(false);

        jButtonClose.setText(org.openide.util.NbBundle.getMessage(TestDialog.class, "TestDialog.jButtonClose.text")); // NOI18N
        jButtonClose.setSelected(true);
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        // Icons load from the classpath; a missing resource gives a null URL, and the ImageIcon
        // constructor throws on it.
        jLabelOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/ok100.png"))); // NOI18N
        jLabelOK.setText(org.openide.util.NbBundle.getMessage(TestDialog.class, "TestDialog.jLabelOK.text")); // NOI18N

        jLabelBad.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png"))); // NOI18N
        jLabelBad.setText(org.openide.util.NbBundle.getMessage(TestDialog.class, "TestDialog.jLabelBad.text")); // NOI18N

        jLabelFaq.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))); // NOI18N
        jLabelFaq.setText(org.openide.util.NbBundle.getMessage(TestDialog.class, "TestDialog.jLabelFaq.text")); // NOI18N

        jLabelInfo.setText(org.openide.util.NbBundle.getMessage(TestDialog.class, "TestDialog.jLabelInfo.text")); // NOI18N
        jLabelInfo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        jLabel1.setText(org.openide.util.NbBundle.getMessage(TestDialog.class, "TestDialog.jLabel1.text")); // NOI18N

        // The top row puts the three icons side by side with zero gaps, so whichever one is
        // visible sits flush left, and the info label stretches over the rest. The bottom row
        // holds the progress bar, jLabel1 and the close button.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabelOK)
                        .add(0, 0, 0)
                        .add(jLabelBad)
                        .add(0, 0, 0)
                        .add(jLabelFaq)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabelInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(jProgressBarInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonClose)))
                .add(14, 14, 14))
        );
        // The icon row takes at least 115 pixels of height, and the bottom row keeps jLabel1 fixed
        // at 29 pixels beside the button and bar.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabelOK, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                    .add(jLabelBad, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabelFaq, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabelInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                        .add(jButtonClose)
                        .add(jProgressBarInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 29, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // pack sizes the dialog to its preferred layout once; later text changes from the worker
        // do not call pack again.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Disposing frees the dialog's window resources; the button is visible only after the worker
     * has finished and disconnected.
     */
    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCloseActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonClose;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabelBad;
    private javax.swing.JLabel jLabelFaq;
    /**
     * Shows the testing message first, then the html-wrapped result written by the worker.
     */
    private javax.swing.JLabel jLabelInfo;
    private javax.swing.JLabel jLabelOK;
    private javax.swing.JProgressBar jProgressBarInfo;
    // End of variables declaration//GEN-END:variables
}
