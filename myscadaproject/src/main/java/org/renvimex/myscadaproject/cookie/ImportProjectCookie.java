/*
 * Wraps a project reference set once by the constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ImportProject action.
 */
public class ImportProjectCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Stores the argument verbatim in the public field.
     */
    public ImportProjectCookie(Project project) {
        this.project = project;
    }
    
}
