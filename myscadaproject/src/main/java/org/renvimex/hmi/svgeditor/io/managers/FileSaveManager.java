package org.renvimex.hmi.svgeditor.io.managers;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.renvimex.datamodule.project.Project;
import org.renvimex.hmi.library.util.XMLPrinter;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.io.managers.monitor.SaveMonitor;
import org.openide.windows.WindowManager;

/**
 * Saves drawings to their files.
 */
public class FileSaveManager {

    /**
     * Writes the drawing's document to its file and clears its modified flag; the tag database
     * references of the view are saved too. A failed write leaves the drawing modified and is
     * shown to the user. saveAs: every
     * caller passes false (save to the drawing's own file).
     */
    public void saveHandleDocument(SVGHandle handle, boolean saveAs, SaveMonitor monitor) {
        try {
            XMLPrinter.printXML(handle.getCanvas().getDocument(), new File(handle.getPath()), monitor);
            handle.setModified(false);
            // the tag references of the view's animations are saved with it ("view:<name>", or
            // "viewLayout:<name>" for a file in the project's Layouts folder)
            Project project = handle.getSVGFrame() == null ? null : handle.getSVGFrame().getProject();
            if (project != null) {
                File file = new File(handle.getPath());
                String prefix = file.getParentFile().equals(new File(project.getPathProj()).getAbsoluteFile()) ? "view:" : "viewLayout:";
                project.getData().db.SaveView(prefix + handle.getSVGFrame().getTitle(), project);
                project.getData().writeTagDb();
            }
        } catch (Exception e) {
            org.renvimex.datamodule.data.printStackTrace(e);
            // the user is told that the drawing was not saved
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    String.format(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("SAVE-FAILED"), handle.getPath(), e.getMessage()),
                    handle.getSVGFrame() == null ? null : handle.getSVGFrame().getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
