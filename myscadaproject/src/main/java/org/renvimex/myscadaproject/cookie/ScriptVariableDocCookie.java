/*
 * Carries a project, a name string and a boolean flag. All three are copied unchanged, and the
 * primitive flag can never be null.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the variable table for the ScriptVariableDoc action; script = script table, else PLC table.
 */
public class ScriptVariableDocCookie implements Node.Cookie {
    
    public Project project;
    public String name;
    public boolean script;

    /**
     * The order is project, name, then flag, and nothing is validated before assignment.
     */
    public ScriptVariableDocCookie(Project project, String name, boolean script) {
        this.project = project;
        this.name = name;
        this.script = script;
    }
    
}
