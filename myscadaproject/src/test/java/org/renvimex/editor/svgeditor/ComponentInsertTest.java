/*
 * Tests inserting SVG components into a project view and editing their variables. plant() builds a
 * project whose Main.svg has two Inkscape layers, points user.home at the temporary folder,
 * installs the project in data.projects and sets up the editor without a GUI; tank() takes
 * Tank.svg out of the shipped Archive.zip into lib. After opening a view, tests wait for the
 * canvas's update manager, import at (100, 50), then look up the new group with view(), group()
 * and child(). Tests that leave a view modified clear the flag before closing it.
 */
package org.renvimex.editor.svgeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.svglib.importSVG;
import org.renvimex.editor.svgeditor.svglib.walk;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.myscadaproject.Utility;
import org.w3c.dom.Element;

/** A shipped library component (Process/Tanks/Tank.svg) inserted into a view, its variables set through the sheet. */
class ComponentInsertTest {

    /**
     * Namespace of the attributes read below: componentData, componentSize, label and textik.
     */
    private static final String INK = "http://www.inkscape.org/namespaces/inkscape";
    /**
     * A 400 × 300 drawing: layer1 holds one rect and the empty layer2 comes last, so it is the top
     * layer that receives inserts.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"" + INK + "\" width=\"400\" height=\"300\">"
            + "<g id=\"layer1\" inkscape:groupmode=\"layer\"><rect id=\"rect1\" x=\"10\" y=\"10\" width=\"10\" height=\"10\"/></g>"
            + "<g id=\"layer2\" inkscape:groupmode=\"layer\"/></svg>";

    @TempDir
    Path home;

    private Project plant() throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        Files.writeString(new File(dir, "Main.svg").toPath(), SVG);
        Project p = new Project(dir.getPath(), 0);
        // Adds Level with the tag Level@PLC1, so the sheet value "*Level" resolves to that tag and
        // the alias Level.
        p.getData().db.addValue("Level", "Level@PLC1");
        data.projects = new Project[]{p};
        // Sets up the editor without windows before any view is opened.
        new Editor(new Editor.EditorData()).initNoGUI();
        return p;
    }

    /** The shipped Tank.svg, taken out of the library archive. */
    private String tank() throws Exception {
        File f = home.resolve("lib/Tank.svg").toFile();
        f.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/org/renvimex/library/Archive.zip"); ZipInputStream z = new ZipInputStream(in)) {
            // ZipInputStream.readAllBytes reads only the current entry, so just Tank.svg's bytes
            // are written; if no entry matches, no file is written and the path is still returned.
            for (ZipEntry e; (e = z.getNextEntry()) != null;) {
                if (e.getName().equals("Process/Tanks/Tank.svg")) {
                    Files.write(f.toPath(), z.readAllBytes());
                }
            }
        }
        return f.getPath();
    }

    private static svgviewTopComponent view() {
        // Returns the first open view or null; each test keeps only one view open at a time.
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            if (tc instanceof svgviewTopComponent) {
                return (svgviewTopComponent) tc;
            }
        }
        return null;
    }

    private static Element group(svgviewTopComponent v) {
        // Only direct children of layer2 are scanned, so the result is null once an undo removes
        // the group.
        Element layer = v.svgHandle.getCanvas().getDocument().getElementById("layer2");
        for (org.w3c.dom.Node n = layer.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getAttribute("id").startsWith("Comp")) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element child(Element g, String name) {
        // Takes the first descendant in document order with that SVG tag, or null when there is
        // none.
        return (Element) g.getElementsByTagNameNS("http://www.w3.org/2000/svg", name).item(0);
    }

    @Test
    void insertedComponentGetsPrefixedIdsEvaluatedTemplatesAndOneUndoStep() throws Exception {
        // Dropping a shipped component must give an 8-digit prefix, prefixed ids, evaluated
        // templates and a single undo step.
        Project p = plant();
        String path = tank();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        // dropped once the canvas has built the drawing (the component is measured in it)
        for (int i = 0; i < 500 && v.svgHandle.getCanvas().getUpdateManager() == null; i++) {
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(() -> importSVG.importSVG(path, 100, 50));

        // into the active (top) layer, as one group Comp<8 digits> holding the component data
        Element g = group(v);
        // Cuts the 4 letters "Comp" from the id, leaving the 8-digit prefix.
        String prefix = g.getAttribute("id").substring(4);
        assertTrue(prefix.matches("\\d{8}"), g.getAttribute("id"));
        assertTrue(g.getAttributeNS(INK, "componentData").contains("\"variableName\":\"title\""), g.getAttributeNS(INK, "componentData"));
        Element rect = child(g, "rect");
        Element text = child(g, "text");
        // The library ids tank and title each get the group's prefix in front.
        assertEquals(prefix + "tank", rect.getAttribute("id"));
        assertEquals(prefix + "title", text.getAttribute("id"));
        // the drop point minus the whitespace around the drawing (rect at 1,1 with its 1 px stroke)
        assertEquals("translate(99.5,49.5)", g.getAttribute("transform"));
        // the drop point and the component's size (its rect, 38 by 78)
        assertEquals("100.0;50.0;38.0;78.0", g.getAttributeNS(INK, "componentSize"));
        // templates evaluated: text, fill replacement, bar label
        assertEquals("Tank", text.getTextContent());
        // The fill comes out upper case as #CFD8DC.
        assertTrue(rect.getAttribute("style").startsWith("fill:#CFD8DC"), rect.getAttribute("style"));
        assertTrue(rect.getAttributeNS(INK, "label").startsWith("{\"attr\":\"bar\",\"tag\":\"\",\"alias\":\"\",\"plcName\":\"\",\"min\":\"0\",\"max\":\"100.0\""), rect.getAttributeNS(INK, "label"));
        // the library file is normalised once, with its cache beside it
        assertTrue(new File(path.replace(".svg", ".inf")).isFile() && new File(path.replace(".svg", ".png")).isFile());
        // The library file on disk now holds the id prefix_id_tank.
        assertTrue(Files.readString(Path.of(path)).contains("id=\"prefix_id_tank\""));
        assertTrue(v.svgHandle.isModified());

        // One undo must remove the whole group and one redo bring it back with the same id.
        SwingUtilities.invokeAndWait(() -> v.getUndoRedo().undo());
        assertNull(group(v));
        SwingUtilities.invokeAndWait(() -> v.getUndoRedo().redo());
        assertEquals("Comp" + prefix, group(v).getAttribute("id"));
        // Cleared so the view closes without saving the drawing.
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
    }

    @Test
    void variablesSetOnTheSheetAreWrittenIntoTheComponentAndKept() throws Exception {
        Project p = plant();
        String path = tank();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        SwingUtilities.invokeAndWait(() -> importSVG.importSVG(path, 100, 50));
        String id = group(v).getAttribute("id");
        SwingUtilities.invokeAndWait(() -> {
            // The group is selected and listeners notified, so getSelNode()[0] is the node for the
            // component.
            v.svgHandle.getSelection().handleSelection(group(v), false, false);
            v.svgHandle.getSelection().notifySelectionChanged();
        });
        // If no set is named component, comp stays null and the loop below fails.
        Node.PropertySet comp = null;
        for (Node.PropertySet s : v.getSelNode()[0].getPropertySets()) {
            if (s.getName().equals("component")) {
                comp = s;
            }
        }
        final Node.PropertySet set = comp;
        SwingUtilities.invokeAndWait(() -> {
            try {
                for (Node.Property<?> prop : set.getProperties()) {
                    // The raw cast to Property<Object> lets a String or Color be passed to each
                    // property.
                    if (prop.getName().equals("title")) {
                        ((Node.Property<Object>) prop).setValue("Boiler");
                    } else if (prop.getName().equals("color")) {
                        ((Node.Property<Object>) prop).setValue(Color.RED);
                    } else if (prop.getName().equals("level")) {
                        ((Node.Property<Object>) prop).setValue("*Level");
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Element g = group(v);
        assertEquals("Boiler", child(g, "text").getTextContent());
        assertTrue(child(g, "rect").getAttribute("style").startsWith("fill:#FF0000"), child(g, "rect").getAttribute("style"));
        // "*Level" resolves through the value added in plant() to tag Level@PLC1 with alias Level.
        assertTrue(child(g, "rect").getAttributeNS(INK, "label").contains("\"tag\":\"Level@PLC1\",\"alias\":\"Level\""), child(g, "rect").getAttributeNS(INK, "label"));

        // Saved through the node's SaveCookie, then closed and reopened so the check reads the
        // file from disk.
        v.getSelNode()[0].getCookie(org.openide.cookies.SaveCookie.class).save();
        SwingUtilities.invokeAndWait(() -> v.close());
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v2 = view();
        // The group is found again by the id noted before the edit.
        Element g2 = (Element) v2.svgHandle.getCanvas().getDocument().getElementById(id);
        assertTrue(g2.getAttributeNS(INK, "componentData").contains("\"value\":\"Boiler\""));
        assertTrue(g2.getAttributeNS(INK, "componentData").contains("\"value\":\"#FF0000\""));
        assertEquals("Boiler", child(g2, "text").getTextContent());
        // A freshly opened view is unmodified.
        assertFalse(v2.svgHandle.isModified());
        SwingUtilities.invokeAndWait(() -> v2.close());
    }

    @Test
    void componentDataWindowWritesTheVariablesIntoTheComponentFile() throws Exception {
        plant();
        File f = new File(tank());
        // Opening the library file itself makes the view a component, which isComponent confirms.
        SwingUtilities.invokeAndWait(() -> Editor.getEditor().openFile(f, true));
        svgviewTopComponent v = view();
        assertTrue(v.isComponent());
        SwingUtilities.invokeAndWait(() -> {
            // Opens the component data window bound to this view and works on its table.
            svgcomponentTopComponent c = svgcomponentTopComponent.open(v);
            assertEquals("Tank", c.textName.getText());
            assertEquals("title", c.table.getValueAt(0, 0));
            // Column 3 of row 0, the title variable, gets the value Silo.
            c.table.setValueAt("Silo", 0, 3);
            c.addRow();
            // The row added by addRow is written at index 4, and only its name is set.
            c.table.setValueAt("unit", 4, 0);
            c.apply();
            c.close();
        });
        Element root = v.svgHandle.getCanvas().getDocument().getDocumentElement();
        assertTrue(root.getAttributeNS(INK, "componentData").contains("\"value\":\"Silo\""));
        // The new variable is stored with empty fields and type 1.
        assertTrue(root.getAttributeNS(INK, "componentData").contains("{\"variableName\":\"unit\",\"name\":\"\",\"desc\":\"\",\"value\":\"\",\"valueSub\":\"\",\"type\":1}"), root.getAttributeNS(INK, "componentData"));
        // the templates of the file follow its variables
        assertEquals("Silo", child(root, "text").getTextContent());
        assertTrue(v.svgHandle.isModified());
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
    }

    /** a component whose elements follow each other with no text between them comes in whole */
    @Test
    void componentWithTouchingElementsKeepsThemAll() throws Exception {
        Project p = plant();
        File f = home.resolve("lib/Bars.svg").toFile();
        f.getParentFile().mkdirs();
        // The three rects follow one another with no whitespace text between them.
        Files.writeString(f.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"30\" height=\"10\"><rect id=\"a\" width=\"10\" height=\"10\"/>"
                + "<rect id=\"b\" x=\"10\" width=\"10\" height=\"10\"/><rect id=\"c\" x=\"20\" width=\"10\" height=\"10\"/></svg>");
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        for (int i = 0; i < 500 && v.svgHandle.getCanvas().getUpdateManager() == null; i++) {
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(() -> importSVG.importSVG(f.getPath(), 100, 50));
        // All three rects must end up inside the inserted group.
        assertEquals(3, group(v).getElementsByTagNameNS("http://www.w3.org/2000/svg", "rect").getLength());
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
    }

    /** a component drawn at twice its own size is cropped, and placed, in its own units */
    @Test
    void scaledComponentIsCroppedInItsOwnUnits() throws Exception {
        // No project is needed; the component class works on the file alone.
        File f = home.resolve("lib/Big.svg").toFile();
        f.getParentFile().mkdirs();
        // The viewBox is half the width and height, so one drawing unit is shown at twice its
        // size.
        Files.writeString(f.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"80\" height=\"160\" viewBox=\"0 0 40 80\">"
                + "<rect x=\"1\" y=\"1\" width=\"38\" height=\"78\" style=\"fill:#cfd8dc;stroke:#37474f\"/></svg>");
        org.renvimex.editor.svgeditor.svglib.svgImport.importSVG c = new org.renvimex.editor.svgeditor.svglib.svgImport.importSVG(f.getPath());
        // The rect spans 1 to 39 by 1 to 79 in viewBox units, and half the 1-unit stroke widens it
        // to start at 0.5, 0.5.
        assertEquals(new Point2D.Double(0.5, 0.5), c.removeWhiteSpaceAroundComponent());
        c.saveDocument();
        // 39.0 by 79.0 is the rect plus its stroke in the viewBox's own units, not the doubled 80
        // by 160.
        assertTrue(Files.readString(f.toPath()).contains("viewBox=\"0.5 0.5 39.0 79.0\""), Files.readString(f.toPath()));
    }

    /** a text template of a component is worked out with no access to Java classes */
    @Test
    void textTemplateOfAComponentReachesNoJavaClass() throws Exception {
        Project p = plant();
        File f = home.resolve("lib/Label.svg").toFile();
        f.getParentFile().mkdirs();
        // The textik template holds a Java call on System.getProperty.
        Files.writeString(f.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"" + INK + "\" width=\"40\" height=\"10\">"
                + "<text id=\"t\" y=\"10\" inkscape:textik=\"java.lang.System.getProperty('user.home')\">x</text></svg>");
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        for (int i = 0; i < 500 && v.svgHandle.getCanvas().getUpdateManager() == null; i++) {
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(() -> importSVG.importSVG(f.getPath(), 100, 50));
        String text = child(group(v), "text").getTextContent();
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
        // The text must be the template's own characters, not the home path.
        assertEquals("java.lang.System.getProperty('user.home')", text);
    }

    /** a colour template changes a style whose fill is its last property */
    @Test
    void lastPropertyOfAStyleIsReplaced() {
        // fill is the last property and has no ';' after it, yet it is still replaced.
        assertEquals("stroke:#37474f;fill:#FF0000", walk.changeProperty("stroke:#37474f;fill:#cfd8dc", "fill", "#FF0000"));
    }
}
