/*
 * Lets the user pick target devices and sends the open project to each of them. The list holds the
 * configured devices first, in their stored order, followed by devices that were only found on the
 * network. Construction builds the Swing form, then a background thread saves and validates the
 * project before the controls are enabled. Network change events rebuild the list through
 * refreshDeviceList, which is serialised on zamekSetList. The download button starts
 * DownloadThread, which turns each checked row back into a device record, picks one of the
 * download variants, and stages files through prepareDownload before uploading them with
 * transferProject. The shared running flag lets the same buttons cancel the transfer at its next
 * checkpoint.
 */
package org.renvimex.myscadaproject.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.bonjour.Bonjour;
import org.renvimex.datamodule.bonjour.BonjourEventListener;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import com.google.gson.Gson;
import java.awt.FontMetrics;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JRootPane;
import javax.swing.ListCellRenderer;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.Utility;
import java.util.Iterator;
import javax.swing.SwingUtilities;
import org.renvimex.myscadaproject.check.CheckProject;
import org.renvimex.myscadaproject.check.CheckProjectSettingDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.renvimex.datamodule.RenvimexJS;
import org.netbeans.api.autoupdate.UpdateElement;
import org.netbeans.api.autoupdate.UpdateManager;
import org.netbeans.api.autoupdate.UpdateUnit;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import java.io.FileFilter;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Set;
import org.renvimex.datamodule.CaseInsensitiveMap;
import org.renvimex.datamodule.DatalogToJson;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.datamodule.trends.trendAdv;
import com.google.gson.reflect.TypeToken;
import java.io.FileReader;
import java.lang.reflect.Type;
import objects.AttrOpen;
import objects.AttrSound;
import objects.AttrSoundList;
import objects.attrPomClass;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.openide.util.Utilities;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * Undecorated, resizable dialog that also implements HelpCtx.Provider, so the IDE's help action
 * opens the topic id returned by getHelpCtx.
 */
public class DownloadDialog extends ResizeUndecoratedJDialog implements HelpCtx.Provider{
        private JButton jButtonCheck;
        private JButton jButtonClose;
        private JButton jButtonCloseTop;
        private JButton jButtonDownload;
        private JCheckBox jCheckBoxCheck;
        private JCheckBox jCheckBoxTar;
        private JLabel jLabel1;
        private JLabel jLabelAlias;
        private JLabel jLabelPath;
        private JLabel jLabelStatus;
        private JLabel jLabelTop;
        private JLabel jLabelType;
        private JList jListDevice;
        private JProgressBar jProgressBarDownload;
        private JScrollPane jScrollPaneDevice;
	/**
	 * Project being downloaded. It is set only when the constructor runs with doRun true, and
	 * every validation, staging and transfer method reads context.project.
	 */
	private DownloadCookie context = null;
        /**
         * Rows backing jListDevice, replaced on every refresh. Indices below data.devices.size()
         * map to data.devices by position, and DownloadThread relies on this order to turn checked
         * rows back into device records.
         */
        private DeviceItem[] list = null;
        /**
         * Click handler that toggles a row's check state. It is removed from the old list before
         * each rebuild and re-added to the new one, and window activation removes and re-adds it
         * so it is never registered twice.
         */
        private MouseListener ml = null;
        /**
         * Null until the first download. While it is alive, both close buttons and the download
         * button only clear its running flag instead of acting normally.
         */
        private DownloadThread downloadThread = null;
        /**
         * Background for rows whose device is not seen online. The constructor replaces the
         * initial gray with the list's own background before the first refresh.
         */
        private Color colorBk = Color.GRAY;
        /**
         * Root pane used as the parent of message boxes shown from the worker threads. It is
         * captured in the constructor before the check thread starts.
         */
        private javax.swing.JRootPane jrp = null;
        /**
         * Owner of dlgDownloadProject and dlgDownloadChecked, which remember the checked labels of
         * one project so a reopened dialog restores the same selection.
         */
        private ProjectTopComponent ptc = null;
        /**
         * Addresses of this computer, filled at construction. Only lookups by IP are made, to
         * recognise configured or discovered entries that are this machine.
         */
        private Map <String, String> mapIP = null;
        /**
         * Snapshot of the compressed-upload checkbox, taken when a download starts. It is passed
         * to connectDevice and to the zip decision of the download variants.
         */
        private boolean defSendTAR = true;
        private final int LoggerProjectSizeMax = 40;
        /**
         * Created last in the constructor. While it is null, refreshDeviceList lists only
         * configured devices, all marked offline. closeDialog shuts it down and clears it.
         */
        private  Bonjour bonjour = null;
        /**
         * Only ever stopped and cleared, by closeDialog.
         */
        Timer timer = null;
        /**
         * Lock for refreshDeviceList, because discovery callbacks and the constructor can both
         * rebuild the list.
         */
        public final Object zamekSetList = new Object();
        /**
         * Rebuilds the device list whenever the bonjour object reports a change. The listener
         * exists before that object is created because it is passed to its constructor.
         */
        private final BonjourEventListener bonjourListener = new BonjourEventListener() {
            @Override
            public void bonjourChanged() {
                refreshDeviceList();
            }
        };
        /**
         * One row of the device list. The label is both the displayed text and the key used to
         * carry check state across refreshes and openings.
         */
        final class DeviceItem{
            private String label;
            /**
             * Fixed when the row is built; a refresh creates new rows rather than updating this
             * flag.
             */
            private final Boolean online;
            private boolean selected = false;
            public DeviceItem(String label, Boolean online){
                this.label = label;
                this.online = online;
            }
            public final boolean getSelected(){
                return selected;
            }
            public final void setSelected(boolean sel){
                selected = sel;
            }
            /**
             * Evaluated at paint time, so offline rows use whatever colorBk holds then, which
             * after construction is the list's own background.
             */
            public final Color getColor(){
                Color back;
                if (online){
                    back = ProjectData.colorBonjourOnline;
                }else{
                    back = colorBk;
                }
                return back;
            }
            @Override
            public final String toString(){
                return label;
            }
        }

	/**
	 * Creates new form DownloadDialog
	 */
    public DownloadDialog(Frame parent, boolean modal, DownloadCookie ctx, ProjectTopComponent ptc,boolean doRun) {
        // Builds the whole form. When doRun is true it also binds the project, shortens the path
        // label, builds the device list and starts the background validation; otherwise only the
        // layout, the address map and the discovery object are set up.
        super(parent, modal);
        jButtonClose = new JButton();
        jLabelType = new JLabel();
        jLabelAlias = new JLabel();
        jLabelPath = new JLabel();
        jScrollPaneDevice = new JScrollPane();
        jListDevice = new JList<>();
        jButtonDownload = new JButton();
        jProgressBarDownload = new JProgressBar();
        jLabelStatus = new JLabel();
        jCheckBoxTar = new JCheckBox();
        jLabel1 = new JLabel();
        jCheckBoxCheck = new JCheckBox();
        jButtonCheck = new JButton();
        jButtonCloseTop = new JButton();
        jLabelTop = new JLabel();

        // Closing the window from the system is ignored, so the dialog closes only through
        // closeDialog, which also shuts down discovery.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.title"));
        // Floor for the user-resizable window; formWindowOpened later sets the packed preferred
        // size.
        setMinimumSize(new Dimension(610, 525));
        // Activation re-registers the list click handler and deactivation removes it, so rows
        // toggle only while the dialog is active.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            @Override
            public void windowDeactivated(WindowEvent evt) {
                formWindowDeactivated(evt);
            }
            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jButtonClose.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jButtonClose.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png")));
        jButtonClose.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonClose.text"));
        jButtonClose.setFocusPainted(false);
        // Delegates to jButtonCloseActionPerformed, which stops a running download before it would
        // ever close the dialog.
        jButtonClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jLabelType.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jLabelType.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jLabelType.text"));

        jLabelAlias.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jLabelAlias.text"));

        jLabelPath.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jLabelPath.text"));

        jScrollPaneDevice.setBorder(BorderFactory.createTitledBorder(null, NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jScrollPaneDevice.border.title")));

        // Selection is not what marks a target. Targets are toggled by the click handler and drawn
        // as check boxes, so the selection mode only limits highlighting.
        jListDevice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneDevice.setViewportView(jListDevice);

        jButtonDownload.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jButtonDownload.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png")));
        jButtonDownload.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonDownload.text"));
        jButtonDownload.setFocusPainted(false);
        // The same button starts a download and, while DownloadThread is alive, acts as its stop
        // button.
        jButtonDownload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonDownloadActionPerformed(evt);
            }
        });

        jProgressBarDownload.setMinimumSize(new Dimension(208, 14));
        jProgressBarDownload.setPreferredSize(new Dimension(208, 14));

        jLabelStatus.setFont(new Font("Lucida Grande", Font.BOLD, 12));
        jLabelStatus.setForeground(new Color(51, 51, 255));
        jLabelStatus.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelStatus.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jLabelStatus.text"));

        jCheckBoxTar.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
        // Compressed upload is on by default, and the checkbox is hidden below unless
        // ProjectData.DownloadCheckboxCompressed allows it.
        jCheckBoxTar.setSelected(true);
        jCheckBoxTar.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jCheckBoxTar.text"));
        jCheckBoxTar.setFocusPainted(false);

        jLabel1.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jLabel1.text"));

        // When checked, DownloadThread runs CheckProject before sending and offers download,
        // repair or cancel if it finds problems.
        jCheckBoxCheck.setSelected(true);
        jCheckBoxCheck.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jCheckBoxCheck.text"));

        jButtonCheck.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/gear20.png")));
        jButtonCheck.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonCheck.text"));
        jButtonCheck.setToolTipText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonCheck.toolTipText"));
        jButtonCheck.setBorder(null);
        jButtonCheck.setBorderPainted(false);
        jButtonCheck.setContentAreaFilled(false);
        jButtonCheck.setFocusPainted(false);
        // Opens the check settings dialog through the static handler, which passes this dialog so
        // the handler can reach its project.
        jButtonCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkSettingsActionPerformed(DownloadDialog.this, evt);
            }
        });

        jButtonCloseTop.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png")));
        jButtonCloseTop.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonCloseTop.text"));
        // Same rule as the bottom close button: a running download is only asked to stop.
        jButtonCloseTop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeActionPerformed(DownloadDialog.this, evt);
            }
        });

        jLabelTop.setFont(new Font("SansSerif", Font.PLAIN, 14));
        jLabelTop.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTop.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jLabelTop.text"));

        // Uses the GroupLayout of the org.jdesktop.layout extension, not javax.swing.GroupLayout,
        // so the constants come from that package.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One column: the status, checkbox and title rows span the width, and the bottom row puts
        // download, a stretching progress bar and close side by side.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabelStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jCheckBoxTar)
                            .add(layout.createSequentialGroup()
                                .add(jCheckBoxCheck)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jButtonCheck, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(jLabelTop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonCloseTop, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(jLabelType)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabelPath, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabelAlias, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(GroupLayout.LEADING, jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jScrollPaneDevice)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(jButtonDownload)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jProgressBarDownload, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jButtonClose)))
                .addContainerGap())
        );
        // Top to bottom: title, type and alias, path, hint, the device list (the only part that
        // grows vertically), the two checkboxes, status, and the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButtonCloseTop, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelTop, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(2, 2, 2)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelType)
                    .add(jLabelAlias))
                .add(1, 1, 1)
                .add(jLabelPath)
                .add(1, 1, 1)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPaneDevice, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jCheckBoxTar)
                .add(1, 1, 1)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jCheckBoxCheck)
                    .add(jButtonCheck))
                .add(1, 1, 1)
                .add(jLabelStatus, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jButtonClose)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jButtonDownload)
                        .add(jProgressBarDownload, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
                .add(12, 12, 12))
        );

        // Download and close are forced to the same height.
        layout.linkSize(new Component[] {jButtonClose, jButtonDownload}, GroupLayout.VERTICAL);

        // Packing happens before the path label is filled, so the shortening loop below measures
        // against a real label width.
        pack();

        // The title bar is hidden, so the title is repeated in the top label.
        this.jLabelTop.setText(this.getTitle());

        // The compression checkbox is shown only when ProjectData.DownloadCheckboxCompressed is
        // set; its default state still applies when hidden.
        this.jCheckBoxTar.setVisible(ProjectData.DownloadCheckboxCompressed);


            
                // Everything in this block needs ctx and ptc. With doRun false no project is bound
                // and no device list is built.
                if (doRun){
                    // stop ends the loop when no further shortening is possible, and maxCounter
                    // caps it at ten passes.
                    int stop = 0;
                    int maxCounter=10;

                    context = ctx;
                    this.ptc = ptc;
                    this.setFocusable(true);
                    this.jLabelAlias.setText(ctx.project.getName());

                    // Captured before refreshDeviceList so offline rows blend with the list
                    // background.
                    colorBk = jListDevice.getBackground();

                    jProgressBarDownload.setIndeterminate(false);

                    jLabelPath.setText(ctx.project.getPathProj());

                    // While the path is wider than the label, the text up to the second separator
                    // is replaced by "...". Example with '/': "/home/u/proj/a" becomes
                    // ".../u/proj/a", then ".../proj/a". The loop stops when it fits, when fewer
                    // than two separators remain, or after ten passes.
                    while (stop == 0 && --maxCounter >= 0 && jLabelPath.getFontMetrics(jLabelPath.getFont()).stringWidth(jLabelPath.getText()) > jLabelPath.getWidth()){
                            stop = 1;
                            String text = jLabelPath.getText();
                            int index=0;
                            int index1=0;
                            if(((index=text.indexOf(File.separatorChar,0))>=0)&&(index1=text.indexOf(File.separatorChar,index+1))>0){
                                    text = "..."+text.substring(index1);
                                    jLabelPath.setText(text);
                                    stop = 0;
                            }
                    }

                    jScrollPaneDevice.setBackground(this.getBackground());
                    // Toggles the check state of the clicked row, repaints only that cell, and
                    // saves the project plus all checked labels in ptc so the same rows are
                    // checked the next time this project's dialog opens.
                    ml = new MouseAdapter() {
                        @Override
                        public final void mouseClicked(MouseEvent e) {
                            // A disabled list ignores clicks, so rows cannot change while
                            // validation or a download runs.
                            if (jListDevice.isEnabled()){
                                JList c = (JList) e.getSource();
                                int index=c.locationToIndex(e.getPoint());
                                    DeviceItem item = (DeviceItem)c.getModel().getElementAt(index);
                                    item.setSelected(!item.getSelected());
                                    c.repaint(c.getCellBounds(index, index));
                                // Recording the project with the labels lets refreshDeviceList
                                // restore them only for the same project.
                                ptc.dlgDownloadProject = context.project;
                                ArrayList <String> filesShortFilenames = new ArrayList <String> ();
                                for (DeviceItem name : list){
                                    if (name.selected){
                                        filesShortFilenames.add(name.label);
                                    }
                                }
                                ptc.dlgDownloadChecked = filesShortFilenames;
                            }
                        }
                    };
                    // The bobjour field is still null here, so this first list shows only the
                    // configured devices, all offline. Discovery events rebuild it later.
                    refreshDeviceList();
                    // Controls stay disabled until the background validation finds no warnings.
                    jListDevice.setEnabled(false);
                    jCheckBoxTar.setEnabled(false);
                    jButtonDownload.setEnabled(false);
                    jProgressBarDownload.setVisible(true);
                    jProgressBarDownload.setIndeterminate(true);
                    jLabelStatus.setText(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-PROJECT-DATA"));
                    // Captured before the thread starts, so message boxes raised from the worker
                    // threads have a parent.
                    jrp = getRootPane();
                    // Saves all SVG files first so the checks read current files, then validates
                    // connections. An empty warning string enables the controls; otherwise the
                    // warnings are shown and the dialog closes without downloading.
                    new Thread(new Runnable() {public final void run() {
                     saveAllFiles();
                    final String error = getProjectDataWarnings();
                    if (error.isEmpty()){
                        jListDevice.setEnabled(true);
                        jCheckBoxTar.setEnabled(true);
                        jButtonDownload.setEnabled(true);
                        jProgressBarDownload.setIndeterminate(false);
                        jLabelStatus.setText("");
                    }else{
                            JOptionPane.showMessageDialog(
                                jrp,
                                error + java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("BEFORE-DOWNLOAD-PLEASE-CORRECT-ALL"),
                                java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"),
                                JOptionPane.INFORMATION_MESSAGE,
                                new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                            // closeDialog also shuts down discovery, which dispose alone would
                            // not.
                            closeDialog();
                    }}}).start();
                }

        mapIP = data.getIpv4Address();

        // Created last. From now on discovery events call refreshDeviceList, which then lists
        // discovered devices and marks online ones.
        bonjour = new Bonjour(bonjourListener);

    }
        
   
    /**
     * Returns the name of the first project user whose pswApr1 is blank after trimming, or an
     * empty string when every user has one. A user whose check throws is printed and skipped.
     */
    private String getFirstUnprotectedUserName(){
        String name = "";
        for (Object o : context.project.getData().users.users) {
            ProjectData.userOne s = (ProjectData.userOne)o;
            try{
                if(s.pswApr1.trim().isEmpty()){
                    name = s.name;
                    break;
                }
            }catch(Exception e){data.printStackTrace( e);}
        }
        return name;
    }

    /**
     * Topic id that the IDE help system opens for this dialog.
     */
    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.load");
    }

/**
 * One check box instance paints every row. Its state, enabled flag and background are reset from
 * the DeviceItem on each call, and JList's isSelected is ignored, so selection is never
 * highlighted.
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
 * Returns the concatenated localized warnings for views, view tags, trends and alarms that point
 * at connections not in the project, or an empty string when all resolve. Each list stops growing
 * once it reaches 60 characters.
 */
private String getProjectDataWarnings() {

        this.jLabelStatus.setText(
                ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-PROJECT-DATA"));
    String viewWarning = "";
    String viewTagWarning = "";
    String trendWarning = "";
    String alarmWarning = "";

    // enquiring globalsSpoje to be sure it is defined for all views
    ArrayList<ProjectData.spojeni> lsp = this.context.project.getData().getSpoje();

    // A view is reported when its connection is empty or matches no alias. Names are appended
    // while the text is under 60 characters; the next reported view adds " ..." and ends the scan.
    // Example: at 58 characters one more name is still added, and the following reported view adds
    // only " ...".
    for (ProjectData.obrazovka obr : this.context.project.getData().obrazovky) {
        try {
            if (obr.connection != null && !obr.connection.isEmpty()) {					
                boolean bFind = false;
                for (ProjectData.spojeni receivedSpojeni : lsp) {
                    if (receivedSpojeni.alias.equals(obr.connection)) {
                        bFind = true;
                        break;
                    }
                }
                if (!bFind) {
                    if (viewWarning.length() < 60) {
                        viewWarning += " \"" + obr.name + "\"";
                    } else {
                        viewWarning += " ...";
                        break;
                    }
                }
            } else if (viewWarning.length() < 60) {
                viewWarning += " \"" + obr.name + "\"";
            } else {
                viewWarning += " ...";
                break;
            }
        } catch (Exception ex) {
        }
    }
    // The collected names are inserted into a localized template, so an empty string means all
    // views passed.
    if (!viewWarning.isEmpty()) {
        viewWarning = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-CONNECTION-FOR-VIEW-S"),
                viewWarning);
    }

    // tags used in the view files must refer to a defined connection
    for (ProjectData.obrazovka aObrazovka : this.context.project.getData().obrazovky) {
        try {
            boolean bFull = false;
            String sFile = this.context.project.getPathProj() + File.separatorChar + aObrazovka.name + ".svg";
            Map<String, String> htags = new HashMap<String, String>();
            Map<String, ArrayList<String>> hvarname = new HashMap<String, ArrayList<String>>();
            VisuFile.getUsedTags(this.context.project, sFile, htags, aObrazovka.connection, null, hvarname, null);
            for (Map.Entry<String, String> entry : htags.entrySet()) {
                String sff = entry.getKey();
                String tempVect[] = sff.split("@");
                if (tempVect.length != 2) {
                    continue;
                }
                boolean bFind = false;
                // The alias "script" (any case) and aliases such as "$3$" or "$$" (matched by the
                // regex) count as defined without a connection entry.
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

                    if (viewTagWarning.length() < 60) {
                        viewTagWarning += " \"" + aObrazovka.name + "\":\"" + tempVect[1] + "\"";
                    } else {
                        viewTagWarning += " ...";
                        // bFull carries the cap out of the inner loop so the outer loop over views
                        // stops as well.
                        bFull = true;
                        break;
                    }
                }
            }
            if (bFull) {
                break;
            }

        } catch (Exception ex) {
        }
    }

    if (!viewTagWarning.isEmpty()) {
        viewTagWarning = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-CONNECTION-FOR-TAG-IN-VIEW-S"),
                viewTagWarning);
    }


    // Same rule as for views: an empty or unknown connection reports the trend, with the same
    // 60-character cap.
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
                    if (trendWarning.length() < 60) {
                        trendWarning += " \"" + tr.name + "\"";
                    } else {
                        trendWarning += " ...";
                        break;
                    }
                }

            } else if (trendWarning.length() < 60) {
                trendWarning += " \"" + tr.name + "\"";
            } else {
                trendWarning += " ...";
                break;
            }
        } catch (Exception ex) {
        }
    }

    if (!trendWarning.isEmpty()) {
        trendWarning = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-CONNECTION-FOR-TREND-S"),
                trendWarning);
    }

    // The alarm connection is checked only when an alarm tag is set and is not the text "null". A
    // missing, "null" or unknown connection then adds one fixed message.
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
                bFind = false;
            }
            if (!bFind) {
                alarmWarning = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-CONNECTION-FOR-ALARMS");
            }
        } catch (Exception ex) {
        }
    }

    // An empty result is the only signal the caller uses to enable downloading.
    return viewWarning + viewTagWarning + trendWarning + alarmWarning;
}

/**
 * Builds configured devices first, in data.devices order, marked online when discovered or local.
 * Discovered-only devices are then appended with an "OnLine: " prefix. The JList is replaced by a
 * new one, check marks are carried over by label, and remembered checks from ptc are reapplied.
 * Returns true when at least one row exists.
 */
final boolean refreshDeviceList() {
    synchronized (zamekSetList) {
        ArrayList<DeviceItem> listDevice = new ArrayList<DeviceItem>();
        try {
            if (this.bonjour != null) {
                // The discovered list is read and copied under the discovery lock so it cannot
                // change during the matching below.
                synchronized (this.bonjour.zamekJmdns) {
                    boolean bDesktop = false;
                    List<ProjectData.device> listDevicesBonjour = this.bonjour.getDevicesBonjour();
                    // Two copies: the first is used only for lookup, the second shrinks to the
                    // discovered devices that match no configured one.
                    List<ProjectData.device> listDevicesBonjour2 = new ArrayList<ProjectData.device>(listDevicesBonjour.size());
                    List<ProjectData.device> listDevicesBonjour3 = new ArrayList<ProjectData.device>(listDevicesBonjour.size());
                    listDevicesBonjour2.addAll(listDevicesBonjour);
                    listDevicesBonjour3.addAll(listDevicesBonjour);

                    for (ProjectData.device device : data.devices) {

                        // bDesktop becomes true when any configured device uses one of this
                        // computer's addresses; it enables the extra filtering after this loop.
                        if (!bDesktop && mapIP != null && mapIP.get(device.ip) != null) {
                            bDesktop = true;
                        }

                        boolean bFind = false;

                        for (ProjectData.device d : listDevicesBonjour2) {
                            // A configured device is online when its IP is discovered, or when it
                            // is local. The local test sits inside this loop, so it applies only
                            // when at least one device was discovered.
                            if (device.ip.equalsIgnoreCase(d.ip) || ((mapIP != null && mapIP.get(device.ip) != null))) {
                                bFind = true;
                                break;
                            }
                        }

                        // Only the first discovered entry with this IP is removed. The break also
                        // matters because removing during a for-each and continuing would throw
                        // ConcurrentModificationException.
                        for (ProjectData.device d : listDevicesBonjour3) {
                            if (d.ip.equalsIgnoreCase(device.ip)) {
                                listDevicesBonjour3.remove(d);
                                break;
                            }
                        }

                        // A non-empty alias is the label. Otherwise the label is type plus IP, and
                        // the "Desktop" type gets a fixed display prefix instead of its type name.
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
                    // When this computer is among the configured devices, discovered entries with
                    // a local IP are dropped so it is not listed twice. The scan restarts after
                    // each removal because the for-each cannot continue over a modified list.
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
                    // Discovered-only rows are always online. Types starting with "my" are skipped
                    // except the three allowed ones, as noted below.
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
                // Without the discovery object only configured devices are listed, labelled the
                // same way but never online.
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
            // Rows added before the failure are kept and shown.
            data.printStackTrace(ex);
        }

        DeviceItem[] array = new DeviceItem[listDevice.size()];
        for (int i = 0; i < listDevice.size(); i++) {
            array[i] = listDevice.get(i);
        }

        // The old visible area is saved so the new list scrolls back to it.
        java.awt.Rectangle ra = null;
        if (this.jListDevice != null) {
            ra = this.jListDevice.getVisibleRect();
            // The handler is detached from the list about to be discarded, then added to the new
            // one below.
            this.jListDevice.removeMouseListener(this.ml);
            // keep the check state of devices that were already listed
            if (this.list != null) {
                // Carries each row's check mark over from the previous list by label. With
                // duplicate labels the first old match wins.
                for (DeviceItem temp : array) {
                    for (DeviceItem temp2 : this.list) {
                        if (temp.label.equals(temp2.label)) {
                            temp.setSelected(temp2.selected);
                            break;
                        }
                    }
                }
            }
        }
        // A fresh JList is placed in the scroll pane on every refresh, so any settings on the old
        // list must be set again here.
        this.list = array;
        this.jListDevice = new JList(this.list);
        this.jListDevice.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);		
        FontMetrics fm = this.jListDevice.getFontMetrics(this.jListDevice.getFont());
        // Every cell gets the same width: the pixel width of a long sample label times 1.2.
        int width = fm.stringWidth("OnLine: renviMex Home 192.168.130.255");
        this.jListDevice.setFixedCellWidth((int) (width * 1.2));
        this.jScrollPaneDevice.setViewportView(this.jListDevice);
        this.jListDevice.setCellRenderer(new CheckListRendererItem());

        this.jListDevice.addMouseListener(ml);
        // Restores the scroll position saved before the rebuild.
        this.jListDevice.scrollRectToVisible(ra);
        try {
            // Remembered labels are applied only when ptc's saved project is this dialog's
            // project. Any exception here, such as missing ptc data, leaves the carried-over marks
            // as they are.
            if (list != null
                    && ((Object) this.ptc.dlgDownloadProject).equals(this.context.project)) {
                for (final DeviceItem check : this.list) {
                    if (this.ptc.dlgDownloadChecked.contains(check.label)) {
                        check.setSelected(true);
                    }
                }
            }
        } catch (Exception ex) {
        }

        // False means nothing can be selected for download.
        return this.list.length > 0 ? true : false;
    }
}

/**
 * Reads the project ID stored on a device. It tries to fetch datalogs.json over FTP, then over
 * HTTP, then HTTPS, into the user's home folder; parses it with Gson; returns projectID; and
 * deletes the copy. Any failure gives an empty string.
 */
private static String fetchProjectId(String aHost, BoxFTPClient aClient) {

    String sResult = "";
    try {
        boolean bNeftaFile = false;
        File fProjectId = new File(data.getHomeDir() + File.separatorChar + "datalogs.json");
        bNeftaFile = Utility.download(aClient, "datalogs.json", fProjectId.getAbsolutePath(), true);
        if (!bNeftaFile) {
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                // Fallback over HTTP with 5-second connect and read timeouts, written byte by byte
                // through the buffered streams.
                URL url = new URL("http://" + aHost + "/data/every/datalogs.json");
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
            // HTTPS is tried only when both FTP and HTTP failed.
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
            // The buffer is sized by the file's byte length. UTF-8 never decodes to more
            // characters than bytes, so it is large enough and nRead records the real count.
            char[] chars = new char[(int)fProjectId.length()];
            int nRead = 0;
            String tempLine = "";
            BufferedReader aFileReader = null;
            try {
                aFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fProjectId.getAbsoluteFile()), "UTF-8"));
                int r;
                // A single read may return fewer characters, so reading repeats until the buffer
                // is full or the stream ends.
                while (nRead < chars.length && (r = aFileReader.read(chars, nRead, chars.length - nRead)) > 0) {
                    nRead += r;
                }

            } catch (IOException ioe) {
            } finally {
                try {
                    if (aFileReader != null) {
                        aFileReader.close();
                    }
                } catch (Exception ex2) {
                }
            }
            tempLine = new String(chars, 0, nRead);
            Gson gson = new Gson();
            // Gson returns null for empty text, in which case the result stays empty.
            ProjectData.datalogJson datalogJson = gson.fromJson(tempLine, ProjectData.datalogJson.class);
            if (datalogJson != null) {
                sResult = datalogJson.projectID;
            }

            try {
                // The downloaded copy is removed so it cannot be read again on a later call.
                fProjectId.delete();
            } catch (Exception ex) {
            }
        }

    } catch (Exception ex) {
    }

    return sResult;
}

/**
 * Discovery shutdown and timer stop run on a separate thread so dispose is not held up. Clearing
 * bobjour makes any later refreshDeviceList take the offline-only path.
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

/**
 * Writes all SVG files to disk first, because the validation and staging read the project files
 * rather than the editor state.
 */
private void saveAllFiles() {
    this.jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SAVE-ALL-FILES"));
    Utility.saveSvg(this.context.project);
}

/**
 * Removing first guarantees that only one copy of the click handler is registered, since removing
 * an unregistered listener does nothing.
 */
private void formWindowActivated(WindowEvent evt) {
    this.jListDevice.removeMouseListener(this.ml);
    this.jListDevice.addMouseListener(this.ml);
}

/**
 * Without the handler, clicks do not toggle rows while another window is active.
 */
private void formWindowDeactivated(WindowEvent evt) {
    this.jListDevice.removeMouseListener(this.ml);
}

/**
 * Resizes to the preferred size once shown, since the minimum size can be larger than the packed
 * size.
 */
private void formWindowOpened(WindowEvent evt) {
    this.setSize(this.getPreferredSize());
}

/**
 * Closes the dialog only when no download thread is alive.
 */
private void jButtonCloseActionPerformed(ActionEvent evt) {
    // a running download is asked to stop instead of closing the dialog
    if (this.downloadThread != null && this.downloadThread.isAlive()) {
        this.downloadThread.running = false;
        return;
    }
    closeDialog();
}

/**
 * While a download runs this button stops it. Otherwise a new DownloadThread starts only when at
 * least one row is checked; if none is, an information message is shown.
 */
private void jButtonDownloadActionPerformed(ActionEvent evt) {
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

	/**
	 * Opens CheckProjectSettingDialog modally, centred on the window named "ProjectTopComponent"
	 * when it is found, if ProjectData.CheckProjectEnable is set. Otherwise an information message
	 * is shown.
	 */
	static void checkSettingsActionPerformed(DownloadDialog dialog, ActionEvent event) {
		if (ProjectData.CheckProjectEnable) {
			CheckProjectSettingDialog settingDialog = new CheckProjectSettingDialog(WindowManager.getDefault().getMainWindow(), true, dialog.context.project, true, false);
			TopComponent component = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
			if (component != null) {
				settingDialog.setLocationRelativeTo(component.getRootPane());
			}
			settingDialog.setVisible(true);
			return;
		}
		JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("UNAVAILABLE-FUNCTION-NEXT-RELEASE"), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("UNAVAILABLE-FUNCTION"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(dialog.getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
	}

	static void closeActionPerformed(DownloadDialog dialog, ActionEvent event) {
		//A running download is only asked to stop, otherwise the dialog closes
		if (dialog.downloadThread != null && dialog.downloadThread.isAlive()) {
			dialog.downloadThread.running = false;
			return;
		}
		dialog.closeDialog();
	}

//<editor-fold defaultstate="collapsed" desc="Download dialog">
	final class DownloadThread extends Thread {

		/**
		 * Set true at start and cleared by the stop buttons. The loops here and in the staging and
		 * transfer steps check it and return early, so cancelling takes effect between files or
		 * devices.
		 */
		public boolean running = false;

		/**
		 * Only jButtonDownloadActionPerformed creates this thread.
		 */
		private DownloadThread() {
		}

		/**
		 * Flow: optional project check, mapping checked rows to devices, user password check, then
		 * per device connect, classify, stage and upload, and finally one summary message. The
		 * list and button are restored at the end.
		 */
		@Override
		public final void run() {
			running = true;

			// The list is disabled so rows cannot change while they are read below.
			jListDevice.setEnabled(false);
			// The checkbox is read once; every device in this run uses the same compression
			// choice.
			defSendTAR = jCheckBoxTar.isSelected();
			try {
				//Turn the download button into a stop button
				jButtonDownload.setText("Stop Downloading");
				jButtonDownload.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png")));

				jProgressBarDownload.setVisible(true);
				jProgressBarDownload.setIndeterminate(true);

				try {

					//Devices to send the project to
					ArrayList<ProjectData.device> devices = new ArrayList<ProjectData.device>();
					jProgressBarDownload.setIndeterminate(true);

					if (jCheckBoxCheck.isSelected()) {

						jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-PROJECT"));

						Map errorReport = new HashMap();
						try {
							CheckProject cp = new CheckProject(context.project);
							// If CheckProject throws, the empty map created above is passed to the
							// error count.
							errorReport = cp.check();
						} catch (Exception e) {
							data.printStackTrace(e);
						}

						CheckProject.errorNoStruct ens = CheckProject.getErrorNo(errorReport);
						// The three buttons map to YES, NO and CANCEL by position, and repair is
						// the default. Closing the box returns CLOSED_OPTION, which falls to the
						// default branch and continues the download.
						if (ens.all > 0) {
							String[] but = new String[]{
									ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DownloadDialog.jButtonDownload.text"),
									ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("REPAIR-PROJECT"),
									ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CancelDownload")
								};
							int co = JOptionPane.showOptionDialog(jrp, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-HAS-ERRORS"), ens.errors, ens.warnings), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-ERROR"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, but, but[1]);

							switch (co) {
								case JOptionPane.NO_OPTION: {
									//but[1]
									final Map errorMap = errorReport;
									// The check results window is opened on the event thread after
									// this dialog is disposed.
									SwingUtilities.invokeLater(new java.lang.Runnable() {

										@Override
										public final void run() {
											CheckProject.showCheckProjectTopComponent(DownloadDialog.this.context.project, errorMap);
										}
									});
									dispose();
									return;
								}
								case JOptionPane.CANCEL_OPTION: {
									//but[2]
									dispose();
									return;
								}
								default: {
									//but[0]

								}
							}
						}

					}//Kontroly projektu

					//Collect the selected devices, including those found via Bonjour
					boolean projektUzJest = false;
					int poradi = 0;
					for (DeviceItem item : list) {

						// Cancelling here stops collecting devices; the send loop then works on
						// those already collected.
						if (!running) {
							break;
						}

						if (!item.selected) {
							poradi++;
							continue;
						} else {
							ProjectData.device dev = null;
							if (poradi >= data.devices.size()) {
								String[] rs = item.label.split(" ");
								if ((rs.length > 1) && (bonjour != null)) {
									synchronized (bonjour.zamekJmdns) {
										List devLoc = bonjour.getDevicesBonjour();
										for (Iterator it = devLoc.iterator(); it.hasNext();) {
											ProjectData.device check = (ProjectData.device) it.next();
											if (check.ip.equals(rs[rs.length - 1])) {
												dev = check;
												break;
											}
										}
									}
								}
							} else {
								dev = data.devices.get(poradi);
							}

							if (dev != null) {
								devices.add(dev);
								// User passwords are checked only when at least one selected
								// device is a renviMex Box or myLOGGER.
								if (dev.type.equalsIgnoreCase("renviMex Box") || dev.type.equalsIgnoreCase("myLOGGER")) {
									projektUzJest = true;
								}
							}
						}
						poradi++;
					}

					//Check the passwords of the project users
					String badDownloadNot = "";
					if (projektUzJest) {
						jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-USERS"));
						//USERS
						String firstBadUser = getFirstUnprotectedUserName();
						if (!firstBadUser.isEmpty()) {
							JOptionPane.showMessageDialog(jrp, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("USER-HAS-BAD-PASSWORD"), firstBadUser), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
							badDownloadNot = badDownloadNot + ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("BAD-PROJECT-USER");
							closeDialog();
							return;
						}
					}

					String errorString = "";

					//Send the project to the devices
					HashMap idMap = new HashMap();
					for (ProjectData.device dev : devices) {

						try {
							// FTP credentials come from the matching device type, and "Desktop"
							// uses the "renviMex Pro" entry. If no type matches, the device keeps
							// its existing credentials.
							for (ProjectData.TypeDevice type : ProjectData.typeDeviceArray) {
								if (type.name.equalsIgnoreCase(dev.type) || (dev.type.equalsIgnoreCase("Desktop") && type.name.equalsIgnoreCase("renviMex Pro"))) {
									dev.ftpName = type.ftpName;
									dev.ftpPassword = type.ftpPassword;
									break;
								}
							}

							// Display name for status and messages: alias, else type plus IP, with
							// the "Desktop" type shown under a fixed product name.
							String devName = dev.alias;
							if ((devName == null) || devName.isEmpty()) {
								if (dev.type.equalsIgnoreCase("Desktop")) {
									devName = "renviMex Pro" + " " + dev.ip;
								} else {
									devName = dev.type + " " + dev.ip;
								}
							}
							jLabelStatus.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-SELECTED-DEVICE-S"), devName));

							// A null or disconnected client adds the device to the unavailable
							// list and skips it.
							BoxFTPClient ftp = Utility.connectDevice(dev, false, defSendTAR);
							if ((ftp != null) && ftp.isConnected()) {

								String deviceType = "";

								//Checking the device ID
								HashMap system = null;
								// For the two box types the system DB decides the kind. The serial
								// must match the device's stored serial or one fixed value; then
								// product prefix "BOX" or "BEX" means Logger and "PNL" means
								// Panel. An empty DB leaves the kind to getDeviceType below.
								if (dev.type.equalsIgnoreCase("renviMex Box") || dev.type.equalsIgnoreCase("myLOGGER")) {
									system = Utility.getSystemDB(dev, ftp);

									if (!system.isEmpty()) {
										String serNo = (String) system.get("sn");
										if ((serNo != null) && (dev.serNo.equals(serNo) || "A15703F5X394".equals(serNo))) {
											String product = (String) system.get("pn");
											// Some devices store the product number under "PN"
											// instead of "pn".
											if (product == null) {
												product = (String) system.get("PN");
											}

											if (product.startsWith("BOX")) {
												deviceType = "Logger";
											} else if (product.startsWith("BEX")) {
												deviceType = "Logger";

											} else if (product.startsWith("PNL")) {
												deviceType = "Panel";
											} else {
												deviceType = "Bad device type";
											}
										} else {
											deviceType = "Bad serNo";
										}
									}
								}

								// Devices not classified by the system DB are asked directly
								// through Utility.getDeviceType.
								if (deviceType.isEmpty()) {
									deviceType = Utility.getDeviceType(dev, ftp, false);
								}

								try {
									// Each branch that sends calls writeMapIds first, so the ID
									// files are written before staging, then collects failures
									// into errorString as "name" or "name (reason)".
									if (deviceType.equalsIgnoreCase("Logger")) {

										writeMapIds();

										// For loggers the system DB map doubles as the feature
										// map, so the version check in downloadVisu reads its
										// "version" entry.
										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisu(dev, devName, ftp, defSendTAR, system, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("android")) {

										// The device's license map gets a link limit of "5" when
										// it has none.
										HashMap lic = Utility.getLicFile(dev, ftp);
										if (!lic.containsKey("VERZE")) {
											lic.put("VERZE", "5");
										}

										writeMapIds();

										// The link variant with sources copied and temporary files
										// removed; its zip always goes up whole through
										// transferProject's clear path.
										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithLinks(dev, devName, ftp, true, true, (HashMap<String, String>) lic, false, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("renviMex Pro") || deviceType.equalsIgnoreCase("Desktop")) {
										HashMap lic = Utility.getLicFile(dev, ftp);

										writeMapIds();

										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithVersion(dev, devName, ftp, ProjectData.NewLoggerOnlyZip || defSendTAR, (HashMap<String, String>) lic, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("RaspberryPI")) {

										HashMap lic = Utility.getLicFile(dev, ftp);

										writeMapIds();

										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithVersion(dev, devName, ftp, ProjectData.NewLoggerOnlyZip || defSendTAR, (HashMap<String, String>) lic, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("Panel")) {

										HashMap lic = Utility.getLicFile(dev, ftp);

										writeMapIds();

										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithVersion(dev, devName, ftp, ProjectData.NewLoggerOnlyZip || defSendTAR, (HashMap<String, String>) lic, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("Apple")) {

										writeMapIds();

										// Three ways to send to this device type, chosen by two
										// flags of the FTP client: the versioned variant, the link
										// variant without copied sources, or the older
										// file-by-file downloadProjectTo.
										if (ftp.appleStack) {
											HashMap lic = Utility.getLicFile(dev, ftp);

											org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithVersion(dev, devName, ftp, ProjectData.NewLoggerOnlyZip || defSendTAR, (HashMap<String, String>) lic, idMap);
											if (!tmp.ok) {
												if (tmp.errorString.isEmpty()) {
													errorString = errorString + devName + "\n";
												} else {
													errorString = errorString + devName + " (" + tmp.errorString + ")\n";
												}
											}

										} else if (ftp.appleZip) {

											org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithLinks(dev, devName, ftp, true, false, null, true, idMap);
											if (!tmp.ok) {
												errorString = errorString + devName + "\n";
											}

										} else if (!downloadProjectTo(dev, devName, ftp)) {
											errorString = errorString + devName + "\n";
										}

									} else if (deviceType.equalsIgnoreCase("Bad serNo")) {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("BAD-DEVICE'S-SERIAL-NUMBER-FOR-S"), devName);
									} else if (deviceType.equalsIgnoreCase("Bad device type")) {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("BAD-DEVICE'S-TYPE-FOR-S"), devName);
									} else if (deviceType.equalsIgnoreCase("Locked") || deviceType.equalsIgnoreCase("Apple Locked")) {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-IN-DEVICE-S-IS-LOCKED"), devName);
									} else if (deviceType.isEmpty()) {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UNAVAILABLE-DEVICE-S"), devName);
									} else {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("INCOMPATIBLE-DEVICE-S-(S-TYPE)-WITH-RENVIMEX-EDITOR"), devName, deviceType);
									}
								} catch (Exception e) {
									data.printStackTrace(e);
									errorString = errorString + devName + "\n";
								}

								try {
									// Disconnect errors are ignored; some variants have already
									// replaced or closed this session.
									ftp.disconnect();
								} catch (Exception e) {
								}
							} else {
								badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UNAVAILABLE-DEVICE-S"), devName);
							}
						} catch (Exception e) {
							data.printStackTrace(e);
							errorString = errorString + dev.alias + " " + dev.ip + "\n";
						}

						// Each device starts with an empty ID map.
						idMap = new HashMap();
					}

					jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SHOWING-RESULT"));
					jProgressBarDownload.setIndeterminate(false);

					//Displays the results
					if (badDownloadNot.isEmpty() && errorString.isEmpty()) {
						javax.swing.JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ENDED-SUCCESSFULLY"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-SUCCESSFULL"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/ok100.png")));
						closeDialog();
					} else {
						String text = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ENDED-WITH-ERROR");
						if (!badDownloadNot.isEmpty()) {
							text = text + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-CONNECTED-DEVICE-S-PLEASE-CHECK-IP-AND-PORT-SETTING"), badDownloadNot);
						}
						if (!errorString.isEmpty()) {
							text = text + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("TRANSFER-ERROR-TO-DEVICE-S"), errorString);
						}
						JOptionPane.showMessageDialog(jrp, text, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
					}

					jLabelStatus.setText("");

				} catch (Exception e) {
					data.printStackTrace(e);
				}

				//Restore the download button
				jButtonDownload.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-TO-DEVICES"));
				jButtonDownload.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png")));

				jProgressBarDownload.setIndeterminate(false);
			} catch (Exception e) {
				data.printStackTrace(e);
			}

			// Runs even after an exception, so the list becomes usable again.
			jListDevice.setEnabled(true);
			jLabelStatus.setText("");
		}

		/**
		 * Calls setSent on the user, CAS alarm and datalog ID maps and writes each to its ID file,
		 * before the files are staged.
		 */
		private void writeMapIds() {
			DownloadDialog.this.context.project.getData().users.mapID.setSent();
			DownloadDialog.this.context.project.getData().writeUsersID();

			DownloadDialog.this.context.project.getData().alarmyCAS.mapID.setSent();
			DownloadDialog.this.context.project.getData().writeCASAlarmsID();

			for (ProjectData.datalog log : (List<ProjectData.datalog>) DownloadDialog.this.context.project.getData().datalogs) {
				log.mapID.setSent();
			}
			DownloadDialog.this.context.project.getData().writeDatalogsID();
		}

	/**
	 * Logger download. project is the device and ip is only the display name. A device without a
	 * serial gets a message and nothing is sent. Otherwise the version is checked, files are
	 * staged, the size is checked against the device's space, and the files are transferred. The
	 * staging folder is deleted afterwards.
	 */
	private RenvimexJS.MakeVisuRet downloadVisu(ProjectData.device project, String ip, BoxFTPClient ftpClient, boolean renvimexJSDownload, HashMap<String, String> visuFeatures, HashMap<String, String> renvimexJsMap) {
	    RenvimexJS.MakeVisuRet mv = new RenvimexJS.MakeVisuRet();
	    boolean upload = renvimexJSDownload;
	    if ((project.serNo == null) || project.serNo.trim().isEmpty()) {
		JOptionPane.showMessageDialog(jrp, java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-DEVICE'S-SERIAL-NUMBER-RENVIMEX-BOX-MUST-HAVE-SERIAL-NUMBER"), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
	    } else {
		if ((visuFeatures != null) && (!visuFeatures.isEmpty())) {
		    // Versions are compared without their last part, e.g. "6.2.3" and "6.2.7" both become
		    // "6.2". A mismatch asks the user, and a refusal returns ok false.
		    String vers = visuFeatures.get("version");
		    if (vers != null) {
			vers = vers.substring(0, vers.lastIndexOf("."));
			try {
			    // ask before downloading when the device runs another editor version
			    for (UpdateUnit uu : UpdateManager.getDefault().getUpdateUnits()) {
				UpdateElement updateElement = uu.getInstalled();
				if (updateElement != null && updateElement.getCodeName().equalsIgnoreCase("org.renvimex.myscadaproject")) {
				    String version = updateElement.getSpecificationVersion();
				    String versionShort = version.substring(0, version.lastIndexOf("."));
				    if ((!versionShort.equals(vers))) {
					if (JOptionPane.showConfirmDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-NOT-EDITOR-VERSION"), versionShort, ip, vers), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) != JOptionPane.YES_OPTION) {
					    mv.ok=false;
					    return mv;
					}
				    }
				    // Only the editor's own module is compared, so the scan stops at it.
				    break;
				}
			    }
			} catch (Exception e) {
			    data.printStackTrace(e);
			}
		    }
		} else {
		    // Without a feature map the device is treated as an old logger. The map from
		    // getVisuTotal is marked with "starylogger", which switches prepareDownload to that
		    // layout.
		    visuFeatures = Utility.getVisuTotal(project.ip, project.serNo);
		    if (visuFeatures != null) {
			visuFeatures.put("starylogger", "1");
		    }
		}

		// A device without the old-logger mark receives a zip upload when
		// ProjectData.NewLoggerOnlyZip is set.
		if ((visuFeatures != null) && (visuFeatures.get("starylogger") == null) && (org.renvimex.datamodule.ProjectData.NewLoggerOnlyZip)) {
		    upload = true;
		}

		mv = prepareDownload(visuFeatures, project, ip, upload, true, ftpClient, null, false, renvimexJsMap);

		if (mv.ok) {

		    // Staged size in MB is checked against the device's space. Project space
		    // ("vizu_total", else "visu_total", default 40) is reduced by 10%. A readable free SD
		    // value ("SDfree", else "sd_free") is reduced by 5% and used instead. Example:
		    // visu_total 100 and no SD value gives a limit of 90 MB.
		    double sizeProj = Utility.getDirSize(new File(context.project.getPathProj() + ".visu"));
		    double mb = sizeProj / (1024 * 1024);
		    int total_space_int = 40;
		    int total_space_int1 = -1;
		    if (visuFeatures != null) {
			try {
			    total_space_int = Integer.parseInt(visuFeatures.get("vizu_total"));
			} catch (Exception e) {
			    try {
				total_space_int = Integer.parseInt(visuFeatures.get("visu_total"));
			    } catch (Exception ee) {
			    }
			}
		    }

		    // The int cast truncates, e.g. 40 * 0.9 gives 36.
		    total_space_int1 = (int) (total_space_int * 0.9);
		    total_space_int = -1;

		    if (visuFeatures != null) {
			try {
			    total_space_int = Integer.parseInt(visuFeatures.get("SDfree"));
			} catch (Exception e) {
			    try {
				total_space_int = Integer.parseInt(visuFeatures.get("sd_free"));
			    } catch (Exception ee) {
			    }
			}
		    }
		    if (total_space_int >= 0) {
			total_space_int = (int) (total_space_int * 0.95);
		    }

		    // free SD card space wins over the device's visualisation space
		    total_space_int = total_space_int >= 0 ? total_space_int : total_space_int1;
		    if (mb > total_space_int) {
			JOptionPane.showMessageDialog(jrp, String.format(new java.util.Locale("en"),
				java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECTS-SIZE-F-TOO-LONG-RENVIMEX-BOX-HAS-D-SPACE-FOR-PROJECT"),
				ip, mb, total_space_int),
				java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
			mv.ok=false;
		    } else {
			int sd_free = -1;
			if (visuFeatures != null) {
			    try {
				sd_free = Integer.parseInt(visuFeatures.get("SDfree"));
			    } catch (Exception e) {
				try {
				    sd_free = Integer.parseInt(visuFeatures.get("sd_free"));
				} catch (Exception ee) {
				}
			    }
			}
			// A readable SD value means the project goes to the card, and the user is told so
			// before the transfer.
			if (sd_free >= 0) {
			    JOptionPane.showMessageDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECTS-LOADED-TO-SD"),
				    ip),
					    java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-INFO"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
			}
			mv.ok=transferProject(project, ip, ftpClient, upload);
		    }
		}
		
		// The staging folder is removed after success, refusal or size failure alike.
		deleteTemporaryFiles();
	    }
	    return mv;		    
	}

	/**
	 * Link-limited download. Staging runs with no feature map, so the flat layout is used and
	 * project.zip is built. Afterwards the version is confirmed and the view link count is checked
	 * against "VERZE" from the license map before the zip is transferred.
	 */
	private RenvimexJS.MakeVisuRet downloadVisuWithLinks(ProjectData.device project, String ip, BoxFTPClient ftpClient, boolean deleteTemporal, boolean copySourcesOfActions, HashMap<String, String> renvimexJsFeatures, boolean renvimexJS_mydownloadByLinks, HashMap<String, String> renvimexJsMap) {
	    String viewVersion = null;
	    if (renvimexJsFeatures != null) {
		viewVersion = renvimexJsFeatures.get("V");
	    }
	    // Without a feature map prepareDownload uses the flat layout; the device version goes in
	    // as a separate argument for the user file.
	    RenvimexJS.MakeVisuRet mv = prepareDownload(null, project, ip, true, copySourcesOfActions, ftpClient, viewVersion, renvimexJS_mydownloadByLinks, renvimexJsMap);
	    if (mv.ok) {
		mv.ok = false;
		// Starts at 5 so that an unparsable "VERZE" still limits links to 5. A declined version
		// sets it to 0, which suppresses the link message.
		Integer verze = 5;
		if (renvimexJsFeatures != null) {
		    boolean break_ = true;
		    if (break_ && (viewVersion != null)) {
			String vers = viewVersion.substring(0, viewVersion.lastIndexOf("."));
			try {
			    for (UpdateUnit uu : UpdateManager.getDefault().getUpdateUnits()) {
				UpdateElement updateElement = uu.getInstalled();
				if (updateElement != null && updateElement.getCodeName().equalsIgnoreCase("org.renvimex.myscadaproject")) {
				    String version = updateElement.getSpecificationVersion();
				    String versionShort = version.substring(0, version.lastIndexOf("."));
				    if ((!versionShort.equals(vers))) {
					if (JOptionPane.showConfirmDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-NOT-EDITOR-VERSION"), versionShort, ip, vers), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) != JOptionPane.YES_OPTION) {
					    // A declined version mismatch leaves the result false and skips the link
					    // check and its message.
					    break_ = false;
					    verze = 0;
					}
				    }
				    break;
				}
			    }
			} catch (Exception e) {
			    data.printStackTrace(e);
			}
		    }

		    // "0" and "1" allow any number of links. Otherwise the link count must not exceed the
		    // limit, e.g. limit 5 with 7 links fails and names both numbers in the message. A map
		    // without "VERZE" always passes.
		    if (break_) {
			// "VERZE" limits the number of view links; 0 and 1 mean no limit
			String verze_ = renvimexJsFeatures.get("VERZE");
			if (verze_ != null) {
			    try {
				verze = Integer.parseInt(verze_);
			    } catch (Exception e) {
			    }
			    if ((verze_.equals("0")) || (verze_.equals("1")) || (mv.noViewLinks <= verze)) {
				mv.ok = true;
			    }
			} else {
			    mv.ok = true;
			}
		    }
		} else {
		    mv.ok = true;
		}

		if (mv.ok) {
		    // Link downloads always take the zip path of transferProject.
		    mv.ok = transferProject(project, ip, ftpClient, true);
		}
		else if (verze>1){
			JOptionPane.showMessageDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR-MAX-LINK"), mv.noViewLinks, ip, verze),
				java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
		}
	    }

	    deleteTemporaryFiles();

	    return mv;
	}

	/**
	 * Versioned download. Only the "V" entry reaches prepareDownload, as "version" in a new map.
	 * That map is non-null and has no old-logger mark, so subfolders can be used. Link limit and
	 * version prompt follow as in the link variant, but the caller's map gets "VERZE" 5 when
	 * missing.
	 */
	private RenvimexJS.MakeVisuRet downloadVisuWithVersion(ProjectData.device project, String ip, BoxFTPClient ftpClient, boolean deleteTemporal, HashMap<String, String> renvimexJsFeatures, HashMap<String, String> renvimexJsMap) {
	    String viewVersion = null;
	    HashMap<String, String> renvimexJsFeatures_ = new HashMap<String, String>();

	    // renvimexJsFeatures must not be null here.
	    viewVersion = renvimexJsFeatures.get("V");
	    if (viewVersion != null) {
		renvimexJsFeatures_.put("version", viewVersion);
	    }
	    if (!renvimexJsFeatures.containsKey("VERZE")) {
		renvimexJsFeatures.put("VERZE", "5");
	    }

	    // deleteTemporal is both the zip flag for staging and the zip-or-replace flag for
	    // transferProject, so the two always agree.
	    RenvimexJS.MakeVisuRet mv = prepareDownload(renvimexJsFeatures_, project, ip, deleteTemporal, true, ftpClient, null, false, renvimexJsMap);
	    if (mv.ok) {
		mv.ok = false;
		// Starts at 0, so an unparsable limit or a declined version shows no link message.
		Integer verze = 0;
		if (renvimexJsFeatures != null) {
		    boolean break_ = true;
		    if (break_ && (viewVersion != null)) {
			String vers = viewVersion.substring(0, viewVersion.lastIndexOf("."));
			try {
			    for (UpdateUnit uu : UpdateManager.getDefault().getUpdateUnits()) {
				UpdateElement updateElement = uu.getInstalled();
				if (updateElement != null && updateElement.getCodeName().equalsIgnoreCase("org.renvimex.myscadaproject")) {
				    String version = updateElement.getSpecificationVersion();
				    String versionShort = version.substring(0, version.lastIndexOf("."));
				    if ((!versionShort.equals(vers))) {
					if (JOptionPane.showConfirmDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-NOT-EDITOR-VERSION"), versionShort, ip, vers), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) != JOptionPane.YES_OPTION) {
					    break_ = false;
					}
				    }
				    break;
				}
			    }
			} catch (Exception e) {
			    data.printStackTrace(e);
			}
		    }

		    if (break_) {
			String verze_ = renvimexJsFeatures.get("VERZE");
			if (verze_ != null) {
			    try {
				verze = Integer.parseInt(verze_);
			    } catch (Exception e) {
			    }
			    if ((verze_.equals("0")) || (verze_.equals("1")) || (mv.noViewLinks <= verze)) {
				mv.ok = true;
			    }
			} else {
			    mv.ok = true;
			}
		    }
		} else {
		    mv.ok = true;
		}

		if (mv.ok) {
		    // With deleteTemporal false, transferProject clears the device and uploads the staged
		    // folder file by file.
		    mv.ok = transferProject(project, ip, ftpClient, deleteTemporal);
		}else if (verze>1){
			JOptionPane.showMessageDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR-MAX-LINK"), mv.noViewLinks, ip, verze),
				java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
		}
	    }

	    deleteTemporaryFiles();
	
	    return mv;
	}

        /**
         * File-by-file download. It clears the device, copies the selected project files into a
         * "<project>.tmp" image, uploads it, and writes a ".done.txt" marker holding "0".
         * Cancellation, a failed clear, missing uploads or a failed marker upload return false.
         */
        private boolean downloadProjectTo(ProjectData.device dev, String ip, BoxFTPClient client) {
            try {
                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CONNECTING-TO-DEVICE") + ip);
                // Single-element arrays let uploadDirectory count planned and finished uploads for
                // this method to compare.
                int[] totalCount = {0};
                int[] doneCount = {0};

                if (running) {

                    try {
                        jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DELETE-OLD-FILES"));
                        if (clearDeviceFiles(client, dev) < 0) {
                            return false;
                        }

                        String path = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-PROJECT'S-FILES");

                        // Matches only view files; they are copied after the data files so they
                        // can be rewritten per view.
                        FilenameFilter filterSimba = new FilenameFilter() {

                            @Override
                            public final boolean accept(File dir, String name) {
                                return name.toLowerCase().endsWith(".svg");
                            }
                        };

                        // Data and view files copied as they are. Every ".svg" also matches, so
                        // views are first copied raw and then overwritten by the view pass.
                        FilenameFilter filterSimdb = new FilenameFilter() {

                            @Override
                            public final boolean accept(File dir, String name) {
                                File f;
                                if (name.toLowerCase().endsWith(".trend")
                                        || name.toLowerCase().endsWith(".trnd") || name.toLowerCase().endsWith(".trnd2")
                                        || name.toLowerCase().endsWith(".svg")
                                        || name.toLowerCase().endsWith(".eff")
                                        || name.toLowerCase().endsWith(".svg.key")
                                        || name.toLowerCase().endsWith(".dlg") || name.toLowerCase().endsWith(".dlgid")
                                        || name.toLowerCase().endsWith(".cer") || name.toLowerCase().endsWith(".key")
                                        || name.equalsIgnoreCase("setting.txt")
                                        || name.equalsIgnoreCase("alarms.csv")
                                        || name.equalsIgnoreCase("cas.csv")
                                        || name.equalsIgnoreCase("cas.csvid")
                                        || name.equalsIgnoreCase("tags.csv")
                                        || name.equalsIgnoreCase("tag.db")
                                        || name.equalsIgnoreCase("alarmsConnection.csv")
                                        || name.equalsIgnoreCase("list.acc")
                                        || name.equalsIgnoreCase("list.accid")
                                        || name.equalsIgnoreCase("groups.csv")
                                        || name.equalsIgnoreCase("trends.csv")
                                        || name.equalsIgnoreCase("datalogs.csv")
                                        || name.equalsIgnoreCase("datalogViews.txt")
                                        || name.equalsIgnoreCase("views.csv")
                                        || name.equalsIgnoreCase("script.acc")
                                        || name.equalsIgnoreCase("scripts.csv")) {
                                    return true;
                                }

                                // Script memory and script files are included only when they are
                                // non-empty.
                                if ((name.toLowerCase().endsWith(".svg.mem"))) {
                                    f = new File(dir, name);
                                    if (f.length() > 0) {
                                        return true;
                                    }
                                }

                                if ((name.toLowerCase().endsWith(".svg.js"))) {
                                    f = new File(dir, name);
                                    if (f.length() > 0) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        };
                        String[] svg_li = new File(context.project.getPathProj()).list(filterSimba);
                        String[] upl_li = new File(context.project.getPathProj()).list(filterSimdb);

                        jLabelStatus.setText(path);

                        // lokalny docasny adresar s obrazom projektu
                        File f = new File(context.project.getPathProj() + ".tmp");
                        // Leftovers from an earlier run are removed before the image is built.
                        org.renvimex.datamodule.Utility.deleteDir(f.getAbsolutePath());

                        try {
                            f.mkdirs();

                            // toto kopiruje subory do imagu
                            for (String name : upl_li) {
                                if (!running) {
                                    return false;
                                }
                                // Empty files are not copied.
                                if (new File(context.project.getPathProj() + File.separatorChar + name).length() > 0) {
                                    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj() + File.separatorChar + name, f.getAbsolutePath() + File.separatorChar + name);
                                }
                            }
                            // The image's connections.csv is rewritten with the S7New type as S7.
                            convertConnectionsCsv(context.project.getPathProj() + File.separatorChar, f.getAbsolutePath() + File.separatorChar);

                            // toto kopiruje subory do imagu
                            for (String name : svg_li) {
                                if (!running) {
                                    return false;
                                }
                                if (new File(context.project.getPathProj() + File.separatorChar + name).length() > 0) {
                                    // The view name is the file name minus ".svg". A known view is
                                    // copied through copySvgAutomatic with its own connection; any
                                    // other SVG is copied unchanged.
                                    int trendIndex = context.project.getData().obrazovkyIndex(name.substring(0, name.length() - 4));
                                    if (trendIndex >= 0) {
                                        String connection = context.project.getData().obrazovky.get(trendIndex).connection;
                                        VisuFile.copySvgAutomatic(context.project, context.project.getPathProj() + File.separatorChar + name, f.getAbsolutePath() + File.separatorChar + name, connection);
                                    } else {
                                        org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj() + File.separatorChar + name, f.getAbsolutePath() + File.separatorChar + name);
                                    }
                                }
                            }

                            // vezmi zip so vsetkymi layoutmi
                            HashMap excLayout = new HashMap();
                            excLayout.put("layouts.zip", "");
                            // Layouts and Fonts folders each become one zip in the image.
                            VisuFile.dirToZip(context.project.getPathProj() + File.separatorChar + "Layouts", f.getAbsolutePath() + File.separatorChar + "Layouts.zip", true, excLayout);

                            // vezmi zip so vsetkymi fontmi
                            HashMap excFont = new HashMap();
                            excFont.put("Fonts.zip", "");
                            VisuFile.dirToZip(context.project.getPathProj() + File.separatorChar + "Fonts", f.getAbsolutePath() + File.separatorChar + "Fonts.zip", true, excFont);

                            try {
                                // Only non-empty PDFs referenced by some view are copied. A
                                // missing Documents folder makes listFiles return null; the
                                // exception is printed and the image has no Documents.
                                File[] pdfs = new File(context.project.getPathProj() + File.separatorChar + "Documents").listFiles();
                                if (pdfs.length > 0) {
                                    File documentsDir = new File(f, "Documents");
                                    documentsDir.mkdirs();

                                    HashMap<String, Integer> list = collectPdfNames();
                                    for (File pdf : pdfs) {
                                        if (!running) {
                                            return false;
                                        }
                                        if (pdf.length() > 0 && list.get(data.getFileName(pdf)) != null) {
                                            org.renvimex.datamodule.Utility.fileCopy(pdf.getAbsolutePath(), documentsDir.getAbsolutePath() + File.separatorChar + pdf.getName());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                data.printStackTrace(e);
                            }

                            // vezmi zip so vsetkymi skriptami
                            HashMap excScript = new HashMap();
                            excScript.put("scripts.zip", "");
                            VisuFile.dirToZip(context.project.getPathProj() + File.separatorChar + "Scripts", f.getAbsolutePath() + File.separatorChar + "Scripts.zip", excScript);

                            // nekomprimovane sound subory do imagu ...
                            try {
                                // Same rule for sounds, using the names referenced by the project
                                // and its views.
                                File[] wavs = new File(context.project.getPathProj() + File.separatorChar + "sounds").listFiles();
                                if (wavs.length > 0) {
                                    File soundsDir = new File(f, "sounds");
                                    soundsDir.mkdirs();

                                    HashMap<String, Integer> list = collectSoundNames();
                                    for (File wav : wavs) {
                                        if (!running) {
                                            return false;
                                        }
                                        if (wav.length() > 0 && list.get(data.getFileName(wav)) != null) {
                                            org.renvimex.datamodule.Utility.fileCopy(wav.getAbsolutePath(), soundsDir.getAbsolutePath() + File.separatorChar + wav.getName());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                data.printStackTrace(e);
                            }

                            // Uploads into the client's current folder, counting planned and
                            // finished files.
                            uploadDirectory(client, context.project.getPathProj() + ".tmp", doneCount, totalCount);
                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }

                        // vymazat adresar
                        org.renvimex.datamodule.Utility.deleteDir(f.getAbsolutePath());
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                }

                // A run counts as complete only when every planned upload finished and nothing was
                // cancelled.
                if (!running || totalCount[0] != doneCount[0]) {
                    return false;
                }
                Thread.sleep(100);

                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CREATE-NEW-DOWNLOAD'S-NUMBER"));

                if (running) {

                    try {
                        try {
                            // The old marker is deleted before the new one holding "0" is written
                            // locally and uploaded.
                            client.deleteFile(".done.txt");
                        } catch (Exception e) {
                        }

                        try {
                            BufferedWriter out = new BufferedWriter(new FileWriter(data.getHomeDir() + File.separatorChar + ".done.txt"));
                            String ext = "0";
                            out.write(ext);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }

                        if (Utility.upload(client, data.getHomeDir() + File.separatorChar + ".done.txt", false)) {
                            String formatted;
                            try {
                                formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
                            } catch (Exception e) {
                                formatted = "";
                            }

                            // On success a timestamped line is written to the "Task" output tab.
                            InputOutput io = IOProvider.getDefault().getIO("Task", false);
                            io.getOut().println(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("S-PROJECT-S-WAS-DOWNLOADED-TO-S-D"), formatted, context.project.getName(), dev.ip, dev.port));

                            io.getOut().close();
                            io.getErr().close();
                        } else {
                            return false;
                        }
                    } catch (Exception ef) {
                        data.printStackTrace(ef);
                    }
                }
            } catch (Exception e) {
                data.printStackTrace(e);
            }
            // The result is running, so a stop after this point still reports failure.
            return running;
        }

	/**
	 * Builds everything for one device in "<project>.visu": connection list, views, trends,
	 * datalogs, users, settings, scripts, alarms, the request files and init.conf. detail null
	 * means flat layout; "starylogger" means old logger; any other map means new device. ok
	 * becomes true only at the end; early returns leave it as created.
	 */
	private RenvimexJS.MakeVisuRet prepareDownload(HashMap<String,String> detail, ProjectData.device dev,String fName,boolean file,boolean prefix,BoxFTPClient client,String version,boolean oldVersion,HashMap<String,String> fonts) {
	    RenvimexJS.MakeVisuRet ret = new RenvimexJS.MakeVisuRet();

	    CaseInsensitiveMap trends = new CaseInsensitiveMap();
	    CaseInsensitiveMap cas = new CaseInsensitiveMap();
	    ArrayList<String> trq = new ArrayList<String>();
	    // trq always starts with this legend row. An entry number n is size minus 1 before its row
	    // is added, so the row "n'..." sits at list index n+1. Example: with only the legend (size
	    // 1), the first entry gets number 0 at index 1.
	    trq.add("trqID'connID'refresh'tag~count;tag#A#B#C~count;tag##equation~count;...['alarm1;alarm2;...['datalogNumber]]");	    
	    String srqData="";
	    int progress=0;
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILES-FOR-DOWNLOADING"));
	    String projectID="";
	    HashMap<String,Integer> usedTags=new HashMap<String,Integer>();
	    // When the device holds a different non-empty project ID, the user must confirm. A refusal
	    // returns with the ID error text. The check is skipped for oldVersion.
	    if (ProjectData.CheckProjectID) {
		if (!oldVersion) {  
		    projectID=fetchProjectId(dev.ip,client);
		    if (!projectID.isEmpty() && !projectID.equals(context.project.getData().settings.projectID)) {
			// The empty body means the user accepted, and staging continues.
			if (JOptionPane.showConfirmDialog(jrp,ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-ID-NOT-EQUAL"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-ID-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")))==JOptionPane.YES_OPTION) {        		}
			else {
			    ret.errorString = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-ID-ERROR");
			    return ret;
			}  
		    }
		}
	    }
	    /* vymazani visu */
	    File dir = new File(context.project.getPathProj()+".visu");
	    // The staging folder is always recreated empty.
	    org.renvimex.datamodule.Utility.deleteDir(dir.getAbsolutePath());
	    dir.mkdirs();
	    if (!running) return ret;
	    HashMap<String,String> pripojeni = new HashMap<String,String>();
	    HashMap<String,String> spojeniMap2Info = new HashMap<String,String>();
	    // getSpojeWrites also fills pripojeni, mapping an alias to "alias;prefix" as split further
	    // down. spojeniMap2Info is its inverse, and duplicate values keep the last key.
	    ArrayList<ProjectData.spojeni> connections1 = data.getSpojeWrites(context.project,pripojeni);
	    for (Map.Entry<String,String> entry : pripojeni.entrySet()) {
		String key = entry.getKey();
		String value = entry.getValue();
		spojeniMap2Info.put(value,key);
	    }
	    String base = context.project.getPathProj()+".visu"+File.separatorChar;
	    // Default prefix: epoch seconds padded to 10 digits plus "_", always 11 characters.
	    String timeBase = String.format("%010d_",System.currentTimeMillis()/1000);  /* zaklad vsech souboru */
	    //  zapis nebo zjisteni cisla timeBase projektu
	    String md5Proj = org.renvimex.myscadaproject.Utility.md5Dir(context.project.getPathProj());
	    String line[];
	    if ((line = context.project.getParam(0).split("/"))!=null && line.length>=2 && (line[0].equals(md5Proj) && line[1].length()==11 && line[1].endsWith("_"))) {
		timeBase = line[1];
	    }
	    else {
		context.project.setParam(0,md5Proj+"/"+timeBase);
		data.saveProjects(data.projects);
	    }
	    // Without prefix every staged name is unprefixed, and init.conf gets an empty prefix.
	    if (!prefix) timeBase = "";
	    HashMap<String,Integer> spojeniMap = new HashMap<String,Integer>();
	    ArrayList<String> spojeniOrder = new ArrayList<String>();
	    // Connection index by alias. That index is what the request entries carry until the trq
	    // rewrite replaces it with the connection id.
	    for (int i=0;i<connections1.size();i++) {
		ProjectData.spojeni p = connections1.get(i);
		spojeniMap.put(p.alias,Integer.valueOf(i));
		spojeniOrder.add(p.alias);
	    }
	    List<ProjectData.datalog> datalogs2 = new ArrayList<ProjectData.datalog>();
	    // Only datalogs with tags are sent, renumbered from 1 without gaps. Example: logs A (no
	    // tags), B and C become B=1 and C=2.
	    int logN=1;
	    for (ProjectData.datalog logData : (List<ProjectData.datalog>) (List) context.project.getData().datalogs) {
		if (!logData.tags.isEmpty()) {
		    ProjectData.datalog l = new ProjectData.datalog();
		    l.copy(logData);
		    l.number=logN++;
		    datalogs2.add(l);
		}
	    } 
	    BufferedWriter fos=null;
	    try {
		// connections.crq has a header line, then one line per connection with the type number and
		// comma-separated fields.
		fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"connections.crq"),"UTF-8"));
		String path;
		fos.write("PLC Type;Parameters");
		Integer rack;
		for (ProjectData.spojeni p : connections1) {
		    // A serial connection takes its device from ProjectData.serialDev and its parameters
		    // from serialParams[slot-1], where "---" in Hw or Sw becomes 0. Example:
		    // "9600;N;1;8;---;---" gives Speed:9600,Parity:N,Stopbit:1,Databit:8,Hw:0,Sw:0.
		    // Missing fields end the line early.
		    if (p.type.intValue()==ProjectData.TYPE_MBSer.no) {   /* seriovy modbus */
			String s = "\n"+p.type+";";
			s+="Alias:"+p.alias;
			s+=",Dev:"+ProjectData.serialDev[p.slot.intValue()-1];
			try {/* vcetne Hw a Sw */
			    line = context.project.getData().settings.serialParams[p.slot.intValue()-1].split(";");
			    s+="," + "Speed:"+line[0];
			    s+="," + "Parity:"+line[1];
			    s+="," + "Stopbit:"+line[2];
			    s+="," + "Databit:"+line[3];
			    s+="," + "Hw:"+((line[4].equals("---"))?"0":line[4]);
			    s+="," + "Sw:"+((line[5].equals("---"))?"0":line[5]);
			}
			catch(Exception ex){ }
			fos.write(s);
			continue;
		    }
		    path="";		
		    String ip = p.ip;
		    String port = p.melsec_port.toString();
		    rack = p.rack;

		    // Default routes: Control uses "1,"+slot and forces rack 1; Compact, Micro, SLC500 and
		    // PLC5 use "1,0". A non-empty path is used as given.
		    if (p.type.intValue()==ProjectData.TYPE_Control.no) {  		   
			if (p.path.isEmpty()) path="1,"+p.slot;
			else path=p.path;
			rack=1;
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_Compact.no) {  		   
			if (p.path.isEmpty()) path="1,0";
			else path=p.path;
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_Micro.no) {  		   
			if (p.path.isEmpty()) path="1,0";
			else path=p.path;
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_SLC500.no) {  		   
			if (p.path.isEmpty()) path="1,0";
			else path=p.path;
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_PLC5.no) {  		   
			if (p.path.isEmpty()) path="1,0";
			else path=p.path;
		    }

		    /* OPCUA */
		    else if (p.type.intValue()==ProjectData.TYPE_OPCUA.no) {   
			// OPCUA sends no IP or port, and its path is kept as given.
			ip="";
			path = p.path;
			port="";
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_S7New.no) {   
			// S7New connections whose siemensType contains the checked marker get port 0.
			if (p.siemensType.contains("LOGO!")) {   /* LOGO */				
			    port = "0";
			}
		    }

		    // Outside OPCUA every non-digit in the path becomes an apostrophe, e.g. "1,0" becomes
		    // "1'0".
		    if (p.type.intValue()!=ProjectData.TYPE_OPCUA.no) path=path.replaceAll("[^0-9]","'");  // OPCUA neumoznuje opravu cest

		    String t;
		    // For old-format targets S7New is written with the S7 type number.
		    if (p.type.intValue()==ProjectData.TYPE_S7New.no && oldVersion) t = "\n"+ProjectData.TYPE_S7.no;
		    else t = "\n"+p.type;
		    String type = t+";";
		    type+="Alias:"+p.alias;  	 
		    type+=",IP:"+ip;
		    type+=",Slot:"+p.slot; 
		    type+=",Path:"+path;
		    type+=",Rack:"+rack;
		    type+=",Port:"+port; 
		    type+=",Network:"+p.melsec_network;   
		    type+=",Station:"+p.melsec_station;   
		    type+=",Module:"+p.melsec_module;  
		    type+=",IOModule:"+p.melsec_iomodule; 
		    type+=",CPUTimer:"+p.melsec_cputimer;  
		    type+=",OptWindow:"+p.optwindow;
		    type+=",Optimized:"+p.melsec_optimized; 
		    /* OPCUA */
		    if (p.type.intValue()==ProjectData.TYPE_OPCUA.no) { 
			// OPCUA adds the user, the password and the file names "<alias>.cer" and
			// "<alias>.key", each only when a certificate or key is set.
			type+=",User:"+ p.opcuauser;
			type+=",Psw:"+ p.opcuapass;
			type+=",Certificate:" + (p.certificate.isEmpty()? "": (p.alias+".cer"));
			type+=",PrivateKey:" + (p.privateKey.isEmpty()? "": (p.alias+".key"));
		    }
		    fos.write(type);
		}
		fos.flush();
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (fos!=null) try {fos.close();} catch (Exception ee) {}
	    }
	    // New devices with subfolder mode get one folder per ProjectData.subDir entry, each
	    // holding an empty.txt file.
	    if (detail!=null && detail.get("starylogger")==null) {
		if (ProjectData.ViewsToSubdir2Box==true) {
		    String s = context.project.getPathProj()+".visu"+File.separatorChar;
		    for (String lower : ProjectData.subDir) {	   
			try {new File(s+lower).mkdirs(); } catch (Exception e) {}
			VisuFile.saveText(s+lower+File.separatorChar+"empty.txt","empty");
		    }
		}
	    }
	    /* nove soubory z aplikace SvgJS */
	    String svgJsMewPath = context.project.getPathProj()+".visu"+File.separatorChar+"SvgJsMew";
	    try {new File(svgJsMewPath+File.separator+"Layouts").mkdirs(); } catch (Exception e) {}
	    HashMap viewTrq=new HashMap();
	    for (ProjectData.obrazovka obr : (Iterable<ProjectData.obrazovka>) (Iterable) context.project.getData().obrazovky) { 		   
		if (!running) break;
		String oPath = context.project.getPathProj()+".visu"+File.separatorChar;
		String oName;   		  
		// In subfolder mode a view goes to the folder named by its viewAcess digit 0 to 9, and any
		// other value goes to the last subDir.
		if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true) ) {
		    if (obr.viewAcess.intValue()>=0 && obr.viewAcess.intValue()<=9) oName=String.valueOf(obr.viewAcess);  /* globalni */
		    else oName=ProjectData.subDir[ProjectData.subDir.length-1];
		    oPath=oPath+oName+File.separatorChar;
		}
		String path1 = context.project.getPathProj()+File.separatorChar+obr.name;
		String path2 = oPath+timeBase+obr.name;
		/* mem a js k kontrole */
		File f;
		String str = "";
		BufferedReader br = null;
		BufferedWriter ww = null;
		// The staged .svg.mem gets a space after every line that ends in ';', and every line ends
		// in a newline. Example "a=1;" becomes "a=1; ". The SvgJsMew copy stays unmodified.
		if ((f=new File(path1+".svg.mem")).exists()==true && f.length()>0) {
		    org.renvimex.datamodule.Utility.fileCopy(path1+".svg.mem",svgJsMewPath+File.separator+f.getName());
		    /* korekce mem souboru pro spravne nacitani scriptu */
		    try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(path1+".svg.mem"),"UTF-8"));
			String line2;
			while ((line2=br.readLine())!=null) {
			    str = str + line2;
			    if (line2.endsWith(";")) str = str + " ";  // pridani mezery na konec radku
			    str = str + "\n";
			}
		    }
		    catch (Exception e) {
			data.printStackTrace(e);
		    }
		    finally {
			try {if (br!=null) br.close(); } catch (Exception e) {}
		    }

		    try {
			ww = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path2+".svg.mem"),"UTF-8"));
			ww.write(str);
			ww.flush();
		    }
		    catch (IOException e) {
			data.printStackTrace(e);
		    }
		    finally {
			try {if (ww!=null) ww.close(); } catch (Exception e) {}
		    }

		}
		if ((f=new File(path1+".svg.js")).exists()==true && f.length()>0) {
		    org.renvimex.datamodule.Utility.fileCopy(path1+".svg.js",path2+".svg.js");
		    org.renvimex.datamodule.Utility.fileCopy(path1+".svg.js",svgJsMewPath+File.separatorChar+f.getName());
		}
		/* EFF - efekty */
		if ((f=new File(path1+".eff")).exists()==true) {
		    org.renvimex.datamodule.Utility.fileCopy(path1+".eff",context.project.getPathProj()+".visu"+File.separatorChar+timeBase+obr.name+".eff");
		}
		if ((f=new File(path1+".svg.key")).exists()==true) {
		    org.renvimex.datamodule.Utility.fileCopy(path1+".svg.key",context.project.getPathProj()+".visu"+File.separatorChar+timeBase+obr.name+".svg.key");
		}
		HashMap tagUsedByView = new HashMap();
		// Writes the view's runtime files and fills tagUsedByView, trends, trq and viewTrq; all
		// tags used by the view are added to usedTags.
		VisuFile.makeVizuFile(context.project,oPath,obr,tagUsedByView,timeBase,trends,spojeniMap,trq,detail,connections1,pripojeni,null,true,viewTrq,dev,fonts);
		for(Map.Entry entry : (Set<Map.Entry>) tagUsedByView.entrySet()) {
		    String value = (String) entry.getKey();
		    usedTags.put(value, Integer.valueOf(0));
		}
		jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    }
	    // Adds links from the script memory files. noViewLinks counts all trq entries so far, so
	    // trend, datalog and alarm entries added later are not in it.
	    VisuFile.getTrqListScriptMem(context.project,trq,connections1,pripojeni);   /* vytvoreni odkazu z MEM souboru */
	    ret.noViewLinks=trq.size()-1;
	    if (!running) return ret;

	    /* zapis viewTrq.json */
	    Gson gson = new Gson(); 
	    String json = gson.toJson(viewTrq,HashMap.class);
	    VisuFile.saveText(base+"viewTrq.json",json);
	    /* ulozeni potrebnych fontu */
	    if ((ProjectData.NewFonts==true) && fonts!=null && !fonts.isEmpty())  {
		File vFdir2 = new File(context.project.getPathProj(),"Fonts");
		try {
		    vFdir2.mkdirs();  
		} catch (Exception e) {} 
		String css="";
		String cssName = context.project.getPathProj()+".visu"+File.separator+ProjectData.subDir[ProjectData.subDir.length-1]+File.separator;
		for(Map.Entry<String,String> entr : fonts.entrySet()) {
		    String src=data.fontsTTF.getFontFilePath(entr.getKey());
		    if (src!=null) {
			String trg=vFdir2.getAbsolutePath()+File.separator+(new File(src)).getName();
			if ((new File(trg)).exists()==false)  org.renvimex.datamodule.Utility.fileCopy(src,trg);
			org.renvimex.datamodule.Utility.fileCopy(src,cssName+(new File(src)).getName());
			css=css + "@font-face{font-family:\""+entr.getKey()+"\";"+"src:url(\""+(new File(src)).getName()+"\");}\n";
		    }
		}
		VisuFile.saveText(cssName+"fonts.css", css);  
	    }	       
	    /* ZIP soubor SvgJsMem */
	    HashMap zipFromNames = new HashMap<String,String>();
	    zipFromNames.put("svgjsmem.zip", "");
	    VisuFile.dirToZip(svgJsMewPath,base+"SvgJsMem.zip",true,zipFromNames);
	    org.renvimex.datamodule.Utility.deleteDir(svgJsMewPath);
	    // Each trend file is copied under the prefix. Its logged tags become trq entries
	    // "connectionIndex'refresh'tags". An identical existing entry is reused through
	    // checkTrqNo, and srqData collects the numbers joined by ';'.
	    for (ProjectData.trend trend : (List<ProjectData.trend>) (List) context.project.getData().trendy) {   
		if (!running) return ret;
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+trend.name+".trend",base+timeBase+trend.name+".trend");
		Map<String,String> logList = new HashMap<String,String>();
		HashMap connT = VisuFile.getTrendConn(context.project,context.project.getPathProj()+File.separatorChar+trend.name+".trend",trends,cas,logList);    
		for(Map.Entry entry : (Set<Map.Entry>) connT.entrySet()) {
		    String value = (String) entry.getKey();
		    usedTags.put(value, Integer.valueOf(0));
		}
		for(Map.Entry<String,String> entry : logList.entrySet()) {  /* projdi log tagu */
		    String val = entry.getKey();   // alias logu
		    String value = entry.getValue();   // tag+typ
		    int j=0;
		    // An alias that matches no connection uses index 0.
		    for (int i=0;i<connections1.size();i++) {
			if (val.equalsIgnoreCase((connections1.get(i)).alias)) {
			    j=i;
			    break;
			}
		    }
		    if (!srqData.isEmpty()) srqData=srqData+";";
		    String txt = j+"'"+trend.refresh+"'"+value;
		    Integer n = RenvimexJS.checkTrqNo(trq,txt);
		    if (n.intValue()<0) {
			n=Integer.valueOf(trq.size()-1);
			trq.add(n.toString()+"'"+txt);
		    }
		    srqData=srqData+n.toString();
		}
		jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    }
	    if (!running) return ret;
	    for (trendAdv trend : (List<trendAdv>) (List) context.project.getData().trendyAdv) { 
		if (!running) return ret;
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+trend.name+".trnd",base+timeBase+trend.name+".trnd");
		// Advanced trends are always copied to the root. Their datalog references are translated
		// there for flat staging, in the view folder for new devices in subfolder mode, and not at
		// all for old loggers.
		if (detail==null)
		    context.project.getData().writeTrendsAdvDatalog(trend,base+timeBase,datalogs2);   /* preklad datalog tagu a log aliasu atd */	  
		else if (detail.get("starylogger")==null) {
		    if (ProjectData.ViewsToSubdir2Box==true) {
			String s = base;
			if (trend.viewAccess.intValue()>=0 && trend.viewAccess.intValue()<=9) s+=String.valueOf(trend.viewAccess);
			else s += ProjectData.subDir[ProjectData.subDir.length-1];
			org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+trend.name+".trnd",s+File.separatorChar+timeBase+trend.name+".trnd");
			context.project.getData().writeTrendsAdvDatalog(trend,s+File.separatorChar+timeBase,datalogs2);
		    }
		}
		jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    }
	    if (!running) return ret;
	    /* zapis InitConfigStruct */
	    InitConfigStruct initConf=new InitConfigStruct();
	    BufferedReader br = null;
	    fos = null;
	    try {
		// views.csv: the header line is copied as is. For each row the name column gets the
		// prefix, single-space fields become empty, and short rows are padded to 12 columns, with
		// column 9 "No", 10 "fittopage", 11 "YES" and others " ". A bad row ends the pass and the
		// error is printed.
		if ((new File(context.project.getPathProj()+File.separatorChar+"views.csv")).exists()==true) {	   
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"views.csv"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"views.csv"),"UTF-8"));
		    String s="";
		    while ((s=br.readLine())!=null) {
			if (!s.toLowerCase().startsWith("refresh;name;description;connection alias")) {
			    s=data.removeZeroString(s);
			    String[] f2 = s.split(";");
			    boolean fit2page=true;
			    // Fit-to-page comes from column 11 when present and is true otherwise; columns 5
			    // and 6 must parse as integers.
			    if (f2.length>=12) {
				fit2page=(f2[11].equalsIgnoreCase("yes"));
			    }
			    initConf.viewsAccesses.add(new InitConfigViewsStruct(timeBase+f2[1],f2[1],Integer.valueOf(Integer.parseInt(f2[5])),Integer.valueOf(Integer.parseInt(f2[6])),f2[3],Boolean.valueOf((f2[4].equalsIgnoreCase("yes"))),Boolean.valueOf(fit2page))); 
			    s="";
			    for (int i=0;i<f2.length;i++) {
				if (!s.isEmpty()) s+=";";
				if (i==1) s+=timeBase+f2[i];
				else if (!f2[i].equals(" ")) s+=f2[i];
			    }
			    /* doplneni */
			    if (f2.length<12) {
				for (int i=f2.length;i<12;i++) {
				    switch(i) {
				    case 9:
					s+=";"+"No";
					break;
				    case 10:
					s+=";"+"fittopage";
					break;
				    case 11:
					s+=";"+"YES";
					break;
				    default:
					s+="; ";
				    }	     
				}			    
			    }
			}
			fos.write(data.removeZeroString(s+"\n")); 
		    }
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));

	    br = null;
	    fos = null;
	    try {
		// trends.csv: the first line is the header. Every other line is a trend name, written
		// prefixed and registered with its viewAcess, or -1 when the name is not a known trend.
		if ((new File(context.project.getPathProj()+File.separatorChar+"trends.csv")).exists()==true) {	   
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"trends.csv"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"trends.csv"),"UTF-8"));
		    String s="";
		    boolean header=true;
		    while ((s=br.readLine())!=null) {
			String newS=null;
			if (header==true) {
			    newS=s+"\n";
			}
			else {
			    InitConfigTrendsStruct initConfTrends = new InitConfigTrendsStruct(timeBase+s,s,-1);
			    int t1;
			    if ((t1 = context.project.getData().trendyIndex(s))>=0) {
				ProjectData.trend t = context.project.getData().trendy.get(t1);
				if (t!=null) {
				    initConfTrends = new InitConfigTrendsStruct(timeBase+s,s,t.viewAcess);
				}
			    }
			    initConf.definiedTrends.add(initConfTrends);
			    newS=timeBase+s+"\n";
			}
			fos.write(data.removeZeroString(newS));
			header=false;
		    }
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));

	    br = null;
	    fos = null;
	    try {
		// Same handling for trendsAdv.csv, using viewAccess of advanced trends.
		if ((new File(context.project.getPathProj()+File.separatorChar+"trendsAdv.csv")).exists()==true) {	   
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"trendsAdv.csv"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"trendsAdv.csv"),"UTF-8"));
		    String s="";
		    boolean header=true;
		    while ((s=br.readLine())!=null) {
			String newS=null;
			if (header==true) {
			    newS=s+"\n";
			}
			else {
			    InitConfigTrendsStruct initConfTrendsAdv = new InitConfigTrendsStruct(timeBase+s,s,-1);
			    int t1;
			    if ((t1 = context.project.getData().trendyAdvIndex(s))>=0) {
				trendAdv t = context.project.getData().trendyAdv.get(t1);
				if (t!=null) {
				    initConfTrendsAdv = new InitConfigTrendsStruct(timeBase+s,s,t.viewAccess);
				}
			    }
			    initConf.definiedTrendsAdv.add(initConfTrendsAdv);
			    newS=timeBase+s+"\n";
			}
			fos.write(data.removeZeroString(newS));
			header=false;
		    }
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));

	    br = null;
	    fos = null;
	    try {
		// setting.txt is copied with rewrites. A "startupscreen" line gets the prefix on its
		// target, e.g. "startupscreen v;Main" sets init_page to prefix plus "Main" and type
		// "view", and any other letter means trend. "configinsvg" lines are dropped and
		// "configInSvg YES" is appended.
		if ((new File(context.project.getPathProj()+File.separatorChar+"setting.txt")).exists()==true) {	   
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"setting.txt"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"setting.txt"),"UTF-8"));
		    String s="";
		    while ((s=br.readLine())!=null) {
			String[] f2;
			if (s.toLowerCase().startsWith("startupscreen")) {
			    f2 = s.split(" ",2);
			    s=f2[0]+" ";
			    f2 = f2[1].split(";",2);
			    s+=f2[0]+";";
			    s+=timeBase+f2[1];
			    initConf.init_page=timeBase+f2[1];
			    initConf.init_type=(f2[0].equalsIgnoreCase("v"))?"view":"trend";
			}
			if (!s.toLowerCase().startsWith("configinsvg")) {
			    s=data.removeZeroString(s);
			    fos.write(s+"\n"); 
			}
			// Keys are matched on the rewritten line. Unparsable access numbers keep initConf's
			// defaults.
			if (s.toLowerCase().startsWith("lockenabled")) {
			    f2 = s.split(" ",2);
			    initConf.lockEnabled=f2[1].equalsIgnoreCase("yes");
			}
			else if (s.toLowerCase().startsWith("viewaccess")) {
			    f2 = s.split(" ",2);
			    try{     
				initConf.globalViewAccess=Integer.parseInt(f2[1]);
			    }
			    catch (Exception ex){}
			}
			else if (s.toLowerCase().startsWith("writeaccess")) {
			    f2 = s.split(" ",2);
			    try{     
				initConf.globalWriteAccess=Integer.parseInt(f2[1]);
			    }
			    catch (Exception ex){}
			}
			else if (s.toLowerCase().startsWith("useractionaccess")) {
			    f2 = s.split(" ",2);
			    try{     
				initConf.userActionAccess=Integer.parseInt(f2[1]);
			    }
			    catch (Exception ex){}
			}
			else if (s.toLowerCase().startsWith("errorbox")) {
			    f2 = s.split(" ",2);
			    initConf.errorBox=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimedefault")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeDefault=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimeonlinealarms")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeOnlineAlarms=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimealarmhistory")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeAlarmHistory=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimedatalogs")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeDatalogs=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimeuseractions")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeUserActions=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimetrends")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeTrends=f2[1];
			}	
			else if (s.toLowerCase().startsWith("refreshcas1")) {
			    f2 = s.split(" ",2);
			    initConf.refreshCAS1=f2[1];
			}	
			else if (s.toLowerCase().startsWith("refreshcas2")) {
			    f2 = s.split(" ",2);
			    initConf.refreshCAS2=f2[1];
			}	
			else if (s.toLowerCase().startsWith("refreshcas3")) {
			    f2 = s.split(" ",2);
			    initConf.refreshCAS3=f2[1];
			}				    
		    }
		    fos.write("configInSvg YES\n"); 
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }		   
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));

	    br = null;
	    fos = null;
	    // The staged list.acc starts with a fixed built-in account row at level 9 with its mapped
	    // ID, optionally an admin row, then the project's own rows with zero strings removed.
	    try {  /* uzivatele */
		if ((new File(context.project.getPathProj()+File.separatorChar+"list.acc")).exists()==true) {	   
		    String s = "";
		    Integer uc=Integer.valueOf(9);
		    /* ID uzivatelu */
		    Integer id;
		    s = "renvimex;PASSWORD_MD5_PLACEHOLDER;"+uc+"; ; ;PASSWORD_APR1_PLACEHOLDER;YES";
		    id = context.project.getData().users.mapID.getID("renvimex");
		    s = s + ";" + String.valueOf(id);
		    s+=";YES;YES;YES";
		    s+="\n";
		    s = data.removeZeroString(s);
		    String line2;
		    String adminOld = "";
		    String[] v = null;
		    long versionData = 0;
		    int lowVesion=1; 
		    String versionS = null;
		    // The version comes from detail's "version", else from version, and "a.b.c" becomes
		    // a*1000000+b*1000+c. Unparsable parts become 5, 0 and 1. Example: "6.2.2" gives
		    // 6002002, which clears lowVesion; "6.1.9" gives 6001009, which keeps it.
		    if (detail!=null) {
			try {versionS=detail.get("version");} catch (Exception ee) {}
		    }
		    if ((versionS==null || versionS.isEmpty())) {  
			if (version!=null && !version.isEmpty()) versionS=version;
		    }
		    if(versionS!=null && !versionS.isEmpty() && (v=versionS.split("\\."))!=null && v.length==3) {
			int i1,i2,i3;
			try{i1=Integer.parseInt(v[0]);} catch (Exception ee) {i1=5;}
			try{i2=Integer.parseInt(v[1]);} catch (Exception ee) {i2=0;}
			try{i3=Integer.parseInt(v[2]);} catch (Exception ee) {i3=1;}
			versionData=i1*1000000+i2*1000+i3;
			if (versionData>=6002002) lowVesion=0;
		    }
		    /* kontrola verze zarizeni proti verzi editoru */
		    if (versionData >= 6000000) {
			if ((ProjectData.DownloadToBoxFromVersion!=null) && (versionData != ProjectData.DownloadToBoxFromVersion.longValue())) {
			    Long l1 = ProjectData.DownloadToBoxFromVersion/1000000;
			    String s1 = l1.toString();
			    Long l2 = (ProjectData.DownloadToBoxFromVersion-l1*1000000)/1000;
			    s1+="."+l2.toString();
			    s1+="."+String.valueOf((ProjectData.DownloadToBoxFromVersion-l1*1000000-l2*1000));
			    if (versionData<ProjectData.DownloadToBoxFromVersion) { 
				// The empty statement means the user accepted, and staging continues.
				if(JOptionPane.showConfirmDialog(jrp,String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-LOW-EDITOR-VERSION"),s1,fName,versionS), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")))==JOptionPane.YES_OPTION);
				else {
				    ret.errorString=String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-BAD"), versionS); 						    
				    return ret;
				}
			    }
			    else {
				if (JOptionPane.showConfirmDialog(jrp,String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-HIGH-EDITOR-VERSION"),fName,versionS,s1), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")))==JOptionPane.YES_OPTION);
				else {
				    ret.errorString=String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DESIGNER-VERSION-BAD"),s1); 						    
				    return ret;
				}
			    }
			}
		    }
		    // The admin row is added only when ProjectData.AdminFirstUser is off and the version
		    // is low or unknown.
		    if (!ProjectData.AdminFirstUser && lowVesion==1) {
			adminOld ="admin;PASSWORD_MD5_PLACEHOLDER;"+uc+"; ; ;PASSWORD_APR1_PLACEHOLDER;NO";  					  
			id = context.project.getData().users.mapID.getID("admin");
			adminOld = adminOld + ";" + String.valueOf(id);
			adminOld+=";YES;YES;YES";
			adminOld+="\n";
			adminOld = data.removeZeroString(adminOld);
		    }
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"list.acc"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"list.acc"),"UTF-8"));
		    // The fixed renvimex row always comes first, then the optional admin row, then the
		    // project's own rows.
		    fos.write(s);    /* renvimex */
		    if (!adminOld.isEmpty()) fos.write(adminOld);   /* nekam na zacatek */
		    while ((line2=br.readLine())!=null) {
			line2 = data.removeZeroString(line2);
			fos.write(line2+"\n");  
		    }
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally{
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }		   

	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"list.accid",base+"list.accid");  
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"groups.csv",base+"groups.csv");  /* skupiny */
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    /* datalogs list */
	    String prfx2 = timeBase+context.project.getData().settings.projectID+"_";  
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"datalogViews.txt",base+prfx2+"datalogViews.txt");
	    if (detail==null) {
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"datalogViews.txt",base+"datalogViews.txt");
	    }
	    if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true)) {
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"datalogViews.txt",base+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+prfx2+"datalogViews.txt");
	    }
	    /* skupiny datalogu */
	    for (datalogView dv : (Iterable<datalogView>) (Iterable) context.project.getData().datalogViews) {       		
		if (!running) break;
		InitConfigDatalogViewsStruct dvS = new InitConfigDatalogViewsStruct(dv.name,dv.datalog);
		initConf.datalogViews.add(dvS);
	    }
	    /* bez aktivnich policek */
	    context.project.getData().writeDatalogs(base+prfx2+"datalogs.csv",datalogs2,false);  
	    if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true)) {
		context.project.getData().writeDatalogs(base+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+prfx2+"datalogs.csv",datalogs2,false);
	    }
	    /* dlg soubory */
	    for (ProjectData.datalog d : datalogs2) {    	        	
		if (!running) break;
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+d.name+".dlg",base+d.name+".dlg");	
		InitConfigDatalogStruct dlS = new InitConfigDatalogStruct(d.name,d.viewAccess);
		initConf.datalog.add(dlS);
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+d.name+".dlgid",base+d.name+".dlgid");
		if (detail!=null && (detail.get("starylogger")!=null)) continue;    /* pro stary logger */
		HashMap<String,String> logList = new HashMap<String,String>();
		HashMap<String,String> logListId = new HashMap<String,String>();
		ArrayList<String> logDData = new ArrayList<String>();

		String alias;
		long refresh;
		// A log reads at refreshLog until a tag with hysteresis is met. From then on refreshRead
		// is used, and it stays for the whole log because there is one entry per connection.
		refresh= d.refreshLog;
		String log = d.connection;

		for(ProjectData.datalogTag t : (List<ProjectData.datalogTag>) (List) d.tags) {
		    if (t.hysteresis) {
			refresh=d.refreshRead;
		    }    
		    ArrayList<String> list2 = new ArrayList();
		    // Equation tags starting with "=" are expanded to the tags they use; other tags are
		    // used as given.
		    if (t.tag.startsWith("=")) {
			list2=data.findTags(t.tag,false);   
		    }
		    else {   
			list2.add(t.tag);
		    }
		    for(String l : list2) {
			alias=log;
			// The alias comes from "tag@alias", else from the log's connection. A pripojeni entry
			// "alias;prefix" then supplies the real alias and a prefix put before the tag.
			line = l.split("@");
			if (line.length>1) alias=line[1];
			String[] line2;
			String nas = "";
			String tmp;
			if ((tmp=pripojeni.get(alias))!=null) {
			    line2=tmp.split(";",2);  /* odstraneni aliasu */
			    if (line2.length>0) alias=line2[0];
			    if (line2.length>1) nas=line2[1];
			}		
			String s = logList.get(alias);
			if (s!=null && !s.isEmpty()) s+=";";
			else s="";
			s+=RenvimexJS.correctTagByConn(context.project,nas+line[0],alias)+"~1"; 
			logList.put(alias,s);
			/* radek dlg: pozice tagu v poradi spojeni */
			String row = t.name+";"+alias+"."+String.valueOf(s.split(";").length-1)+";"+t.unit+";"+(t.hysteresis.booleanValue()?"YES":"NO")+";"+t.deltaAbs+";"+t.id+";"+l+";"+t.format+";"+t.description+";"+(t.digital.booleanValue()?"YES":"NO");
			while (row.contains(";;")) row=row.replace(";;","; ;");
			// Each row records "alias.position", where position counts this alias's entries from
			// 0, e.g. the third tag on X is "X.2". Empty fields were turned into single spaces so
			// the later split keeps all ten columns.
			logDData.add(row);
		    }
		}
		// Each connection's tag list becomes one trq entry "index'refresh'tags''logNumber".
		// checkTrqNo reuses an identical one, and logListId maps the alias to its number.
		for(Map.Entry<String,String> entry : logList.entrySet()) {
		    String key = entry.getKey();
		    String value = entry.getValue();
		    int j=0;
		    for (int i=0;i<connections1.size();i++) {
			if (key.equalsIgnoreCase((connections1.get(i)).alias)) {
			    j=i;
			    break;
			}
		    }
		    String txt = String.valueOf(j)+"'"+refresh+"'"+value+"''"+d.number;
		    Integer n = RenvimexJS.checkTrqNo(trq,txt);
		    if (n.intValue()<0) {
			n=Integer.valueOf(trq.size()-1);
			trq.add(n.toString()+"'"+txt);
		    }
		    logListId.put(key,n.toString());
		}
		/* soubor logu */
		String fn = base+prfx2+d.name+".dlg";
		fos = null;
		try {
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fn),"UTF-8")); 
		    fos.write("Alias;Tag;Unit;Hysteresis;DeltaAbs;ID;TagName;Format;Description;Digital\n");	   
		    for(String l : logDData) {
			String col[];
			String idTag[];
			String correctName;
			l = data.removeZeroString(l+" ");
			col = l.split(";",10);
			if (col.length!=10) continue;
			idTag=col[1].trim().split("\\.",2);
			if (idTag.length!=2) continue;
			correctName = logListId.get(idTag[0]);	    
			if (correctName==null || correctName.isEmpty()) continue; 
			String s = String.format("%s;%s.%s;%s;%s;%s;%s;%s;%s;%s;%s\n",col[0].trim(),correctName,idTag[1],col[2].trim(),col[3].trim(),col[4].trim(),col[5].trim(),col[6].trim(),col[7].trim(),col[8].trim(),col[9].trim());
			s = data.removeZeroString(s);
			if (s.startsWith(";")) s=" "+s;  // zadna akce - jen tagname nebo hodnota
			fos.write(s);
		    }
		} 
		catch (Exception e){
		    data.printStackTrace(e);
		}
		finally {
		    try {if (fos!=null) fos.flush();}  catch (Exception ee) {}
		    try {if (fos!=null) fos.close();} catch (Exception eee) {}
		}
		// The file is also copied under the time prefix into the datalog's view folder, or into
		// the root without subfolder mode.
		String d2=base;
		if (detail!=null && ProjectData.ViewsToSubdir2Box==true) {
		    if (d.viewAccess.intValue()>=0 && d.viewAccess.intValue()<=9) d2+=String.valueOf(d.viewAccess);  /* globalni */
		    else d2 += ProjectData.subDir[ProjectData.subDir.length-1];
		}
		org.renvimex.datamodule.Utility.fileCopy(fn,d2+File.separatorChar+timeBase+d.name+".dlg");
	    }
	    // datalogs.json goes to the root for flat or old-logger staging, otherwise to the last
	    // subDir.
	    json = DatalogToJson.getJson(context.project,datalogs2,context.project.getData().datalogViews);
	    if (detail==null || detail.get("starylogger")!=null || !ProjectData.ViewsToSubdir2Box) VisuFile.saveText(base+"datalogs.json", json);
	    else VisuFile.saveText(base+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+"datalogs.json", json);

	    // One serials.txt entry per serial type. A type whose parameters are missing or short is
	    // skipped.
	    ProjectData.TypeSerials serials = new ProjectData.TypeSerials();   /* kopie informaci o seriovych kanalech */
	    for (int i=0;i<ProjectData.serialType.length;i++) {			
		try {  
		    ProjectData.TypeDev t = ProjectData.serialType[i];
		    line = context.project.getData().settings.serialParams[i].split(";");
		    ProjectData.TypeSerial s = new ProjectData.TypeSerial(t.name,t.no,line[0],line[1],line[2],line[3],line[4],line[5]);  /* vcetne Hw a Sw */
		    serials.serials.add(s);
		}
		catch (Exception ee) {
		}
	    }
	    ProjectData.writeSerials(base+"serials.txt",serials);
	    initConf.spojeniMap2Info=spojeniMap2Info;
	    /* info o aktualnim projektu */
	    initConf.projId=context.project.getData().settings.projectID;
	    // init.conf stores the time prefix without its underscore, empty when prefix is false.
	    initConf.prefix=timeBase.replace("_","");
	    initConf.alarmSound=context.project.getData().settings.alarmSound;
	    initConf.alarmSoundRepeat=context.project.getData().settings.alarmSoundRepeat.toString();
	    initConf.alarmSoundVolume=String.format("%.2f",context.project.getData().settings.alarmSoundVolume);
	    initConf.alarmSoundSeverity=context.project.getData().settings.alarmSoundSeverity.toString();
	    initConf.layoutType=context.project.getData().settings.layoutType;
	    initConf.iconType=context.project.getData().settings.iconType;
	    for (ProjectData.userOne u : (ArrayList<ProjectData.userOne>) (ArrayList) context.project.getData().users.users) {	      
		InitConfigUsersStruct us = new InitConfigUsersStruct(u.name,u.level,u.mail,u.tel,u.hidden);
		initConf.users.add(us);
	    }
	    initConf.connections=spojeniOrder;
	    initConf.casAlarmsViewAccess=context.project.getData().settings.casAlarmsViewAccess;
	    gson = new Gson();           
	    json = gson.toJson(initConf,InitConfigStruct.class);
	    // init.conf goes to the last subDir in subfolder mode, otherwise to the root.
	    if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true))	
		VisuFile.saveText(base+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+"init.conf", json);
	    else VisuFile.saveText(base+"init.conf", json);

	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"tag.db",base+"tag.db");
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"tags.csv",base+"tags.csv");
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"cas.csv",base+"cas.csv");
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"cas.csvid",base+"cas.csvid");
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"alarms.csv",base+"alarms.csv"); 
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"alarmsConnection.csv",base+"alarmsConnection.csv"); 
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    // Old format gets connections.csv with S7New rewritten as S7; others get a plain copy.
	    if (oldVersion) convertConnectionsCsv(context.project.getPathProj()+File.separatorChar,base);
	    else org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"connections.csv",base+"connections.csv");
	    /* certifikaty a privatni klice */
	    FileFilter fileFilter = new FileFilter() {
		    @Override
		    public boolean accept(File file) {
			if(!file.isDirectory() && (file.getName().endsWith(".cer") || file.getName().endsWith(".key"))) {
			    return true;
			}
			return false;
		    }
		};	       
	    File[] f = (new File(context.project.getPathProj())).listFiles(fileFilter);
	    for(File ff : f){
		org.renvimex.datamodule.Utility.fileCopy(ff.getAbsolutePath(),base+ff.getName());    /* vsechny jiz definovane klice a certifikaty */
	    }	 
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    HashMap Layouts;
	    Layouts = new HashMap<String,String>();   
	    Layouts.put("layouts.zip",""); 
	    VisuFile.dirToZip(context.project.getPathProj()+File.separatorChar+"Layouts",base+"Layouts.zip",true,Layouts);  
	    HashMap Fonts;
	    Fonts = new HashMap<String,String>();   
	    Fonts.put("Fonts.zip",""); 
	    VisuFile.dirToZip(context.project.getPathProj()+File.separatorChar+"Fonts",base+"Fonts.zip",true,Fonts); 
	    /* pdf dokumenty */
	    File[] pdfs;
	    // Only PDFs referenced from some view are copied into Documents.
	    HashMap<String,Integer> docNames = collectPdfNames();
	    (new File(base+"Documents")).mkdirs();
	    pdfs = data.loadFiles(context.project.getPathProj()+File.separatorChar+"Documents","pdf");   
	    if (pdfs!=null) {
		for (File fileDoc : pdfs) {
		    if (docNames.get(data.getFileName(fileDoc))!=null) org.renvimex.datamodule.Utility.fileCopy(fileDoc.getAbsolutePath(),base+"Documents"+File.separatorChar+fileDoc.getName());
		}
	    }
	    (new File(base+"Scripts"+File.separatorChar+"Includes")).mkdirs();
	    (new File(base+"Scripts"+File.separatorChar+"UserFiles")).mkdirs();    
	    // Each script variable's initial value "a|b|..." is padded with "|0" up to its number of
	    // entries. Example: "1|2" with number "4" becomes "1|2|0|0". The key is the tag without
	    // "@script".
	    HashMap<String,String> info=new HashMap<String,String> ();
	    for(ProjectData.scriptVariables scV : (Iterable<ProjectData.scriptVariables>) (Iterable) context.project.getData().scripts.variablesScript) {
		for(ProjectData.scriptVariablesTag t: (ArrayList<ProjectData.scriptVariablesTag>) (ArrayList) scV.tags) {
		    String reg = t.initValue;
		    String regs[]=reg.split("\\|");
		    Integer num=1;
		    try{num=Integer.parseInt(t.number);} catch (Exception ex) {}
		    for(int l=regs.length;l<num;l++) {
			reg=reg+"|0";
		    }
		    info.put(t.tag.replace("@script",""),reg);
		}
	    }
	    /* vystup csv */
	    json="Tag;InitValue";
	    for(Map.Entry<String,String> entry : info.entrySet())   json+="\n"+entry.getKey()+";"+entry.getValue();
	    fos = null;
	    try {
		fos= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"Scripts"+File.separatorChar+prfx2+"initValue.csv"),"UTF-8"));
		fos.write(json); 
		fos.flush();  
	    }
	    catch (IOException ee) {	    
		data.printStackTrace(ee);
	    }
	    finally {
		try {if (fos!=null) fos.close(); } catch (Exception ee) {}
	    }
	    boolean renvimexJsOldFormat=false; 
	    Boolean writeRenvimexJs = true;
	    // Both the runtime script and scripts.js are generated with the old format off and written
	    // into Scripts.
	    String scrp = RenvimexJS.getRenvimexJS(context.project,trq,detail,new RenvimexJS().getRenvimexStream(),renvimexJsOldFormat);
	    String scrp2 = org.renvimex.datamodule.Utility.getScriptsJs(context.project,renvimexJsOldFormat);
	    fos = null;
	    try {
		fos= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"Scripts"+File.separatorChar+"scripts.js"),"UTF-8"));
		fos.write(scrp2); 
		fos.flush();
	    }
	    catch (Exception ee) {	    
		data.printStackTrace(ee);
	    }
	    finally {
		try {if (fos!=null) fos.close(); } catch (Exception ee) {}
	    }
	    if (writeRenvimexJs) {
		fos = null;
		try {
		    fos= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"Scripts"+File.separatorChar+"renvimex"),"UTF-8"));
		    fos.write(scrp); 
		    fos.flush();
		}
		catch (Exception ee) {	    
		    data.printStackTrace(ee);
		}
		finally {
		    try {if (fos!=null) fos.close(); } catch (Exception ee) {}
		}
	    }
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"script.acc",base+"script.acc");  
	    HashMap Scripts; 
	    Scripts = new HashMap<String,String>();   
	    Scripts.put("scripts.zip",""); 
	    // Scripts.zip is written inside Scripts. The Includes and UserFiles trees are then copied
	    // one by one, skipping names starting with "." and empty files.
	    VisuFile.dirToZip(context.project.getPathProj()+File.separatorChar+"Scripts",base+"Scripts"+File.separatorChar+"Scripts.zip",true,Scripts);   
	    try {
		File[] files1;
		files1 = (new File(context.project.getPathProj()+File.separatorChar+"Scripts"+File.separatorChar+"Includes")).listFiles();   // kopie vsech souboru a adresaru
		for (File ff : files1) {
		    if  (ff.getName().startsWith(".")) continue;
		    else if (ff.isDirectory()) {
			org.renvimex.datamodule.Utility.dirCopy(ff,new File(base+"Scripts"+File.separatorChar+"Includes"+File.separatorChar+ff.getName()));  // kopie adresare celeho
		    }
		    else if (ff.length()>0) org.renvimex.datamodule.Utility.fileCopy(ff.getAbsolutePath(),base+"Scripts"+File.separatorChar+"Includes"+File.separatorChar+ff.getName());  /* jen kdyz neco obsahuje */
		}
	    } catch (Exception ee) {
		data.printStackTrace(ee);
	    }
	    try {
		File[] files1;
		files1 = (new File(context.project.getPathProj()+File.separatorChar+"Scripts"+File.separatorChar+"UserFiles")).listFiles();   // kopie vsech souboru a adresaru
		for (File ff : files1) {
		    if  (ff.getName().startsWith(".")) continue;
		    else if (ff.isDirectory()) {
			org.renvimex.datamodule.Utility.dirCopy(ff,new File(base+"Scripts"+File.separatorChar+"UserFiles"+File.separatorChar+ff.getName()));  // kopie adresare celeho
		    }
		    else if (ff.length()>0) org.renvimex.datamodule.Utility.fileCopy(ff.getAbsolutePath(),base+"Scripts"+File.separatorChar+"UserFiles"+File.separatorChar+ff.getName());  /* jen kdyz neco obsahuje */
		}
	    } catch (Exception ee) {
		data.printStackTrace(ee);
	    }
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"scripts.csv",base+"scripts.csv");
	    /* zvuky */
	    docNames = collectSoundNames();
	    File dir2= new File(base+"sounds");
	    dir2.mkdirs();
	    File[] files = data.loadFiles(context.project.getPathProj()+File.separatorChar+"sounds","mp3");       
	    for (File o : files) {
		if (docNames.get(data.getFileName(o))!=null) org.renvimex.datamodule.Utility.fileCopy(o.getAbsolutePath(),base+"sounds"+File.separatorChar+o.getName());
	    }
	    files = data.loadFiles(context.project.getPathProj()+File.separatorChar+"sounds","ogg");       
	    for (File o : files) {
		if (docNames.get(data.getFileName(o))!=null) org.renvimex.datamodule.Utility.fileCopy(o.getAbsolutePath(),base+"sounds"+File.separatorChar+o.getName());
	    }
	    /* tagy CAS alarmu podle spojeni a refresh */
	    HashMap<String,String> casSubscription = new HashMap<String,String>();
	    for (int i=0;i<context.project.getData().alarmyCAS.alarms.size();i++) {
		ProjectData.alarmCAS alarm = context.project.getData().alarmyCAS.alarms.get(i);
		ArrayList<String> list2 = new ArrayList();
		if (alarm.tag.startsWith("=")) {
		    list2=data.findTags(alarm.tag,false);   
		}
		else list2.add(alarm.tag);    
		for(String tag : list2) {
		    // Tags not of the form "tag@alias" are skipped.
		    if ((line=tag.split("@"))==null || line.length!=2) continue;
		    String alias=line[1]; 
		    String[] nas;
		    String nasUplny="";
		    String tmp;
		    if ((tmp=pripojeni.get(alias))!=null) {
			nas=tmp.split(";",2);
			if (nas.length>0) alias=nas[0];
			if (nas.length>1) nasUplny=nas[1];
		    }
		    String key = alias+"@"+alarm.refresh;
		    String s = casSubscription.get(key);
		    String s2="";
		    String i1="";
		    String[] parts;
		    if (s!=null && (parts = s.split("'"))!=null && parts.length==2) {
			s2=parts[0];
			i1=parts[1];
		    }
		    boolean find=false;
		    for (String sss : s2.split(";")) {
			if (sss.equalsIgnoreCase(nasUplny+line[0]+"~1")) {
			    find=true;
			    break;
			}
		    }
		    if (find==false) {
			if (!s2.isEmpty()) s2+=";";
			s2+=RenvimexJS.correctTagByConn(context.project,nasUplny+line[0],key)+"~1";
		    }
		    if (!i1.isEmpty()) i1+=";";
		    i1+=String.valueOf(i);
		    casSubscription.put(key,s2+"'"+i1);
		}
	    }
	    /* prekodovani tagu do trq */
	    HashMap<String,String> tags2trq = new HashMap<String,String>();
	    for(Map.Entry<String,String> entry : casSubscription.entrySet()) {
		String key = entry.getKey();
		String value = entry.getValue();
		if ((line=key.split("@"))==null || line.length!=2) continue; 
		int j=0;
		for (int i=0;i<connections1.size();i++) {
		    if (line[0].equalsIgnoreCase((connections1.get(i)).alias)) {
			j=i;
			break;
		    }
		}
		String value2 = value;
		String[] parts = value.split("'");
		if (parts.length==2) {
		    /* odstraneni stejnych cisel alarmu */
		    LinkedHashMap<String,Integer> ids = new LinkedHashMap<String,Integer>();
		    for(String ttt : parts[1].split(";")) ids.put(ttt,1);
		    String joined="";
		    for(Map.Entry<String,Integer> e : ids.entrySet()) {
			if (!joined.isEmpty()) joined+=";";
			joined+=e.getKey();
		    }
		    value2 = parts[0]+"'"+joined;
		}
		String s = j+"'"+line[1]+"'"+value2;
		Integer n = RenvimexJS.checkTrqNo(trq,s);
		if (n.intValue()<0) {
		    n=Integer.valueOf(trq.size()-1);
		    trq.add(n.toString()+"'"+s); 
		}
		String[] line3 = value2.split("'");
		if (line3.length>=2) {
		    String[] tagList = line3[0].split(";");
		    for (int i=0;i<tagList.length;i++) {
			String[] tagParts = tagList[i].split("\\~");
			tags2trq.put(tagParts[0]+"@"+line[0],n.toString()+"."+String.valueOf(i));  
		    }
		}
	    }
	    /* legenda */
	    String s1 = "alarmID'trq.pos'Severity'Area'ActivationText'DeactivationText'MinValue'MinValue+-'MaxValue'MaxValue+-'Refresh'Type'Format'Delay'Hide'Link'Parameter";
	    for (int i=0;i<context.project.getData().alarmyCAS.alarms.size();i++) {
		ProjectData.alarmCAS alarm = context.project.getData().alarmyCAS.alarms.get(i);
		/* prekodovani tagu */
		String correctName2=""; 
		String correctName1="";  //tagy funkce
		if (!alarm.tag.startsWith("=")) {
		    correctName2=tags2trq.get(VisuFile.addPrefix2Tag(alarm.tag,pripojeni));
		    if (correctName2==null) correctName2=VisuFile.addPrefix2Tag(alarm.tag,pripojeni);
		}
		else {
		    String equation = new String(alarm.tag);
		    equation = equation.replaceAll("(a|A)(d|D)(r|R)\\(","adr(");
		    Integer n = 1;
		    ArrayList<String> tags = data.findTags(equation,true);
		    for (String t:tags) {
			String t2=tags2trq.get(VisuFile.addPrefix2Tag(t.substring(4,t.length()-1),pripojeni));
			if (t2 != null) {
			    if (!correctName1.isEmpty()) correctName1+=";";
			    correctName1+=t2; 
			    String old = "adr("+t.substring(4,t.length()-1)+")";
			    String new2 = "x"+n.toString();
			    n++;
			    equation = equation.replace(old,new2);	
			}
		    }
		    correctName2=equation;		
		}
		s1+="\n";
		s1+=String.format("%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s",alarm.id,correctName2,alarm.severity,alarm.area,alarm.message,alarm.device,alarm.min,alarm.minHyst,alarm.max,alarm.maxHyst,alarm.refresh,alarm.type,alarm.format,alarm.delay,alarm.hide,alarm.link);
		if (!correctName1.isEmpty()) s1+="'"+correctName1;
	    }
	    /* spojeni podle aliasu */
	    HashMap<String,ProjectData.spojeni> c = new HashMap<String,ProjectData.spojeni>();
	    for (ProjectData.spojeni sp : connections1) {
		c.put(sp.alias, sp);
	    }
	    String s2="";
	    // Entry 0 is the legend and stays as is. For other entries a negative connection index
	    // becomes the alias "$n$". A tag with an engineering unit other than "Not Set" gets it
	    // appended when field 2 parses to 0 or more, and the connection prefix goes first.
	    for (int i=0;i<trq.size();i++) {
		try {
		    String s=trq.get(i);
		    if (i>0) {     /* kontrola startadres */
			String line11[]=null;
			String line22[]=null;
			String adr="";
			String joi="";
			int address;
			int num=-1;
			ProjectData.spojeni conn = null;
			line11=s.split("'");
			num = Integer.valueOf(line11[1]).intValue();
			String alias="";
			String tagPrefix = "";
			if (num>=0) {
			    alias = connections1.get(num).alias;
			    conn = c.get(alias);
			    if (conn!=null) {
				num = conn.id;
				tagPrefix = conn.prefix;
			    }
			}
			else {
			    alias="$"+(-num)+"$";   /* soucasne data */
			}
			try{address=Integer.parseInt(line11[2]);} catch (Exception e1) {address=-1;}
			line11 = line11[3].split(";");
			for (String l:line11) {
			    line22 = l.split("\\~");		   
			    String tag=data.upravaTaguSjednoceniZpet(line22[0]+"@"+alias,pripojeni);
			    TagUnit tu = context.project.getData().db.getTagUnitForTag(tag);
			    if (!adr.isEmpty()) adr+=";";
			    if (tu!=null && !tu.getEngunit().isEmpty() && !(tu.getEngunit().equalsIgnoreCase("Not Set")) && address>=0) {	       
				tag = tagPrefix+line22[0]+tu.getEngunit()+"~"+line22[1];  
				joi = "YES"; 
			    }
			    else tag=tagPrefix+l;
			    adr += tag;
			}
			// A row is rebuilt only when a unit or a prefix applies, so only then does field 1
			// become the connection id instead of its index.
			if ((!joi.isEmpty()) || !tagPrefix.isEmpty()) {
			    String s3 = "";
			    line11 = s.split("'");
			    for (int l=0;l<line11.length;l++) {
				if (l>0) s3+="'";
				if (l==1) s3+=num;
				else if (l==3) s3+=adr;
				else s3+=line11[l];
			    }
			    s=s3;
			}
		    }
		    // An entry that throws is left out of the file.
		    s2+=s+"\n";	
		} catch (Exception ee) {}
	    }
	    // The request files are named from the time prefix and the project ID; .srq is written
	    // only when trends added entries.
	    if (!s2.isEmpty()) VisuFile.saveText(context.project.getPathProj()+".visu"+File.separatorChar+timeBase+context.project.getData().settings.projectID+".trq",data.removeZeroString(data.removeZeroStringApostrof(s2)));
	    if (!srqData.isEmpty()) VisuFile.saveText(context.project.getPathProj()+".visu"+File.separatorChar+timeBase+context.project.getData().settings.projectID+".srq",data.removeZeroStringApostrof(srqData));
	    VisuFile.saveText(context.project.getPathProj()+".visu"+File.separatorChar+timeBase+context.project.getData().settings.projectID+".arq",data.removeZeroStringApostrof((s1)));
	    try {
		// Stores "now" in seconds with the zone and DST offsets subtracted. Example: one hour
		// ahead with no DST stores epoch seconds minus 3600.
		String lastInfo = context.project.getPathProj()+".visu"+File.separatorChar+"last_download.info";
		fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(lastInfo),"UTF-8"));
		try {
		    Calendar date = Calendar.getInstance();
		    long t = date.getTimeInMillis();
		    String s = String.valueOf((t-date.get(Calendar.ZONE_OFFSET)-date.get(Calendar.DST_OFFSET))/1000);
		    fos.write(s,0,s.length());
		    fos.flush();
		} 
		catch (Exception e) {
		    data.printStackTrace(e);
		}
		fos.close();   
		if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true)) 
		    org.renvimex.datamodule.Utility.fileCopy(lastInfo,context.project.getPathProj()+".visu"+File.separatorChar+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+"last_download.info");
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    /* sql */
	    BufferedWriter fos2 = null;
	    ArrayList<String> sql2 = new ArrayList<String>();
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-TAGS-AND-CONNECTION-IN-RENVIMEX-BOX"));
	    HashMap incompleteLoggers=new HashMap();
	    HashMap logger=new HashMap();
	    ArrayList spojeni=new ArrayList();
	    HashMap duplicitySpojeni=new HashMap();
	    HashMap sqlExecuteOrig=new HashMap();
	    // Old loggers ask the device which connections it already has. Otherwise the trend keys
	    // are the connection list, and their alias parts become the logger set.
	    if (detail!=null && (detail.get("starylogger")!=null)) {   
		Utility.getTestSpojeni(dev.ip,dev.serNo,1,trends,connections1,incompleteLoggers,logger,spojeni,duplicitySpojeni,sqlExecuteOrig);   // 1- visu
	    }
	    else {
		for(Map.Entry entry : (Set<Map.Entry>) (Set) trends.entrySet()) {
		    String value = (String) entry.getKey();
		    spojeni.add(value);   // originalni jmeno s aliasem
		    if (value.contains("@")) logger.put(value.split("@")[1],Integer.valueOf(1));
		}
	    }
	    /* kontrola duplicity mezi projektem a boxem */
	    if (detail!=null && (detail.get("starylogger")!=null) && incompleteLoggers.size()>0) {
		String hlaska = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DUPLICATE-CONNECTION-IN-PROJECT-S-AND-RENVIMEX-BOX-S"),context.project.getName(),fName);
		for(Map.Entry entry : (Set<Map.Entry>) incompleteLoggers.entrySet()) {
		    String key=(String) entry.getKey();
		    String value=(String) entry.getValue();
		    hlaska+="\n  \""+key+"\":  "+value;
		}
		JOptionPane.showMessageDialog(jrp,hlaska, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DUPLICATE-CONNECTION"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
		return ret; 
	    }
	    // sql.exec for old loggers: fixed statements clear the earlier rows, then
	    // Utility.addExecute adds statements with the "visu_" prefix. Each statement ends with ";"
	    // and a newline.
	    if (detail!=null && (detail.get("starylogger")!=null)) {   
		try {			
		    sql2.add("SET NAMES UTF8");
		    sql2.add("DELETE FROM `l_histosql`.`PLC` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("DELETE FROM `l_histosql`.`MODBUS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("DELETE FROM `l_histosql`.`MBS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");     
		    sql2.add("DELETE FROM `l_histosql`.`PLC_SIEMENS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("DELETE FROM `l_histosql`.`MELSECQ` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");    
		    sql2.add("DELETE FROM `l_histosql`.`TOYOPUC` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");    
		    sql2.add("DELETE FROM `l_histosql`.`DEFINITION` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("DELETE FROM `l_histosql`.`SD_DEFINITION` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("UPDATE `l_histosql`.`serials` SET `used`=\"0\" WHERE `used`>\"10\" AND `used`<\"20\"");

		    String tablePrefix="visu_";
		    Utility.addExecute(sql2,tablePrefix,true,connections1,logger,spojeni,cas,true,duplicitySpojeni,sqlExecuteOrig);
		    fos2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"sql.exec"),"UTF-8"));
		    for(String st:sql2) {
			String s="";		    
			s=st+";\n";
			fos2.write(s,0,s.length());
		    }
		    fos2.flush();
		    fos2.close();
		}
		catch (IOException e) {
		    data.printStackTrace(e);
		}
	    }
	    // The whole staging folder is zipped into project.zip inside it when file is set.
	    if (file) {
		zipFromNames = new HashMap<String,String>();
		zipFromNames.put("project.zip", "");
		VisuFile.dirToZip(context.project.getPathProj()+".visu",base+"project.zip",zipFromNames);
	    }
	    ret.ok = true;
	    return ret;
	}



        
        /**
         * Copy connections.csv and convert the S7New type to the S7 type
         */
        private static void convertConnectionsCsv(String sourceDir, String targetDir)
        {
            //Read file
            String inputCsv = "";
            // Lines whose first ';'-separated field parses to the S7New number are rewritten with
            // the S7 number; all others are copied. Lines are joined by "\n" with no trailing
            // newline.
            BufferedReader br = null;
            try
            {
                //Read file
                String s;
                br  = new BufferedReader(new InputStreamReader(new FileInputStream(sourceDir + "connections.csv"),"UTF-8"));   
                while ((s = br.readLine()) != null) {
                    //Maybe type is S7New, convert to S7
                    String[] ids = s.split(";", 2);
                    int id;
                    boolean  isS7New = false; 
                    if (ids != null && ids.length == 2)
                    {
                        try
                        {
                            id = Integer.valueOf(ids[0]);
                        }
                        catch(Exception e)
                        {
                            id = -1;
                        }
                        //S7New -> S7
                        if (id == ProjectData.TYPE_S7New.no)
                            isS7New = true; 
                    }
                    if (!inputCsv.isEmpty())
                        inputCsv+="\n";
                    if (isS7New)
                        inputCsv+=Integer.valueOf(ProjectData.TYPE_S7.no).toString() + ";" + ids[1];
                    else
                        inputCsv+=s;
                }
            }
            catch(Exception e)
            {
                data.printStackTrace(e);                
            }
            finally
            {
                if (br != null)
                {
                    try 
                    {
                        br.close();
                    } 
                    catch (Exception e) {}
                }
            }
            //Save file
            BufferedWriter writer = null;
            try
            {
                //Save file
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetDir + "connections.csv"),"UTF-8"));   
                writer.write(inputCsv);
                writer.flush();
            } 
            catch (IOException ex) 
            {
                data.printStackTrace(ex);
            }
            finally
            {
                if (writer != null)
                {
                    try 
                    {
                        writer.close();
                    } 
                    catch (Exception e) {}
                }
            }
        }        
        
        /**
         * Delete temporary files
         */
        private void deleteTemporaryFiles()
        {
            
            // Deletes the whole "<project>.visu" staging folder.
            jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DELETE-TEMPORARY-FILES"));                 
            org.renvimex.datamodule.Utility.deleteDir(context.project.getPathProj()+".visu");
        }
                
        
        /**
         * Transfer the project files to the device
         * @param clear - true uploads the project zip, false replaces the device files and the download number
         * @return true if all files were transferred
         */
        private boolean transferProject(ProjectData.device device, String deviceName, BoxFTPClient ftpClient, boolean clear)
        {
            // Staged files are read from "<project>.visu".
            boolean ret = false;
            String toDir = context.project.getPathProj()+".visu" + File.separatorChar;                       
            
            // Needs a connected client. That session is then closed and a new one opened through
            // Utility.connectDevice, and the finally block disconnects the new one.
            if (ftpClient == null || !ftpClient.isConnected())
                return ret;                          
            
            //Disconnect
            ftpClient.disconnect();
            
            //Connect
            ftpClient = Utility.connectDevice(device, false, defSendTAR);            
            try 
            {
                //Reconnect                                                
                jLabelStatus.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CONNECTING-TO-DEVICE-S"), deviceName));
                // For file-by-file transfers the device's ".done.txt" is read and the next
                // download number is one more than it holds.
                long no = 0;
                //Load the download number from the device
                if (!clear)
                {
                    //Get device cache
                    File f;
                    FileReader in;        
                    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("LOAD-DOWNLOAD'S-NUMBER"));
                                        
                    try 
                    {
                        // Waits up to 100 × 10 ms for the local copy to be newer than the request.
                        // Then each line is parsed and incremented, so one line "7" gives 8, and a
                        // line that does not parse still adds one to the previous number.
                        long l = System.currentTimeMillis();
                        //Copy cache from device - wait for 1s to create file
                        Utility.download(ftpClient, ".done.txt", data.getHomeDir() + File.separatorChar + ".done.txt", false);
                        f = new File(data.getHomeDir() + File.separatorChar + ".done.txt");
                        int x = 100;
                        boolean download = false;
                        while (x-- > 0 && download == false && running)
                        {
                            download = true;
                            //If file not exists
                            if (f.lastModified() < l)
                            {
                                download = false;
                                try 
                                {                                
                                    Thread.sleep(10);
                                } 
                                catch (Exception e) {}                            
                            }
                        }
                        //If file was saved
                        if ((f = new File(data.getHomeDir() + File.separatorChar + ".done.txt")).exists())
                        {
                            in = new FileReader(new File(data.getHomeDir() + File.separatorChar + ".done.txt"));

                            //Read number and add 1
                            String s;
                            BufferedReader br = new BufferedReader(in);    
                            while ((s = br.readLine()) != null) 
                            {
                                try 
                                {
                                    no = Integer.parseInt(s);
                                }
                                catch(Exception e) {}
                                ++no;
                            }
                            br.close();
                        }
                    } 
                    catch (Exception e){ }
                                        
                    if (running == false) return ret;                    
                }                
                
                try
                {
                    //Uploaded files
                    int [] i = {0};
                    //Files to upload
                    int [] count = {0};
                    
                    //Upload project data
                    File f;                                               
                    // Zip transfer: project.downloaded holds the project name. The old project.zip
                    // is deleted, then project.zip, project.downloaded and datalogs.json are
                    // uploaded in order, each counted before its upload.
                    if (clear)
                    {
                        //Save project.downloaded file
                        VisuFile.saveText(toDir + "project.downloaded", context.project.getName());
                        jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILES"));
                        
                        try
                        {
                            ftpClient.deleteFile("project.zip");
                        } 
                        catch (Exception e) {}

                        try
                        {
                            //Upload zip
                            ++count[0];
                            // Both counters advance together only on success, so count equals i
                            // only when both uploads worked.
                            if (Utility.upload(ftpClient, toDir + "project.zip", true))
                            {
                                ++i[0];
                                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILE") + count[0]);
                                //Upload project.downloaded
                                ++count[0];
                                if (Utility.upload(ftpClient, toDir + "project.downloaded", true))
                                {
                                    ++i[0];                        
                                    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILE") + count[0]);
                                    // datalogs.json is counted and marked as done whatever its
                                    // upload returns. It is taken from the last project subdirectory
                                    // where prepareDownload put it there, otherwise from the root of the visu folder.
                                    ++count[0];
                                    //Copy datalogs.json
                                    if (!new File(toDir + ProjectData.subDir[ProjectData.subDir.length-1] + File.separator + "datalogs.json").exists())
                                        Utility.upload(ftpClient, toDir + "datalogs.json", false);
                                    else
                                        Utility.upload(ftpClient, toDir + ProjectData.subDir[ProjectData.subDir.length-1] +  File.separator + "datalogs.json", false);
                                    ++i[0];                     
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            data.printStackTrace(e);
                        }
                    }
                    else //Replace all files on the device
                    {
                        // Replace transfer: all device files are deleted, and a failure returns
                        // false after the message. The staged folder is then uploaded with the
                        // counters.
                        jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DELETE-OLD-FILES"));
                        
                        int deleted;
                        if ((deleted = clearDeviceFiles(ftpClient, device)) < 0)
                        {
                            count[0] = -1;
                            i[0] = -2;
                            return false;
                        }                            
                        
                        jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILES"));
                        
                        //Upload the visu folder
                        uploadDirectory(ftpClient, context.project.getPathProj()+".visu", i, count);
                    }
                    
                    //Break - cancelled from dialog
                    if (running == false) return ret;                    
                    // Equal counters mean every planned file was uploaded.
                    if (count[0] == i[0])
                    {
                        //Store the download number to the device
                        if (clear == false)
                        {
                            //Remove file and creates from PC                        
                            jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CREATE-NEW-DOWNLOAD'S-NUMBER"));
                            try 
                            {
                                ftpClient.deleteFile(".done.txt");
                            } 
                            catch (Exception e) {}

                            //Break - cancelled from dialog
                            if (running == false) return ret;
                            //Wait to create
                            try 
                            {
                                Thread.sleep(100);
                            } 
                            catch (Exception e) {}
                            //Save file
                            BufferedWriter bw;

                            try 
                            {
                                bw = new BufferedWriter(new FileWriter(data.getHomeDir() + File.separatorChar + ".done.txt"));
                                bw.write(String.valueOf(no));
                                bw.flush();
                                bw.close();
                            } 
                            catch (Exception e) {data.printStackTrace(e);}
                            //Take care about save and time
                            f = new File(data.getHomeDir() + File.separatorChar + ".done.txt");
                            int x = 100;
                            boolean copy = false;
                            while (x-- > 0 && copy == false && running)
                            {
                                copy = true;
                                //If file not exists
                                if (f.lastModified() < System.currentTimeMillis() - 1000)
                                {
                                    copy = false;
                                    try 
                                    {                                
                                        Thread.sleep(10);
                                    } 
                                    catch (Exception e) {}                            
                                }
                            }


                            //Copy cache to PLC
                            if (Utility.upload(ftpClient, data.getHomeDir() + File.separatorChar + ".done.txt", false) == false)
                                return ret;
                            //Break - cancelled from dialog
                            if (running == false) return ret;                                                        
                        }
                        // On success a timestamped line is written to the "Task" output tab.
                        ret = true;
                        String time="";
                        try
                        {
                            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
                        }
                        catch(Exception e)
                        {
                            time="";
                        }

                        InputOutput io = IOProvider.getDefault().getIO("Task", false);
                        io.getOut().println(time + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-S-WAS-DOWNLOADED-TO-S-D"), context.project.getName(), device.ip, device.port));
                        io.getOut().close();
                        io.getErr().close();
                    }   
                }
                catch (Exception e) {data.printStackTrace(e);}
                
                // A stop during the last steps still turns success into false.
                if (running == false) return false;
                return ret;
            } 
            catch (Exception e) {data.printStackTrace(e);}              
            finally { if (ftpClient != null) ftpClient.disconnect(); }
            return ret;
        }

        
        /**
         * Clear device files
         * @return -1 error
         */
        private int clearDeviceFiles(BoxFTPClient ftpClient, ProjectData.device device)
        {
            // deleteAllFiles reports progress on the status label. A negative count shows a
            // message naming the device by alias, else by a runtime name or type plus IP, and the
            // count is returned.
            int deleted = ftpClient.deleteAllFiles(jLabelStatus);  
                        
            //Error deleting
            if (deleted < 0)
            {
                String s;
                if (device.alias != null && !device.alias.isEmpty())
                    s = device.alias;
                else
                    if (device.type.equalsIgnoreCase("Desktop"))
                        s = "Desktop Runtime " + device.ip;
                    else
                        s = device.type + " " + device.ip;
                JOptionPane.showMessageDialog(jrp, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-PROJECT-ERROR"), s), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
            }
            return deleted;
        }
        
        /**
         * Upload directory - recursively
         * @param i - count of uploaded files
         * @param y - count of files to upload
         */
        private void uploadDirectory(BoxFTPClient ftpClient, String k, int[] i, int[] y)
        {
            try
            {
                // Mirrors the local tree into the client's current folder: a folder is created,
                // entered, filled and left. y counts each file before upload and i counts
                // successes, where an empty file counts as done even if its upload fails.
                File[] fileList = new File(k).listFiles();
                for(File f : fileList)
                {
                    //Break - cancelled from dialog
                    if (running == false) 
                        return;    

                    if (f.isDirectory())
                    {
                        ftpClient.createDirectory(f.getName());
                        ftpClient.changeDirectory(f.getName());
                        uploadDirectory(ftpClient, k + File.separatorChar + f.getName(), i,y);
                        ftpClient.changeDirectoryUp();
                    }
                    else
                    {
                        ++y[0];boolean fileSuccess = Utility.upload(ftpClient, f.getPath(), true);
                        if (fileSuccess || f.length() == 0)
                        {
                            ++i[0];
                            jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILE") + y[0]);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                data.printStackTrace(e);
            }        
        }
        
        /**
         * Get Hashmap of all sounds in the project
         */
        private HashMap<String, Integer> collectSoundNames()
        {
            // Keys are the project's alarm sound and every soundlist name found in the views, with
            // ".mp3" removed from the latter; the values are always 1. A view whose SVG cannot be
            // parsed is printed and skipped.
            HashMap<String, Integer> map = new HashMap<>();
            //App sound
            if (!context.project.getData().settings.alarmSound.isEmpty())
                map.put(context.project.getData().settings.alarmSound, 1); 
            
            //Cycle screens
            for (ProjectData.obrazovka obr : context.project.getData().obrazovky)
            {  
                try 
                {      
                    // The project's SVG views are parsed into DOMs with Batik's SAX factory and
                    // the default XML parser.
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory f= new SAXSVGDocumentFactory(parser);
                    SVGDocument svgDoc = f.createSVGDocument(Utilities.toURI(new File(context.project.getPathProj() + File.separatorChar + obr.name + ".svg")).toASCIIString());
                    addSoundNames(svgDoc, svgDoc.getRootElement(), map);
                } 
                catch (Exception ex) 
                {
                    data.printStackTrace(ex);
                }                  
            }
            
            return map;
        }
        
        /**
         * Get Hashmap of all PDFs in the project
         */
        private HashMap<String, Integer> collectPdfNames()
        {
            // Keys are the PDF names referenced by "open" commands in the views; the values are
            // always 1.
            HashMap<String, Integer> map = new HashMap<>();
            
            //Cycle screens
            for (ProjectData.obrazovka obr : context.project.getData().obrazovky)
            {  
                try 
                {      
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory f= new SAXSVGDocumentFactory(parser);
                    SVGDocument svgDoc = f.createSVGDocument(Utilities.toURI(new File(context.project.getPathProj() + File.separatorChar + obr.name + ".svg")).toASCIIString());
                    addPdfNames(svgDoc, svgDoc.getRootElement(), map);
                } 
                catch (Exception ex) 
                {
                    data.printStackTrace(ex);
                }                  
            }
            
            return map;
        }        
        
        /**
         * Put svg sound element to the hash map - recursively
         * @return always false
         */
        private boolean addSoundNames(SVGDocument doc, Element n, HashMap<String, Integer> map)
        {
            // Walks all descendant elements. A label attribute of the form "{...}" or
            // "{...},{...}" is wrapped in brackets and parsed twice, by Gson to read each entry's
            // attr and by json-simple to get each raw object. Only the first soundlist entry's
            // name is recorded. Always returns false.
            try 
            {
                if (doc != null && n != null)
                {
                    NodeList nl = n.getChildNodes();
                    if (nl != null)
                    {
                        for(int x = 0; x < nl.getLength(); x++)
                        {
                            try
                            {     
                                // Text and other non-element children fail this cast; the inner
                                // catch skips them and their subtrees.
                                Element elem = (Element)nl.item(x);
                                String label= elem.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                                if (label.startsWith("{") && label.endsWith("}"))
                                {
                                    java.lang.reflect.Type listType = new TypeToken<List<attrPomClass>>() {}.getType();
                                    List<attrPomClass> yourList  =new Gson().fromJson("[" + label + "]", listType);

                                    JSONArray nodes = (JSONArray)JSONValue.parse("[" + label + "]");                            
                                    for(int y = 0; y < yourList.size();y++)
                                    {
                                        String nodeString = nodes.get(y).toString();

                                        //Soundlist
                                        attrPomClass ac = yourList.get(y);
                                        if (ac.attr.equals("soundlist"))
                                        {
                                            AttrSoundList node = new Gson().fromJson(nodeString, AttrSoundList.class);
                                            if (!node.list.get(0).soundName.isEmpty())
                                                map.put(node.list.get(0).soundName.replace(".mp3", ""), 1);
                                        }
                                    }  
                                }
                                // Children are visited after the element's own label, so nested
                                // elements are covered too.
                                addSoundNames(doc, elem, map);
                            }
                            catch(Exception e1) 
                            {
                            }
                        } 
                    }
                }
            }
            catch (Exception e)
            {
                data.printStackTrace(e);
            }
            return false;
        }
        
        /**
         * Put svg pdf element to the hash map - recursively
         * @return always false
         */
        private boolean addPdfNames(SVGDocument doc, Element n, HashMap<String, Integer> map)
        {
            // Same walk as addSoundNames. An "open" command starting "v;cmdPDF:" names its file
            // between that 9-character prefix and the next ':', e.g. "v;cmdPDF:manual.pdf:1" gives
            // "manual". Always returns false.
            try 
            {
                if (doc != null && n != null)
                {
                    NodeList nl = n.getChildNodes();
                    if (nl != null)
                    {
                        for(int x = 0; x < nl.getLength(); x++)
                        {
                            try
                            {     
                                Element elem = (Element)nl.item(x);
                                String label= elem.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                                if (label.startsWith("{") && label.endsWith("}"))
                                {
                                    java.lang.reflect.Type listType = new TypeToken<List<attrPomClass>>() {}.getType();
                                    List<attrPomClass> yourList  =new Gson().fromJson("[" + label + "]", listType);

                                    JSONArray nodes = (JSONArray)JSONValue.parse("[" + label + "]");                            
                                    for(int y = 0; y < yourList.size();y++)
                                    {
                                        String nodeString = nodes.get(y).toString();

                                        //Open PDF command
                                        attrPomClass ac = yourList.get(y);
                                        if (ac.attr.equals("open"))
                                        {
                                            AttrOpen node = new Gson().fromJson(nodeString, AttrOpen.class);
                                            if (node.command.startsWith("v;cmdPDF:"))
                                            {
                                                String s = node.command;
                                                s = s.substring(9);
                                                // Without a second ':' substring throws, and the
                                                // inner catch skips this element and its subtree.
                                                s = s.substring(0, s.indexOf(":"));
                                                map.put(s.replace(".pdf", ""), 1);
                                            }
                                        }
                                    }  
                                }
                                addPdfNames(doc, elem, map);
                            }
                            catch(Exception e1) 
                            {
                            }
                        } 
                    }
                }
            }
            catch (Exception e)
            {
                data.printStackTrace(e);
            }
            return false;
        }        
	}
//</editor-fold> 
}
