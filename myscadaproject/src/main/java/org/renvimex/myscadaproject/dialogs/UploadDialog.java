/*
 * Dialog that copies a project from a connected device into the local project, or, when zip is
 * set, only saves the device's project.zip into a chosen directory. refreshDevices builds the
 * device list from configured devices merged with discovered ones, and UploadBonjourListener
 * schedules later refreshes through the package-private timer field. The connect button opens the
 * client on a background thread and records dev and connType. Both upload buttons need that
 * connection before they start UploadThread. UploadThread downloads into the project path plus
 * ".tmp", strips ten-digit prefixes from file names and references, swaps the result in for the
 * project and re-reads it. closeConnections then releases the client and discovery.
 */
package org.renvimex.myscadaproject.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.bonjour.Bonjour;
import org.renvimex.datamodule.bonjour.BonjourEventListener;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.mySQL;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.HelpCtx;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

public class UploadDialog extends ResizeUndecoratedJDialog implements HelpCtx.Provider {

    /**
     * Sets the dialog up for one mode. Zip shows the directory row and the zip button; otherwise
     * the project row and the normal upload button are shown, so only one upload button is ever
     * visible. Order matters: components must exist before any field is touched, and defaultColor
     * is read before refreshDevices installs the renderer that uses it. refreshDevices also runs
     * while bonjour is still null, so the first list holds configured devices only.
     */
    public UploadDialog(java.awt.Frame parent, boolean modal, Project project, boolean zip) {
        super(parent, modal);
        initComponents();
        this.project = project;
        this.zip = zip;

        // Copies the bundle title that initComponents set into the top label.
        jLabelTop.setText(this.getTitle());

        this.setFocusable(true);


        // Lets up to 32 entries show in the open list before it scrolls.
        jComboBoxDevice.setMaximumRowCount(32);

        // Exactly one of the project row and the directory row is shown.
        jPanelProject.setVisible(!zip);
        jPanelDir.setVisible(zip);
        // The progress bar only appears while a connect or an upload is running.
        jProgressBarUpload.setVisible(false);

        if (zip) {
            // Zip mode starts in data.getDocDir(); jButtonDir lets the user pick another
            // directory.
            jTextFieldDir.setText(data.getDocDir());
        }

        jButtonUpload.setVisible(!zip);
        jButtonUploadZip.setVisible(zip);
        // The checkbox stays hidden until a connect finds an Apple device.
        jCheckBoxTar.setVisible(false);

        jLabelAlias.setText(project.getName());
        jTextFieldPath.setText(project.getPathProj());
        // The read-only path field takes the dialog background, so it reads like a label.
        jTextFieldPath.setBackground(this.getBackground());

        defaultColor = jComboBoxDevice.getBackground();
        // Because bonjour is still null, an empty list here means there are no configured devices
        // at all. The warning is queued with invokeLater, so it runs after the constructor
        // returns, when jrp has been assigned. The dialog then disposes itself.
        if(!refreshDevices()){
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UPLOAD-HASN'T-DEVICES-YOU-MUST-ADD-ANY-DEVICE"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DON'T-RUN-UPLOAD"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(UploadDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                    UploadDialog.this.dispose();
                }
            });
        }

        // mapIP is only filled after the first refresh, so that refresh skipped the local-address
        // tests; later refreshes use it.
        this.mapIP = data.getIpv4Address();
        // bonjourListener is handed to Bonjour here. Field initializers run before the constructor
        // body, so the listener is already built.
        this.bonjour = new Bonjour(bonjourListener);
        // Upload stays disabled until a connect accepts the device type.
        jButtonUpload.setEnabled(false);
        // A single space keeps the status label from collapsing to zero height while it has
        // nothing to say.
        jLabelStatus.setText(" ");
        // Message boxes raised from worker threads use this root pane as their parent.
        this.jrp = this.getRootPane();
    }   

    /**
     * Open FTP connection to dev. Only the connect thread creates it. It is disconnected and set
     * to null on reconnect, on a rejected device type and in closeConnections.
     */
    private BoxFTPClient client = null;
    /**
     * Device chosen at the last connect. UploadThread refuses to run while it is null, and reads
     * it for the log line and for building connections.csv.
     */
    private ProjectData.device dev = null;

    private Project project = null;
    /**
     * While this thread is alive, the upload buttons and disconnectAndClose only set its running
     * flag to false instead of starting or closing anything.
     */
    private UploadThread uploadThread = null;

    /**
     * Type string returned by Utility.getDeviceType at connect time. It is emptied at the start of
     * every connect, and UploadThread picks its download path from it.
     */
    private String connType = "";

    /**
     * Static, so all dialogs share it. Each constructor overwrites it with its own combo box
     * background, and CellColorRenderer paints every row without the online marker in this color.
     */
    static private Color defaultColor = Color.GRAY;

    /**
     * Parent for message boxes. It stays null until the last line of the constructor.
     */
    private JRootPane jrp = null;
    /**
     * Fixed for the dialog's life. False replaces the local project with the device's project;
     * true only saves the device's project.zip into the directory in jTextFieldDir.
     */
    private boolean zip = false;

    /**
     * Keyed by IP address. refreshDevices only tests whether a device IP is a key and never reads
     * the values.
     */
    private Map<String, String> mapIP = null;

    /**
     * Discovery service. Every read of getDevicesBonjour in this class happens while holding its
     * zamekJmdns object. It is null before the constructor creates it and after closeConnections;
     * while it is null, refreshDevices lists configured devices only.
     */
    private Bonjour bonjour = null;

    /**
     * Package-private so UploadBonjourListener can replace it. A running timer means a refresh is
     * already pending.
     */
    Timer timer = null;

     /**
      * Built by a field initializer, so it exists before the constructor body passes it to
      * Bonjour.
      */
     private final BonjourEventListener bonjourListener = new UploadBonjourListener(this);

    @Override
    public HelpCtx getHelpCtx() {
        // Help topic id the platform opens for this dialog.
        return new HelpCtx("org.renvimex.manual.load");
    }

    /**
     * Rebuilds the combo box on whatever thread calls it and reports whether it holds any item.
     * Configured devices always come first and in data.devices order. The connect handler relies
     * on this to map an index below data.devices.size() back to that list. With discovery active,
     * configured devices seen online get a leading space, and the remaining discovered devices
     * follow with an "OnLine: " prefix.
     */
    final boolean refreshDevices() {
        // The selection and the popup state are saved before clearing, so the same entry can be
        // reselected and an open popup reopened after the rebuild.
        String select = (String) jComboBoxDevice.getSelectedItem();
        boolean popup = jComboBoxDevice.isPopupVisible();
        jComboBoxDevice.removeAllItems();

        // A new renderer is installed on every rebuild; it colors rows by their text prefix.
        jComboBoxDevice.setRenderer(new CellColorRenderer());

        if(bonjour != null){
            // The discovered list is copied while the lock is held, so the loops below work on a
            // snapshot that discovery cannot change underneath them.
            synchronized (bonjour.zamekJmdns){
                List<ProjectData.device> list = bonjour.getDevicesBonjour();
                // naboji is only searched. naboji1 loses each discovered device that matches a
                // configured one, so whatever is left in naboji1 is listed below with the "OnLine:
                // " prefix.
                List<ProjectData.device> naboji = new ArrayList<ProjectData.device>(list.size());
                List<ProjectData.device> naboji1 = new ArrayList<ProjectData.device>(list.size());
                naboji.addAll(list);
                naboji1.addAll(list);
                
                int j = 0;
                boolean napVMapIP = false;
                
                for (ProjectData.device dev : data.devices) {
                    ProjectData.device onlineDev = null;

                    // napVMapIP enables the local-address filter after the loop as soon as one
                    // configured device has a local IP.
                    if(mapIP != null && mapIP.get(dev.ip) != null){
                        napVMapIP = true;
                    }

                    // a leading space marks a configured device that is currently online
                    j = 0;
                    for (ProjectData.device nab : naboji) {
                        // The second test does not depend on nab. A configured device with a local
                        // IP is therefore marked online whenever at least one device was
                        // discovered. With an empty discovery list the loop body never runs and j
                        // stays 0.
                        if (dev.ip.equalsIgnoreCase(nab.ip) || (mapIP != null && mapIP.get(dev.ip) != null)) {
                            j = 1;
                            break;
                        }
                    }

                    // Only the first discovered entry with the same IP, compared ignoring case, is
                    // removed from naboji1. A second discovered entry with that IP stays and is
                    // listed as online.
                    for (ProjectData.device nab1 : naboji1) {
                        if (nab1.ip.equalsIgnoreCase(dev.ip)) {
                            onlineDev = nab1;
                            break;
                        }
                    }

                    if (onlineDev != null) {
                        naboji1.remove(onlineDev);
                    }

                    String display = "";
                    // The label is the trimmed alias when one is set. Otherwise it is type plus
                    // IP, with type Desktop shown as "renviMex Pro" followed by the IP.
                    if (dev.alias != null && !dev.alias.isEmpty()) {
                        display = dev.alias.trim();
                    } else {
                        if (dev.type.equalsIgnoreCase("Desktop")) {
                            display = "renviMex Pro " + dev.ip;
                        } else {
                            display = dev.type + " " + dev.ip;
                        }
                    }
                    jComboBoxDevice.addItem(((j != 0) ? " " : "") + display);
                }

                // drop discovered devices that are this computer's own addresses
                if(napVMapIP && mapIP != null && !mapIP.isEmpty()){
                    // Reached only when some configured device has a local IP. Otherwise
                    // discovered entries with local addresses stay in naboji1 and are listed.
                    boolean delNaboss = true;
                    ProjectData.device nabtodel = null;
                    // Removing from naboji1 while a for-each walks it would fail. Each pass
                    // therefore removes at most one match, and the scan restarts until a pass
                    // finds none.
                    while (delNaboss) {
                            delNaboss = false;
                            for(ProjectData.device nab : naboji1){
                            if(mapIP.get(nab.ip) != null){
                                    nabtodel = nab;
                                delNaboss = true;
                                break;
                            }
                        }
                            if(nabtodel != null && delNaboss)
                                naboji1.remove(nabtodel);
                            nabtodel = null;
                        }
                }

                String display;

                // Discovered-only devices are added after all configured devices, so their combo
                // indexes are data.devices.size() or higher.
                for (ProjectData.device onl : naboji1) {
                    // Discovered devices whose type starts with "my" are hidden unless the type is
                    // myPANEL, Desktop or renviMex Pro.
                    if (!(onl.type.toLowerCase().startsWith("my") && !onl.type.equalsIgnoreCase("myPANEL") && !onl.type.equalsIgnoreCase("Desktop") && !onl.type.equalsIgnoreCase("renviMex Pro"))) {
                        display = "";
                        if (onl.type.equalsIgnoreCase("Desktop")) {
                            display = "renviMex Pro " + onl.ip;
                        } else {
                            display = onl.type + " " + onl.ip;
                        }
                        // The connect handler recovers the IP from this label by taking the text
                        // after the last space, so the IP has to stay last.
                        jComboBoxDevice.addItem("OnLine: " + display);
                    }
                }
            }


        } else for (ProjectData.device dev : data.devices) {
            // Without discovery there is no online marker and no prefix. Devices without an alias
            // show plain type and IP, with no Desktop renaming.
            if(dev.alias != null && !dev.alias.isEmpty())
                jComboBoxDevice.addItem(dev.alias.trim());
            else
                jComboBoxDevice.addItem(dev.type+" "+dev.ip);
        }

        // If nothing was selected before, select is null and trim throws. The exception is only
        // logged, and the selection stays wherever the model put it. Adding the first item to the
        // emptied DefaultComboBoxModel selects that item.
        try {
            select = select.trim();
            jComboBoxDevice.setSelectedItem(select);
            jComboBoxDevice.setSelectedItem(" " + select);
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }

        // Reopening the popup keeps a list the user is browsing open across background refreshes.
        if (popup)
            jComboBoxDevice.setPopupVisible(true);

       // False means the list is empty. The constructor reacts to that by warning and closing.
       if(jComboBoxDevice.getItemCount() > 0)
            return true;
        else
            return false;
    }


    /**
     * Shared by both close buttons. While an upload runs, it only asks the thread to stop and
     * leaves the dialog open, so a second click is needed after the thread has ended. Otherwise
     * the network disconnect runs on its own thread, and the dialog is disposed at once without
     * waiting for it.
     */
    private void disconnectAndClose() {
        if (uploadThread != null && uploadThread.isAlive()) {
            uploadThread.running = false;
            return;
        }

        Thread disconnector = new Thread() {

            @Override
            public void run() {
                closeConnections();
            }
        };
        disconnector.start();
        dispose();
    }

    /**
     * Called from the disconnect thread, from UploadThread after a successful upload, and from
     * downloadProject after a saved zip. Disconnect errors are only logged and client always ends
     * up null. Once bonjour is null, refreshDevices falls back to configured devices.
     */
    private void closeConnections() {
        if (client != null && client.isConnected()) {
            try {
                client.disconnect();
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }
        client = null;

        if (bonjour != null) {
            bonjour.closeBonjour();
            bonjour = null;
        }
    }

    /**
     * Creates every component and GroupLayout. Each text comes from this class's NbBundle, and
     * each button forwards to a handler method below. It runs first in the constructor, so the
     * handlers and refreshDevices can rely on every component field being set.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jButtonClose = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jComboBoxDevice = new javax.swing.JComboBox();
        jButtonConn = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabelConnect = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabelStatus = new javax.swing.JLabel();
        jButtonUpload = new javax.swing.JButton();
        jProgressBarUpload = new javax.swing.JProgressBar();
        jButtonUploadZip = new javax.swing.JButton();
        jPanelDir = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jTextFieldDir = new javax.swing.JTextField();
        jButtonDir = new javax.swing.JButton();
        jPanelProject = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabelAlias = new javax.swing.JLabel();
        jTextFieldPath = new javax.swing.JTextField();
        jCheckBoxTar = new javax.swing.JCheckBox();
        jLabelTop = new javax.swing.JLabel();
        jButtonCloseTop = new javax.swing.JButton();

        // The window system's close request is ignored. The close buttons go through
        // disconnectAndClose, so a running upload is stopped before connections are closed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.title"));
        // pack() at the end sizes the dialog to at least this, and formWindowOpened later sets 590
        // by 310.
        setMinimumSize(new java.awt.Dimension(543, 280));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jButtonClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png")));
        jButtonClose.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jButtonClose.text"));
        jButtonClose.setFocusable(false);
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Lucida Grande", 0, 12));
        jLabel1.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jLabel1.text"));

        // The constructor's refreshDevices clears these items. The model stays a
        // DefaultComboBoxModel, which selects the first item added to an empty list.
        jComboBoxDevice.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxDevice.setFocusable(false);

        jButtonConn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/refresh16.png")));
        jButtonConn.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jButtonConn.text"));
        jButtonConn.setFocusPainted(false);
        jButtonConn.setFocusable(false);
        jButtonConn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConnActionPerformed(evt);
            }
        });

        // Group with the connection state, the status text, the two upload buttons and the
        // progress bar.
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jPanel1.border.title")));

        jLabelConnect.setFont(new java.awt.Font("SansSerif", 0, 14));
        jLabelConnect.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jLabelConnect.text"));

        jLabel4.setFont(new java.awt.Font("Lucida Grande", 0, 12));
        jLabel4.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jLabel4.text"));

        jLabelStatus.setFont(new java.awt.Font("Lucida Grande", 1, 14));
        jLabelStatus.setForeground(new java.awt.Color(0, 0, 255));
        jLabelStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelStatus.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jLabelStatus.text"));

        jButtonUpload.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/down.png")));
        jButtonUpload.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jButtonUpload.text"));
        jButtonUpload.setFocusPainted(false);
        jButtonUpload.setFocusable(false);
        jButtonUpload.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonUploadActionPerformed(evt);
            }
        });

        jButtonUploadZip.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/down.png")));
        jButtonUploadZip.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jButtonUploadZip.text"));
        jButtonUploadZip.setFocusPainted(false);
        jButtonUploadZip.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonUploadZipActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // jButtonUpload and jButtonUploadZip sit side by side with no gap. The constructor shows
        // only one of them, so they share a spot, and the progress bar fills the rest of the row.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabelStatus, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabelConnect, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 417, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jButtonUpload)
                        .add(0, 0, 0)
                        .add(jButtonUploadZip)
                        .add(8, 8, 8)
                        .add(jProgressBarUpload, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(jLabelConnect))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabelStatus)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jButtonUpload)
                        .add(jButtonUploadZip))
                    .add(jProgressBarUpload, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jLabel2.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jLabel2.text"));

        jTextFieldDir.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jTextFieldDir.text"));

        jButtonDir.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jButtonDir.text"));
        jButtonDir.setFocusPainted(false);
        jButtonDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDirActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanelDirLayout = new org.jdesktop.layout.GroupLayout(jPanelDir);
        jPanelDir.setLayout(jPanelDirLayout);
        // Directory row used in zip mode: label, path field, and the fixed-width jButtonDir that
        // opens the chooser.
        jPanelDirLayout.setHorizontalGroup(
            jPanelDirLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelDirLayout.createSequentialGroup()
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTextFieldDir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 41, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelDirLayout.setVerticalGroup(
            jPanelDirLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelDirLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jTextFieldDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel2)
                .add(jButtonDir))
        );

        jLabel3.setFont(new java.awt.Font("Lucida Grande", 0, 12));
        jLabel3.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jLabel3.text"));

        jLabelAlias.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jLabelAlias.text"));

        // The project path is display-only.
        jTextFieldPath.setEditable(false);
        jTextFieldPath.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jTextFieldPath.text"));
        jTextFieldPath.setAutoscrolls(false);
        jTextFieldPath.setBorder(null);

        org.jdesktop.layout.GroupLayout jPanelProjectLayout = new org.jdesktop.layout.GroupLayout(jPanelProject);
        jPanelProject.setLayout(jPanelProjectLayout);
        jPanelProjectLayout.setHorizontalGroup(
            jPanelProjectLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelProjectLayout.createSequentialGroup()
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabelAlias, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanelProjectLayout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jTextFieldPath)
                .addContainerGap())
        );
        jPanelProjectLayout.setVerticalGroup(
            jPanelProjectLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelProjectLayout.createSequentialGroup()
                .add(jPanelProjectLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelAlias)
                    .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTextFieldPath, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        jCheckBoxTar.setFont(new java.awt.Font("Lucida Grande", 0, 11));
        // Starts selected. The connect handler resets it to selected and shows it only for Apple
        // devices. downloadProject reads it to choose between loadFromBox and fetching
        // project.zip.
        jCheckBoxTar.setSelected(true);
        jCheckBoxTar.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jCheckBoxTar.text"));
        jCheckBoxTar.setFocusPainted(false);

        jLabelTop.setFont(new java.awt.Font("SansSerif", 0, 14));
        jLabelTop.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTop.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jLabelTop.text"));

        jButtonCloseTop.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png")));
        jButtonCloseTop.setText(org.openide.util.NbBundle.getMessage(UploadDialog.class, "UploadDialog.jButtonCloseTop.text"));
        jButtonCloseTop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseTopActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Stacks the title bar, project row, directory row, device selection row, jPanel1 and the
        // close row, with 10-pixel side margins.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(jLabelTop, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButtonCloseTop, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jPanelProject, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanelDir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(layout.createSequentialGroup()
                                .add(jCheckBoxTar)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jButtonClose))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jComboBoxDevice, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jButtonConn)))))
                .add(10, 10, 10))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabelTop, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonCloseTop, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(2, 2, 2)
                .add(jPanelProject, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelDir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE, false)
                    .add(jLabel1)
                    .add(jComboBoxDevice, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonConn))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonClose)
                    .add(jCheckBoxTar))
                .add(10, 10, 10))
        );

        pack();
    }

    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
        disconnectAndClose();
    }

    private void jButtonCloseTopActionPerformed(java.awt.event.ActionEvent evt) {
        disconnectAndClose();
    }

    /**
     * Replaces the packed size with a fixed 590 by 310 each time the window opens.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        this.setSize(590, 310);
}

    /**
     * The same button also stops an upload: a live UploadThread is only told to stop. A new run
     * starts only with a connected client and an existing, non-blank target directory, and every
     * failed check returns without a message. Unlike jButtonUpload there is no confirmation,
     * because in zip mode UploadThread does not replace the local project directory.
     */
    private void jButtonUploadZipActionPerformed(java.awt.event.ActionEvent evt) {
        if (uploadThread != null && uploadThread.isAlive()) {
            uploadThread.running = false;
            return;
        }
        if (client == null || !client.isConnected()) {
            return;
        }
        if (jTextFieldDir.getText().trim().isEmpty()) {
            return;
        }
        // Existence is tested on the untrimmed text; downloadProject trims it again before saving
        // project.zip into it.
        File file = new File(jTextFieldDir.getText());
        if (!file.exists()) {
            return;
        }

        uploadThread = new UploadThread();
        uploadThread.dialog = this;
        uploadThread.start();
    }

    /**
     * Starts the overwrite only after the user confirms. The connect handler keeps a connected
     * client only after connecting to dev, so dev is set whenever this gets past the connection
     * check.
     */
    private void jButtonUploadActionPerformed(java.awt.event.ActionEvent evt) {
        if (uploadThread != null && uploadThread.isAlive()) {
            uploadThread.running = false;
            return;
        }
        if (client == null || !client.isConnected()) {
            return;
        }

        // The prompt shows the raw alias, or type plus IP when the alias is empty. It does not use
        // the trim or the Desktop renaming of the list label.
        String alias = dev.alias;
        if (dev.alias == null || dev.alias.isEmpty()) {
            alias = dev.type + " " + dev.ip;
        }

        // The message takes three %s values: project name, device alias, then project name again.
        // The title takes the alias.
        int answer = JOptionPane.showConfirmDialog(this, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-S-WILL-BE-OVERWRITE-FROM-DEVICE-S-ALL-OLD-DATA-IN-PROJECT-S-WILL-BE-DELETED-ARE-YOU-SURE-YOU-WANT-TO-UPLOAD-IT"), project.getName(), alias, project.getName()), String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UPLOAD-PROJECT-FROM-S"), alias), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, new ImageIcon(UploadDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")));

        if (answer == JOptionPane.YES_OPTION) {

            // Project windows are closed here, on the event thread, before the thread starts
            // deleting and replacing the project directory.
            Utility.closeAllWindow(project);

            uploadThread = new UploadThread();
            uploadThread.dialog = this;
            uploadThread.start();
        }
    }

    /**
     * Does the connection work on a new thread, and the Swing calls inside also run on that
     * thread. Every failure path leaves client null and the upload button disabled. Success leaves
     * client connected, dev and connType set, and the upload button enabled.
     */
    private void jButtonConnActionPerformed(java.awt.event.ActionEvent evt) {
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                jButtonConn.setEnabled(false);
                jButtonClose.setEnabled(false);
                jButtonUpload.setEnabled(false);
                jLabelConnect.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CONNECTING..."));
                // Cleared first, so a failed attempt cannot leave an earlier device's type behind.
                connType = "";
                // Any existing connection is dropped before the new attempt. The upload button was
                // disabled just above and is enabled again only on success.
                if (client != null && client.isConnected()) {
                    try {
                        client.disconnect();
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }
                client = null;

                jProgressBarUpload.setVisible(true);
                jProgressBarUpload.setIndeterminate(true);

                try {
                    // -1 means nothing is selected and ends in NOT-CONNECTED.
                    int j = jComboBoxDevice.getSelectedIndex();

                    if (j >= 0) {
                        // Indexes below data.devices.size() are configured devices, because
                        // refreshDevices adds them first and in list order. dev is then the shared
                        // entry itself, so the FTP name and password written below stay on that
                        // entry.
                        if (j < data.devices.size()) {
                            dev = data.devices.get(j);
                        } else {
                            dev = null;

                            // discovered devices end with their IP address
                            String display = (String) jComboBoxDevice.getItemAt(j);
                            // An "OnLine: " label splits on spaces, and its last token, the IP, is
                            // matched exactly against the discovered devices. A label without a
                            // space, or a device no longer discovered, leaves dev null.
                            String[] splt = display.split(" ");
                            if (splt.length > 1 && bonjour != null) {
                                // Uses the same lock as refreshDevices. The discovered list may
                                // have changed since the combo box was filled.
                                synchronized (bonjour.zamekJmdns){
                                    List<ProjectData.device> bonj = bonjour.getDevicesBonjour();
                                    for(ProjectData.device de : bonj){
                                        if(de.ip.equals(splt[splt.length-1])){
                                            dev = de;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // The tar checkbox is hidden and reset to selected on every attempt, and
                        // shown again only for Apple.
                        jCheckBoxTar.setVisible(false);
                        jCheckBoxTar.setSelected(true);

                        if (dev == null) {
                            jLabelConnect.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-CONNECTED"));
                        } else if ((dev.type.toLowerCase().startsWith("my") && !dev.type.equalsIgnoreCase("myPANEL")) && (!dev.type.equalsIgnoreCase("renviMex Pro") && (dev.serNo == null || dev.serNo.trim().isEmpty()))) {

                            // Reached for types starting with "my", other than myPANEL, whose
                            // serial number is null or blank. Such a device is rejected before any
                            // connection is tried. For example, type "myX" with a serNo of only
                            // spaces stops here.
                            JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-DEVICE'S-SERIAL-NUMBER"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-DEFINITION-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(UploadDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                            jLabelConnect.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-CONNECTED"));
                        } else {

                            // FTP credentials come from the first ProjectData.typeDeviceArray
                            // entry whose name equals dev.type, ignoring case. With no match, dev
                            // keeps the credentials it already had.
                            for (ProjectData.TypeDevice typeDev : ProjectData.typeDeviceArray) {
                                if (typeDev.name.equalsIgnoreCase(dev.type)) {
                                    dev.ftpName = typeDev.ftpName;
                                    dev.ftpPassword = typeDev.ftpPassword;
                                    break;
                                }
                            }

                            // The checkbox was set selected a few lines above, so the last
                            // argument is true on every call here.
                            client = Utility.connectDevice(dev, false, jCheckBoxTar.isSelected());

                            if (client == null || !client.isConnected()) {
                                jLabelConnect.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-CONNECTED"));
                            } else {
                                // Because connType is emptied here, the isEmpty test below passes
                                // and getDeviceType is asked on every successful connect.
                                connType = "";

                                if (connType.isEmpty()) {
                                    connType = Utility.getDeviceType(dev, client, false);
                                }

                                // Only these six types can be uploaded from. Any other result,
                                // including "Bad serNo", "Locked" and "Apple Locked", closes the
                                // connection again. Results other than those three get no message
                                // box, only NOT-CONNECTED.
                                if (!(connType.equalsIgnoreCase("Apple") || connType.equalsIgnoreCase("Logger") || connType.equalsIgnoreCase("android") || connType.equalsIgnoreCase("renviMex Pro") || connType.equalsIgnoreCase("Desktop") || connType.equalsIgnoreCase("RaspberryPI"))) {
                                    if (connType.equalsIgnoreCase("Bad serNo")) {
                                        JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("BAD-DEVICE'S-SERIAL-NUMBER"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-DEFINITION-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(UploadDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                    } else if (connType.equalsIgnoreCase("Locked") || connType.equalsIgnoreCase("Apple Locked")) {
                                        JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-PROJECT-IS-LOCKED"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(UploadDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                    }

                                    jLabelConnect.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-CONNECTED"));
                                    try {
                                        client.disconnect();
                                    } catch (Exception ex) {
                                        data.printStackTrace(ex);
                                    }
                                    client = null;
                                } else {
                                    // The tar checkbox is only offered for Apple; for other
                                    // devices it stays hidden and selected.
                                    jButtonUpload.setEnabled(true);
                                    if (connType.equalsIgnoreCase("Apple")) {
                                        jCheckBoxTar.setVisible(true);
                                    }

                                    String alias = dev.alias;
                                    if (dev.alias == null || dev.alias.isEmpty()) {
                                        alias = dev.type + " " + dev.ip;
                                    }

                                    // CONNECTED-S-S takes the detected type first, then the alias.
                                    jLabelConnect.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CONNECTED-S-S"), connType, alias));
                                }
                            }
                        }
                    } else {
                        jLabelConnect.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-CONNECTED"));
                    }
                } catch (Exception ex) {
                    // Exceptions anywhere in the attempt are only logged, and the buttons below
                    // are re-enabled either way.
                    data.printStackTrace(ex);
                }

                jProgressBarUpload.setVisible(false);
                jButtonConn.setEnabled(true);
                jButtonClose.setEnabled(true);

            }
        });
        th.start();
    }

    private void jButtonDirActionPerformed(java.awt.event.ActionEvent evt) {
        // A null result leaves the directory field unchanged.
        File file = Utility.vyberCestu(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SELECT-DIRECTORY-FOR-UPLOAD"), false, "");

        if (file != null) {
            jTextFieldDir.setText(file.getAbsolutePath());
        }
    }

    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonCloseTop;
    private javax.swing.JButton jButtonConn;
    private javax.swing.JButton jButtonDir;
    private javax.swing.JButton jButtonUpload;
    private javax.swing.JButton jButtonUploadZip;
    private javax.swing.JCheckBox jCheckBoxTar;
    private javax.swing.JComboBox jComboBoxDevice;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabelAlias;
    private javax.swing.JLabel jLabelConnect;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JLabel jLabelTop;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelDir;
    private javax.swing.JPanel jPanelProject;
    private javax.swing.JProgressBar jProgressBarUpload;
    private javax.swing.JTextField jTextFieldDir;
    private javax.swing.JTextField jTextFieldPath;

    /**
     * Paints every row with one of two backgrounds chosen by its text. It never calls the
     * superclass renderer, so rows get no selection or focus highlighting.
     */
    static class CellColorRenderer extends javax.swing.DefaultListCellRenderer {

        public CellColorRenderer () {
            // Opaque, so the background set through setMyBackground is actually painted.
            setOpaque(true);
        }

        // ignores background changes made by the list
        @Override
        public void setBackground(final Color color){
        }

        /**
         * Calls the superclass setter, which the no-op override above would otherwise block. It is
         * the only way this renderer's background changes.
         */
        public void setMyBackground(final Color color){
            super.setBackground(color);
        }

        @Override
        public Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A non-String value fails at the cast, and a null value fails at startsWith. Both are
            // swallowed, so the row keeps the previous row's color, and a non-String value also
            // keeps the previous row's text.
            try {
                setText((String)value);

               // Both the "OnLine: " prefix and the leading space added by refreshDevices mean
               // online; every other row gets defaultColor.
               if(((String)value).startsWith("OnLine: ") || ((String)value).startsWith(" ")){
                   setMyBackground(ProjectData.colorBonjourOnline);
               }else
                setMyBackground(defaultColor);

            } catch (Exception ex) {
            }
            return this;
        }
    }

    /**
     * One upload run. running is the stop flag: the buttons set it to false, and the download
     * steps check it between phases. dialog must be set before start, as both upload handlers do.
     */
    final class UploadThread extends Thread {
        public boolean running = false;
        public UploadDialog dialog = null;

        @Override
        public void run() {
            // Without a project or a selected device nothing is downloaded. The status and connect
            // button are reset, and the upload button still has its normal text.
            if (project == null || dev == null) {
                jLabelStatus.setText(" ");
                jButtonConn.setEnabled(true);
                running = false;
                return;
            }

            boolean success = false;
            
            try {
                running = true;

                // From here on the upload button reads STOP-UPLOADING, and clicking it sets
                // running to false.
                jButtonConn.setEnabled(false);
                jButtonUpload.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("STOP-UPLOADING"));
                jButtonUpload.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png")));
                jProgressBarUpload.setVisible(true);
                jProgressBarUpload.setIndeterminate(true);

                // One-element arrays let the download helpers update the counts in place. Success
                // means nakopir[0] == all[0], and the starting values -1 and 0 differ, so a run in
                // which no helper sets them counts as failed. For example, a failed project.zip
                // download skips prepareProject and ends with -1 against 0.
                final int[] all = {-1};
                final int[] nakopir = {0};

                try {
                    if (client != null && client.isConnected() && running) {

                        if (!zip) {
                            try {
                                // Non-zip runs start from an empty directory at the project path
                                // plus ".tmp"; anything left there before is deleted.
                                File file = new File(project.getPathProj() + ".tmp");
                                org.renvimex.datamodule.Utility.deleteDir(file.getAbsolutePath());
                                file.mkdirs();
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }

                        try {
                            // Logger is passed on as "renviMex Box". In downloadProject and
                            // convertProjectFiles, deviceType only feeds status messages and the
                            // Apple tests, so all non-Apple labels lead to the same steps.
                            if (connType.equalsIgnoreCase("Logger")) {
                                downloadProject(all, nakopir, "renviMex Box");
                            } else if (connType.equalsIgnoreCase("renviMex Pro") || connType.equalsIgnoreCase("Desktop")) {
                                downloadProject(all, nakopir, "renviMex Pro");
                            } else if (connType.equalsIgnoreCase("RaspberryPI")) {
                                downloadProject(all, nakopir, "RaspberryPI");
                            } else if (connType.equalsIgnoreCase("android")) {
                                downloadProject(all, nakopir, "android");
                            } else if (connType.equalsIgnoreCase("Apple")) {
                                // With zip set, an Apple connection reaches no download call here.
                                if (!zip) {
                                    // Apple devices are handled by flag. With appleStack they are
                                    // read like renviMex Pro, and with appleZip as a single
                                    // archive. Otherwise every file is fetched, and the Scripts
                                    // and Layouts archives are unpacked here without further
                                    // conversion.
                                    if (client.appleStack) {
                                        downloadProject(all, nakopir, "renviMex Pro");
                                    } else if (client.appleZip) {
                                        downloadProject(all, nakopir, "Apple");
                                    } else {
                                        // The counts start equal at zero. downloadAllFiles
                                        // receives both arrays, and the project is replaced only
                                        // if they are still equal afterwards.
                                        all[0] = 0;
                                        nakopir[0] = 0;
                                        String path = project.getPathProj() + ".tmp";
                                        client.downloadAllFiles(jLabelStatus, path, all, nakopir, false);

                                        try {
                                            // Scripts and Layouts are created even when no archive
                                            // arrived, so the replaced project always has both
                                            // directories.
                                            File fl = new File(path + File.separatorChar + "Scripts");
                                            fl.mkdirs();
                                        } catch (Exception ex) {
                                        }

                                        File file = new File(path + File.separatorChar + "Scripts.zip");
                                        if (file.exists()) {
                                            // Each archive is unpacked into its same-named
                                            // directory and then deleted, so the archive itself
                                            // does not end up in the project.
                                            org.renvimex.editor.visu.VisuFile.dirFromZip(path + File.separatorChar + "Scripts.zip", path + File.separatorChar + "Scripts");

                                            try {
                                                file = new File(path + File.separatorChar + "Scripts.zip");
                                                file.delete();
                                            } catch (Exception ex) {
                                            }
                                        }

                                        try {
                                            File fl = new File(path + File.separatorChar + "Layouts");
                                            fl.mkdirs();
                                        } catch (Exception ex) {
                                        }

                                        file = new File(path + File.separatorChar + "Layouts.zip");
                                        if (file.exists()) {
                                            org.renvimex.editor.visu.VisuFile.dirFromZip(path + File.separatorChar + "Layouts.zip", path + File.separatorChar + "Layouts");

                                            try {
                                                file = new File(path + File.separatorChar + "Layouts.zip");
                                                file.delete();
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                }
                            }

                            // Cleared after the download whether or not it succeeded.
                            jLabelStatus.setText(" ");
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }

                // A stopped run skips both the replacement and the result messages. Zip runs never
                // enter this block; downloadProject reports their result.
                if (running && !zip) {
                    try {

                        // Only equal counts touch the real project: the old project directory is
                        // deleted first, and then the .tmp directory takes its place.
                        if (nakopir[0] == all[0]) {
                            try {
                                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DELETE-OLD-FILES"));

                                File projekt = new File(project.getPathProj());
                                File tmp = new File(project.getPathProj() + ".tmp");

                                org.renvimex.datamodule.Utility.deleteDir(projekt);

                                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("MAKE-NEW-FILES"));

                                Boolean ok = true;
                                try {
                                    // File.renameTo reports failure by returning false, for
                                    // example across file systems, and a thrown exception is
                                    // treated the same. In either case a full directory copy is
                                    // tried instead.
                                    ok = tmp.renameTo(projekt);
                                } catch (Exception ex) {
                                    ok = false;
                                }

                                if (!ok) {
                                    try {
                                        org.renvimex.datamodule.Utility.dirCopy(tmp, projekt);
                                        ok = true;
                                    } catch (Exception ex) {
                                        ok = false;
                                    }
                                }

                                jLabelStatus.setText(" ");

                                if (ok) {
                                    String dat = "";
                                    try {
                                        // If formatting fails, the log line simply starts without
                                        // a timestamp.
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ");
                                        dat = formatter.format(System.currentTimeMillis());
                                    } catch (Exception ex) {
                                    }

                                    // Writes one line to the IDE output tab named "Task" with the
                                    // project name, device IP and port, then closes its streams.
                                    InputOutput io = IOProvider.getDefault().getIO("Task", false);
                                    io.getOut().println(dat + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-S-WAS-UPLOADED-FROM-S-D"), project.getName(), dev.ip, dev.port));
                                    io.getOut().close();
                                    io.getErr().close();

                                    // Queued on the event thread. A fresh TagDatabase replaces the
                                    // old one before readProject fills it, and ID errors collected
                                    // while reading are shown at the end.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            project.getData().db = new TagDatabase();

                                            ArrayList idErrors = new ArrayList();
                                            project.getData().readProject(false, idErrors);
                                            org.renvimex.datamodule.Utility.registerProjectFonts(project);

                                            Utility.repaintStrom();
                                            Utility.selectNode(project, null, null, null, 0);
                                            org.renvimex.datamodule.Utility.showIdError(idErrors);
                                        }
                                    });
                                } else {
                                    // -2 forces the error message below, since it differs from
                                    // every count value the code here assigns.
                                    nakopir[0] =-2;
                                }
                            } catch (Exception ex) {
                                nakopir[0] =-2;
                            }
                        }

                        jProgressBarUpload.setVisible(false);

                        // Tested again because a failed swap above has changed nakopir[0].
                        if(nakopir[0] == all[0]){
                            JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UPLOAD-ENDED-SUCCESSFULLY"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UPLOAD-SUCCESSFULL"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(UploadDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/ok100.png")));
                            success = true;
                        }else
                            JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UPLOAD-ENDED-WITH-ERROR-PLEASE-UPLOAD-AGAIN"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UPLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(UploadDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));


                        // A .done.txt file in the project directory is removed after either
                        // outcome.
                        File fDone = new File(project.getPathProj() + File.separatorChar + ".done.txt");
                        if (fDone.exists())
                            fDone.delete();
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

            // Runs for every outcome that gets this far, whether stopped, failed, zip or not: the
            // .tmp directory is removed and the upload button gets its normal text and icon back.
            jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DELETE-TEMPORARY-FILES"));
            org.renvimex.datamodule.Utility.deleteDir(project.getPathProj() + ".tmp");
            jLabelStatus.setText(" ");

            jButtonUpload.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UPLOAD-FROM-DEVICE"));
            jButtonUpload.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/down.png")));
            jProgressBarUpload.setVisible(false);

            // Only a non-zip success hides the dialog and closes the client and discovery. After a
            // failure the dialog stays connected for another try.
            if (success) {
                this.dialog.setVisible(false);
                closeConnections();
            }

            jLabelStatus.setText(" ");
            jButtonConn.setEnabled(true);
            // Cleared last. The handlers decide whether an upload is in progress from isAlive, not
            // from this flag.
            running = false;
        }

        // unpacks project.zip, drops unknown files and strips the 10-digit id prefix from file names
        private void prepareProject(final int[] all, int[] nakopir, String destDir){
            // Both counts become 1 up front, so once project.zip has arrived and is unpacked, the
            // run counts as complete however the cleanup below goes.
            all[0] = 1;
            nakopir[0] = 1;

            jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARE-SINGLE-PROJECT-FILE"));

            // project.zip is unpacked next to itself, and the .zip rule below keeps it.
            VisuFile.dirFromZip(destDir + "project.zip", destDir);

            if (!running) {
                return;
            }

            // Only top-level names are examined. If destDir cannot be listed, list returns null
            // and the loop throws, which downloadProject logs. A directory whose name matches no
            // rule also gets File.delete, which leaves a directory that still has contents in
            // place.
            String[] liste = (new File(destDir)).list();
            for (String string : liste) {
                if (!running) {
                    return;
                }
                String name = string.toLowerCase();
                // Every name outside these endings, except the exact name tag.db, is deleted.
                if (!(name.endsWith(".svg") || name.endsWith(".svg.js") || name.endsWith(".svg.mem") || name.endsWith(".svggz") || name.endsWith(".trend") || name.endsWith(".trnd") || name.endsWith(".csv") || name.endsWith(".txt") || name.endsWith(".acc") || name.endsWith(".dlg") || name.endsWith(".dlgid") || name.endsWith(".csvid") || name.endsWith(".accid") || name.endsWith(".cer") || name.endsWith(".key") || name.endsWith(".zip") || name.equals("tag.db") || name.endsWith(".eff"))) {
                    {
                        try {
                            File file = new File(destDir + string);
                            file.delete();
                        } catch (Exception ex) {
                        }
                    }
                } else if (name.endsWith(".svg") || name.endsWith(".svg.js") || name.endsWith(".svg.mem") || name.endsWith(".svggz") || name.endsWith(".trend") || name.endsWith(".trnd") || name.endsWith(".eff")) {
                    String fr = string;
                    // Example: "0123456789_Main.svg" splits into a ten-digit head and "Main.svg".
                    // substring(11) drops the digits and the underscore, so the file is renamed to
                    // "Main.svg". Names whose part before the first underscore is not exactly ten
                    // digits keep their name.
                    String[] spl = fr.split("_", 2);
                    if (spl != null && spl.length == 2 && spl[0].length() == 10 && spl[0].matches("^[0-9]{10}$")) {
                        fr = string;
                        fr = fr.substring(11);
                        File file = new File(destDir + string);
                        File dest = new File(destDir + fr);
                        file.renameTo(dest);
                    }
                } else if (name.endsWith("datalogs.csv")) {
                    String fr = string;
                    // Needs three parts: ten digits, six characters, then the name to keep, so
                    // "0123456789_abc123_datalogs.csv" becomes "datalogs.csv". These names end in
                    // .csv, so they passed the keep list above.
                    String[] spl = fr.split("_", 3);
                    if (spl != null && spl.length == 3 && spl[0].length() == 10 && spl[0].matches("^[0-9]{10}$") && spl[1].length() == 6) {
                        File file = new File(destDir + string);
                        File dest = new File(destDir + spl[2]);
                        file.renameTo(dest);
                    }
                } else if (name.endsWith("datalogviews.txt")) {
                    String fr = string;
                    // Same three-part rule as for datalogs.csv names.
                    String[] spl = fr.split("_", 3);
                    if (spl != null && spl.length == 3 && spl[0].length() == 10 && spl[0].matches("^[0-9]{10}$") && spl[1].length() == 6) {
                        File file = new File(destDir + string);
                        File dest = new File(destDir + spl[2]);
                        file.renameTo(dest);
                    }
                } else if (name.endsWith(".dlg")) {
                    String fr = string;
                    // .dlg files with a ten-digit prefix and at least two underscores are deleted
                    // instead of renamed; unprefixed .dlg files stay.
                    String[] spl = fr.split("_", 3);
                    if (spl != null && spl.length == 3 && spl[0].length() == 10 && spl[0].matches("^[0-9]{10}$")) {
                        try {
                            File file = new File(destDir + string);
                            file.delete();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

        /**
         * Turns the unpacked device project in destDir into local form. Archives are expanded and
         * removed, views come from gzip or are converted, and a missing connections.csv is
         * created. Ten-digit prefixes are stripped from references in views.csv, trends.csv,
         * trendsAdv.csv and setting.txt, matching the renames in prepareProject. destDir must end
         * with a separator, because every path is built by plain concatenation. Steps wrapped in
         * their own try block log a failure and let the next step run.
         */
        private void convertProjectFiles(final String destDir, final String conType){
            try {
                // The device's Scripts/scripts.js is removed before Scripts.zip is unpacked into
                // the same directory.
                File file = new File(destDir + "Scripts" + File.separatorChar + "scripts.js");
                file.delete();
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

            try {
                File zipscr = new File(destDir + "Scripts" + File.separatorChar + "Scripts.zip");
                VisuFile.dirFromZip(destDir + "Scripts" + File.separatorChar + "Scripts.zip", destDir + "Scripts");
                zipscr.delete();
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

            try {
                // Layouts and Fonts are created even when no archive arrived.
                File zpp = new File(destDir + "Layouts");
                zpp.mkdirs();
            } catch (Exception ex) {
            }

            try {
                File zpp = new File(destDir + "Layouts.zip");
                if (zpp.exists()) {
                    VisuFile.dirFromZip(destDir + "Layouts.zip", destDir + "Layouts");
                    zpp.delete();
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

            try {
                File zpp = new File(destDir + "Fonts");
                zpp.mkdirs();
            } catch (Exception ex) {
            }

            try {
                File zpp = new File(destDir + "Fonts.zip");
                if (zpp.exists()) {
                    VisuFile.dirFromZip(destDir + "Fonts.zip", destDir + "Fonts");
                    zpp.delete();
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

            // When SvgJsMem.zip is present, it replaces the existing .svg.js and .svg.mem files.
            // Those found by data.loadFiles under the .tmp directory, which is destDir, are
            // deleted first; then the archive is unpacked into destDir and removed.
            if (new File(destDir + "SvgJsMem.zip").exists()) {
                File[] svgFiles = data.loadFiles(project.getPathProj() + ".tmp", "svg.js");
                if (svgFiles.length > 0) {
                    for (File file : svgFiles) {
                        try {
                            file.delete();
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                    }
                }

                svgFiles = data.loadFiles(project.getPathProj() + ".tmp", "svg.mem");
                if (svgFiles.length > 0) {
                    for (File file : svgFiles) {
                        try {
                            file.delete();
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                    }
                }

                VisuFile.dirFromZip(destDir + "SvgJsMem.zip", destDir);

                File zipscr = new File(destDir + "SvgJsMem.zip");
                zipscr.delete();
            }

            jLabelStatus.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CONVERT-VIEWS-FROM-S"), conType));

            // Gzipped views take precedence. If any .svggz file exists, each is unpacked to its
            // name minus the last two characters, so "Main.svggz" becomes "Main.svg", and
            // makeSvgFile does not run. Only when there are none is every .svg file converted with
            // makeSvgFile.
            File[] svgFiles = data.loadFiles(project.getPathProj() + ".tmp", "svggz");
            if (svgFiles.length > 0) {
                final File[] svgFILEs = svgFiles;
                for (File file : svgFILEs) {

                    
                    VisuFile.fileFromGzip(file.getAbsolutePath(), file.getParent() + File.separatorChar + file.getName().substring(0, file.getName().length() - 2));
                    try {
                        file.delete();
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }
            } else { 

                svgFiles = data.loadFiles(project.getPathProj() + ".tmp", "svg");
                final File[] svgFILEs = svgFiles;
                for (File file : svgFILEs) {

                    // Each .svg file gets its own status line, naming it and the device type,
                    // before it is converted.
                    jLabelStatus.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CONVERT-VIEW-S-FROM-S"),file.getName(), conType));

                    VisuFile.makeSvgFile(file);
                }
            }

            // A device that sends no connections.csv gets one built by mySQL.getLoggerConn from
            // dev's IP and serial number.
            File connection = new File(destDir + "connections.csv");

            if (!connection.exists()) {
                jLabelStatus.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CREATE-CONNECTION-FROM-S"), conType));


                mySQL dbConn = new mySQL();
                String mysqlConn = dbConn.getLoggerConn(dev.ip, dev.serNo);

                try {
                    BufferedWriter output = null;
                    output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destDir + "connections.csv"), "UTF-8"));

                    output.write(mysqlConn);
                    output.flush();
                    output.close();
                } catch (Exception ex1) {
                    data.printStackTrace(ex1);
                }
            }

            // views.csv is copied line by line into views.tmp, and then views.csv is deleted and
            // views.tmp renamed to take its place. trends.csv, trendsAdv.csv, setting.txt and
            // list.acc follow the same pattern.
            File views = new File(destDir + "views.csv");

            if(views.exists()){
                BufferedReader br = null;
                BufferedWriter output = null;

                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(destDir + "views.csv"), "UTF-8"));
                    output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destDir + "views.tmp"), "UTF-8"));
                    String line, radek, pole;
                    String[] rozsekane;

                    while ((line = br.readLine()) != null) {
                        radek = line;

                        // the header line is kept unchanged
                        if (!line.toLowerCase().startsWith("refresh;name;description;connection alias")) {
                            // Only the second field, the view name, is changed:
                            // "1;0123456789_Main;Main screen;conn1" becomes "1;Main;Main
                            // screen;conn1". String.split drops trailing empty fields, so a line's
                            // trailing semicolons are not written back.
                            rozsekane = line.split(";");
                            radek = "";

                            for (int j = 0; j < rozsekane.length; j++) {
                                if (!radek.isEmpty()) {
                                    radek += ";";
                                }
                                if (j == 1) {
                                    pole = rozsekane[j];
                                    String[] spl = pole.split("_", 2);
                                    if (spl != null && spl.length == 2 && spl[0].length() == 10 && spl[0].matches("^[0-9]{10}$")) {
                                        pole = rozsekane[j];
                                        pole = pole.substring(11);
                                    } else {
                                        pole = rozsekane[j];
                                    }

                                    radek += pole;
                                } else {
                                    radek += rozsekane[j];
                                }
                            }
                        }

                        // Every line, header included, is written with a "\n" ending, whatever
                        // line ending the device used.
                        radek += "\n";

                        output.write(radek);
                    }

                    output.flush();
                } catch (Exception ex1) {
                    data.printStackTrace(ex1);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception ex) {}
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ex) {}
                    }
                }

                try {
                    views.delete();
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }

                try {
                    File tmpSoub = new File(destDir + "views.tmp");
                    tmpSoub.renameTo(views);
                } catch (Exception ex) {
                    File tmp = new File(destDir + "views.tmp");
                    tmp.delete();
                }
            }

            File trends = new File(destDir + "trends.csv");

            if (trends.exists()) {
                BufferedReader br = null;
                BufferedWriter output = null;

                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(destDir + "trends.csv"), "UTF-8"));
                    output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destDir + "trends.tmp"), "UTF-8"));
                    String line;

                    while ((line = br.readLine()) != null) {
                        String radek = line;
                        // The prefix is tested at the start of the whole line, so
                        // "0123456789_Pressure;rest" becomes "Pressure;rest". A line whose text
                        // before its first underscore is not exactly ten digits is copied
                        // unchanged.
                        String[] spl = line.split("_", 2);
                        if (spl != null && spl.length == 2 && spl[0].length() == 10 && spl[0].matches("^[0-9]{10}$")) {
                            radek = line.substring(11);
                        }

                        output.write(radek + "\n");
                    }

                   output.flush();
                } catch (Exception ex1) {
                   data.printStackTrace(ex1);
                } finally {
                    if (br != null) {
                        try {
                                br.close();
                        } catch (Exception ex) {}
                    }
                    if (output != null) {
                        try {
                                output.close();
                        } catch (Exception ex) {}
                    }
                }

                try {
                    trends.delete();
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }

                try {
                    File tmpSoub = new File(destDir + "trends.tmp");
                    tmpSoub.renameTo(trends);
                } catch (Exception ex) {
                    File tmp = new File(destDir + "trends.tmp");
                    tmp.delete();
                }
            }

            File trendsAdv = new File(destDir + "trendsAdv.csv");

            if (trendsAdv.exists()) {
                BufferedReader br = null;
                BufferedWriter output = null;

                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(destDir + "trendsAdv.csv"), "UTF-8"));
                    output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destDir + "trendsAdv.tmp"), "UTF-8"));
                    String line;

                    while ((line = br.readLine()) != null) {
                        String radek = line;
                        // Same line-start prefix rule as trends.csv.
                        String[] spl = line.split("_", 2);
                        if (spl != null && spl.length == 2 && spl[0].length() == 10 && spl[0].matches("^[0-9]{10}$")) {
                            radek = line.substring(11);
                        }

                        output.write(radek + "\n");
                    }

                    output.flush();
                } catch (Exception ex1) {
                    data.printStackTrace(ex1);
                } finally {
                    if (br != null) {
                        try {
                                br.close();
                        } catch (Exception ex) {}
                    }
                    if (output != null) {
                        try {
                                output.close();
                        } catch (Exception ex) {}
                    }
                }

                try {
                    trendsAdv.delete();
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }

                try {
                    File tmpSoub = new File(destDir + "trendsAdv.tmp");
                    tmpSoub.renameTo(trendsAdv);
                } catch (Exception ex) {
                    File tmp = new File(destDir + "trendsAdv.tmp");
                    tmp.delete();
                }
            }

            File setting = new File(destDir + "setting.txt");

            if (setting.exists()) {
                BufferedReader br = null;
                BufferedWriter output = null;

                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(destDir + "setting.txt"), "UTF-8"));
                    output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destDir + "setting.tmp"), "UTF-8"));
                    String line;

                    while ((line = br.readLine()) != null) {
                        String radek = line;
                        // Example: "startupscreen 1;0123456789_Main" is split at the first space,
                        // then the first semicolon, then the first underscore, and rebuilt as
                        // "startupscreen 1;Main". Other lines, and startupscreen lines without the
                        // prefix, are copied unchanged.
                        if (line.toLowerCase().startsWith("startupscreen")) {
                            String[] spl = line.split(" ", 2);
                            if (spl != null && spl.length == 2) {
                                String[] spl1 = spl[1].split(";", 2);
                                if (spl1 != null && spl1.length == 2) {
                                    String[] spl2 = spl1[1].split("_", 2);
                                    if (spl2 != null && spl2.length == 2 && spl2[0].length() == 10 && (spl2[0].matches("^[0-9]{10}$"))) {
                                        String tmpRad = new String(spl[0] + " ");
                                        tmpRad += spl1[0] + ";";
                                        tmpRad += spl1[1].substring(11);
                                        radek = tmpRad;
                                    }
                                }
                            }
                        }

                        output.write(radek + "\n");
                    }

                     output.flush();
                } catch (Exception ex1) {
                    data.printStackTrace(ex1);
                } finally {
                    if (br != null) {
                        try {
                                br.close();
                        } catch (Exception ex) {}
                    }
                    if (output != null) {
                        try {
                                output.close();
                        } catch (Exception ex) {}
                    }
                }

                try {
                    setting.delete();
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }

                try {
                    File tmpSoub = new File(destDir + "setting.tmp");
                    tmpSoub.renameTo(setting);
                } catch (Exception ex) {
                    File tmp = new File(destDir + "setting.tmp");
                    tmp.delete();
                }
            }

            // list.acc goes through the same copy-and-replace steps, but lines are filtered rather
            // than edited.
            File allow = new File(destDir + "list.acc");

            if (allow.exists()) {
                BufferedReader br = null;
                BufferedWriter output = null;

                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(destDir + "list.acc"), "UTF-8"));
                    output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destDir + "list.tmp"), "UTF-8"));
                    String line;

                    while ((line = br.readLine()) != null) {
                        // Lines starting with "renvimex;" are dropped; all other lines are kept in
                        // order.
                        if (!line.startsWith("renvimex;")) {
                            output.write(line + "\n");
                        }
                    }

                    output.flush();
                } catch (Exception ex1) {
                    data.printStackTrace(ex1);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception ex) {
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ex) {
                        }
                    }
                }

                try {
                    allow.delete();
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }

                try {
                    File tmpSoub = new File(destDir + "list.tmp");
                    tmpSoub.renameTo(allow);
                } catch (Exception ex) {
                    File tmp = new File(destDir + "list.tmp");
                    tmp.delete();
                }
            }

            // Last step: each directory named in ProjectData.subDir is removed from destDir, and
            // failures are ignored.
            for (String nor : ProjectData.subDir) {
                try {
                    org.renvimex.datamodule.Utility.deleteDir(destDir + nor);
                } catch (Exception ex) {
                }
            }

        }

        /**
         * Entry point for every download except the flag-free Apple path in run. In zip mode it
         * only saves project.zip into the chosen directory and reports success itself. Otherwise
         * it fetches the project into destDir, unpacks it, and converts it unless running has
         * turned false. The boolean passed to the client calls is false only when deviceType is
         * "Apple".
         */
        private void downloadProject(final int[] all, int[] kopir, final String deviceType){
            try {
                if (zip) {
                    jProgressBarUpload.setIndeterminate(true);
                    String zDir = jTextFieldDir.getText().trim();
                    File file = new File(zDir);
                    // The directory is checked again before writing. After a failed download
                    // nothing is shown and the dialog stays open, and UploadThread shows nothing
                    // either, because it skips its result block in zip mode.
                    if (file.exists() && Utility.download(client, "project.zip", zDir + File.separatorChar + "project.zip", deviceType.equals("Apple") ? false : true)) {
                        JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ZIP-UPLOAD-ENDED-SUCCESSFULLY"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UPLOAD-SUCCESSFULL"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(UploadDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/ok100.png")));
                        // Hides the dialog and closes connections directly from the upload thread;
                        // UploadThread's own success flag stays false.
                        dialog.setVisible(false);
                        closeConnections();
                    }

                    jProgressBarUpload.setIndeterminate(false);
                    return;
                }

                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARE-TMP-DIRECTORY"));

                String destDir = project.getPathProj() + ".tmp" + File.separatorChar;

                jProgressBarUpload.setIndeterminate(true);
                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("LOAD-SINGLE-PROJECT-FILE"));

                // Apple with the tar box cleared loads through loadFromBox, which receives the
                // count arrays. Every other case downloads project.zip and unpacks it through
                // prepareProject only if the download succeeded.
                if (deviceType.equals("Apple") && !jCheckBoxTar.isSelected()) {
                    client.loadFromBox(jLabelStatus, all, kopir, destDir, deviceType.equals("Apple") ? false : true);
                } else {
                    if (Utility.download(client, "project.zip", destDir + "project.zip", deviceType.equals("Apple") ? false : true)) {
                        prepareProject(all, kopir, destDir);
                    }
                }


                // A stop during the download removes the partly filled .tmp directory and skips
                // conversion.
                if (!running) {
                    org.renvimex.datamodule.Utility.deleteDir(destDir);
                    return;
                }


                // Conversion runs even if project.zip did not arrive; the counts left by the
                // download decide later in run whether the project is replaced.
                convertProjectFiles(destDir, deviceType);

            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }
    };
}
