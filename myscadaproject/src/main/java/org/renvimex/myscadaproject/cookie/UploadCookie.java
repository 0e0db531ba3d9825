/*
 * Holds one project, stored unchanged by the constructor in a public field that holders may read
 * or reassign.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the Upload action.
 */
public class UploadCookie implements Node.Cookie {
    
    public Project project;

    public UploadCookie(Project project) {
        this.project = project;
    }
    
}
