/*
 * Carries one project reference, exposed through a public field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ImportDoc action.
 */
public class ImportDocCookie implements Node.Cookie {
    
    public Project project;

    /**
     * The constructor only assigns; nothing else happens on creation.
     */
    public ImportDocCookie(Project project) {
        this.project = project;
    }
    
}
