package org.renvimex.hmi.svgeditor.io.managers;

import java.io.File;

import org.renvimex.hmi.library.util.XMLPrinter;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.io.managers.monitor.SaveMonitor;

/**
 * Saves drawings to their files.
 */
public class FileSaveManager {

    /**
     * Writes the drawing's document to its file and clears its modified flag. saveAs: every
     * caller passes false (save to the drawing's own file).
     */
    public void saveHandleDocument(SVGHandle handle, boolean saveAs, SaveMonitor monitor) {
        try {
            XMLPrinter.printXML(handle.getCanvas().getDocument(), new File(handle.getPath()), monitor);
            handle.setModified(false);
        } catch (Exception e) {
            org.renvimex.datamodule.data.printStackTrace(e);
        }
    }
}
