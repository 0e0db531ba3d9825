/*
 * Holds an Element together with a name string, both set once by the constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.myscadaproject.node.Element;
import org.openide.nodes.Node;

/**
 * Node cookie pairing the element with its name for the RenameLayout action.
 */
public class RenameLayoutCookie implements Node.Cookie {
    
    public Element element;
    public String name;

    /**
     * Assigns both arguments directly, in the order element then name.
     */
    public RenameLayoutCookie(Element element, String name) {
        this.element = element;
        this.name = name;
    }
    
}
