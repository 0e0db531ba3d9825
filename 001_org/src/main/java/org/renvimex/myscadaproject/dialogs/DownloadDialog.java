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
	private DownloadCookie context = null;
        private DeviceItem[] list = null;
        private MouseListener ml = null;
        private DownloadThread downloadThread = null;
        private Color colorBk = Color.GRAY;
        private javax.swing.JRootPane jrp = null;
        private ProjectTopComponent ptc = null;
        private Map <String, String> mapIP = null;
        private boolean defSendTAR = true;
        private final int LoggerProjectSizeMax = 40;
        private  Bonjour bonjour = null;
        Timer timer = null;
        public final Object zamekSetList = new Object();
        /**
         * Every Bonjour change rebuilds the device list, so online colours follow the current
         * discovery state.
         */
        private final BonjourEventListener bonjourListener = new BonjourEventListener() {
            @Override
            public void bonjourChanged() {
                refreshDeviceList();
            }
        };
        final class DeviceItem{
            private String label;
            private final Boolean online;
            private boolean selected = false;
            public DeviceItem(String label, Boolean online){
                this.label = label;
                this.online = online;
            }
            public final boolean getSelected(){
                return selected;
            }
            public final void setSelected2(boolean sel){
                selected = sel;
            }
            public final Color getColor(){
                Color back;
                // online is a Boolean and is unboxed here, so it must not be null when the item is
                // painted.
                if (online){
                    back = ProjectData.colorBonjourOnline;
                }else{
                    // Offline devices use colorBk, which is the list background captured in the
                    // constructor when doRun is true; otherwise it is gray.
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

        // The window close button does nothing; the dialog closes only through the close buttons
        // or closeDialog().
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.title"));
        setMinimumSize(new Dimension(610, 525));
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

        // Single selection only affects the list highlight; the checked devices are tracked by the
        // mouse handler.
        jListDevice.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneDevice.setViewportView(jListDevice);

        jButtonDownload.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jButtonDownload.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png")));
        jButtonDownload.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonDownload.text"));
        jButtonDownload.setFocusPainted(false);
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
        jCheckBoxTar.setSelected(true);
        jCheckBoxTar.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jCheckBoxTar.text"));
        jCheckBoxTar.setFocusPainted(false);

        jLabel1.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jLabel1.text"));

        jCheckBoxCheck.setSelected(true);
        jCheckBoxCheck.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jCheckBoxCheck.text"));

        jButtonCheck.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/gear20.png")));
        jButtonCheck.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonCheck.text"));
        jButtonCheck.setToolTipText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonCheck.toolTipText"));
        jButtonCheck.setBorder(null);
        jButtonCheck.setBorderPainted(false);
        jButtonCheck.setContentAreaFilled(false);
        jButtonCheck.setFocusPainted(false);
        jButtonCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCheckActionPerformed(evt);
            }
        });

        jButtonCloseTop.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png")));
        jButtonCloseTop.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jButtonCloseTop.text"));
        jButtonCloseTop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCloseTopActionPerformed(evt);
            }
        });

        jLabelTop.setFont(new Font("SansSerif", Font.PLAIN, 14));
        jLabelTop.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTop.setText(NbBundle.getMessage(DownloadDialog.class, "DownloadDialog.jLabelTop.text"));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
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

        // Close and Download are kept at the same height.
        layout.linkSize(new Component[] {jButtonClose, jButtonDownload}, GroupLayout.VERTICAL);

        // pack() has to run before the path shortening below, because getWidth() is still 0 until
        // the layout has sized the label.
        pack();

        // The top label repeats the dialog title next to jButtonCloseTop.
        this.jLabelTop.setText(this.getTitle());

        // The compressed upload option is shown only when ProjectData enables it. The checkbox
        // starts ticked whether it is visible or not.
        this.jCheckBoxTar.setVisible(ProjectData.DownloadCheckboxCompressed);


            
                // When doRun is false, context and ptc stay null and the device list is never
                // filled. Only mapIP and bonjour are set up, so methods that read context must not
                // be called in that mode.
                if (doRun){
                    int stop = 0;
                    int maxCounter=10;

                    context = ctx;
                    this.ptc = ptc;
                    this.setFocusable(true);
                    this.jLabelAlias.setText(ctx.project.getName());

                    // Taken from the list before refreshDeviceList() runs, so offline devices are
                    // painted in the list's own background colour.
                    colorBk = jListDevice.getBackground();

                    jProgressBarDownload.setIndeterminate(false);

                    jLabelPath.setText(ctx.project.getPathProj());

                    // Shortens the path from the left until it fits the label width that pack()
                    // gave it. Each pass drops everything before the second separator and puts
                    // "..." in front. For example, "/home/a/b/proj" becomes ".../a/b/proj" and
                    // then ".../b/proj". The loop stops when the text fits, when fewer than two
                    // separators remain, or after at most 10 passes.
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
                    ml = new MouseAdapter() {
                        @Override
                        public final void mouseClicked(MouseEvent e) {
                            if (jListDevice.isEnabled()){
                                JList c = (JList) e.getSource();
                                int index=c.locationToIndex(e.getPoint());
                                    DeviceItem item = (DeviceItem)c.getModel().getElementAt(index);
                                    item.setSelected2(!item.getSelected());
                                    c.repaint(c.getCellBounds(index, index));
                                // After every toggle, the project and the labels of all checked
                                // devices are written back to ptc. The list is rebuilt each time,
                                // so it always matches the current ticks. The list field must
                                // already be filled when a click arrives here.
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
                    refreshDeviceList();
                    // Download, the compressed option and device picking stay locked until the
                    // background check below reports no warnings.
                    jListDevice.setEnabled(false);
                    jCheckBoxTar.setEnabled(false);
                    jButtonDownload.setEnabled(false);
                    jProgressBarDownload.setVisible(true);
                    jProgressBarDownload.setIndeterminate(true);
                    jLabelStatus.setText(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-PROJECT-DATA"));
                    // The root pane is stored so the background thread can use it as the owner of
                    // the warning message.
                    jrp = getRootPane();
                    // The devices are fetched and the project is validated off the calling thread.
                    // An empty warning string re-enables the controls. Anything else is shown to
                    // the user, and the dialog closes without downloading.
                    new Thread(new Runnable() {public final void run() {
                     getDevices();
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
                            closeDialog();
                    }}}).start();
                }

        mapIP = data.getIpv4Address();

        // Created last, after the list and its fields exist, because Bonjour changes call
        // refreshDeviceList() through bonjourListener.
        bonjour = new Bonjour(bonjourListener);

    }
        
   
    /**
     * Returns the name of the first project user whose pswApr1 is blank after trimming, or an
     * empty string if there is none. A user that throws here, for example with a null pswApr1, is
     * logged and skipped, and the search goes on.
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

    @Override
    public HelpCtx getHelpCtx() {
        // Help topic for this dialog.
        return new HelpCtx("org.renvimex.manual.load");
    }
}
