/*
 * Holds the project passed in, with no behaviour beyond storage.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ImportOpc2TagDB action.
 */
public class ImportOpc2TagDBCookie implements Node.Cookie {
    
    public Project project;

    /**
     * A null project is stored unchanged, since no check is made.
     */
    public ImportOpc2TagDBCookie(Project project) {
        this.project = project;
    }
    
}
