/*
 * Node.Cookie holding dir, name and icon strings in public fields; the final parameters don't make
 * the fields immutable.
 */
package org.renvimex.myscadaproject.cookie;

import org.openide.nodes.Node;

public class OpenLibraryCookie implements Node.Cookie {

    public String dir;
    public String name;
    public String icon;

    public OpenLibraryCookie(final String dir, final String name, final String icon) {
        this.dir = dir;
        this.name = name;
        this.icon = icon;
    }

}
