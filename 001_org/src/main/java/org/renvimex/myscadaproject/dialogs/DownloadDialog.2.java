package org.renvimex.myscadaproject.dialogs;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.bonjour.Bonjour;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.openide.util.HelpCtx;

public class DownloadDialog extends ResizeUndecoratedJDialog implements HelpCtx.Provider {
private javax.swing.JLabel jLabelStatus;
private javax.swing.JList jListDevice;
private javax.swing.JScrollPane jScrollPaneDevice;
private DownloadCookie context = null;
private DeviceItem[] list = null;
private MouseListener ml = null;
private DownloadThread downloadThread = null;

private JRootPane jrp = null;
private ProjectTopComponent ptc = null;

private Map<String, String> mapIP = null;
private Bonjour bonjour = null;
Timer timer = null;
public final Object zamekSetList = new Object();

/**
 * One row of the device list. The label is shown and is also the key used to keep check states
 * across refreshes.
 */
final class DeviceItem {

    private String label;

    private final Boolean online;

    private DownloadDialog owner;

    public DeviceItem(String aLabel, Boolean anOnline) {
        owner = DownloadDialog.this;
        label = aLabel;
        online = anOnline;
    }

    private boolean selected = false;

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected2(boolean select) {
        selected = select;
    }

    /**
     * Online devices get the Bonjour colour; offline ones use the owner dialog's background.
     */
    public final Color getColor() {
        if (online) {
            return ProjectData.colorBonjourOnline;
        } 			else {
            return owner.colorBk;
        }
    }

    @Override
    public final String toString() {
        return label;
    }
}

/**
 * One checkbox is reused to paint every row, so each call must reset all of its state from the
 * item. The tick shows the item's own flag, not the JList selection.
 */
class CheckListRendererItem extends JCheckBox implements ListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        this.setEnabled(list.isEnabled());
        setSelected(((DeviceItem) value).getSelected());
        this.setFont(list.getFont());
        setBackground(((DeviceItem) value).getColor());
        setForeground(list.getForeground());
        this.setOpaque(true);
        this.setText(value.toString());
        return this;
    }
}

/**
 * Returns the four warning texts joined together, or an empty string when the project has no
 * problem. Each list of names stops near 60 characters and ends with " ...".
 */
private String getProjectDataWarnings() {

        this.jLabelStatus.setText(
                ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-PROJECT-DATA"));
    String sText32 = "";
    String sText33 = "";
    String sText34 = "";
    String sText35 = "";

    // enquiring globalsSpoje to be sure it is defined for all views
    ArrayList<ProjectData.spojeni> lsp = this.context.project.getData().getSpoje();

    for (ProjectData.obrazovka obr : this.context.project.getData().obrazovky) {
        try {
            // A view with no connection at all is reported the same way as one whose connection
            // alias is not defined.
            if (obr.connection != null && !obr.connection.isEmpty()) {					
                boolean bFind = false;
                for (ProjectData.spojeni receivedSpojeni : lsp) {
                    if (receivedSpojeni.alias.equals(obr.connection)) {
                        bFind = true;
                        break;
                    }
                }
                if (!bFind) {
                    if (sText32.length() < 60) {
                        sText32 += " \"" + obr.name + "\"";
                    } else {
                        sText32 += " ...";
                        break;
                    }
                }
            } else if (sText32.length() < 60) {
                sText32 += " \"" + obr.name + "\"";
            } else {
                sText32 += " ...";
                break;
            }
        } catch (Exception ex) {
        }
    }
    if (!sText32.isEmpty()) {
        sText32 = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-CONNECTION-FOR-VIEW-S"),
                sText32);
    }

    // tags used in the view files must refer to a defined connection
    for (ProjectData.obrazovka aObrazovka : this.context.project.getData().obrazovky) {
        try {
            boolean bFull = false;
            // The view file is expected to be the view name plus ".svg" in the project directory.
            String sFile = this.context.project.getPathProj() + File.separatorChar + aObrazovka.name + ".svg";
            Map<String, String> htags = new HashMap<String, String>();
            Map<String, ArrayList<String>> hvarname = new HashMap<String, ArrayList<String>>();
            VisuFile.getUsedTags(this.context.project, sFile, htags, aObrazovka.connection, null, hvarname, null);
            for (Map.Entry<String, String> entry : htags.entrySet()) {
                String sff = entry.getKey();
                String tempVect[] = sff.split("@");
                // Only keys of the form "name@connection" are checked; keys with no "@" or with
                // more than one are ignored.
                if (tempVect.length != 2) {
                    continue;
                }
                boolean bFind = false;
                // "script" and placeholders such as "$3$" or "$$" are accepted without a defined
                // connection.
                if (tempVect[1].equalsIgnoreCase("script")) {
                    bFind = true;
                } else if (tempVect[1].matches("^\\$[0-9]*\\$$")) {
                    bFind = true;
                } else {
                    for (ProjectData.spojeni spojeni : lsp) {

                        if (spojeni.alias.equals(tempVect[1])) {
                            bFind = true;
                            break;
                        }
                    }
                }
                if (!bFind) {

                    if (sText33.length() < 60) {
                        sText33 += " \"" + aObrazovka.name + "\":\"" + tempVect[1] + "\"";
                    } else {
                        sText33 += " ...";
                        bFull = true;
                        break;
                    }
                }
            }
            // A full list stops the scan of all views, not only the current one.
            if (bFull) {
                break;
            }

        } catch (Exception ex) {
        }
    }

    if (!sText33.isEmpty()) {
        sText33 = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-CONNECTION-FOR-TAG-IN-VIEW-S"),
                sText33);
    }


    for (ProjectData.trend tr : this.context.project.getData().trendy) {

        try {
            if (tr.connection != null && !tr.connection.isEmpty()) {

                boolean bFind = false;
                for (ProjectData.spojeni receivedSpojeni : lsp) {
                    if (receivedSpojeni.alias.equals(tr.connection)) {
                        bFind = true;
                        break;
                    }
                }

                if (!bFind) {
                    if (sText34.length() < 60) {
                        sText34 += " \"" + tr.name + "\"";
                    } else {
                        sText34 += " ...";
                        break;
                    }
                }

            } else if (sText34.length() < 60) {
                sText34 += " \"" + tr.name + "\"";
            } else {
                sText34 += " ...";
                break;
            }
        } catch (Exception ex) {
        }
    }

    if (!sText34.isEmpty()) {
        sText34 = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-CONNECTION-FOR-TREND-S"),
                sText34);
    }

    // The text "null" is treated like a missing alarm tag, so alarms count only when a real tag is
    // set.
    if ((this.context.project.getData().alarmyCon.tag != null
            && (!this.context.project.getData().alarmyCon.tag.isEmpty()))
            && (!this.context.project.getData().alarmyCon.tag.equals("null"))) {
        try {
            boolean bFind = false;
            if ((this.context.project.getData().alarmyCon.connection != null)
                    && !this.context.project.getData().alarmyCon.connection.isEmpty() && !this.context.project.getData().alarmyCon.connection.equals("null")) {
                for (ProjectData.spojeni spojeni : lsp) {
                    if (spojeni.alias.equals(this.context.project.getData().alarmyCon.connection)) {
                        bFind = true;
                        break;
                    }
                }
            } else {
                // An alarm tag with no connection set is always reported.
                bFind = false;
            }
            if (!bFind) {
                sText35 = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-CONNECTION-FOR-ALARMS");
            }
        } catch (Exception ex) {
        }
    }

    return sText32 + sText33 + sText34 + sText35;
}

final boolean refreshDeviceList() {
    synchronized (zamekSetList) {
        ArrayList<DeviceItem> listDevice = new ArrayList<DeviceItem>();
        try {
            if (this.bonjour != null) {
                // The list lock is always taken before the Bonjour lock; any other path that needs
                // both must take them in the same order.
                synchronized (this.bonjour.zamekJmdns) {
                    boolean bDesktop = false;
                    List<ProjectData.device> listDevicesBonjour = this.bonjour.getDevicesBonjour();
                    // Two copies of the discovered devices: the first is only read to mark
                    // configured devices online, the second loses every configured device so only
                    // unconfigured ones remain to be listed as online extras.
                    List<ProjectData.device> listDevicesBonjour2 = new ArrayList<ProjectData.device>(listDevicesBonjour.size());
                    List<ProjectData.device> listDevicesBonjour3 = new ArrayList<ProjectData.device>(listDevicesBonjour.size());
                    listDevicesBonjour2.addAll(listDevicesBonjour);
                    listDevicesBonjour3.addAll(listDevicesBonjour);

                    for (ProjectData.device device : data.devices) {

                        if (!bDesktop && mapIP != null && mapIP.get(device.ip) != null) {
                            bDesktop = true;
                        }

                        boolean bFind = false;

                        for (ProjectData.device d : listDevicesBonjour2) {
                            // A configured device whose IP is in mapIP counts as online even when
                            // Bonjour does not report it.
                            if (device.ip.equalsIgnoreCase(d.ip) || ((mapIP != null && mapIP.get(device.ip) != null))) {
                                bFind = true;
                                break;
                            }
                        }

                        // Removing inside a for-each is followed at once by break, so the iterator
                        // is never advanced after the change.
                        for (ProjectData.device d : listDevicesBonjour3) {
                            if (d.ip.equalsIgnoreCase(device.ip)) {
                                listDevicesBonjour3.remove(d);
                                break;
                            }
                        }

                        if (device.alias != null && !device.alias.isEmpty()) {
                            listDevice.add(new DeviceItem(device.alias, bFind));
                        } else {
                            String select;
                            if (device.type.equalsIgnoreCase("Desktop")) {
                                select = "renviMex Pro " + device.ip;
                            } else {
                                select = device.type + " " + device.ip;

                            }
                            listDevice.add(new DeviceItem(select, bFind));
                        }
                    }
                    // When a configured device uses an address in mapIP, every discovered device
                    // with an address in mapIP is dropped too. The scan restarts after each
                    // removal because the for-each cannot go on after it.
                    if (bDesktop && mapIP != null && !mapIP.isEmpty()) {
                        boolean bChanged = true;
                        while (bChanged) {
                            bChanged = false;
                            for (ProjectData.device device : listDevicesBonjour3) {
                                if (mapIP.get(device.ip) != null) {
                                    listDevicesBonjour3.remove(device);
                                    bChanged = true;
                                    break;
                                }
                            }
                        }
                    }
                    for (ProjectData.device device : listDevicesBonjour3) {
                        // Discovered types starting with "my" are skipped unless they are myPANEL,
                        // Desktop or renviMex Pro; all other types are listed.
                        if (device.type.toLowerCase().startsWith("my") && !device.type.equalsIgnoreCase("myPANEL") && !device.type.equalsIgnoreCase("Desktop") && !device.type.equalsIgnoreCase("renviMex Pro")) {
                            continue;
                        }
                        if (device.type.equalsIgnoreCase("Desktop")) {
                            listDevice.add(new DeviceItem("OnLine: renviMex Pro " + device.ip, true));
                        } else {
                            listDevice.add(new DeviceItem("OnLine: " + device.type + " " + device.ip, true));
                        }
                    }
                }
            } else {
                for (ProjectData.device device : data.devices) {
                    if (device.alias != null && !device.alias.isEmpty()) {
                        listDevice.add(new DeviceItem(device.alias, false));
                    } else {
                        String select;
                        if (device.type.equalsIgnoreCase("Desktop")) {
                            select = "renviMex Pro " + device.ip;
                        } else {
                            select = device.type + " " + device.ip;
                        }
                        listDevice.add(new DeviceItem(select, false));
                    }
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }

        DeviceItem[] array = new DeviceItem[listDevice.size()];
        for (int i = 0; i < listDevice.size(); i++) {
            array[i] = listDevice.get(i);
        }

        java.awt.Rectangle ra = null;
        if (this.jListDevice != null) {
            ra = this.jListDevice.getVisibleRect();
            this.jListDevice.removeMouseListener(this.ml);
            // keep the check state of devices that were already listed
            if (this.list != null) {
                for (DeviceItem temp : array) {
                    for (DeviceItem temp2 : this.list) {
                        if (temp.label.equals(temp2.label)) {
                            temp.setSelected2(temp2.selected);
                            break;
                        }
                    }
                }
            }
        }
        this.list = array;
        // A new JList is built on every refresh, so the mouse listener is taken off the old list
        // above and put on the new one below.
        this.jListDevice = new JList(this.list);
        this.jListDevice.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);		
        FontMetrics fm = this.jListDevice.getFontMetrics(this.jListDevice.getFont());
        // Cell width comes from a sample long label plus 20%, so rows keep one width whatever
        // devices are found.
        int width = fm.stringWidth("OnLine: renviMex Home 192.168.130.255");
        this.jListDevice.setFixedCellWidth((int) (width * 1.2));
        this.jScrollPaneDevice.setViewportView(this.jListDevice);
        this.jListDevice.setCellRenderer(new CheckListRendererItem());

        this.jListDevice.addMouseListener(ml);
        this.jListDevice.scrollRectToVisible(ra);
        try {
            // Labels checked before are checked again only when ptc remembers this same project;
            // any failure here leaves the check states as they are.
            if (list != null
                    && ((Object) this.ptc.dlgDownloadProject).equals(this.context.project)) {
                for (final DeviceItem check : this.list) {
                    if (this.ptc.dlgDownloadChecked.contains(check.label)) {
                        check.setSelected2(true);
                    }
                }
            }
        } catch (Exception ex) {
        }

        // True only when at least one device, configured or discovered, is listed.
        return this.list.length > 0 ? true : false;
    }
}

private static String fetchProjectId(String aHost, BoxFTPClient aClient) {

    String sResult = "";
    try {
        boolean bNeftaFile = false;
        File fProjectId = new File(data.getHomeDir() + File.separatorChar + "datalogs.json");
        // The file is tried over FTP first, then plain HTTP, then HTTPS; each later step runs only
        // if the one before failed.
        bNeftaFile = Utility.download(aClient, "datalogs.json", fProjectId.getAbsolutePath(), true);
        if (!bNeftaFile) {
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                URL url = new URL("http://" + aHost + "/data/every/datalogs.json");
                URLConnection uc = url.openConnection();
                // Each HTTP attempt gives up after 5 s to connect and 5 s without data.
                uc.setConnectTimeout(5000);
                uc.setReadTimeout(5000);
                in = new BufferedInputStream(uc.getInputStream());
                out = new BufferedOutputStream(new FileOutputStream(fProjectId.getAbsoluteFile()));
                int i = 0;
                while ((i = in.read()) != -1) {
                    out.write((byte) i);
                }
                out.flush();
                out.close();
                bNeftaFile = true;
            } catch (IOException ioe) {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex2) {
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception ex2) {
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ex2) {
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception ex2) {
                }
            }
            if (!bNeftaFile) {
                in = null;
                out = null;
                try {
                    URL url = new URL("https://" + aHost + "/data/every/datalogs.json");
                    URLConnection uc = url.openConnection();
                    uc.setConnectTimeout(5000);
                    uc.setReadTimeout(5000);
                    in = new BufferedInputStream(uc.getInputStream());
                    out = new BufferedOutputStream(new FileOutputStream(fProjectId.getAbsoluteFile()));
                    int i = 0;
                    while ((i = in.read()) != -1) {
                        out.write((byte) i);
                    }
                    out.flush();
                    out.close();
                    bNeftaFile = true;
                } catch (IOException ioe) {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception ex2) {
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception ex2) {
                    }
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception ex2) {
                    }
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception ex2) {
                    }
                }
            }
        }

        if (fProjectId.exists()) {
            // The buffer has one char per byte of the file; UTF-8 never decodes to more chars than
            // bytes, so it is large enough.
            char[] chars = new char[(int)fProjectId.length()];
            String tempLine = "";
            BufferedReader aFileReader = null;
            try {
                aFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fProjectId.getAbsoluteFile()), "UTF-8"));
                aFileReader.read(chars);

            } catch (IOException ioe) {
            } finally {
                try {
                    if (aFileReader != null) {
                        aFileReader.close();
                    }
                } catch (Exception ex2) {
                }
            }
            tempLine = new String(chars);
            Gson gson = new Gson();
            ProjectData.datalogJson datalogJson = gson.fromJson(tempLine, ProjectData.datalogJson.class);
            if (datalogJson != null) {
                sResult = datalogJson.projectID;
            }

            try {
                // The temporary copy in the home directory is deleted after parsing, whether or
                // not a project id was found.
                fProjectId.delete();
            } catch (Exception ex) {
            }
        }

    } catch (Exception ex) {
    }

    // An empty string means no copy of the file could be obtained or any step threw; errors are
    // never passed to the caller.
    return sResult;
}

/**
 * Bonjour and the timer are shut down on a separate thread so dispose is not held up by them; the
 * dialog may be gone before they stop.
 */
private void closeDialog() {
    Thread t = new Thread() {
        @Override
        public final void run() {
            if (bonjour != null) {
                bonjour.closeBonjour();
                bonjour = null;
            }
            if (timer != null) {
                timer.stop();
                timer = null;
            }
        }
    };
    t.start();
    this.dispose();
}

private void saveAllFiles() {
    this.jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SAVE-ALL-FILES"));
    Utility.saveSvg(this.context.project);
}

private void reattachMouseListener(WindowEvent evt) {
    // Removing first keeps the listener from being registered twice, since Swing accepts the same
    // listener more than once.
    this.jListDevice.removeMouseListener(this.ml);
    this.jListDevice.addMouseListener(this.ml);
}

private void detachMouseListener(WindowEvent evt) {
    this.jListDevice.removeMouseListener(this.ml);
}

private void resizeToPreferred(WindowEvent evt) {
    this.setSize(this.getPreferredSize());
}

private void cancelActionPerformed(ActionEvent evt) {
    // a running download is asked to stop instead of closing the dialog
    if (this.downloadThread != null && this.downloadThread.isAlive()) {
        this.downloadThread.running = false;
        return;
    }
    closeDialog();
}

private void downloadActionPerformed(ActionEvent evt) {
    // While a download runs, this button only asks it to stop.
    if (this.downloadThread != null && this.downloadThread.isAlive()) {
        this.downloadThread.running = false;
        return;
    }
    boolean bAnySelected = false;
    for (DeviceItem item : this.list) {
        if (item.selected) {
            bAnySelected = true;
            break;
        }
    }
    // A download starts only when at least one device is checked; otherwise an information message
    // is shown and nothing starts.
    if (bAnySelected) {
        this.downloadThread = new DownloadThread();
        this.downloadThread.start();
        return;
    }
    JOptionPane.showMessageDialog(this.jrp,
            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-SELECTED-ANY-DEVICE-PLEASE-SELECT-AT-LEAST-ONE-DESTINATION-DEVICE"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE,
            new ImageIcon(((Object) this).getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
}
}
