/*
 * Node.Cookie pairing a Part with a name string, both kept in public fields exactly as given.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.myscadaproject.node.Part;
import org.openide.nodes.Node;

public class RenameScriptFileCookie implements Node.Cookie {
    
    public Part part;
    public String name;

    public RenameScriptFileCookie(Part part, String name) {
        this.part = part;
        this.name = name;
    }
    
}
