/*
 * Node.Cookie holding public dir and subdir strings, stored as given with no null or empty checks.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class AddLibraryCookie implements Node.Cookie {
    
    public String dir;
    public String subdir;
    
    public AddLibraryCookie(String dir, String subdir) {
        this.dir = dir;
        this.subdir = subdir;
    }
    
}
