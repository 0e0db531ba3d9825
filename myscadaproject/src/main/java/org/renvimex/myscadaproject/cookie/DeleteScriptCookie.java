/*
 * Node.Cookie bundling a Project with name and type strings; the constructor assigns all three
 * unchecked, and the fields stay public and mutable afterwards.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

public class DeleteScriptCookie implements Node.Cookie {
    
    public Project project;
    public String name;
    public String type;

    public DeleteScriptCookie(Project project, String name, String type) {
        this.project = project;
        this.name = name;
        this.type = type;
    }
    
}
