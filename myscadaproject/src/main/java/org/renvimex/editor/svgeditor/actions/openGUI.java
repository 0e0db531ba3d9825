/*
 * Opens an SVG file picked by the user in the HMI editor, and first creates the editor when
 * Editor.getEditor() returns null. Creation runs without a GUI through initNoGUI while a progress
 * handle runs and a timestamped line goes to the shared Task output tab. The chosen file is then
 * passed to openFile on whatever editor getEditor returns.
 */
package org.renvimex.editor.svgeditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.renvimex.datamodule.data;
import org.renvimex.hmi.svgeditor.Editor;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.WindowManager;

public final class openGUI implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Dialogove okno na vyber suboru, ktory ma prekreslit do editora
        JFileChooser fc = new JFileChooser();
        // The SVG filter is only preselected; the chooser's default all-files filter stays
        // available to the user.
        fc.setFileFilter(new FileNameExtensionFilter(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/actions/Bundle").getString("SVG-FILE"),
                "svg"));
        int result = fc.showOpenDialog(WindowManager.getDefault().getMainWindow());
        if (result == JFileChooser.APPROVE_OPTION) {
            // The editor is built only when none exists yet, so later opens go straight to
            // openFile.
            if (Editor.getEditor() == null) {
                ProgressHandle ph = ProgressHandleFactory.createHandle(
                        ResourceBundle.getBundle("org/renvimex/editor/svgeditor/actions/Bundle").getString("INITIALIZING..."));
                ph.start();
                String ts;
                try {
                    // The trailing space separates the timestamp from the message, and S prints
                    // milliseconds unpadded, so 45 ms appears as ".45 ".
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ");
                    ts = format.format(System.currentTimeMillis());
                } catch (Exception e2) {
                    // If formatting fails, the message is printed without a timestamp.
                    ts = "";
                }
                // Passing false reuses an existing Task tab instead of opening a new one.
                InputOutput io = IOProvider.getDefault().getIO("Task", false);
                io.getOut().print(ts + ResourceBundle.getBundle("org/renvimex/editor/svgeditor/actions/Bundle").getString("INITIALIZING-HMI-EDITOR..."));
                Editor svgView = null;
                try {
                    Editor.EditorData data = new Editor.EditorData();
                    svgView = new Editor(data);
                    // Definuj ze nebude sa pracovat ako nad rtda
                    Editor.isRtdaAnimationsVersion = false;
                    svgView.initNoGUI();
                } catch (Exception e1) {
                    // Failures are only logged, so the output and progress cleanup below still
                    // runs.
                    data.printStackTrace(e1);
                }

                // Completes the line started by print above, even after a failure.
                io.getOut().println(" Done");
                io.getOut().close();
                io.getErr().close();
                ph.finish();
            }
            // Otvor novy subor v editore
            File f = fc.getSelectedFile();
            Editor.getEditor().openFile(f);
        }
    }
}
