/*
 * Static helpers around the editor's current SVG handle. The geometry helpers measure elements
 * through the handle's elements manager. setBBoxValues stores an element's bounds and scales in
 * static fields that other code reads afterwards, so those fields describe the last measured
 * element until the next call. Rotation centres are kept as Inkscape offsets from the bounds
 * centre: setRotationCenter writes them and the getRotationCenter methods read them back. checkId
 * and gradientControl rewrite ids and gradients of a document, checkSvg parses a file with Batik
 * and fills a checkSvgStruct, and the syntax helpers build and annotate a table of script
 * findings.
 */
package org.renvimex.editor.svgeditor.svglib;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers of the view editor: element ids, types, bounding boxes and rotation centres of
 * the selected element, formulas, checks of SVG files and the syntax table of scripts.
 */
public class svglib {

    /**
     * Rotation centre picked for the selected group; cleared when another kind of element is
     * selected.
     */
    public static Point2D featureCenterPoint = null;

    // Geometry of the element last measured by setBBoxValues; component formulas read them as
    // the variables elementW, elementH, ... (walk.evaluateExpression).
    public static double elementW = 0;
    public static double elementH = 0;
    public static double elementX = 0;
    public static double elementY = 0;
    public static double elementOrigW = 0;
    public static double elementOrigH = 0;
    public static double elementOrigX = 0;
    public static double elementOrigY = 0;
    public static double elementScaleW = 1;
    public static double elementScaleH = 1;
    public static double elementScale = 1;
    public static double elementScaleMin = 1;
    public static double elementScaleMax = 1;

    /**
     * Results of checkSvg for one file.
     */
    public static class checkSvgStruct {

        /**
         * Id lists filled by checkSvg. Only clear() empties them, so the results of several files
         * add up until it is called.
         */
        public ArrayList<String> listDupl = new ArrayList<String>();
        public ArrayList<String> listResDupl = new ArrayList<String>();
        public ArrayList<String> listLoc = new ArrayList<String>();
        public ArrayList<String> listPrefix = new ArrayList<String>();
        public ArrayList<String> listRes = new ArrayList<String>();
        public ArrayList<String> listImage = new ArrayList<String>();
        /**
         * [0] false = the background has a wrong size or position.
         */
        public Boolean[] pozadiOK = new Boolean[]{true};

        public void clear() {
            listDupl.clear();
            listResDupl.clear();
            listLoc.clear();
            listPrefix.clear();
            listRes.clear();
            listImage.clear();
            // The background flag also goes back to its default.
            pozadiOK[0] = true;
        }
    }

    private static final String INKSCAPE = "http://www.inkscape.org/namespaces/inkscape";

    /**
     * Takes the first element of the selection; with nothing selected, next() throws
     * NoSuchElementException.
     */
    private static Element selectedElement() {
        return getLastHandle().getSelection().getSelectedElements().iterator().next();
    }

    /**
     * Blank, unparsable or null text gives 0, so a missing rotation offset reads as 0.
     */
    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The handle the editor works on.
     */
    public static SVGHandle getLastHandle() {
        return Editor.getEditor().getHandlesManager().getCurrentHandle();
    }

    /**
     * Gives the element a new id not used in its document: its tag name and a number, e.g. "rect3".
     */
    public static void createNewElementID(Element el) {
        // Overwrites any existing id.
        el.setAttribute("id", newID(el, ""));
    }

    /**
     * Gives an element without id a new one; ids in component files carry the prefix "prefix_id_".
     */
    public static void replaceEmptyID(Element el, Boolean isComponent) {
        // An element that already has an id is left unchanged.
        if (el.getAttribute("id").isEmpty()) {
            el.setAttribute("id", newID(el, isComponent ? "prefix_id_" : ""));
        }
    }

    /**
     * Counts up from 1 until the id is free. With rect1 and rect2 in the document, a rect gets
     * "rect3"; with the prefix, the first try is "prefix_id_rect1".
     */
    private static String newID(Element el, String prefix) {
        Document doc = el.getOwnerDocument();
        String id;
        int i = 1;
        do {
            id = prefix + el.getLocalName() + i++;
        } while (doc.getElementById(id) != null);
        return id;
    }

    public static void setID(String id, Element el) {
        el.setAttribute("id", id);
    }

    public static String getType(Element el) {
        // the kind of element shown in the sheet: "Rectangle", "Group", else its tag name capitalised
        String name = el.getLocalName();
        if (name.equals("rect")) {
            return "Rectangle";
        }
        if (name.equals("g")) {
            return "Group";
        }
        // For example, "circle" gives "Circle".
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    public static Point2D getCenter() {
        // the centre of the bounds of the selected element
        Rectangle2D.Double r = getBBOXDouble(selectedElement());
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    public static void setRotationCenter(Point2D center) {
        // stored as Inkscape does: offset from the bounds centre, y upwards
        Element el = selectedElement();
        // With the bounds centre at (50, 40) and a chosen point (60, 30), this stores x = 10 and y
        // = 40 - 30 = 10.
        Point2D c = getCenter();
        el.setAttributeNS(INKSCAPE, "inkscape:transform-center-x", String.valueOf(center.getX() - c.getX()));
        el.setAttributeNS(INKSCAPE, "inkscape:transform-center-y", String.valueOf(c.getY() - center.getY()));
    }

    public static Double getRotationCenterX(Element el) {
        // A missing attribute reads as 0, so the centre is then the bounds centre itself.
        return number(el.getAttributeNS(INKSCAPE, "transform-center-x"));
    }

    public static Double getRotationCenterY(Element el) {
        return number(el.getAttributeNS(INKSCAPE, "transform-center-y"));
    }

    public static Double getRotationCenterAbsX(Element el) {
        // Reverses setRotationCenter: the example stored there gives 50 + 10 = 60 here, and 40 -
        // 10 = 30 for y.
        return getBBOXDouble(el).getCenterX() + getRotationCenterX(el);
    }

    public static Double getRotationCenterAbsY(Element el) {
        return getBBOXDouble(el).getCenterY() - getRotationCenterY(el);
    }

    public static void setBBoxValues(Element el) {
        Rectangle2D.Double r = getBBOXDouble(el);
        elementX = r.x;
        elementY = r.y;
        elementW = r.width;
        elementH = r.height;
        // the original size is the inkscape:componentSize "x;y;w;h" of the component holding the element
        elementOrigX = r.x;
        elementOrigY = r.y;
        elementOrigW = r.width;
        elementOrigH = r.height;
        // Walks up from the element itself, and the nearest element with four ';'-separated parts
        // wins. When there is none, the current bounds serve as the original.
        for (org.w3c.dom.Node n = el; n instanceof Element; n = n.getParentNode()) {
            String[] size = ((Element) n).getAttributeNS(INKSCAPE, "componentSize").split(";");
            if (size.length == 4) {
                elementOrigX = number(size[0]);
                elementOrigY = number(size[1]);
                elementOrigW = number(size[2]);
                elementOrigH = number(size[3]);
                break;
            }
        }
        // A zero original size gives scale 1 instead of dividing by zero. For example, bounds of
        // 200x50 with componentSize "0;0;100;50" give scaleW 2, scaleH 1, min 1, max 2 and
        // elementScale 1.
        elementScaleW = elementOrigW == 0 ? 1 : elementW / elementOrigW;
        elementScaleH = elementOrigH == 0 ? 1 : elementH / elementOrigH;
        elementScaleMin = Math.min(elementScaleW, elementScaleH);
        elementScaleMax = Math.max(elementScaleW, elementScaleH);
        elementScale = elementScaleMin;
    }

    public static Rectangle2D.Double getBBOXDouble(Element el) {
        // the bounds in the drawing (with the element's transform); empty while the drawing is not built
        Rectangle2D r = null;
        try {
            // Any failure in the lookup, such as no current handle, is swallowed and gives an
            // empty rectangle at (0, 0).
            r = getLastHandle().getSvgElementsManager().getSensitiveBounds(el);
        } catch (Exception e) {
        }
        return r == null ? new Rectangle2D.Double() : new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public static double[] getEffectCenter(Rectangle2D bound, AffineTransform transform, Element el) {
        // the rotation centre (bounds centre moved by the element's centre offset) in the element's own coordinates
        if (bound == null) {
            return new double[]{0, 0};
        }
        // Uses the same rule as getRotationCenterAbsX/Y, but applied to the given bounds.
        Point2D c = new Point2D.Double(bound.getCenterX() + getRotationCenterX(el), bound.getCenterY() - getRotationCenterY(el));
        if (transform != null) {
            try {
                // A transform that cannot be inverted leaves the centre in drawing coordinates.
                c = transform.inverseTransform(c, null);
            } catch (Exception e) {
            }
        }
        return new double[]{c.getX(), c.getY()};
    }

    public static String formulaAssemble(String formula) {
        // tags and formulas are stored as they are shown
        return formula;
    }

    /**
     * Without changedIds: adds the ids of root and all elements under it to ids. With changedIds:
     * an element under root whose id is already in ids gets a new one ("id_1", "id_2", ...; the
     * old id goes to changedIds), and url(#id) / "#id" references in the subtree follow it.
     */
    public static void checkId(Element root, ArrayList<String> ids, ArrayList<String> changedIds) {
        // The root is checked first and then its descendants in document order, so an earlier
        // element keeps an id and a later one with the same id is renamed.
        ArrayList<Element> els = new ArrayList<Element>();
        els.add(root);
        NodeList nl = root.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) {
            els.add((Element) nl.item(i));
        }
        HashMap<String, String> renamed = new HashMap<String, String>();
        for (Element el : els) {
            String id = el.getAttribute("id");
            if (id.isEmpty()) {
                continue;
            }
            if (changedIds != null && ids.contains(id)) {
                String nid;
                int i = 1;
                do {
                    // Tries suffixes from 1 until one is unused: with "a" and "a_1" in ids, the
                    // new id is "a_2".
                    nid = id + "_" + i++;
                } while (ids.contains(nid));
                el.setAttribute("id", nid);
                // When several elements had the same old id, references follow the first renaming
                // only.
                renamed.putIfAbsent(id, nid);
                changedIds.add(id);
                id = nid;
            }
            // Both new and kept ids go into ids, so when changedIds is given, two equal ids inside
            // the subtree itself also lead to renaming the second one.
            ids.add(id);
        }
        // Without renames, no attribute is rewritten.
        if (renamed.isEmpty()) {
            return;
        }
        // Only attributes inside the subtree are rewritten; references from elsewhere in the
        // document keep the old id.
        for (Element el : els) {
            NamedNodeMap attrs = el.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                String v = attrs.item(i).getNodeValue();
                String n = v;
                // A whole value "#old" (such as an href) is replaced exactly, while url(#old) is
                // replaced anywhere inside a value, for example in style text.
                if (n.startsWith("#") && renamed.containsKey(n.substring(1))) {
                    n = "#" + renamed.get(n.substring(1));
                }
                for (String old : renamed.keySet()) {
                    n = n.replace("url(#" + old + ")", "url(#" + renamed.get(old) + ")");
                }
                if (!n.equals(v)) {
                    attrs.item(i).setNodeValue(n);
                }
            }
        }
    }

    /**
     * Gradients of the current drawing lying outside its defs (e.g. those of an inserted
     * component) move into defs; a gradient whose id is already held by an earlier one (those in
     * defs first) is removed.
     */
    public static void gradientControl() {
        SVGHandle handle = Editor.getEditor().getHandlesManager().getCurrentHandle();
        Element defs = handle.getSvgResourcesManager().getDefsElement();
        ArrayList<Element> grads = new ArrayList<Element>();
        ArrayList<Element> outside = new ArrayList<Element>();
        for (String tag : new String[]{"linearGradient", "radialGradient"}) {
            // Covers the whole document, including gradients already inside defs.
            NodeList nl = handle.getCanvas().getDocument().getElementsByTagNameNS("http://www.w3.org/2000/svg", tag);
            for (int i = 0; i < nl.getLength(); i++) {
                Element g = (Element) nl.item(i);
                (g.getParentNode() == defs ? grads : outside).add(g);
            }
        }
        // Gradients directly in defs come first, so they keep their id against a gradient with the
        // same id elsewhere.
        grads.addAll(outside);
        HashSet<String> seen = new HashSet<String>();
        for (Element g : grads) {
            String id = g.getAttribute("id");
            // Gradients without an id never count as duplicates. A later duplicate is removed even
            // when it sits in defs.
            if (!id.isEmpty() && !seen.add(id)) {
                g.getParentNode().removeChild(g);
            } else if (g.getParentNode() != defs) {
                // appendChild moves the node out of its old parent into defs.
                defs.appendChild(g);
            }
        }
    }

    /**
     * Checks one SVG file into struct. checkType 0: ids used twice (listDupl; listResDupl when one
     * of them is a resource in defs), elements lying wholly outside the page (listLoc) and ids
     * still holding the library placeholder "prefix_id_" (listPrefix); 3: resources in defs that
     * nothing references (listRes); 6: page size and viewBox disagree (pozadiOK); 7: images
     * without readable data (listImage). A file that can't be read adds nothing.
     */
    public static void checkSvg(String path, checkSvgStruct struct, boolean b1, boolean b2, boolean b3, int checkType) {
        // A missing path or a folder adds nothing.
        if (!new File(path).isFile()) {
            return;
        }
        Document doc;
        try {
            // A parse error is logged, and the struct stays as it was.
            doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createDocument(new File(path).toURI().toString());
        } catch (Exception e) {
            data.printStackTrace(e);
            return;
        }
        Element root = doc.getDocumentElement();
        NodeList all = root.getElementsByTagName("*");
        if (checkType == 0) {
            HashMap<String, Integer> count = new HashMap<String, Integer>();
            HashSet<String> inDefs = new HashSet<String>();
            for (int i = 0; i < all.getLength(); i++) {
                Element el = (Element) all.item(i);
                String id = el.getAttribute("id");
                if (!id.isEmpty()) {
                    // Counts each id over all elements under the root; the root itself is not
                    // included.
                    count.put(id, count.containsKey(id) ? count.get(id) + 1 : 1);
                    // One copy inside defs is enough to list the duplicate under listResDupl
                    // rather than listDupl.
                    if (isInDefs(el)) {
                        inDefs.add(id);
                    }
                    if (id.contains("prefix_id_") && !struct.listPrefix.contains(id)) {
                        struct.listPrefix.add(id);
                    }
                }
            }
            // A second pass, so each duplicate is listed once, after all counts are known.
            for (int i = 0; i < all.getLength(); i++) {
                String id = ((Element) all.item(i)).getAttribute("id");
                if (!id.isEmpty() && count.get(id) > 1) {
                    ArrayList<String> l = inDefs.contains(id) ? struct.listResDupl : struct.listDupl;
                    if (!l.contains(id)) {
                        l.add(id);
                    }
                }
            }
            try {
                UserAgentAdapter ua = new UserAgentAdapter();
                BridgeContext ctx = new BridgeContext(ua, new DocumentLoader(ua));
                // The interactive state makes the context keep the links between elements and
                // graphics nodes that getGraphicsNode reads below.
                ctx.setDynamicState(BridgeContext.INTERACTIVE);
                new GVTBuilder().build(ctx, doc);
                // The page is the document size placed at the origin, so content at negative
                // coordinates lies outside it.
                Rectangle2D page = new Rectangle2D.Double(0, 0, ctx.getDocumentSize().getWidth(), ctx.getDocumentSize().getHeight());
                for (int i = 0; i < all.getLength(); i++) {
                    Element el = (Element) all.item(i);
                    GraphicsNode gn = ctx.getGraphicsNode(el);
                    // drawn elements with an id, not inside another checked group
                    if (gn == null || el.getAttribute("id").isEmpty() || isInDefs(el) || "layer".equals(el.getAttributeNS(INKSCAPE_NS, "groupmode"))) {
                        continue;
                    }
                    // Placing the node's own transformed bounds through its parent's global
                    // transform gives page coordinates. A node without a parent, or geometry
                    // without bounds, is skipped.
                    Rectangle2D r = gn.getParent() == null ? null : gn.getTransformedBounds(gn.getParent().getGlobalTransform());
                    // Lists only elements that share no area with the page, for example a rect
                    // from x = 900 on an 800-wide page; listLoc is not de-duplicated.
                    if (r != null && !r.intersects(page)) {
                        struct.listLoc.add(el.getAttribute("id"));
                    }
                }
                ctx.dispose();
            } catch (Exception e) {
                data.printStackTrace(e);
            }
        } else if (checkType == 3) {
            HashSet<String> used = new HashSet<String>();
            // Matches url(#id), url('#id') and url( "#id"), taking the id up to the closing quote,
            // space or bracket.
            Matcher m = Pattern.compile("url\\(\\s*['\"]?#([^)'\"\\s]+)").matcher("");
            for (int i = 0; i < all.getLength(); i++) {
                NamedNodeMap attrs = all.item(i).getAttributes();
                for (int a = 0; a < attrs.getLength(); a++) {
                    String v = attrs.item(a).getNodeValue();
                    // Any attribute whose local name is href counts, whether xlink or plain.
                    if (attrs.item(a).getLocalName() != null && attrs.item(a).getLocalName().equals("href") && v.startsWith("#")) {
                        used.add(v.substring(1));
                    }
                    m.reset(v);
                    while (m.find()) {
                        used.add(m.group(1));
                    }
                }
            }
            for (int i = 0; i < all.getLength(); i++) {
                Element el = (Element) all.item(i);
                // Only direct children of a defs element are candidates, so stops inside a
                // gradient are never listed.
                if (el.getParentNode() instanceof Element && "defs".equals(((Element) el.getParentNode()).getLocalName())
                        && !el.getAttribute("id").isEmpty() && !used.contains(el.getAttribute("id"))) {
                    struct.listRes.add(el.getAttribute("id"));
                }
            }
        } else if (checkType == 6) {
            try {
                // A "px" suffix is dropped. Any other unit, or a missing attribute, fails to parse
                // and sets the flag to false.
                double w = Double.parseDouble(root.getAttribute("width").replace("px", "").trim());
                double h = Double.parseDouble(root.getAttribute("height").replace("px", "").trim());
                String vb = root.getAttribute("viewBox").trim();
                if (w <= 0 || h <= 0) {
                    struct.pozadiOK[0] = false;
                } else if (!vb.isEmpty()) {
                    String[] v = vb.split("[\\s,]+");
                    // For example, width 800, height 600 and viewBox "0 0 800 600" or
                    // "0,0,800,600" pass; any other origin or size fails.
                    struct.pozadiOK[0] = v.length == 4 && Double.parseDouble(v[0]) == 0 && Double.parseDouble(v[1]) == 0
                            && Double.parseDouble(v[2]) == w && Double.parseDouble(v[3]) == h;
                }
            } catch (Exception e) {
                struct.pozadiOK[0] = false;
            }
        } else if (checkType == 7) {
            // Finds image elements in any namespace.
            NodeList images = root.getElementsByTagNameNS("*", "image");
            for (int i = 0; i < images.getLength(); i++) {
                Element el = (Element) images.item(i);
                String href = el.getAttributeNS("http://www.w3.org/1999/xlink", "href");
                if (href.isEmpty()) {
                    // Falls back to the plain href attribute.
                    href = el.getAttribute("href");
                }
                boolean ok;
                if (href.startsWith("data:")) {
                    int comma = href.indexOf(',');
                    try {
                        // A data URI needs a comma after its first character. Non-base64 data
                        // passes as it is, while base64 data must decode to at least one byte; the
                        // MIME decoder accepts line breaks.
                        ok = comma > 0 && (!href.substring(0, comma).endsWith(";base64") || Base64.getMimeDecoder().decode(href.substring(comma + 1)).length > 0);
                    } catch (Exception e) {
                        ok = false;
                    }
                } else {
                    // Any other reference is looked up as a file relative to the folder of the
                    // checked SVG.
                    ok = !href.isEmpty() && new File(new File(path).getParentFile(), href).isFile();
                }
                if (!ok) {
                    // Lists the element's id, which is "" when it has none.
                    struct.listImage.add(el.getAttribute("id"));
                }
            }
        }
    }

    private static final String INKSCAPE_NS = "http://www.inkscape.org/namespaces/inkscape";

    private static boolean isInDefs(Element el) {
        // Starts at the parent, so a defs element does not count as inside defs.
        for (Node n = el.getParentNode(); n instanceof Element; n = n.getParentNode()) {
            if ("defs".equals(n.getLocalName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Number of the lint findings (CheckJS.checkData) that count under the project's syntax
     * settings.
     */
    public static int getSyntaxNo(Project project, ArrayList list) {
        // Applies the same isReported test as setTableSyntax, so for one project and list, the
        // count equals the number of rows that method shows.
        int no = 0;
        for (Object o : list) {
            if (org.renvimex.syntax.CheckJS.isReported(project, (org.renvimex.syntax.CheckJS.checkData) o)) {
                no++;
            }
        }
        return no;
    }

    /**
     * Fills the table with the findings that count: line and column (Integer, from 1), code and
     * message, the evidence kept hidden for the tooltip. Returns the number of rows.
     */
    public static int setTableSyntax(Project project, JTable table, ArrayList list) {
        java.util.ResourceBundle b = java.util.ResourceBundle.getBundle("org/renvimex/syntax/Bundle");
        // The model has five columns; the fifth, with an empty header, holds the evidence.
        javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(new Object[]{b.getString("LINE"), b.getString("COLUMN"), b.getString("CODE"), b.getString("MESSAGE"), ""}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (Object o : list) {
            org.renvimex.syntax.CheckJS.checkData d = (org.renvimex.syntax.CheckJS.checkData) o;
            if (org.renvimex.syntax.CheckJS.isReported(project, d)) {
                model.addRow(new Object[]{d.line, d.column, d.code, d.reason, d.evidence});
            }
        }
        table.setModel(model);
        // removeColumn takes the evidence out of the view only; the model keeps it for the
        // tooltip.
        table.removeColumn(table.getColumnModel().getColumn(4));
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        table.getColumnModel().getColumn(1).setPreferredWidth(40);
        table.getColumnModel().getColumn(2).setPreferredWidth(50);
        table.getColumnModel().getColumn(3).setPreferredWidth(400);
        return model.getRowCount();
    }

    /**
     * Tooltip of the row under the mouse: the message and the line it was found in.
     */
    public static void setTooltipTableSyntax(JTable table, MouseEvent evt) {
        int row = table.rowAtPoint(evt.getPoint());
        // The tooltip needs the model built by setTableSyntax, with its hidden fifth column.
        // Outside any row, or with another model, the tooltip is cleared.
        if (row >= 0 && table.getModel().getColumnCount() > 4) {
            // Message and evidence are HTML-escaped, so text such as "a<b" shows as typed in the
            // HTML tooltip.
            table.setToolTipText("<html>" + org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(String.valueOf(table.getModel().getValueAt(row, 3)))
                    + "<br><code>" + org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(String.valueOf(table.getModel().getValueAt(row, 4))) + "</code></html>");
        } else {
            table.setToolTipText(null);
        }
    }
}
