/*
 * Stores one project reference and nothing more, with no behaviour of its own.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the CASAlarmsDoc action.
 */
public class CASAlarmsDocCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Null passes straight through into the public field.
     */
    public CASAlarmsDocCookie(Project project) {
        this.project = project;
    }
    
}
