package org.renvimex.editor.svgeditor.svglib;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JTable;

import org.renvimex.datamodule.project.Project;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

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
            pozadiOK[0] = true;
        }
    }

    private static final String INKSCAPE = "http://www.inkscape.org/namespaces/inkscape";

    private static Element selectedElement() {
        return getLastHandle().getSelection().getSelectedElements().iterator().next();
    }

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
        el.setAttribute("id", newID(el, ""));
    }

    /**
     * Gives an element without id a new one; ids in component files carry the prefix "prefix_id_".
     */
    public static void replaceEmptyID(Element el, Boolean isComponent) {
        if (el.getAttribute("id").isEmpty()) {
            el.setAttribute("id", newID(el, isComponent ? "prefix_id_" : ""));
        }
    }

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
        Point2D c = getCenter();
        el.setAttributeNS(INKSCAPE, "inkscape:transform-center-x", String.valueOf(center.getX() - c.getX()));
        el.setAttributeNS(INKSCAPE, "inkscape:transform-center-y", String.valueOf(c.getY() - center.getY()));
    }

    public static Double getRotationCenterX(Element el) {
        return number(el.getAttributeNS(INKSCAPE, "transform-center-x"));
    }

    public static Double getRotationCenterY(Element el) {
        return number(el.getAttributeNS(INKSCAPE, "transform-center-y"));
    }

    public static Double getRotationCenterAbsX(Element el) {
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
        Point2D c = new Point2D.Double(bound.getCenterX() + getRotationCenterX(el), bound.getCenterY() - getRotationCenterY(el));
        if (transform != null) {
            try {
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

    public static void checkId(Element root, ArrayList<String> ids, ArrayList<String> changedIds) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void gradientControl() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void checkSvg(String path, checkSvgStruct struct, boolean b1, boolean b2, boolean b3, int checkType) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int getSyntaxNo(Project project, ArrayList list) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int setTableSyntax(Project project, JTable table, ArrayList list) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setTooltipTableSyntax(JTable table, MouseEvent evt) {
        throw new UnsupportedOperationException("not written yet");
    }
}
