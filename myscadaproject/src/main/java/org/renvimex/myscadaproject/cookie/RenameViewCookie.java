/*
 * Holds an Element and a name string as public fields.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.myscadaproject.node.Element;
import org.openide.nodes.Node;

/**
 * Node cookie pairing the element with its name for the RenameView action.
 */
public class RenameViewCookie implements Node.Cookie {
    
    public Element element;
    public String name;

    /**
     * Stores the arguments unchanged, and null is allowed for each.
     */
    public RenameViewCookie(Element element, String name) {
        this.element = element;
        this.name = name;
    }
    
}
