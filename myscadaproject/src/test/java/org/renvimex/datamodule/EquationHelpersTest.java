/*
 * Builds a one-project workspace with a connection of type TYPE_MBTcp named mb, then drives the
 * equation, tag and link helpers through the code that shows or checks them. Each test starts from
 * openProject, which points user.home at a temporary folder, puts the project in data.projects and
 * adds the connection, so trends, alarms and tags written @mb resolve against it. Swing windows
 * are built and read only inside invokeAndWait, and find walks their component tree to reach the
 * table or button a test needs. The remaining tests call the static helpers of Check, data,
 * CheckProject and VisuFile directly and compare the strings they return.
 */
package org.renvimex.datamodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.NbBundle;
import org.renvimex.datamodule.editors.LinkJDialog;
import org.renvimex.datamodule.math.Check;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.check.CheckProject;
import org.renvimex.myscadaproject.trend.TrendTopComponent;

/** The tag, equation and link helpers of data and the syntax checkers, through the windows and checks that use them. */
class EquationHelpersTest {

    /**
     * A temporary folder, new for every test, that serves as user.home and holds the project
     * folder Plant.
     */
    @TempDir
    Path home;
    private Project project;

    @BeforeEach
    void openProject() {
        // Set before the Project is created, so anything the code under test places under the home
        // folder lands in this temporary folder.
        System.setProperty("user.home", home.toString());
        java.io.File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        project = new Project(dir.getAbsolutePath(), Project.TypeProject);
        // The static project list holds only this project, so code that is handed the project's
        // path, such as showTrend below, finds it.
        data.projects = new Project[]{project};
        ProjectData.spojeni mb = new ProjectData.spojeni();
        mb.alias = "mb";
        // The trends built by trend() and the tags ending in @mb in the tests below refer to this
        // connection by its alias.
        mb.type = ProjectData.TYPE_MBTcp.no;
        mb.ip = "10.0.0.5";
        project.getData().addSpoj(mb);
    }

    /**
     * Adds a trend named T1 on connection mb to the project's trend list, with one trend tag per
     * given string, in order. Every call adds another trend, and showTrend looks for T1 by name.
     */
    private ProjectData.trend trend(String... tags) {
        ProjectData.trend t = new ProjectData.trend();
        t.name = "T1";
        t.connection = "mb";
        for (String s : tags) {
            ProjectData.trendTag tt = new ProjectData.trendTag();
            tt.tag = s;
            t.tags.add(tt);
        }
        project.getData().trendy.add(t);
        return t;
    }

    @Test
    void trendWindowShowsLinearEquationsByTheirTag() throws Exception {
        // As the assertion below expects, a linear equation with factor 1.0 and offset 0.0 is
        // shown as its tag, Temp, and "=x;Level" as Level. Factor 2.0 with offset -5.0,
        // "=2*x+1;Level", a sum of two tags and the plain tag Flow are shown as written.
        trend("=1.0*adr(Temp)/1.0+0.0", "=2.0*adr(Temp)/1.0-5.0", "=x;Level", "=2*x+1;Level", "=adr(A)+adr(B)", "Flow");
        List<Object> shown = new ArrayList<>();
        // The window is built and read on the event dispatch thread, and the values are copied
        // into shown so the assertion runs on the test thread.
        SwingUtilities.invokeAndWait(() -> {
            TrendTopComponent tc = new TrendTopComponent();
            tc.showTrend(project.getPathProj(), "T1");
            // The first JTable in the window's component tree; column 1 holds the tag text of each
            // trend row.
            JTable table = find(tc, JTable.class, c -> true);
            for (int r = 0; r < table.getRowCount(); r++) {
                shown.add(table.getValueAt(r, 1));
            }
        });
        assertEquals(List.of("Temp", "=2.0*adr(Temp)/1.0-5.0", "Level", "=2*x+1;Level", "=adr(A)+adr(B)", "Flow"), shown);
    }

    @Test
    void checkProjectFlagsTagsThatAreNoAddressOfTheirConnection() {
        // Of these four tags only the numeric addresses 40001 and 40002 pass for mb. The check
        // reports Temp and DB1.DBW0, each with @mb appended, even where the tag named no
        // connection.
        trend("=1.0*adr(40001)/1.0+0.0", "=1.0*adr(Temp)/1.0+0.0");
        ProjectData.alarmCAS a = new ProjectData.alarmCAS();
        a.tag = "=adr(40002@mb)+adr(DB1.DBW0@mb)";
        project.getData().alarmyCAS.alarms.add(a);
        // Only the check numbered 1 stays enabled, so no rows from other checks can enter the
        // result.
        for (ProjectData.checkProjectSettingCheck c : project.getData().checkProjectSetting) {
            c.enable = c.no == 1;
        }
        List<String> details = new ArrayList<>();
        // check() groups its rows in two levels of maps, and column 2 of each row holds the
        // reported tag.
        for (Map<String, List<String[]>> items : new CheckProject(project).check().values()) {
            for (List<String[]> rows : items.values()) {
                for (String[] row : rows) {
                    details.add(row[2]);
                }
            }
        }
        // Sorted because the order in which the maps give up their rows is not part of the
        // expectation.
        details.sort(null);
        assertEquals(List.of("DB1.DBW0@mb", "Temp@mb"), details);
    }

    @Test
    void equationCheckAcceptsValidFormulasAndNamesTheFault() {
        List<String> vars = List.of("speed");
        // An empty string means the equation passes. vars lists the names the equation may use
        // besides tags in adr(); here that is only speed.
        assertEquals("", Check.checkEquationString("=2*adr(T1@mb)+max(adr(T2@mb), 3)/4", true, vars, true));
        assertEquals("", Check.checkEquationString("=speed>10 && !(adr(T1)==0) ? 1 : -1", true, vars, true));
        assertEquals("Unknown name spede", Check.checkEquationString("=spede*2", true, vars, true));
        assertEquals("Unknown function sqr", Check.checkEquationString("=sqr(adr(T1))", true, vars, true));
        // Positions count from 0 over the whole string, the '=' included. In "=2*adr( )" index 3
        // is the 'a' of adr, and in "=2+*adr(T1)" index 3 is the '*'.
        assertEquals("adr() at position 3 needs a tag: adr(tag)", Check.checkEquationString("=2*adr( )", true, vars, true));
        assertEquals("Equation is incomplete", Check.checkEquationString("=(adr(T1)+1", true, vars, true));
        assertEquals("Unexpected '*' at position 3", Check.checkEquationString("=2+*adr(T1)", true, vars, true));
    }

    @Test
    void shortKeyLinkComesBackFromTheLinkDialog() throws Exception {
        // A view named Main, so the link "v;Main|" that the dialog opens with names an existing
        // view.
        ProjectData.obrazovka main = new ProjectData.obrazovka();
        main.name = "Main";
        project.getData().obrazovky.add(main);
        String[] out = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            // as ShortKeyJDialog opens it for key.open = "v;Main|"
            LinkJDialog d = new LinkJDialog(null, false, project.getData(), 0, false, ";v;Main|", Color.GRAY, true);
            // The Set button is found by its resource-bundle text, so the test follows whatever
            // label the bundle gives it.
            find(d, AbstractButton.class, b -> b.getText().equals(NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonSet.text"))).doClick();
            assertTrue(d.set);
            out[0] = d.getText();
        });
        // getText returns the link wrapped in HTML for a table cell, and
        // getLinkFromCASAlarmLinkColorText must take "v;Main|" back out of it.
        assertTrue(out[0].startsWith("<html>"));
        assertEquals("v;Main|", data.getLinkFromCASAlarmLinkColorText(out[0]));
    }

    @Test
    void linkComesBackWhenTheShownTextHasASemicolon() {
        // The shown text holds the entity &amp;, whose ';' must not be taken for a separator when
        // the link is parsed back.
        String cell = data.getCASAlarmLinkColorText("v;Main|", Color.WHITE, "Set &amp; shown");
        assertEquals("v;Main|", data.getLinkFromCASAlarmLinkColorText(cell));
    }

    @Test
    void connectionsToOneDeviceAreWrittenOnceAndTagsFindTheirWayBack() {
        ProjectData.spojeni same = new ProjectData.spojeni();
        same.alias = "mb2";
        same.type = ProjectData.TYPE_MBTcp.no;
        same.ip = "10.0.0.5";
        // Same type and address as mb but with the tag prefix P_, so both connections reach one
        // device.
        same.prefix = "P_";
        project.getData().addSpoj(same);
        ProjectData.spojeni other = new ProjectData.spojeni();
        other.alias = "s7";
        other.type = ProjectData.TYPE_S7New.no;
        other.ip = "10.0.0.6";
        project.getData().addSpoj(other);

        // getConnGroup returns every alias that reaches the same device as mb2. s7, on another
        // address, is not in the group.
        assertEquals(Map.of("mb", "", "mb2", ""), CheckProject.getConnGroup(project, "mb2"));
        HashMap<String, String> map = new HashMap<>();
        // The two connections to one device are written as one, plus s7, which gives 2. The call
        // also fills map, which the tag conversions below need.
        assertEquals(2, data.getSpojeWrites(project, map).size());
        // 40001@mb2 is written for the device as P_40001@mb: mb2's prefix is added and the alias
        // is replaced by mb. upravaTaguSjednoceniZpet turns it back into 40001@mb2, while a tag of
        // mb without the prefix stays as it is.
        String onDevice = VisuFile.addPrefix2Tag("40001@mb2", map);
        assertEquals("P_40001@mb", onDevice);
        assertEquals("40001@mb2", data.upravaTaguSjednoceniZpet(onDevice, map));
        assertEquals("40001@mb", data.upravaTaguSjednoceniZpet("40001@mb", map));
    }

    /**
     * Returns the first component of the given type that passes p, in the depth-first order
     * collect gathers them. orElseThrow fails the test when none passes.
     */
    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
        List<T> all = new ArrayList<>();
        collect(root, type, all);
        return all.stream().filter(p).findFirst().orElseThrow();
    }

    /**
     * Adds matches depth first, each container before its own children, and descends into every
     * child that is a Container, whether it matched or not.
     */
    private static <T extends Component> void collect(Container root, Class<T> type, List<T> out) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                out.add(type.cast(c));
            }
            if (c instanceof Container) {
                collect((Container) c, type, out);
            }
        }
    }
}
