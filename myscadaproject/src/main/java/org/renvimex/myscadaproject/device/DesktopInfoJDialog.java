/*
 * Shows a waiting text, then fills the label with a device's licence state. LoadInfo starts a new
 * thread that calls Utility.getLicFile and builds the text from the returned map: "REG" chooses
 * the registered or unregistered text, and "VERZE" chooses the demo, full or other variant.
 * Closing the dialog sets run to false, which is what stops a result that arrives later from being
 * shown.
 */
package org.renvimex.myscadaproject.device;

import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JLabel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.myscadaproject.Utility;

/**
 * Dialog that shows basic info (licence state) of a desktop device.
 */
public class DesktopInfoJDialog extends javax.swing.JDialog {

    /** While false, a late result of LoadInfo is dropped. */
    boolean run = true;
    /**
     * Created at field initialization, so initComponents can lay it out and the constructor can
     * set its first text.
     */
    JLabel jLabelInfo = new JLabel();

    public DesktopInfoJDialog(java.awt.Frame parent, boolean modal, ProjectData.device device) {
        super(parent, modal);
        initComponents();
        jLabelInfo.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("LOADING-DEVICE-INFO..."));
        // Loading starts after the label exists. run() only starts the thread, so the constructor
        // returns at once.
        new LoadInfo(this, device).run();
    }

    private void initComponents() {
        javax.swing.JButton jButtonClose = new javax.swing.JButton();
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("DEVICE-INFO"));
        jButtonClose.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("TestDialog.jButtonClose.text"));
        // dispose triggers windowClosed, which clears run.
        jButtonClose.addActionListener(evt -> dispose());
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                run = false;
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabelInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .add(jButtonClose))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jButtonClose)
                .addContainerGap())
        );
        pack();
    }

    /**
     * Load basic info about device
     */
    static final class LoadInfo implements Runnable {
        /**
         * Both references are final and shared with the thread that run() starts.
         */
        final ProjectData.device device;
        final DesktopInfoJDialog dialog;

        /**
         * Keeps the dialog and device so run() can hand them to a background thread.
         */
        LoadInfo(DesktopInfoJDialog dialog,ProjectData.device device){
            this.dialog = dialog;
            this.device = device;
        }
        @Override
        public void run() {
            // run() only starts a new thread and returns at once; the lookup through
            // Utility.getLicFile runs on that thread.
            new Thread(new  Runnable() {

                @Override
                public void run() {
                    HashMap info = Utility.getLicFile(device, null);
                    // The label is updated only while dialog.run is true; a result arriving after that
                    // is dropped.
                    if(dialog.run){
                        // A null or empty map is treated as a failed load and shows the error
                        // text.
                        if(info==null || info.isEmpty()){
                        dialog.jLabelInfo.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("LOAD-DEVICE-INFO-ERROR"));
                        }else{
                            if(!info.containsKey("VERZE")){
                                // A missing "VERZE" is treated as "5", so it falls to the default
                                // branch and the MAX text shows version 5.
                                info.put("VERZE", "5");
                            }
                            String version = (String)info.get("VERZE");
                            if(!info.containsKey("REG")){
                                // A missing "REG" is treated as "0", which gives the unregistered
                                // text.
                                info.put("REG", "0");
                            }
                            String registered = (String)info.get("REG");
                            String reg = "";
                            // Only the exact text "1" counts as registered; any other value gives
                            // the unregistered text.
                            if(registered.equals("1")){
                                reg = ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("REGISTRED");
                            }else{
                                reg = ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("UNREGISTRED");
                            }
                            // After the default above, version is null only when the map holds
                            // "VERZE" mapped to null; the label then keeps the loading text.
                            if(version != null){
                                // "0" shows the demo text, "1" the full text with the registration
                                // text, and any other value the MAX text. For example, {VERZE="3",
                                // REG="1"} gives the MAX text with the registered text and "3".
                                switch (version) {
                                    case "0":
                                        // "0" passes the raw "DAYSLEFT" value, which is null when the
                                        // key is absent.
                                        dialog.jLabelInfo.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("LOAD-DEVICE-INFO-DEMO"),info.get("DAYSLEFT")));
                                        break;
                                    case "1":
                                        dialog.jLabelInfo.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("LOAD-DEVICE-INFO-FULL"),reg));
                                        break;
                                    default:
                                        dialog.jLabelInfo.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("LOAD-DEVICE-INFO-MAX"),reg,version));
                                        break;
                                }
                            }
                        }
                    }
                }
            }).start();
        }

    }
}
