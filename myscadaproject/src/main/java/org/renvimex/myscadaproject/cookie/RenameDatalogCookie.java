/*
 * Node.Cookie pairing an Element with a name string; both are stored as passed in public, mutable
 * fields.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.myscadaproject.node.Element;
import org.openide.nodes.Node;

public class RenameDatalogCookie implements Node.Cookie {
    
    public Element element;
    public String name;

    public RenameDatalogCookie(Element element, String name) {
        this.element = element;
        this.name = name;
    }
    
}
