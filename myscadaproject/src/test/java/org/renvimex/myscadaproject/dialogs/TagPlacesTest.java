/*
 * Builds one project in a temporary folder with a view, its script memory file, a trend and a
 * script variable table, all pointing at Temp or Level. It then checks the dialogs and the links
 * action that report where tags are used. rows flattens any JTable into "a|b|c" strings so whole
 * rows can be compared, and field reaches private Swing fields.
 */
package org.renvimex.myscadaproject.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.action.ProjectLinksAction;

/** Where the tags of a small project are used: used tags, find tag, and the links of its views. */
class TagPlacesTest {

    @TempDir
    Path home;
    Project p;

    @BeforeEach
    void smallProject() throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        // the view Main: Temp shown by r1 and, in an equation, coloured on r2; r1 opens the view
        // Second, r2 the trend T1; its script variable "level" is bound to Level
        Files.writeString(dir.toPath().resolve("Main.svg"), "<svg xmlns=\"http://www.w3.org/2000/svg\" "
                + "xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\">"
                + "<rect id=\"r1\" inkscape:label='{\"attr\":\"get\",\"tag\":\"Temp\",\"alias\":\"\"},{\"attr\":\"open\",\"command\":\"v;Second\",\"newWindow\":\"\"}'/>"
                + "<rect id=\"r2\" inkscape:label='{\"attr\":\"color\",\"list\":[{\"tag\":\"=adr(Temp)*2\",\"alias\":\"\"}]},{\"attr\":\"open\",\"command\":\"g;T1\",\"newWindow\":\"\"}'/>"
                + "<rect id=\"r3\" inkscape:label=\"plain text\"/></svg>");
        // The memory line binds the view's script variable "level" to tag Level; it appears below
        // as the viewMem row.
        Files.writeString(dir.toPath().resolve("Main.svg.mem"), "number;level;Level;;0\n");
        p = new Project(dir.getAbsolutePath(), 0);
        ProjectData d = p.getData();
        // The connections are set only in memory; every test uses p itself rather than rereading
        // the folder.
        d.obrazovky.get(d.obrazovkyIndex("Main")).connection = "plc1";
        ProjectData.trend t = new ProjectData.trend();
        t.name = "T1";
        t.connection = "plc1";
        ProjectData.trendTag tt = new ProjectData.trendTag();
        // The trend's tag is an equation around adr(Temp), yet the reports list it under Temp.
        tt.tag = "=1.0*adr(Temp)/1.0+0.0";
        t.tags.add(tt);
        d.trendy.add(t);
        ProjectData.scriptVariables sv = new ProjectData.scriptVariables("vars", "plc1");
        ProjectData.scriptVariablesTag st = new ProjectData.scriptVariablesTag();
        st.name = "temp";
        st.tag = "Temp";
        sv.tags.add(st);
        // The same script tag is added twice, which gives the script row its count of 2.
        sv.tags.add(st);
        d.scripts.variablesPLC.add(sv);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static List<String> rows(JTable t) {
        List<String> l = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            StringBuilder s = new StringBuilder();
            // Cells are joined with "|" and nothing comes before the first cell; a null cell
            // prints as "null".
            for (int c = 0; c < t.getColumnCount(); c++) s.append(c > 0 ? "|" : "").append(t.getValueAt(r, c));
            l.add(s.toString());
        }
        return l;
    }

    @Test
    void usedTagsListTagConnectionPlaceAndCount() throws Exception {
        UsedTagsProjectDialog[] dlg = new UsedTagsProjectDialog[1];
        SwingUtilities.invokeAndWait(() -> dlg[0] = new UsedTagsProjectDialog(null, true, p));
        // The empty task lets the dialog finish whatever it queued on the event thread before the
        // table is read.
        SwingUtilities.invokeAndWait(() -> { });
        List<String> rows = rows(dlg[0].jTableInfo);
        // The columns are tag, connection, an empty column, place, elements and count. Temp in
        // Main is used by r1 and r2, so the count is 2.
        assertTrue(rows.contains("Temp|plc1||view: Main|\"r1\",\"r2\"|2"), rows.toString());
        assertTrue(rows.contains("Level|plc1||viewMem: Main|\"level\"|1"), rows.toString());
        assertTrue(rows.contains("Temp|plc1||iOS trend:|\"T1\"|1"), rows.toString());
        assertTrue(rows.contains("Temp|plc1||script: vars||2"), rows.toString());
        // Exactly four rows appear: r3 carries a plain label with no tag, so it adds none.
        assertEquals(4, rows.size(), rows.toString());
    }

    @Test
    void usedTagsOfAProjectWithoutTagsSaysSo() throws Exception {
        // Nothing is written under Empty, so this project has no views, trends or scripts and
        // therefore no tags.
        Project empty = new Project(home.resolve("Empty").toFile().getAbsolutePath(), 0);
        UsedTagsProjectDialog[] dlg = new UsedTagsProjectDialog[1];
        SwingUtilities.invokeAndWait(() -> dlg[0] = new UsedTagsProjectDialog(null, true, empty));
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(dlg[0].noTag);
    }

    @Test
    void findTagGivesTheViewElementsAndTheTrends() throws Exception {
        FindTagDialog dlg = new FindTagDialog(null, true, p);
        ((JTextPane) field(dlg, "jTextPaneTag")).setText("Temp");
        // The search button's handler is called by reflection with a null event, so no dialog
        // needs to be shown.
        Method m = FindTagDialog.class.getDeclaredMethod("jButtonSearchActionPerformed", java.awt.event.ActionEvent.class);
        m.setAccessible(true);
        m.invoke(dlg, (Object) null);
        // The trend row's name part is empty after "trend: ", while the view row names Main; both
        // carry plc1 and their element ids.
        assertEquals(List.of("view: Main|plc1|\"r1\",\"r2\"", "trend: |plc1|\"T1\""), rows((JTable) field(dlg, "jTableInfo")));
    }

    @Test
    void projectLinksAreTheOpenCommandsOfTheViews() {
        List<String> l = new ArrayList<>();
        for (String[] r : ProjectLinksAction.links(p)) l.add(String.join("|", r));
        // Each link is view, element, target kind and target. The open command "v;Second" gives
        // Views and "g;T1" gives Trends, and r3 has no command.
        assertEquals(List.of("Main|r1|Views|Second", "Main|r2|Trends|T1"), l);
    }
}
