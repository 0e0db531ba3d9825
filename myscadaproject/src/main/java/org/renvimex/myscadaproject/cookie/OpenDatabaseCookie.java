/*
 * Holds the project given at construction.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the OpenDatabase action.
 */
public class OpenDatabaseCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns directly; a null project is not rejected.
     */
    public OpenDatabaseCookie(Project project) {
        this.project = project;
    }
    
}
