package org.renvimex.editor.JSEditor;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import org.renvimex.datamodule.data;

/**
 * Shown while a debug run goes on: the output and the error output (which names the debugger's
 * address) of the script. Closing the dialog ends the run.
 */
public class RunDebugJDialog extends javax.swing.JDialog {

    private JTextArea jTextAreaOutput;
    private JButton jButtonBrowser;
    /**
     * Null until the first matching line arrives; read and written only on the Swing event thread.
     */
    private String url = null;

    public RunDebugJDialog(Frame parent, boolean modal, JSEditorTopComponent editor) {
        super(parent, modal);
        // Must run before read, because the reader threads append to jTextAreaOutput and enable
        // jButtonBrowser.
        initComponents();
        read(editor.processInspectorInputStream);
        read(editor.processScriptInputStream);
    }

    /* copies the stream line by line into the text area until it closes */
    private void read(final InputStream stream) {
        // A stream the editor did not open is skipped, and only the other one is shown.
        if (stream == null) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        final String text = line;
                        // Swing components are updated only on the event thread, so each line is
                        // posted there instead of being appended from this reader thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                jTextAreaOutput.append(text + "\n");
                                // node --inspect names its debugger "ws://host:port/id"; the
                                // inspector's http list on that port gives the DevTools address
                                Matcher m = Pattern.compile("ws://([^/\\s]+)").matcher(text);
                                if (url == null && m.find()) {
                                    url = "http://" + m.group(1) + "/json/list";
                                    // The button stays disabled where java.awt.Desktop is
                                    // unsupported, because browse could not be called there.
                                    jButtonBrowser.setEnabled(Desktop.isDesktopSupported());
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    // the stream closes when the run ends
                }
            }
        });
        // Daemon threads do not keep the JVM running if a stream never closes.
        t.setDaemon(true);
        t.start();
    }

    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle");
        // A read-only area of 15 rows by 60 columns, inside a scroll pane so long output can be
        // scrolled.
        jTextAreaOutput = new JTextArea(15, 60);
        jTextAreaOutput.setEditable(false);
        JScrollPane jScrollPane1 = new JScrollPane(jTextAreaOutput);
        jButtonBrowser = new JButton(b.getString("OPEN-DEBUGGER"));
        jButtonBrowser.setEnabled(false);
        JButton jButtonStop = new JButton(b.getString("STOP-DEBUGGING"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(b.getString("JAVASCRIPT-DEBUG"));

        jButtonBrowser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    // url is always set when the button is enabled, because the button is enabled
                    // only together with setting url.
                    Desktop.getDesktop().browse(new URI(url));
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
            }
        });
        jButtonStop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonBrowser)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonStop)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonBrowser)
                    .addComponent(jButtonStop))
                .addContainerGap())
        );
        pack();
    }
}
