package org.renvimex.myscadaproject.connection;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits the connections (PLCs, servers) of a project.
 */
@TopComponent.Description(preferredID = "ConnectionsTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ConnectionsTopComponent extends TopComponent {

    private Project project = null;

    public ConnectionsTopComponent() {
    }

    public Project getProject() {
        return project;
    }

    /**
     * Binds the window to the project and (re)fills the connections table.
     */
    public void showConnections(Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
