/*
 * Pairs a Part with a name string, copied unchanged at construction.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.myscadaproject.node.Part;
import org.openide.nodes.Node;

/**
 * Node cookie pairing the part with its name for the RenameLayoutView action.
 */
public class RenameLayoutViewCookie implements Node.Cookie {
    
    public Part part;
    public String name;

    /**
     * No checks are made, so null values for either field are accepted.
     */
    public RenameLayoutViewCookie(Part part, String name) {
        this.part = part;
        this.name = name;
    }
    
}
