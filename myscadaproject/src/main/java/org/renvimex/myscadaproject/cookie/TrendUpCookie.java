/*
 * Node.Cookie pairing a Project with a name string; both fields are public, mutable and stored
 * exactly as passed in.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

public class TrendUpCookie implements Node.Cookie {
    
    public Project project;
    public String name;
    
    public TrendUpCookie(Project project, String name) {
        this.project = project;
        this.name = name;
    }
    
}
