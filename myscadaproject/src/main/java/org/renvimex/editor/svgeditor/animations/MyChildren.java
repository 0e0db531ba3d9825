/*
 * Built empty through Children.Array's default constructor; it adds no fields or behaviour of its
 * own.
 */
package org.renvimex.editor.svgeditor.animations;

import org.openide.nodes.Children;

/**
 * Children of an animNode: the node shows only its property sheet, so it has no child nodes.
 */
public class MyChildren extends Children.Array {

    public MyChildren() {
        super();
    }
}
