package org.renvimex.myscadaproject.check;

import org.renvimex.datamodule.project.Project;

/**
 * Shows a view (or layout view) of a project in the editor and points at one of its elements.
 */
public class ShowView {

    public static ShowView openShowView(Project project, String svgPath, String type, int x, int y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setTopComponent(String elementId) {
        throw new UnsupportedOperationException("not written yet");
    }
}
