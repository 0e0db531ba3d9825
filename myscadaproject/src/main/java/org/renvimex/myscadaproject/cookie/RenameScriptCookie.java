/*
 * Holds a Part and a name string in public, mutable fields.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.myscadaproject.node.Part;
import org.openide.nodes.Node;

/**
 * Node cookie pairing the part with its name for the RenameScript action.
 */
public class RenameScriptCookie implements Node.Cookie {
    
    public Part part;
    public String name;

    /**
     * Stores both arguments verbatim, with the part first and the name second.
     */
    public RenameScriptCookie(Part part, String name) {
        this.part = part;
        this.name = name;
    }
    
}
