/*
 * JUnit tests for the layer tools of a view, run headless on a throwaway project whose Main view
 * has one layer holding rect1. The first test sets a layer's opacity through the settings dialog,
 * adds a second layer, moves the rectangle there, hides it, saves through the node's SaveCookie
 * and reopens the view to read the layers back. The second checks what the dialog shows when a
 * layer is chosen again after its edits were saved on the prompt. Layer state is read through the
 * static LayerObject accessors after readLayers or the dialog has run.
 */
package org.renvimex.layers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.windows.TopComponent;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.Answers;
import org.w3c.dom.Element;

/** Layers of a view: opacity set in the layer settings, a shape moved to a second layer which is hidden; all kept by the saved file. */
class LayersTest {

    @TempDir
    Path home;

    /**
     * Opens Main and returns the first view window in the registry, or null if none is open.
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

    /** the project Plant with one view Main: rect1 on layer1 */
    private Project plant() throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        Files.writeString(new File(dir, "Main.svg").toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\" width=\"400\" height=\"300\">"
                + "<g id=\"layer1\" inkscape:groupmode=\"layer\" style=\"display:inline\"><rect id=\"rect1\" x=\"10\" y=\"10\" width=\"100\" height=\"50\"/></g></svg>");
        Project p = new Project(dir.getPath(), 0);
        data.projects = new Project[]{p};
        new Editor(new Editor.EditorData()).initNoGUI();
        return p;
    }

    /**
     * Depth-first walk over the component tree, collecting every match in visit order, so get(0)
     * is the first one met.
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
    void opacityOfALayerAndAShapeMovedToAHiddenSecondLayerAreSaved() throws Exception {
        Project p = plant();
        svgviewTopComponent v = open(p);
        SVGHandle h = v.svgHandle;
        SwingUtilities.invokeAndWait(() -> {
            layersTopComponent w = new layersTopComponent();
            // After the refresh the handle lists one layer, layer1.
            w.refresh();
            assertEquals(1, h.layers.size());
            // the settings of layer1: opacity 40 %, OK
            LayersConfigDialog d = new LayersConfigDialog(null, false);
            d.showPanels();
            // The first slider found is the opacity; 40 here is read back as 0.4.
            find(d.getContentPane(), JSlider.class, new ArrayList<>()).get(0).setValue(40);
            for (AbstractButton b : find(d.getContentPane(), AbstractButton.class, new ArrayList<>())) {
                if (b.getText().equals("OK")) {
                    b.doClick();
                }
            }
            // a second layer gets the rectangle and is hidden
            assertEquals(1, layersTopComponent.addLayer(h));
            h.getSelection().handleSelection(h.getCanvas().getDocument().getElementById("rect1"), false, true);
            layersTopComponent.moveSelectionToLayer(h, 1);
            layersTopComponent.setLayerVisible(h.layers.get(1).element, false);
        });
        h.getSVGFrame().getSelNode()[0].getCookie(org.openide.cookies.SaveCookie.class).save();
        SwingUtilities.invokeAndWait(() -> v.close());

        svgviewTopComponent v2 = open(p);
        // Fills LayerObject's static state from the reopened document before its getters are used.
        SwingUtilities.invokeAndWait(() -> layersTopComponent.readLayers(v2.svgHandle));
        assertEquals(0.4, LayerObject.getOpacityForLayer(0));
        Element second = LayerObject.getLayerWithIndex(1);
        // The new layer gets the id layer2, is hidden by display:none and holds rect1 as its first
        // child.
        assertEquals(List.of("layer2", "display:none", "rect1"),
                List.of(second.getAttribute("id"), second.getAttribute("style"), ((Element) second.getFirstChild()).getAttribute("id")));
        SwingUtilities.invokeAndWait(() -> v2.close());
    }

    /** the shown layer, edited, chosen again and saved on the question, shows and keeps what was saved */
    @Test
    void layerChosenAgainAfterItsSaveShowsTheSavedValues() throws Exception {
        svgviewTopComponent v = open(plant());
        int[] shown = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            new layersTopComponent().refresh();
            LayersConfigDialog d = new LayersConfigDialog(null, false);
            d.showPanels();
            JSlider opacity = find(d.getContentPane(), JSlider.class, new ArrayList<>()).get(0);
            opacity.setValue(40);
            // Yes to the question raised when a layer is chosen while edits are pending.
            Answers.give(JOptionPane.YES_OPTION); // saves the edits of the layer left
            // Choosing layer 0 again must show the saved 40 on the slider, not a stale value.
            d.refreshLocalSelection(0);
            shown[0] = opacity.getValue();
            for (AbstractButton b : find(d.getContentPane(), AbstractButton.class, new ArrayList<>())) {
                if (b.getText().equals("OK")) {
                    b.doClick();
                }
            }
        });
        // Read before closing, while the view's layers are still loaded.
        double kept = LayerObject.getOpacityForLayer(0);
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
        assertEquals(40, shown[0]);
        assertEquals(0.4, kept);
    }
}

