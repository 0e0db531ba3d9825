/*
 * Node.Cookie that stores one public dir string given to its constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class AddLibSubdirCookie implements Node.Cookie {
    
    public String dir;
    
    public AddLibSubdirCookie(String dir) {
        this.dir = dir;
    }
    
}
