/*
 * Wraps one project reference in a public field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the OpenCASAlarms action.
 */
public class OpenCASAlarmsCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Null passes straight through into the field.
     */
    public OpenCASAlarmsCookie(Project project) {
        this.project = project;
    }
    
}
