/*
 * Wraps one project reference set at construction.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ProjectDown action.
 */
public class ProjectDownCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Direct assignment, with null allowed and no validation.
     */
    public ProjectDownCookie(Project project) {
        this.project = project;
    }
    
}
