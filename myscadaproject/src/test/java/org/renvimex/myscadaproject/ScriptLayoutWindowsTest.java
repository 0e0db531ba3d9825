/*
 * Drives the layout window, the script and PLC variable tables, the script access table and the
 * start page by reaching into their private Swing fields and handlers by reflection. Each check
 * writes through the window and then builds a fresh Project on the same folder, so it sees only
 * what reached the files. Every test starts from a Plant folder under a per-test temporary home
 * with an empty saved project list. The start-page test also answers a real folder chooser from
 * the test thread.
 */
package org.renvimex.myscadaproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.layouts.LayoutInt;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.action.OpenProjectAction;
import org.renvimex.myscadaproject.layout.LayoutTopComponent;
import org.renvimex.myscadaproject.script.PlcVariableTopComponent;
import org.renvimex.myscadaproject.script.ScriptAccessTopComponent;
import org.renvimex.myscadaproject.script.ScriptVariableTopComponent;
import org.renvimex.startpage.StartPageTopComponent;

/** The layout window, the script/PLC variables tables, the script accesses and the start page. */
class ScriptLayoutWindowsTest {

    @TempDir
    Path home;

    /**
     * Runs before each test so that data.projects and the saved project list start empty in that
     * test's own temp home.
     */
    @BeforeEach
    void userHome() {
        System.setProperty("user.home", home.toString());
        data.projects = new Project[0];
        data.saveProjects(data.projects);
    }

    @Test
    void layoutWindowKeepsRegionsOverlaysAndDescription() throws Exception {
        // The three names become SVG files under Layouts and are the views offered in the region
        // and overlay combos.
        File dir = project("Header", "Menu", "Popup");
        Project p = new Project(dir.getPath(), 0);
        // The layout is written to disk before the window opens, so setData edits an existing
        // saved entry.
        p.getData().layouts.list.add(new Layout("Main", ""));
        p.getData().writeLayouts();

        LayoutTopComponent tc = new LayoutTopComponent();
        tc.setData(p, p.getData().layouts.list.get(0));
        // The assertion below reads regions in the order top, bottom, left, right, so index 0
        // drives top and index 2 drives left.
        JCheckBox[] on = (JCheckBox[]) field(tc, "jCheckBoxRegion");
        JComboBox<?>[] view = (JComboBox<?>[]) field(tc, "jComboBoxRegion");
        // doClick toggles the checkbox and fires its listeners, which a plain setSelected would
        // not do.
        on[0].doClick();
        view[0].setSelectedItem("Header");
        on[2].doClick();
        view[2].setSelectedItem("Menu");
        ((JTextField) field(tc, "jTextFieldDesc")).setText("plant frame");
        ((JComboBox<?>) field(tc, "jComboBoxOverlay")).setSelectedItem("Popup");
        // Add appends the selected overlay, so the list becomes Popup, Menu. Index 1 below is
        // Menu, and removing it leaves only Popup.
        call(tc, "jButtonAddActionPerformed");
        ((JComboBox<?>) field(tc, "jComboBoxOverlay")).setSelectedItem("Menu");
        call(tc, "jButtonAddActionPerformed");
        ((JList<?>) field(tc, "jListOverlay")).setSelectedIndex(1);
        call(tc, "jButtonRemoveActionPerformed");

        // A new Project rereads the layouts from disk, proving each edit was saved without any
        // explicit save call.
        Layout l = new Project(dir.getPath(), 0).getData().layouts.list.get(0);
        assertEquals("plant frame", l.desc);
        assertEquals(List.of("Header", "true", "", "false", "Menu", "true", "", "false"),
                List.of(l.top.fileName, "" + l.top.enabled, l.bottom.fileName, "" + l.bottom.enabled,
                        l.left.fileName, "" + l.left.enabled, l.right.fileName, "" + l.right.enabled));
        assertEquals(List.of("Popup"), names(l.overlay));
        // "None" in a region stores no view
        view[0].setSelectedIndex(0);
        // Choosing the first item alone rewrites the file, with no Add or save call, and clears
        // top's view to the empty name.
        assertEquals("", new Project(dir.getPath(), 0).getData().layouts.list.get(0).top.fileName);
    }

    @Test
    void variablesTablesKeepRowsAndReferenceTheirTags() throws Exception {
        File dir = project();
        Project p = new Project(dir.getPath(), 0);
        // Connection PLC1 is written first so the PLC table has a configured connection to
        // reference.
        ProjectData.spojeni c = new ProjectData.spojeni();
        c.alias = "PLC1";
        p.getData().getSpoje().add(c);
        p.getData().writeSPOJe();
        p.getData().scripts.variablesScript.add(new ProjectData.scriptVariables("Calc", "script"));
        p.getData().scripts.variablesPLC.add(new ProjectData.scriptVariables("Pumps", "PLC1"));
        p.getData().writeScripts();

        ScriptVariableTopComponent s = new ScriptVariableTopComponent(p, "Calc");
        // Rows get numbers 1 to 3 in insertion order. The third tag is a formula that names Sum
        // again.
        fill(s, new String[][]{{"a", "Sum", "float"}, {"b", "Count", "int"}, {"c", "=adr(Sum)*2", "float"}});
        PlcVariableTopComponent plc = new PlcVariableTopComponent(p, "Pumps");
        fill(plc, new String[][]{{"p1", "Speed", "int"}, {"p2", "Flow@PLC2", "float"}});

        ProjectData d = new Project(dir.getPath(), 0).getData();
        assertEquals(List.of("1 a Sum float", "2 b Count int", "3 c =adr(Sum)*2 float"), rows(d.scripts.variablesScript.get(0)));
        assertEquals(List.of("1 p1 Speed int", "2 p2 Flow@PLC2 float"), rows(d.scripts.variablesPLC.get(0)));
        // script tables count on the connection "script", PLC tables on theirs unless the tag names one
        assertEquals(2, d.db.getTagUnitForTag("Sum@script").getTrView().getViews().get("script:Calc").get("script"));
        assertEquals("script:Pumps;script", d.db.getTagUnitForTag("Speed@PLC1").getReferenceString());
        // A tag that names PLC2 still gets a tag unit, although only PLC1 is configured.
        assertNotNull(d.db.getTagUnitForTag("Flow@PLC2"));

        plc.selectRowTag("Flow@PLC2");
        // selectRowTag finds the row by its tag, and Flow@PLC2 is the second row, index 1.
        assertEquals(1, ((JTable) field(plc, "jTableVariables")).getSelectedRow());
        // deleting a row drops its reference
        ((JTable) field(s, "jTableVariables")).setRowSelectionInterval(1, 1);
        // Row 1 holds Count, the only use of that tag in Calc, so its script:Calc view disappears
        // completely.
        call(s, "jButtonDeleteActionPerformed");
        assertNull(new Project(dir.getPath(), 0).getData().db.getTagUnitForTag("Count@script").getTrView().getViews().get("script:Calc"));
    }

    @Test
    void variablesTableEditAfterTheScriptsAreReread() throws Exception {
        File dir = project();
        Project p = new Project(dir.getPath(), 0);
        p.getData().scripts.variablesScript.add(new ProjectData.scriptVariables("Calc", "script"));
        p.getData().writeScripts();
        ScriptVariableTopComponent s = new ScriptVariableTopComponent(p, "Calc");
        fill(s, new String[][]{{"a", "Sum", "float"}});
        // readScripts replaces the in-memory script data. The assertion shows that an edit made
        // afterwards in the still-open window still reaches the file.
        p.getData().readScripts();
        ((JTable) field(s, "jTableVariables")).setValueAt("b", 0, 1);
        assertEquals(List.of("1 b Sum float"), rows(new Project(dir.getPath(), 0).getData().scripts.variablesScript.get(0)));
    }

    @Test
    void scriptAccessesAreKeptInScriptAcc() throws Exception {
        File dir = project();
        new File(dir, "Scripts").mkdirs();
        // The table lists one row per script file, here Fill then Wash, with Fill at index 0.
        Files.writeString(new File(dir, "Scripts/Fill.js").toPath(), "");
        Files.writeString(new File(dir, "Scripts/Wash.js").toPath(), "");
        Project p = new Project(dir.getPath(), 0);

        JTable t = (JTable) field(new ScriptAccessTopComponent(p), "jTableAccess");
        t.setValueAt("3", 0, 1);
        t.setValueAt("7", 1, 1);
        // Wash is first set to 7 and then to levelArray[0]. The file stores that level as -1,
        // while Fill keeps 3.
        t.setValueAt(ProjectData.levelArray[0], 1, 1);

        assertEquals(List.of("Fill;3", "Wash;-1"), Files.readAllLines(new File(dir, "script.acc").toPath()));
        JTable again = (JTable) field(new ScriptAccessTopComponent(p), "jTableAccess");
        // Reopening the window turns the stored -1 back into levelArray[0], so the text shown
        // round-trips.
        assertEquals(List.of("Fill", "3", "Wash", ProjectData.levelArray[0]),
                List.of(again.getValueAt(0, 0), again.getValueAt(0, 1), again.getValueAt(1, 0), again.getValueAt(1, 1)));
    }

    @Test
    void startPageOpensAProject() throws Exception {
        File dir = project();
        StartPageTopComponent sp = new StartPageTopComponent();
        AbstractButton open = (AbstractButton) field(sp, "jButtonOpen");
        assertEquals(OpenProjectAction.class, open.getAction().getClass());

        // The click is queued rather than waited for, so this thread is free to find and answer
        // the chooser while the click is still running.
        SwingUtilities.invokeLater(open::doClick);
        JFileChooser fc = null;
        // Polls up to 500 times with a 20 ms pause, scanning every showing window for a chooser
        // nested anywhere inside it.
        for (int i = 0; i < 500 && fc == null; i++) {
            Thread.sleep(20);
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) fc = chooser(w);
            }
        }
        assertNotNull(fc, "no folder chooser shown");
        JFileChooser shown = fc;
        // Selecting and approving run on the event thread, as Swing components require.
        SwingUtilities.invokeAndWait(() -> {
            shown.setSelectedFile(dir);
            shown.approveSelection();
        });
        // The project is added after the chooser closes, so the test waits until data.projects is
        // no longer empty.
        for (int i = 0; i < 500 && data.projects.length == 0; i++) Thread.sleep(20);
        assertEquals(dir.getAbsolutePath(), data.projects[0].getPathProj());
        // The opened project was also saved, so a fresh load returns exactly one entry.
        assertEquals(1, data.loadProjects(new HashMap<>()).length);
    }

    // ------------------------------------------------------------------ helpers

    /** A project folder "Plant" with the given layout views. */
    private File project(String... layoutViews) throws Exception {
        // Every test uses the same Plant folder. Layouts is always created, even with no views,
        // and each view is a minimal SVG.
        File dir = home.resolve("Plant").toFile();
        new File(dir, "Layouts").mkdirs();
        for (String v : layoutViews) Files.writeString(new File(dir, "Layouts/" + v + ".svg").toPath(), "<svg/>");
        return dir;
    }

    /** Adds a row per entry with the Add button and types name, tag and type into it. */
    private static void fill(Object window, String[][] rows) throws Exception {
        // Column 0 is not typed; the assertions show the window numbers the rows itself. Columns 1
        // to 3 are name, tag and type.
        JTable t = (JTable) field(window, "jTableVariables");
        for (String[] r : rows) {
            call(window, "jButtonAddActionPerformed");
            // Add appends at the end, so the new row is always the last one.
            int row = t.getRowCount() - 1;
            t.setValueAt(r[0], row, 1);
            t.setValueAt(r[1], row, 2);
            t.setValueAt(r[2], row, 3);
        }
    }

    private static List<String> rows(ProjectData.scriptVariables sv) {
        List<String> out = new ArrayList<>();
        // Formats a row as number, name, tag and type separated by spaces, matching the expected
        // strings above.
        for (ProjectData.scriptVariablesTag t : sv.tags) out.add(t.number + " " + t.name + " " + t.tag + " " + t.type);
        return out;
    }

    private static List<String> names(List<LayoutInt> l) {
        List<String> out = new ArrayList<>();
        for (LayoutInt i : l) out.add(i.fileName);
        return out;
    }

    /**
     * Depth-first search through nested containers; returns the first JFileChooser found, or null.
     */
    private static JFileChooser chooser(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser) return (JFileChooser) k;
            if (k instanceof Container) {
                JFileChooser f = chooser((Container) k);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up the superclasses, because generated fields may be declared on a parent class.
        // It throws only after the whole chain was searched.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void call(Object o, String handler) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(handler, java.awt.event.ActionEvent.class);
                m.setAccessible(true);
                // The handler gets a null event, so this works only for handlers that never read
                // their ActionEvent.
                m.invoke(o, (Object) null);
                return;
            } catch (NoSuchMethodException e) {
            }
        }
        throw new NoSuchMethodException(handler);
    }
}
