/*
 * Node.Cookie pairing a Project with a type string; both are stored unchecked in public, mutable
 * fields.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

public class ImportScriptCookie implements Node.Cookie {
    
    public Project project;
    public String type;

    public ImportScriptCookie(Project project, String type) {
        this.project = project;
        this.type = type;
    }
    
}
