/*
 * Node.Cookie bundling a Project with type and typeLoc strings; the constructor stores all three
 * as given, and every field stays public and mutable.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

public class AddScriptCookie implements Node.Cookie {
    
    public Project project;
    public String type;
    public String typeLoc;

    public AddScriptCookie(Project project, String type, String typeLoc) {
        this.project = project;
        this.type = type;
        this.typeLoc = typeLoc;
    }
    
}
