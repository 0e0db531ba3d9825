/*
 * Field-less Node.Cookie with an empty constructor; instances differ only by identity.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class AddLibDirCookie implements Node.Cookie {
    
    public AddLibDirCookie() {
    }
    
}
