/*
 * Tests the tags database window. The plant helper builds a project with connections PLC1 and
 * PLC2, PLC1 as the default tag connection, and trend T1. The window helper opens the window and
 * returns its table. Cells are edited through the real cell editor, filters are set through the
 * filter fields' key listeners, and message dialogs are closed from the test thread while the
 * program's call runs on the event thread. mainAndLog adds a view element, a datalog and a CAS
 * alarm that all use Level@PLC1, so the tests can check that renames reach each of them, both in
 * memory and after reloading from disk.
 */
package org.renvimex.myscadaproject.tagsdatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.myscadaproject.action.AddCleanTagsDbAction;
import org.renvimex.myscadaproject.action.AddTagsDbAction;
import org.renvimex.myscadaproject.action.Answers;
import org.renvimex.myscadaproject.action.DeleteUnusedTagsDbAction;
import org.renvimex.myscadaproject.cookie.AddTagsDbCookie;

/** The tags database window: adding and editing through its table, sorted saves, deletes and the category's actions. */
class TagsDatabaseWindowTest {

    @Test
    void tagsAreAddedAndEditedThroughTheTableAlsoWhenSorted(@TempDir Path home) throws Exception {
        Project p = plant(home);
        JXTable t = window(p);
        // The last row is the empty entry row (aliases() lists it as ""). The alias and then the
        // tag are typed into it. A tag without "@" gets the default connection PLC1, as
        // "LevelTag@PLC1" at 216 shows.
        edit(t, t.getRowCount() - 1, 1, "Level");
        edit(t, t.getRowCount() - 1, 2, "LevelTag");
        edit(t, t.getRowCount() - 1, 1, "Flow");
        edit(t, t.getRowCount() - 1, 2, "FlowTag@PLC1");
        // sorted by alias, descending: Level is the first view row, Flow the second
        SwingUtilities.invokeAndWait(() -> t.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(1, SortOrder.DESCENDING))));
        // Rows here are view rows, while columns are model columns: 3 is the description and 6 the
        // engineering unit.
        edit(t, 1, 3, "flow rate");
        edit(t, 0, 6, "#2#1#0");

        // Reloaded from disk, so the edits made while the table was sorted were saved to the right
        // tags, not to the rows' model positions.
        TagDatabase db = new Project(p.getPathProj(), 0).getData().db;
        assertEquals("LevelTag@PLC1", db.getTagUnitForAlias("Level").getTag());
        assertEquals("flow rate", db.getTagUnitForAlias("Flow").getDescription());
        assertEquals("", db.getTagUnitForAlias("Level").getDescription());
        assertEquals("Linear", db.getTagUnitForAlias("Level").getEngunitType());
        assertEquals("#2#1#0", db.getTagUnitForAlias("Level").getEngunit());
        assertEquals("", db.getTagUnitForAlias("Flow").getEngunit());
    }

    @Test
    void aNewTagLeavesPlcVariablesWithoutATagAlone(@TempDir Path home) throws Exception {
        Project p = plant(home);
        // A PLC variable table whose variable x has no tag, to check that adding a tag does not
        // fill it in.
        ProjectData.scriptVariables table = new ProjectData.scriptVariables();
        ProjectData.scriptVariablesTag x = new ProjectData.scriptVariablesTag();
        x.name = "x";
        table.tags.add(x);
        p.getData().scripts.variablesPLC.add(table);
        JXTable t = window(p);
        edit(t, t.getRowCount() - 1, 1, "Press");
        edit(t, t.getRowCount() - 1, 2, "Press@PLC1");
        assertEquals("Press@PLC1", p.getData().db.getTagUnitForAlias("Press").getTag());
        assertEquals("", x.tag);
    }

    @Test
    void renamesRefusalsFiltersAndDeletes(@TempDir Path home) throws Exception {
        Project p = plant(home);
        p.getData().db.addValue("Level", "Level@PLC1");
        p.getData().db.addValue("Flow", "Flow@PLC2");
        // One reference from trend T1 marks Flow as used, which later keeps it from being deleted.
        p.getData().db.increaseReference("Flow@PLC2", "iOS trend:T1", "");
        JXTable t = window(p);
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle");

        // The ';' is dropped from the alias, leaving "TankLevel", as the lookup at 250 shows.
        edit(t, 0, 1, "Tank;Level");
        // Changing the tag replaces Level@PLC1 instead of adding a second tag, as 251 checks.
        edit(t, 0, 2, "TankLevel");
        assertEquals("TankLevel@PLC1", p.getData().db.getTagUnitForAlias("TankLevel").getTag());
        assertNull(p.getData().db.getTagUnitForTag("Level@PLC1"));
        // a tag of an unknown connection is refused
        SwingUtilities.invokeLater(() -> setCell(t, 0, 2, "TankLevel@PLC7"));
        assertEquals(String.format(b.getString("SET-TAG-ERROR-CONN-INFO"), "PLC7", "TankLevel@PLC1"), closeMessage());
        // Flushes the event queue so the table shows the restored value before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("TankLevel@PLC1", t.getValueAt(0, 2));

        // connection filter: only PLC2; then a text filter on the alias column
        SwingUtilities.invokeAndWait(() -> boxes(t).get(1).doClick());
        assertEquals(List.of("Flow", ""), aliases(t));
        SwingUtilities.invokeAndWait(() -> {
            boxes(t).get(1).doClick();
            // The alias filter matches regardless of case: "tank" keeps TankLevel. The empty entry
            // row always stays visible.
            typeFilter(t, 1, "tank");
        });
        assertEquals(List.of("TankLevel", ""), aliases(t));
        SwingUtilities.invokeAndWait(() -> typeFilter(t, 1, ""));

        // Delete: the used Flow stays and is reported, TankLevel goes
        SwingUtilities.invokeLater(() -> {
            // Selects every row, including the empty entry row, before deleting.
            t.selectAll();
            ((TagsDatabaseTopComponent.TagXTable) t).removeSelectedRows();
        });
        // Flow has a reference, so it is reported (quoted, with a leading '*') and kept. TankLevel
        // has none and is deleted.
        assertEquals(String.format(b.getString("TAGS-NOT-DELETED"), "\"*Flow\""), closeMessage());
        TagDatabase db = new Project(p.getPathProj(), 0).getData().db;
        assertEquals(List.of("Flow"), List.copyOf(db.getDbAlias().keySet()));
    }

    @Test
    void aTagHiddenByAFilterIsStillTaken(@TempDir Path home) throws Exception {
        Project p = plant(home);
        p.getData().db.addValue("Level", "Level@PLC1");
        p.getData().db.addValue("Flow", "Flow@PLC2");
        JXTable t = window(p);
        SwingUtilities.invokeAndWait(() -> typeFilter(t, 1, "flow"));
        assertEquals(List.of("Flow", ""), aliases(t));
        // Row 1 is the empty entry row, since the filter hides Level. Its tag is still refused as
        // taken, and the message shows the row's current empty tag.
        SwingUtilities.invokeLater(() -> setCell(t, 1, 2, "Level@PLC1"));
        assertEquals(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("SET-TAG-ERROR-INFO"), "Level@PLC1", ""), closeMessage());
    }

    @Test
    void aFilterFieldFollowsItsMovedColumn(@TempDir Path home) throws Exception {
        JXTable t = window(plant(home));
        // Moves model column 1 (alias) to view position 3, so the filter field named "1" must move
        // with it.
        SwingUtilities.invokeAndWait(() -> t.getColumnModel().moveColumn(1, 3));
        SwingUtilities.invokeAndWait(() -> {
            for (JTextField f : find(SwingUtilities.getAncestorOfClass(TagsDatabaseTopComponent.class, t), JTextField.class)) {
                if ("1".equals(f.getName())) {
                    // The filter field sits 2 pixels right of the left edge of its column's cell,
                    // wherever the column now is.
                    assertEquals(t.getCellRect(0, t.convertColumnIndexToView(1), true).x + 2, f.getX());
                }
            }
        });
    }

    @Test
    void categoryActionsAddRebuildAndDeleteUnused(@TempDir Path home) throws Exception {
        Project p = plant(home);
        TagDatabase db = p.getData().db;
        db.addValue("Old", "Old@PLC1");
        db.addValue("Lvl", "Level@PLC1", "tank level", "m", "", "");

        // Adds the trend's tags Level and Flow on PLC1. Level@PLC1 already exists as Lvl, so only
        // alias Flow is new, with T1 as its one reference.
        new AddTagsDbAction(new AddTagsDbCookie(p)).actionPerformed(null);
        assertEquals(List.of("Old", "Lvl", "Flow"), List.copyOf(db.getDbAlias().keySet()));
        assertEquals(1, db.getTagUnitForTag("Flow@PLC1").getReferenceNo());

        // Old has no references and goes. Lvl and Flow are used by the trend and stay.
        new DeleteUnusedTagsDbAction(new AddTagsDbCookie(p)).actionPerformed(null);
        assertEquals(List.of("Lvl", "Flow"), List.copyOf(new Project(p.getPathProj(), 0).getData().db.getDbAlias().keySet()));

        db.addValue("Spare", "Spare@PLC1");
        // Rebuilds the database from what uses tags. Unused Spare goes, and Level@PLC1 keeps the
        // description it had under Lvl.
        new AddCleanTagsDbAction(new AddTagsDbCookie(p)).actionPerformed(null);
        TagDatabase read = new Project(p.getPathProj(), 0).getData().db;
        assertEquals(List.of("Level@PLC1", "Flow@PLC1"), List.copyOf(read.getDbTag().keySet()));
        assertEquals("tank level", read.getTagUnitForTag("Level@PLC1").getDescription());
    }

    @Test
    void aRenamedTagReachesTheViewElementTheDatalogAndTheTrend(@TempDir Path home) throws Exception {
        Project p = mainAndLog(home);
        JXTable t = window(p);
        // datalog D1 logs it on PLC1: a tag of PLC2 is refused
        SwingUtilities.invokeLater(() -> setCell(t, 0, 2, "Tank@PLC2"));
        assertEquals(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("NEW-TAG-CONN-TEXT"), "D1"), closeMessage());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Level@PLC1", t.getValueAt(0, 2));
        // The rename reaches the SVG label, the datalog tag and the trend. The trend stores the
        // bare name "Tank" because T1 is bound to PLC1. The one reference, from element r1, moves
        // to the new tag.
        edit(t, 0, 2, "Tank@PLC1");
        // The label is written as an XML attribute, so quotes come back as &quot; and are turned
        // back before searching.
        assertTrue(Files.readString(home.resolve("Plant/Main.svg")).replace("&quot;", "\"").contains("{\"attr\":\"get\",\"tag\":\"Tank@PLC1\",\"alias\":\"Level\"}"));
        ProjectData read = new Project(p.getPathProj(), 0).getData();
        assertEquals("Tank@PLC1", read.datalogs.get(read.datalogsIndex("D1")).tags.get(0).tag);
        assertEquals("Tank", read.trendy.get(0).tags.get(0).tag);
        assertEquals(1, p.getData().db.getTagUnitForTag("Tank@PLC1").getReferenceNo());
    }

    @Test
    void aRenamedAliasReachesTheViewElementAndTheCasAlarm(@TempDir Path home) throws Exception {
        Project p = mainAndLog(home);
        edit(window(p), 0, 1, "Tank");
        assertTrue(Files.readString(home.resolve("Plant/Main.svg")).replace("&quot;", "\"").contains("{\"attr\":\"get\",\"tag\":\"Level@PLC1\",\"alias\":\"Tank\"}"));
        // Renaming only the alias reaches the CAS alarm's alias too, read back from disk.
        assertEquals("Tank", new Project(p.getPathProj(), 0).getData().alarmyCAS.alarms.get(0).alias);
    }

    /** Plant with the tag Level@PLC1 (alias Level) shown by element r1 of view Main, logged by datalog D1 and alarmed */
    private static Project mainAndLog(Path home) throws Exception {
        Project p = plant(home);
        // An SVG view whose element r1 carries, in its Inkscape label, JSON naming the tag and
        // alias it reads.
        Files.writeString(home.resolve("Plant/Main.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\">"
                + "<rect id=\"r1\" inkscape:label='{\"attr\":\"get\",\"tag\":\"Level@PLC1\",\"alias\":\"Level\"}'/></svg>");
        ProjectData d = p.getData();
        d.db.addValue("Level", "Level@PLC1");
        // The reference names the view and the element id r1, tying the tag to the element in
        // Main.svg.
        d.db.increaseReference("Level@PLC1", "view:Main", "r1");
        ProjectData.datalog dl = new ProjectData.datalog(false, 1, "D1");
        dl.connection = "PLC1";
        ProjectData.datalogTag dt = new ProjectData.datalogTag();
        dt.name = "Level";
        dt.tag = "Level@PLC1";
        dl.tags.add(dt);
        d.datalogs.add(dl);
        d.writeDatalogs();
        ProjectData.alarmCAS a = new ProjectData.alarmCAS();
        a.tag = "Level@PLC1";
        a.alias = "Level";
        d.alarmyCAS.alarms.add(a);
        d.writeCASAlarms();
        return p;
    }

    /** project Plant with connections PLC1, PLC2 and trend T1 (on PLC1) showing Level and Flow */
    static Project plant(Path home) {
        // The project files go under the temporary home, like everything else the program writes.
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        Project p = new Project(dir.getPath(), 0);
        ProjectData d = p.getData();
        for (String a : new String[]{"PLC1", "PLC2"}) {
            ProjectData.spojeni c = new ProjectData.spojeni();
            c.alias = a;
            c.type = ProjectData.TYPE_S7New.no;
            d.getSpoje().add(c);
        }
        d.writeSPOJe();
        // PLC1 becomes the connection that tags typed without "@" get.
        d.settings.tagDbConnection = "PLC1";
        d.writeSettings();
        ProjectData.trend tr = new ProjectData.trend();
        tr.name = "T1";
        tr.connection = "PLC1";
        // The trend's tags are bare names, with the connection taken from the trend, PLC1.
        for (String tag : new String[]{"Level", "Flow"}) {
            ProjectData.trendTag tt = new ProjectData.trendTag();
            tt.tag = tag;
            tr.tags.add(tt);
        }
        d.trendy.add(tr);
        d.writeTrends();
        // The global project list holds only this project, replacing any left by an earlier test.
        data.projects = new Project[]{p};
        return p;
    }

    static JXTable window(Project p) throws Exception {
        TagsDatabaseTopComponent[] w = new TagsDatabaseTopComponent[1];
        // Built and sized on the event thread.
        SwingUtilities.invokeAndWait(() -> w[0] = new TagsDatabaseTopComponent(p));
        SwingUtilities.invokeAndWait(() -> w[0].setSize(900, 500));
        // The first table found in a depth-first walk of the window.
        return find(w[0], JXTable.class).get(0);
    }

    /** types value into the cell (view row, model column) and ends the edit as Enter does */
    static void edit(JXTable t, int row, int col, String value) throws Exception {
        SwingUtilities.invokeAndWait(() -> setCell(t, row, col, value));
    }

    private static void setCell(JXTable t, int row, int col, String value) {
        // row is a view row. The model column is converted to its view position, so edits still
        // hit the right column after a move.
        t.editCellAt(row, t.convertColumnIndexToView(col));
        // The editor component may wrap its text field, so the field is searched for inside it.
        find((Container) t.getEditorComponent(), JTextField.class).get(0).setText(value);
        // Commits the typed text the way Enter does, running the table's checks and saves.
        t.getCellEditor().stopCellEditing();
    }

    private static List<String> aliases(JXTable t) {
        List<String> l = new java.util.ArrayList<>();
        // Reads the alias column of each visible row, in view order, including the empty entry
        // row.
        for (int i = 0; i < t.getRowCount(); i++) l.add((String) t.getValueAt(i, 1));
        return l;
    }

    private static List<javax.swing.JCheckBox> boxes(JXTable t) {
        // Check boxes in depth-first component order. The tests use index 1 as the PLC2 filter
        // box.
        return find(SwingUtilities.getAncestorOfClass(TagsDatabaseTopComponent.class, t), javax.swing.JCheckBox.class);
    }

    /** sets the text of the filter field above the column, as typing it does */
    private static void typeFilter(JXTable t, int col, String text) {
        for (JTextField f : find(SwingUtilities.getAncestorOfClass(TagsDatabaseTopComponent.class, t), JTextField.class)) {
            // Filter fields are named by the model column they filter.
            if (String.valueOf(col).equals(f.getName())) {
                f.setText(text);
                // The filter updates on key release, so setText alone is not enough. A
                // KEY_RELEASED event is handed straight to each listener.
                for (java.awt.event.KeyListener k : f.getKeyListeners()) {
                    k.keyReleased(new java.awt.event.KeyEvent(f, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_K, 'k'));
                }
            }
        }
    }

    /**
     * Depth-first and pre-order: c itself comes first if it matches, then each child subtree in
     * order.
     */
    static <T> List<T> find(Container c, Class<T> type) {
        List<T> l = new java.util.ArrayList<>();
        if (type.isInstance(c)) l.add(type.cast(c));
        for (Component ch : c.getComponents()) {
            if (ch instanceof Container) l.addAll(find((Container) ch, type));
        }
        return l;
    }

    /** Waits for the message dialog the program shows, closes it and returns its text. */
    static String closeMessage() throws Exception {
        return Answers.give(javax.swing.JOptionPane.CLOSED_OPTION).all().get(0);
    }
}
