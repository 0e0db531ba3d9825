package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

/**
 * Node cookie naming a renvimex library to copy by directory, subdirectory, name.
 */
public class CopyRenvimexLibraryCookie implements Node.Cookie {
    
    public String dir;
    public String subdir;
    public String name;

    public CopyRenvimexLibraryCookie(String dir, String subdir, String name) {
        this.dir = dir;
        this.subdir = subdir;
        this.name = name;
    }
    
}
