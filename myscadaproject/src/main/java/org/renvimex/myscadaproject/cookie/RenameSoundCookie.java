/*
 * Couples an Element with a name string, both assigned by the constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.myscadaproject.node.Element;
import org.openide.nodes.Node;

/**
 * Node cookie pairing the element with its name for the RenameSound action.
 */
public class RenameSoundCookie implements Node.Cookie {
    
    public Element element;
    public String name;

    /**
     * Neither argument is validated, so null or empty values pass through.
     */
    public RenameSoundCookie(Element element, String name) {
        this.element = element;
        this.name = name;
    }
    
}
