/*
 * Tests the effects dialog and the used-tags dialog against a real open view. plant writes an SVG
 * in which text1 already carries a get animation, plus a memory-variable file beside it. Effect
 * tests pick an effect through the dialog's tree classes and confirm with OK or close the window.
 * They then check the SMIL child and the label JSON written into rect1, and the values read back
 * after a save and reopen. The used-tags test reads the dialog's table rows, which combine tags
 * from the labels with the memory variables.
 */
package org.renvimex.editor.svgeditor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import objects.Effect;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.cookies.SaveCookie;
import org.openide.windows.TopComponent;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.myscadaproject.Utility;
import org.w3c.dom.Element;

/** Effects of a shape (EffectPanel) written into the SVG and read back; the used tags of a view. */
class EffectsAndUsedTagsTest {

    /**
     * Unlike a plain drawing, text1 carries a get label for Level@PLC1, so the used-tags test
     * finds a second element without editing text1.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\" width=\"400\" height=\"300\">"
            + "<g id=\"layer1\" inkscape:groupmode=\"layer\"><rect id=\"rect1\" x=\"10\" y=\"10\" width=\"100\" height=\"50\"/>"
            + "<text id=\"text1\" x=\"10\" y=\"120\" inkscape:label='{\"attr\":\"get\",\"tag\":\"Level@PLC1\",\"type\":\"value\"}'>0.0</text></g></svg>";

    @TempDir
    Path home;

    private Project plant() throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        Files.writeString(new File(dir, "Main.svg").toPath(), SVG);
        // One memory variable line. The used-tags dialog lists it as tag Count on PLC1 for element
        // Counter.
        Files.writeString(new File(dir, "Main.svg.mem").toPath(), "number;Counter;Count@PLC1;;0\n");
        Project p = new Project(dir.getPath(), 0);
        p.getData().db.addValue("Level", "Level@PLC1");
        data.projects = new Project[]{p};
        new Editor(new Editor.EditorData()).initNoGUI();
        return p;
    }

    /**
     * Returns the first open svgviewTopComponent, or null if none is open; it does not check that
     * only one exists.
     */
    private static svgviewTopComponent open(Project p) throws Exception {
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            if (tc instanceof svgviewTopComponent) {
                return (svgviewTopComponent) tc;
            }
        }
        return null;
    }

    /**
     * A single selection call replaces the selection with one element. The node read back is cast
     * to animNode, so this fails if the selection yields any other node.
     */
    private static animNode select(svgviewTopComponent v, String id) throws Exception {
        SwingUtilities.invokeAndWait(() -> v.svgHandle.getSelection().handleSelection(v.svgHandle.getCanvas().getDocument().getElementById(id), false, true));
        return (animNode) v.getSelNode()[0];
    }

    /**
     * Walks the component tree depth first and adds each match before descending into it, so outer
     * components come first. out is returned so a call can be used inline.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> out) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                out.add(type.cast(k));
            }
            if (k instanceof Container) {
                find((Container) k, type, out);
            }
        }
        return out;
    }

    @Test
    void blinkEffectIsWrittenAsSmilChildAndReadBack() throws Exception {
        Project p = plant();
        svgviewTopComponent v = open(p);
        animNode n = select(v, "rect1");
        SwingUtilities.invokeAndWait(() -> {
            EffectPanel ep = new EffectPanel(null, false, n.obj, null, null);
            // a new group's first box is labelled like the others ("Shrink 1"), the effects offered come from effects.json
            List<String> labels = new ArrayList<>();
            // EffectPanelCheck's root holds one NamedVector per group, each holding CheckBoxNodes.
            // The labels are flattened in display order.
            for (Object g : new EffectPanelCheck(n.obj).rootVector) {
                for (Object b : (EffectPanel.NamedVector) g) {
                    labels.add(((EffectPanel.CheckBoxNode) b).label);
                }
            }
            assertEquals(List.of("Blink", "Rotate", "Rotate back and forth", "Fade", "Shrink 1", "Shrink 2"), labels);
            // clicking the label of an unchecked effect adds it
            EffectPanel.SplitNodeEditor ed = ep.new SplitNodeEditor(new EffectPanel.CheckBoxNode("Blink_Blink", "Blink", "Blink", false));
            ep.new SplitNodeMouseListener(ed).mouseReleased(null);
            assertEquals("Blink_Blink", ep.selEffect.effect);
            // The field panels use GridLayout, with each label followed by its field. The text
            // field after the "Tag" label therefore sits at index i + 1.
            List<Component> fields = new ArrayList<>();
            for (Container c : find(ep.getContentPane(), javax.swing.JPanel.class, new ArrayList<>())) {
                if (c.getLayout() instanceof java.awt.GridLayout) {
                    fields.addAll(List.of(c.getComponents()));
                }
            }
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i) instanceof javax.swing.JLabel && ((javax.swing.JLabel) fields.get(i)).getText().equals("Tag")) {
                    ((javax.swing.JTextField) fields.get(i + 1)).setText("Alarm@PLC1");
                }
            }
            // Every button labelled OK is clicked.
            for (AbstractButton b : find(ep.getContentPane(), AbstractButton.class, new ArrayList<>())) {
                if (b.getText().equals("OK")) {
                    b.doClick();
                }
            }
        });
        // The effect is written as the first child of rect1: an animate element with id
        // EFFECT_rect1_1 that cycles opacity 1;0;1 with no end.
        Element anim = (Element) v.svgHandle.getCanvas().getDocument().getElementById("rect1").getFirstChild();
        assertEquals(List.of("animate", "EFFECT_rect1_1", "opacity", "1;0;1", "indefinite"),
                List.of(anim.getLocalName(), anim.getAttribute("id"), anim.getAttribute("attributeName"), anim.getAttribute("values"), anim.getAttribute("repeatCount")));
        String label = v.svgHandle.getCanvas().getDocument().getElementById("rect1").getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
        // The label starts with an effectlist entry for the new effect, holding the tag typed into
        // the dialog.
        assertTrue(label.startsWith("{\"attr\":\"effectlist\",\"list\":[{\"effect\":\"Blink_Blink\",\"action\":\"0\",\"actionType\":\"1\",\"stopAction\":\"0\",\"tag\":\"Alarm@PLC1\""), label);
        v.getSelNode()[0].getCookie(SaveCookie.class).save();
        SwingUtilities.invokeAndWait(() -> v.close());

        svgviewTopComponent v2 = open(p);
        // After the reopen, the effect read back from the saved file keeps its tag, attribute,
        // values and a duration of "1".
        Effect e = select(v2, "rect1").obj.effectList.list.get(0);
        assertEquals(List.of("Blink_Blink", "Alarm@PLC1", "opacity", "1;0;1", "1"), List.of(e.effect, e.tag, e.attributeName, e.values, e.dur));
        SwingUtilities.invokeAndWait(() -> v2.close());
    }

    /** closing the dialog with the window control drops the effects toggled in it, as Cancel does */
    @Test
    void closingTheEffectsDialogByItsWindowDropsTheChanges() throws Exception {
        Project p = plant();
        svgviewTopComponent v = open(p);
        animNode n = select(v, "rect1");
        SwingUtilities.invokeAndWait(() -> {
            EffectPanel ep = new EffectPanel(null, false, n.obj, null, null);
            EffectPanel.SplitNodeEditor ed = ep.new SplitNodeEditor(new EffectPanel.CheckBoxNode("Blink_Blink", "Blink", "Blink", false));
            ep.new SplitNodeMouseListener(ed).mouseReleased(null);
            // The WINDOW_CLOSING event is dispatched straight to the dialog, as the window control
            // would send it. The effect toggled above must not remain in effectList.
            ep.dispatchEvent(new java.awt.event.WindowEvent(ep, java.awt.event.WindowEvent.WINDOW_CLOSING));
        });
        int left = n.obj.effectList.list.size();
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
        assertEquals(0, left);
    }

    @Test
    void usedTagsListTheLabelsTagsWithTheirElementsAndTheMemoryVariables() throws Exception {
        Project p = plant();
        svgviewTopComponent v = open(p);
        animNode n = select(v, "rect1");
        SwingUtilities.invokeAndWait(() -> {
            // rect1 is tagged here; text1's tag comes from the SVG as written.
            n.obj.setTag("Level", "attrOpacityTag");
            n.obj.saveToSVG();
        });
        List<List<Object>> rows = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is built for PLC1 and the view's file. Its rows are read in a task queued
            // with invokeLater, which runs after the current task and after events queued before
            // it.
            UsedTagsDialog d = new UsedTagsDialog(null, false, p, "PLC1", "Main.svg", v.getFilePath());
            SwingUtilities.invokeLater(() -> {
                JTable t = find(d.getContentPane(), JTable.class, new ArrayList<>()).get(0);
                for (int r = 0; r < t.getRowCount(); r++) {
                    rows.add(List.of(t.getValueAt(r, 0), t.getValueAt(r, 1), t.getValueAt(r, 2)));
                }
                d.dispose();
            });
        });
        // Waiting on an empty task lets the queued read and dispose finish before rows is checked.
        SwingUtilities.invokeAndWait(() -> { });
        // Each row is a tag name, its PLC and the quoted element or memory-variable name. The
        // label tags come first in element order, then the memory variable.
        assertEquals(List.of(List.of("Level", "PLC1", "\"rect1\""), List.of("Level", "PLC1", "\"text1\""),
                List.of("Count", "PLC1", "\"Counter\"")), rows);
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
    }
}
