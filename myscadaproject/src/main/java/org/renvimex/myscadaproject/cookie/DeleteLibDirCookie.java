/*
 * Node.Cookie storing a single public dir string passed to its constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class DeleteLibDirCookie implements Node.Cookie {
    
    public String dir;
    
    public DeleteLibDirCookie(String dir) {
        this.dir = dir;
    }
    
}
