/*
 * Finds an already open editor window of a project view by its file path, wraps it, and then
 * activates that window and selects elements in its SVG document by id. openShowView must succeed
 * first, and setTopComponent works on the window it found.
 */
package org.renvimex.myscadaproject.check;

import java.io.File;

import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Shows a view (or layout view) of a project in the editor and points at one of its elements.
 */
public class ShowView {

    private final svgviewTopComponent tc;

    private ShowView(svgviewTopComponent tc) {
        this.tc = tc;
    }

    /**
     * The open editor window of the view at svgPath (relative to the project folder), or null when
     * it is not open. type, x and y are not used.
     */
    public static ShowView openShowView(Project project, String svgPath, String type, int x, int y) {
        // Both sides are compared as absolute files, so a relative path from the project and the
        // window's own path match the same file.
        File file = new File(project.getPathProj(), svgPath).getAbsoluteFile();
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent t : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                // Only windows whose class is exactly svgviewTopComponent are compared, so
                // subclasses are never matched.
                if (t.getClass() == svgviewTopComponent.class && new File(((svgviewTopComponent) t).getFilePath()).getAbsoluteFile().equals(file)) {
                    return new ShowView((svgviewTopComponent) t);
                }
            }
        }
        return null;
    }

    /**
     * Activates the view's window and selects the elements named by elementId: one id or a list
     * "\"a\",\"b\"" as the check writes it.
     */
    public void setTopComponent(String elementId) {
        tc.requestActive();
        Document doc = tc.svgHandle.getCanvas().getDocument();
        // With no document loaded, the window is only activated and nothing is selected.
        if (doc == null || elementId == null) {
            return;
        }
        boolean multi = false;
        // Quotes are removed before splitting, so "\"a\",\"b\"" becomes ids a and b. Ids not found
        // in the document are skipped.
        for (String id : elementId.replace("\"", "").split(",")) {
            Element el = doc.getElementById(id.trim());
            if (el != null) {
                // The first element found is passed with multi false and the later ones with true,
                // so the first found element starts the selection and each later one is added to
                // it.
                tc.svgHandle.getSelection().handleSelection(el, multi, false);
                multi = true;
            }
        }
        // Listeners are notified once, after all the elements have been handled.
        tc.svgHandle.getSelection().notifySelectionChanged();
    }
}
