/*
 * Holds the project given at construction in a public field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ExportProject action.
 */
public class ExportProjectCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Null is accepted and stored as is.
     */
    public ExportProjectCookie(Project project) {
        this.project = project;
    }
    
}
