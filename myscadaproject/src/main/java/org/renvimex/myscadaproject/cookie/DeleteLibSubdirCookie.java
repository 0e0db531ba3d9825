/*
 * Node.Cookie storing public dir and subdir strings from its constructor, with no validation of
 * either.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class DeleteLibSubdirCookie implements Node.Cookie {
    
    public String dir;
    public String subdir;
    
    public DeleteLibSubdirCookie(String dir, String subdir) {
        this.dir = dir;
        this.subdir = subdir;
    }
    
}
