package org.renvimex.myscadaproject.layout;

import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits one layout: the layout views placed top, bottom, left, right and as overlays.
 */
@TopComponent.Description(preferredID = "LayoutTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class LayoutTopComponent extends TopComponent {

    private Project project = null;
    private Layout layout = null;

    public LayoutTopComponent() {
    }

    public Project getProject() {
        return project;
    }

    /**
     * Binds the window to a layout of the project, then shows it.
     */
    public void setData(Project project, Layout layout) {
        this.project = project;
        this.layout = layout;
        setData();
    }

    /**
     * Shows the layout again (after the project's layouts or layout views changed).
     */
    public void setData() {
        throw new UnsupportedOperationException("not written yet");
    }
}
