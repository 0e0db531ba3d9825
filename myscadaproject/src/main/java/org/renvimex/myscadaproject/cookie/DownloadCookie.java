/*
 * Wraps one project reference, stored by the constructor without checks.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the Download action.
 */
public class DownloadCookie implements Node.Cookie {
    
    /**
     * Public and non-final, so holders may overwrite it.
     */
    public Project project;

    public DownloadCookie(Project project) {
        this.project = project;
    }
    
}
