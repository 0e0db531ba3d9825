/*
 * Pairs an Element with a name string rather than a project. Both are stored verbatim.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.myscadaproject.node.Element;
import org.openide.nodes.Node;

/**
 * Node cookie pairing the element with its name for the RenameDocument action.
 */
public class RenameDocumentCookie implements Node.Cookie {
    
    public Element element;
    public String name;

    /**
     * Neither argument is validated, so a null element or name is kept.
     */
    public RenameDocumentCookie(Element element, String name) {
        this.element = element;
        this.name = name;
    }
    
}
