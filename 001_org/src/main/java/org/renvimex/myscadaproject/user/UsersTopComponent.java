package org.renvimex.myscadaproject.user;

import org.openide.windows.TopComponent;

/**
 * Window that edits the users and user groups of a project.
 */
@TopComponent.Description(preferredID = "UsersTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class UsersTopComponent extends TopComponent {

    private String path = "";

    public UsersTopComponent() {
    }

    public String getPath() {
        return path;
    }

    /**
     * Binds the window to the project folder `path` and fills the users table.
     */
    public void showUsers(String path) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void showGroup() {
        throw new UnsupportedOperationException("not written yet");
    }
}
