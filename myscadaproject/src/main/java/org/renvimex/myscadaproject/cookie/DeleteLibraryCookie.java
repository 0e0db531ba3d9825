/*
 * Node.Cookie storing public dir, subdir and name strings from its constructor; none are checked
 * for null or emptiness.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class DeleteLibraryCookie implements Node.Cookie {
    
    public String dir;
    public String subdir;
    public String name;

    public DeleteLibraryCookie(String dir, String subdir, String name) {
        this.dir = dir;
        this.subdir = subdir;
        this.name = name;
    }
    
}
