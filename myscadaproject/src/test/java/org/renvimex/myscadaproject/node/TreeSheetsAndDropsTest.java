/*
 * Builds real project folders in a temporary home and drives the NetBeans node tree that starts at
 * ProjectNode. Sheet values are set through Node.Property, and drops go through NodeTransfer and
 * the target's paste type. Each result is checked by reading a fresh Project from the folder.
 * project writes empty views and registers the project in data.projects. child finds nodes by name
 * or display name, and property, set and get reach sheet entries by name.
 */
package org.renvimex.myscadaproject.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.Transferable;
import java.beans.PropertyEditor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.datatransfer.PasteType;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;

/** The explorer's property sheets and drops, driven through the nodes as the tree builds them. */
class TreeSheetsAndDropsTest {

    @TempDir
    Path home;

    @BeforeEach
    void userHome() {
        // Every test points user.home at its own temporary folder before any project is built.
        System.setProperty("user.home", home.toString());
    }

    @Test
    void projectAndViewSheetsPersistIntoTheProject() throws Exception {
        Project p = project("Plant", "Main");
        ProjectNode pn = new ProjectNode(p);
        set(pn, "startupScreenOn", "View Main");
        set(pn, "conn", "10");
        set(pn, "severityOn", Boolean.TRUE);
        set(pn, "lockScreenOn", Boolean.TRUE);
        Node view = child(child(pn, "Views"), "Main");
        set(view, "defZoom", "Default zoom fullwidth");
        set(view, "showInMenu", Boolean.FALSE);
        set(view, "persistentRead", Boolean.TRUE);

        // a fresh Project reads everything back from the folder
        ProjectNode again = new ProjectNode(new Project(p.getPathProj(), 0));
        assertEquals("View Main", get(again, "startupScreenOn"));
        assertEquals("10", get(again, "conn"));
        assertEquals(Boolean.TRUE, get(again, "severityOn"));
        assertEquals(Boolean.TRUE, get(again, "lockScreenOn"));
        Node view2 = child(child(again, "Views"), "Main");
        assertEquals("Default zoom fullwidth", get(view2, "defZoom"));
        assertEquals(Boolean.FALSE, get(view2, "showInMenu"));
        assertEquals(Boolean.TRUE, get(view2, "persistentRead"));
        String setting = Files.readString(new File(p.getPathProj(), "setting.txt").toPath());
        // setting.txt stores the sheet's "View Main" as "startupscreen v;Main" and the conn value
        // 10 as "timeout 10".
        assertTrue(setting.contains("startupscreen v;Main"), setting);
        assertTrue(setting.contains("timeout 10"), setting);
    }

    @Test
    void viewDroppedOnAnotherViewOfTheSameProjectTakesItsSlot() throws Exception {
        Project p = project("Plant", "A", "B", "C", "D");
        Node views = child(new ProjectNode(p), "Views");
        // D dropped on B takes B's index 1 and B and C shift down, so A,B,C,D becomes A,D,B,C.
        drop(child(views, "D"), child(views, "B"));
        assertEquals(List.of("A", "D", "B", "C"), viewNames(new Project(p.getPathProj(), 0)));
        // In A,D,B,C, C sits at index 3. A dropped on it takes index 3 and the views between move
        // up one, giving D,B,C,A.
        drop(child(views, "A"), child(views, "C"));
        assertEquals(List.of("D", "B", "C", "A"), viewNames(new Project(p.getPathProj(), 0)));
    }

    @Test
    void viewDroppedOnAnotherProjectIsImportedWithItsSettings() throws Exception {
        Project source = project("Source", "Pump");
        source.getData().obrazovky.get(0).desc = "pump view";
        // The description is written to the source folder before the drop, and the import must
        // carry it into the target.
        source.getData().writeSVG();
        Project target = project("Target", "Main");
        // Both projects are registered, replacing the single entry that project left in
        // data.projects.
        data.projects = new Project[]{source, target};
        // Dropping a view on another project's node imports it, appending it after Main.
        drop(child(child(new ProjectNode(source), "Views"), "Pump"), new ProjectNode(target));
        Project read = new Project(target.getPathProj(), 0);
        assertEquals(List.of("Main", "Pump"), viewNames(read));
        assertEquals("pump view", read.getData().obrazovky.get(1).desc);
    }

    @Test
    void sampleDroppedOnMainIsAppendedToMainJs() throws Exception {
        // Blink.js is placed in the sample directory, from which the Samples node lists Blink.
        Files.createDirectories(Path.of(data.getSampleDir()));
        Files.writeString(Path.of(data.getSampleDir(), "Blink.js"), "blink();");
        Project p = project("Plant");
        File main = new File(p.getPathProj(), "Scripts" + File.separator + "Main.js");
        main.getParentFile().mkdirs();
        Files.writeString(main.toPath(), "init();");
        Node scripts = child(new ProjectNode(p), "Scripts");
        drop(child(child(scripts, "Samples"), "Blink"), child(scripts, "Main"));
        // The sample text is appended after the existing script with a newline between them.
        assertEquals("init();\nblink();", Files.readString(main.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    void variablesTableRenamedInItsSheet() throws Exception {
        Project p = project("Plant");
        ProjectData.scriptVariables t = new ProjectData.scriptVariables();
        t.name = "Calc";
        t.connection = "script";
        p.getData().scripts.variablesScript.add(t);
        p.getData().writeScripts();
        Node table = child(child(child(new ProjectNode(p), "Scripts"), "Script Variables Tables"), "Calc");
        set(table, "name", "Sums");
        assertEquals("Sums", new Project(p.getPathProj(), 0).getData().scripts.variablesScript.get(0).name);
    }

    @Test
    void openingConnectionAndZoomCellsKeepsTheirValues() throws Exception {
        // The layout view Header is written before the project is read, so the Layout Views node
        // lists it.
        Files.createDirectories(home.resolve("Plant/Layouts"));
        Files.writeString(home.resolve("Plant/Layouts/Header.svg"), "<svg/>");
        Project p = project("Plant", "Main");
        ProjectData.spojeni c = new ProjectData.spojeni();
        c.alias = "PLC1";
        // Connection PLC1 exists but no view uses it. The connection cells must still show ""
        // rather than jumping to PLC1.
        p.getData().getSpoje().add(c);
        p.getData().writeSPOJe();
        ProjectNode pn = new ProjectNode(p);
        Node view = child(child(pn, "Views"), "Main");
        set(view, "defZoom", "Default zoom fullwidth");
        // the sheet stores what the cell shows when it is left
        assertEquals("", openCell(view, "conn"));
        assertEquals("Default zoom fullwidth", openCell(view, "defZoom"));
        assertEquals("", openCell(child(child(child(pn, "Layouts"), "Layout Views"), "Header"), "conn"));
        ProjectData read = new Project(p.getPathProj(), 0).getData();
        // Opening the cells left the stored values alone: the display "Default zoom fullwidth" is
        // kept as "fullwidth", and both connections stay empty.
        assertEquals(List.of("", "fullwidth", ""), List.of(read.obrazovky.get(0).connection, read.obrazovky.get(0).defZoom, read.layoutObr.get(0).connection));
    }

    /** opens the property's cell as the sheet does and returns the choice it shows */
    private static Object openCell(Node node, String name) throws Exception {
        // Mimics the sheet: the editor receives the current value, its inplace editor is
        // connected, and the combo's selected item is returned. A cell that picked another item on
        // opening would alter the stored value, which the check in the caller catches.
        Node.Property<?> prop = property(node, name);
        PropertyEditor ed = prop.getPropertyEditor();
        ed.setValue(prop.getValue());
        InplaceEditor cell = ((InplaceEditor.Factory) ed).getInplaceEditor();
        cell.connect(ed, null);
        return ((JComboBox<?>) cell.getComponent()).getSelectedItem();
    }

    /** a project folder holding the given (empty) views */
    private Project project(String name, String... views) throws Exception {
        // Each view is a minimal 10 by 10 SVG. writeSVG saves the view list, and data.projects
        // then holds only this project, so tests that need two must set it again.
        File dir = home.resolve(name).toFile();
        dir.mkdirs();
        for (String v : views) {
            Files.writeString(new File(dir, v + ".svg").toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\"/>");
        }
        Project p = new Project(dir.getAbsolutePath(), 0);
        p.getData().writeSVG();
        data.projects = new Project[]{p};
        return p;
    }

    private static List<String> viewNames(Project p) {
        List<String> l = new ArrayList<>();
        for (ProjectData.obrazovka o : p.getData().obrazovky) {
            l.add(o.name);
        }
        return l;
    }

    /** a tree drag of dragged (a copy, as tree drags are) dropped on target */
    private static void drop(Node dragged, Node target) throws Exception {
        // The drag is a copy with index -1, so no position is given. If the target accepts no
        // drop, getDropType yields nothing to paste and the call below fails.
        Transferable t = NodeTransfer.transferable(dragged, NodeTransfer.DND_COPY);
        PasteType paste = target.getDropType(t, NodeTransfer.DND_COPY, -1);
        paste.paste();
        // The empty task waits for events the paste queued on the event thread.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static Node child(Node parent, String name) {
        for (Node n : parent.getChildren().getNodes(true)) {
            // The first node matching by either its name or its display name is taken.
            if (n.getName().equals(name) || n.getDisplayName().equals(name)) {
                return n;
            }
        }
        // A missing node fails with the parent's display name in the message.
        throw new AssertionError(name + " not under " + parent.getDisplayName());
    }

    private static Node.Property<?> property(Node node, String name) {
        // All property sets are scanned, and the first property with the given name wins.
        for (Node.PropertySet set : node.getPropertySets()) {
            for (Node.Property<?> p : set.getProperties()) {
                if (p.getName().equals(name)) {
                    return p;
                }
            }
        }
        throw new AssertionError(name + " not in the sheet of " + node.getDisplayName());
    }

    /**
     * The unchecked cast lets any value be passed; a value of the wrong type only fails inside
     * setValue.
     */
    @SuppressWarnings("unchecked")
    private static void set(Node node, String name, Object value) throws Exception {
        ((Node.Property<Object>) property(node, name)).setValue(value);
    }

    private static Object get(Node node, String name) throws Exception {
        return property(node, name).getValue();
    }
}
