/*
 * Loads one SVG file with Batik and prepares it for use as a library component: it removes
 * Sodipodi attributes and elements and all metadata elements, merges text nodes, and prefixes
 * element ids while rewriting the references to them. It can also crop the page to the drawn
 * bounds. All steps edit the same DOM, which saveDocument writes back over the file it was read
 * from. The edit methods can be called in any order after construction.
 */
package org.renvimex.editor.svgeditor.svglib.svgImport;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.hmi.library.util.XMLPrinter;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * A library component file loaded for normalisation; saveDocument writes it back in place.
 */
public class importSVG {

    /**
     * Attributes and elements are matched against this namespace URI; attribute values equal to it
     * are matched too.
     */
    private static final String SODIPODI = "http://sodipodi.sourceforge.net/DTD/sodipodi-0.dtd";
    /**
     * The file is both the parse source and the save target.
     */
    private final File file;
    private final SVGDocument doc;

    public importSVG(String path) {
        file = new File(path);
        try {
            doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createSVGDocument(file.toURI().toString());
        } catch (Exception e) {
            // Any parse or I/O failure is wrapped, so a constructed object always holds a parsed
            // document.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Removes everything that is not plain SVG (editor-specific elements and attributes).
     */
    public void stripSVGOnly() {
        strip(doc.getDocumentElement());
    }

    private static void strip(Element el) {
        NamedNodeMap attrs = el.getAttributes();
        // Runs backwards because each removal shifts the later indexes of the live attribute map
        // down by one.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Node a = attrs.item(i);
            if (SODIPODI.equals(a.getNamespaceURI()) || SODIPODI.equals(a.getNodeValue())) {
                el.removeAttributeNode((org.w3c.dom.Attr) a);
            }
        }
        for (Node n = el.getFirstChild(); n != null;) {
            // The sibling is read before any removal, because a removed node no longer links to
            // the rest of the list.
            Node next = n.getNextSibling();
            if (n instanceof Element) {
                // Elements named metadata are dropped whatever their namespace; surviving elements
                // are stripped recursively.
                if (SODIPODI.equals(n.getNamespaceURI()) || "metadata".equals(n.getLocalName())) {
                    el.removeChild(n);
                } else {
                    strip((Element) n);
                }
            }
            n = next;
        }
    }

    /** Joins adjacent text nodes and drops empty ones. */
    public void normalizeAll() {
        doc.getDocumentElement().normalize();
    }

    /**
     * Gives every id the placeholder prefix "prefix_id_".
     */
    public void addPrefixesToIDS() {
        ArrayList<String> ids = new ArrayList<String>();
        collectIds(doc.getDocumentElement(), ids);
        // With no ids to rename there is nothing to rewrite.
        if (ids.isEmpty()) {
            return;
        }
        renameIds(doc.getDocumentElement(), ids);
        fixReferences(doc.getDocumentElement(), ids);
    }

    private static void collectIds(Element el, ArrayList<String> ids) {
        String id = el.getAttribute("id");
        // Empty ids, ids that already carry the prefix and the root's own id are skipped, so a
        // second run adds nothing.
        if (!id.isEmpty() && !id.startsWith("prefix_id_") && el != el.getOwnerDocument().getDocumentElement()) {
            ids.add(id);
        }
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                collectIds((Element) n, ids);
            }
        }
    }

    private static void renameIds(Element el, ArrayList<String> ids) {
        // A missing id reads as the empty string, which is never in the list.
        if (ids.contains(el.getAttribute("id")) && el != el.getOwnerDocument().getDocumentElement()) {
            el.setAttributeNS(null, "id", "prefix_id_" + el.getAttribute("id"));
        }
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                renameIds((Element) n, ids);
            }
        }
    }

    /** References "#id" (url(#id), xlink:href) to the renamed ids become "#prefix_id_id". */
    private static void fixReferences(Element el, ArrayList<String> ids) {
        NamedNodeMap attrs = el.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            String v = a.getNodeValue();
            for (String id : ids) {
                // Only "#id)" is rewritten inside longer values, so fill="url(#grad1)" becomes
                // "url(#prefix_id_grad1)", while "#grad1x)" is left alone for id grad1.
                v = v.replace("#" + id + ")", "#prefix_id_" + id + ")");
                // A whole value of "#grad1", as in xlink:href, becomes "#prefix_id_grad1".
                if (v.equals("#" + id)) {
                    v = "#prefix_id_" + id;
                }
            }
            // Only changed values are written back.
            if (!v.equals(a.getNodeValue())) {
                a.setNodeValue(v);
            }
        }
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                fixReferences((Element) n, ids);
            }
        }
    }

    /**
     * Crops the page to the drawing (width, height and viewBox fit its bounds) and returns the
     * offset of the drawing in its own coordinates; null when it has no size.
     */
    public Point2D.Double removeWhiteSpaceAroundComponent() {
        BridgeContext ctx = new BridgeContext(new UserAgentAdapter());
        // Dynamic mode keeps the links from elements to graphics nodes, which the next lookup of
        // the root's node needs.
        ctx.setDynamic(true);
        GraphicsNode gn = new GVTBuilder().build(ctx, doc);
        Rectangle2D r = ctx.getGraphicsNode(doc.getDocumentElement()).getSensitiveBounds();
        // The bounds are read before the context is disposed.
        ctx.dispose();
        if (r == null || r.getWidth() <= 0 || r.getHeight() <= 0) {
            return null;
        }
        Element root = doc.getDocumentElement();
        // For bounds x=10, y=20, w=100, h=50 this writes width "100.0", height "50.0" and viewBox
        // "10.0 20.0 100.0 50.0", and returns (10, 20).
        root.setAttributeNS(null, "width", String.valueOf(r.getWidth()));
        root.setAttributeNS(null, "height", String.valueOf(r.getHeight()));
        root.setAttributeNS(null, "viewBox", r.getX() + " " + r.getY() + " " + r.getWidth() + " " + r.getHeight());
        return new Point2D.Double(r.getX(), r.getY());
    }

    public void saveDocument() {
        try {
            // Overwrites the file that was read, with the edited DOM.
            XMLPrinter.printXML(doc, file, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
