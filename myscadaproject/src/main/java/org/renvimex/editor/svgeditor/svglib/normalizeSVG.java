/*
 * Makes every gradient under a root self-contained. normalizeGradients gathers all linear and
 * radial gradients under the root and indexes them by id. resolve then walks each gradient's
 * xlink:href chain depth first, copying stops and missing attributes down from the referenced
 * gradient before removing the link. A gradient already resolved carries no href, so later visits
 * to it stop at once.
 */
package org.renvimex.editor.svgeditor.svglib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Normalisation of an imported component tree.
 */
public class normalizeSVG {

    private static final String SVG_NS = "http://www.w3.org/2000/svg";
    private static final String XLINK_NS = "http://www.w3.org/1999/xlink";
    /**
     * These attributes are copied from any referenced gradient; the geometry lists below are
     * copied only between gradients of the same kind.
     */
    private static final String[] COMMON = {"gradientUnits", "gradientTransform", "spreadMethod"};
    private static final String[] LINEAR = {"x1", "y1", "x2", "y2"};
    private static final String[] RADIAL = {"cx", "cy", "r", "fx", "fy", "fr"};

    private final Element root;

    public normalizeSVG(Element root) {
        this.root = root;
    }

    /**
     * A gradient of the tree that takes its stops or attributes from another gradient of the
     * tree through xlink:href gets its own copy of them (along the whole chain) and loses the
     * reference, so it stays whole when the other is renamed, merged or dropped.
     */
    public void normalizeGradients() {
        ArrayList<Element> grads = new ArrayList<Element>();
        // The first gradient with a given id wins. Linear gradients are collected before radial
        // ones, so when the two share an id, the linear one is the target.
        HashMap<String, Element> byId = new HashMap<String, Element>();
        for (String tag : new String[]{"linearGradient", "radialGradient"}) {
            NodeList nl = root.getElementsByTagNameNS(SVG_NS, tag);
            for (int i = 0; i < nl.getLength(); i++) {
                Element g = (Element) nl.item(i);
                grads.add(g);
                byId.putIfAbsent(g.getAttribute("id"), g);
            }
        }
        for (Element g : grads) {
            // A fresh seen set for each starting gradient keeps the chains of different gradients
            // independent.
            resolve(g, byId, new HashSet<Element>());
        }
    }

    private static void resolve(Element g, HashMap<String, Element> byId, HashSet<Element> seen) {
        String href = g.getAttributeNS(XLINK_NS, "href");
        // Only local "#id" references to gradients under the root are followed. Other hrefs and
        // unknown ids leave the gradient untouched, link included.
        Element ref = href.startsWith("#") ? byId.get(href.substring(1)) : null;
        // a reference out of the tree stays; seen ends a loop
        if (ref == null || !seen.add(g)) {
            return;
        }
        // Resolves the referenced gradient first so that it already holds what it inherits: for
        // A→B→C, C's stops reach B before B's reach A.
        resolve(ref, byId, seen);
        // Stops are inherited only when the gradient has none of its own, and the copies drop
        // their id so ids stay unique.
        if (stops(g).isEmpty()) {
            for (Element s : stops(ref)) {
                Element c = (Element) s.cloneNode(true);
                c.removeAttribute("id");
                g.appendChild(c);
            }
        }
        ArrayList<String> names = new ArrayList<String>(java.util.Arrays.asList(COMMON));
        if (g.getLocalName().equals(ref.getLocalName())) {
            names.addAll(java.util.Arrays.asList(g.getLocalName().equals("linearGradient") ? LINEAR : RADIAL));
        }
        for (String a : names) {
            // Takes only attributes the gradient lacks, so its own values win; the copies are set
            // without a namespace.
            if (!g.hasAttribute(a) && ref.hasAttribute(a)) {
                g.setAttributeNS(null, a, ref.getAttribute(a));
            }
        }
        g.removeAttributeNS(XLINK_NS, "href");
    }

    private static ArrayList<Element> stops(Element g) {
        ArrayList<Element> list = new ArrayList<Element>();
        for (Node n = g.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only stop elements that are direct children count.
            if (n instanceof Element && "stop".equals(n.getLocalName())) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
