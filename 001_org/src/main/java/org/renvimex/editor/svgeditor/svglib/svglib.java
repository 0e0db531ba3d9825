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
        throw new UnsupportedOperationException("not written yet");
    }

    public static String getType(Element el) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Point2D getCenter() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setRotationCenter(Point2D center) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Double getRotationCenterX(Element el) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Double getRotationCenterY(Element el) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Double getRotationCenterAbsX(Element el) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Double getRotationCenterAbsY(Element el) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void setBBoxValues(Element el) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Rectangle2D.Double getBBOXDouble(Element el) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static double[] getEffectCenter(Rectangle2D bound, AffineTransform transform, Element el) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String formulaAssemble(String formula) {
        throw new UnsupportedOperationException("not written yet");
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

    /**
     * Number of the lint findings (CheckJS.checkData) that count under the project's syntax
     * settings.
     */
    public static int getSyntaxNo(Project project, ArrayList list) {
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
        if (row >= 0 && table.getModel().getColumnCount() > 4) {
            table.setToolTipText("<html>" + org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(String.valueOf(table.getModel().getValueAt(row, 3)))
                    + "<br><code>" + org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(String.valueOf(table.getModel().getValueAt(row, 4))) + "</code></html>");
        } else {
            table.setToolTipText(null);
        }
    }
}
