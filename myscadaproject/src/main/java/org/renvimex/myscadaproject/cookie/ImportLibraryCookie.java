/*
 * Node.Cookie storing public dir and subdir strings exactly as passed, without null or empty
 * checks.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class ImportLibraryCookie implements Node.Cookie {
    
    public String dir;
    public String subdir;
    
    public ImportLibraryCookie(String dir, String subdir) {
        this.dir = dir;
        this.subdir = subdir;
    }
    
}
