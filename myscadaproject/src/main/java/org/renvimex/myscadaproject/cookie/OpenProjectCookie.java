/*
 * Has no fields at all, so every instance is interchangeable apart from identity.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

/**
 * Node cookie carrying no data; its presence on a node alone enables the OpenProject action.
 */
public class OpenProjectCookie implements Node.Cookie {
    

    public OpenProjectCookie() {
    }
    
}
