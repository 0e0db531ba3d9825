/*
 * Pre-order walk of a DOM subtree that stores only the node to return next, computing its
 * successor on each next() call from child, sibling and parent links.
 */
package org.renvimex.hmi.svgeditor;

import org.w3c.dom.Node;

/**
 * Walks a DOM subtree depth-first in document order, the root first.
 */
public class NodeIterator {

    private final Node root;
    private Node next;

    public NodeIterator(Node root) {
        this.root = root;
        this.next = root;
    }

    public boolean hasNext() {
        return next != null;
    }

    /**
     * Returns null once the walk is exhausted.
     */
    public Node next() {
        Node current = next;
        if (current == null) {
            return null;
        }
        Node n = current.getFirstChild();
        if (n == null) {
            n = current;
            // With no child, climbs until an ancestor has a next sibling, stopping at root so that
            // root's own siblings are never visited. E.g. for root r with children a and b: after
            // a comes b, and after b the climb reaches r and the walk ends.
            while (n != null && n != root && n.getNextSibling() == null) {
                n = n.getParentNode();
            }
            n = (n == null || n == root) ? null : n.getNextSibling();
        }
        next = n;
        return current;
    }
}
