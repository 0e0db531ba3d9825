/*
 * Opens a modal RenameDialog, owned by the main window, for a trend or datalog element with a
 * proposed new name. The shared show step places the dialog relative to the project explorer
 * window when that window is found, and then makes it visible.
 */
package org.renvimex.myscadaproject.treeObjects;

import org.renvimex.myscadaproject.dialogs.RenameDialog;
import org.renvimex.myscadaproject.node.Element;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Renames tree elements through RenameDialog, which moves the files and rewrites the references.
 */
public class rename {

    public static void renameTrend(Element element, String newName) {
        show(new RenameDialog(WindowManager.getDefault().getMainWindow(), true, element, "trend", newName));
    }

    public static void renameDatalog(Element element, String newName) {
        show(new RenameDialog(WindowManager.getDefault().getMainWindow(), true, element, "datalog", newName));
    }

    private static void show(RenameDialog dialog) {
        TopComponent focused;
        // When no window with that id is open, the centring is skipped and the dialog keeps its
        // default location.
        if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
            dialog.setLocationRelativeTo(focused.getRootPane());
        }
        dialog.setVisible(true);
    }
}
