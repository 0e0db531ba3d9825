/*
 * Stores the project passed to the constructor, and nothing else.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the NewProject action.
 */
public class NewProjectCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Direct assignment with no checks or side effects.
     */
    public NewProjectCookie(Project project) {
        this.project = project;
    }
    
}
