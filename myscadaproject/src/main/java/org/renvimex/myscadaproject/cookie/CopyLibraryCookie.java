/*
 * Node.Cookie holding public dir, subdir and name strings, copied from the constructor without
 * null or empty checks.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class CopyLibraryCookie implements Node.Cookie {
    
    public String dir;
    public String subdir;
    public String name;

    public CopyLibraryCookie(String dir, String subdir, String name) {
        this.dir = dir;
        this.subdir = subdir;
        this.name = name;
    }
    
}
