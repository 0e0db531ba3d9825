/*
 * Bundles a project with one boolean flag. The constructor copies both arguments unchanged, and
 * nothing else reads or alters them here.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie for the AddScriptVariable action; script = script table, else PLC table.
 */
public class AddScriptVariableCookie implements Node.Cookie {
    
    public Project project;
    /**
     * A primitive field, so it can never be null and is always set explicitly by the constructor.
     */
    public boolean script;

    public AddScriptVariableCookie(Project project, boolean script) {
        this.project = project;
        this.script = script;
    }
    
}
