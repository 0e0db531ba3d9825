/*
 * Covers each kind of CheckProject finding, the datalog repair and the check settings. Every test
 * prepares project files or data, enables only the check numbers it exercises through only(), runs
 * check(), and looks up rows by the localized category name and then by an item key. That key is
 * often a localized type and a name joined by "###", or empty for the CAS alarms. Each row is a
 * String array: index 0 holds the localized finding text, and other indices hold details such as
 * the element id, the tag or the severity. The repair test runs RepairProject.repair on its own
 * thread while the test thread answers its message.
 */
package org.renvimex.myscadaproject.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.action.Answers;

/** Each kind of finding of a project check, the datalog repair, and the check settings. */
class CheckProjectTest {

    /**
     * This temporary folder serves as both the user home and the parent of the project folder.
     */
    @TempDir
    Path home;
    File dir;
    Project p;

    /**
     * Texts are taken from the same resource bundles the program uses, so the assertions follow
     * any change of wording.
     */
    static String b(String bundle, String key) {
        return ResourceBundle.getBundle(bundle).getString(key);
    }

    /**
     * These are the base names of the check bundle and of the category bundle.
     */
    static final String CHECK = "org/renvimex/myscadaproject/check/Bundle", CAT = "org/renvimex/myscadaproject/Bundle";

    /** project Plant with the S7 connections PLC1 and PLC2 on two devices */
    @BeforeEach
    void plant() throws Exception {
        // user.home is pointed at the temporary folder so that code reading that property uses it
        // instead of the real home.
        System.setProperty("user.home", home.toString());
        dir = home.resolve("Plant").toFile().getAbsoluteFile();
        dir.mkdirs();
        p = new Project(dir.getPath(), 0);
        // p becomes the only entry of the static data.projects, which is replaced by each setup.
        data.projects = new Project[]{p};
        for (String a : new String[]{"PLC1", "PLC2"}) {
            ProjectData.spojeni c = new ProjectData.spojeni();
            c.alias = a;
            c.ip = a.equals("PLC1") ? "10.0.0.1" : "10.0.0.2";
            c.type = ProjectData.TYPE_S7New.no;
            // Both connections get the TYPE_S7New.no type, and writeSPOJe saves them so that
            // reloaded projects see them too.
            p.getData().getSpoje().add(c);
        }
        p.getData().writeSPOJe();
    }

    /** enables only the given checks */
    void only(int... nos) {
        // Every check is disabled unless its number is among those given. With no arguments, all
        // checks end up disabled.
        for (ProjectData.checkProjectSettingCheck c : p.getData().checkProjectSetting) {
            c.enable = false;
            for (int n : nos) {
                // The |= keeps the check enabled once any given number has matched.
                c.enable |= c.no == n;
            }
        }
    }

    ProjectData.datalog datalog(String... tags) {
        // Datalog "D1" uses connection PLC1. Its tag ids run "1", "2" and so on in argument order,
        // and it is saved at once.
        ProjectData.datalog dl = new ProjectData.datalog(false, 1, "D1");
        dl.connection = "PLC1";
        int id = 1;
        for (String t : tags) {
            ProjectData.datalogTag dt = new ProjectData.datalogTag();
            dt.tag = t;
            dt.id = "" + id++;
            dl.tags.add(dt);
        }
        p.getData().datalogs.add(dl);
        p.getData().writeDatalogs();
        return dl;
    }

    @Test
    void aViewWithADuplicateIdIsListedWithTheIds() throws Exception {
        // The page is 800 by 600. Two rects share the id r1, and "far", placed at 900,700, lies
        // outside the area.
        Files.writeString(dir.toPath().resolve("Main.svg"), "<svg xmlns='http://www.w3.org/2000/svg' width='800' height='600'>"
                + "<rect id='r1' x='10' y='10' width='20' height='20'/><rect id='r1' x='50' y='10' width='20' height='20'/>"
                + "<rect id='far' x='900' y='700' width='20' height='20'/></svg>", StandardCharsets.UTF_8);
        ProjectData.obrazovka o = new ProjectData.obrazovka();
        o.name = "Main";
        p.getData().obrazovky.add(o);
        only(3);
        List<String[]> rows = new CheckProject(p).check().get(b(CAT, "CATEGORY-Views")).get(b(CHECK, "VIEWTYPE-VIEW") + "###Main");
        assertEquals(b("org/renvimex/editor/svgeditor/svglib/Bundle", "DUPLICITY-ID"), rows.get(0)[0]);
        // The element id appears quoted in column 1, and column 3 marks the duplicate id as
        // "error".
        assertEquals("\"r1\"", rows.get(0)[1]);
        assertEquals("error", rows.get(0)[3]);
        assertEquals(b("org/renvimex/editor/svgeditor/svglib/Bundle", "ELEMENT-ID-OUTSIDE-THE-AREA"), rows.get(1)[0]);
        assertEquals("\"far\"", rows.get(1)[1]);
    }

    @Test
    void aTagThatIsNoAddressOfItsConnectionIsListed() {
        // "DB1.DBW0" is accepted as an address of PLC1 while "Level" is not, so D1 gets exactly
        // one finding.
        datalog("DB1.DBW0@PLC1", "Level@PLC1");
        // a CAS alarm tag without connection takes the CAS alarms' one
        p.getData().settings.casAlarmsConnection = "PLC2";
        ProjectData.alarmCAS a = new ProjectData.alarmCAS();
        a.id = "1";
        a.tag = "Pressure";
        p.getData().alarmyCAS.alarms.add(a);
        only(1);
        Map<String, Map<String, List<String[]>>> result = new CheckProject(p).check();
        Map<String, List<String[]>> dl = result.get(b(CAT, "CATEGORY-Datalogs"));
        assertEquals(1, dl.get("D1").size());
        assertEquals(b("org/renvimex/datamodule/Bundle", "CHECK-TagsSyntax"), dl.get("D1").get(0)[0]);
        assertEquals("Level@PLC1", dl.get("D1").get(0)[2]);
        // CAS alarm findings are grouped under the empty item key.
        assertEquals("Pressure@PLC2", result.get(b(CAT, "CATEGORY-CASAlarms")).get("").get(0)[2]);
    }

    @Test
    void aViewTagThatIsNoAddressOfItsConnectionIsListed() throws Exception {
        // The label JSON is escaped with &quot; inside the attribute, and the text element reads
        // tag "Nope@PLC1".
        Files.writeString(dir.toPath().resolve("Main.svg"), "<svg xmlns='http://www.w3.org/2000/svg' "
                + "xmlns:inkscape='http://www.inkscape.org/namespaces/inkscape' width='800' height='600'>"
                + "<text id='t1' x='10' y='10' inkscape:label='{&quot;attr&quot;:&quot;get&quot;,&quot;tag&quot;:&quot;Nope@PLC1&quot;}'>0</text></svg>",
                StandardCharsets.UTF_8);
        ProjectData.obrazovka o = new ProjectData.obrazovka();
        o.name = "Main";
        o.connection = "PLC1";
        p.getData().obrazovky.add(o);
        only(1);
        List<String[]> rows = new CheckProject(p).check().get(b(CAT, "CATEGORY-Views")).get(b(CHECK, "VIEWTYPE-VIEW") + "###Main");
        assertEquals("Nope@PLC1", rows.get(0)[2]);
    }

    @Test
    void anEquationWithAnUnknownNameIsListed() {
        ProjectData.alarmCAS a = new ProjectData.alarmCAS();
        a.id = "1";
        // The equation mixes a valid adr() with the undefined name "level", which check 2 reports
        // in column 4.
        a.tag = "=adr(DB1.DBW0@PLC1)+level";
        p.getData().alarmyCAS.alarms.add(a);
        only(2);
        String[] row = new CheckProject(p).check().get(b(CAT, "CATEGORY-CASAlarms")).get("").get(0);
        assertEquals(b("org/renvimex/datamodule/Bundle", "CHECK-Equations"), row[0]);
        assertTrue(row[4].contains("level"), row[4]);
    }

    @Test
    void aScriptWithASyntaxErrorIsListed() throws Exception {
        Files.createDirectories(dir.toPath().resolve("Scripts"));
        // Only Main.js has a syntax error, so the scripts category holds one entry, keyed by the
        // server-side type and "Main".
        Files.writeString(dir.toPath().resolve("Scripts/Main.js"), "var a = 1;\nfunction (b {\n", StandardCharsets.UTF_8);
        Files.writeString(dir.toPath().resolve("Scripts/Quit.js"), "var q = 2;\n", StandardCharsets.UTF_8);
        only(9);
        Map<String, List<String[]>> scripts = new CheckProject(p).check().get(b(CAT, "CATEGORY-Scripts"));
        assertEquals(1, scripts.size());
        assertEquals(b(CHECK, "SCRIPT-VIEW-BAD"), scripts.get(b(CHECK, "SERVERSIDE-SCRIPT") + "###Main").get(0)[0]);
    }

    @Test
    void datalogFindingsAndTheConnectionRepair() throws Exception {
        // The second tag's PLC2 differs from the datalog's PLC1, and alarm id "7" does not exist,
        // which gives the two findings in that order.
        ProjectData.datalog dl = datalog("DB1.DBW0@PLC1", "DB1.DBW2@PLC2");
        dl.condition = true;
        dl.conditionAlarmsID = "7";
        only(4);
        List<String[]> rows = new CheckProject(p).check().get(b(CAT, "CATEGORY-Datalogs")).get("D1");
        assertEquals(b(CHECK, "DATALOG-BAD-CONN"), rows.get(0)[0]);
        assertEquals("DB1.DBW2@PLC2", rows.get(0)[2]);
        assertEquals(b(CHECK, "DATALOG-BAD-ALARMS"), rows.get(1)[0]);
        assertEquals("7", rows.get(1)[2]);

        // the repair moves the tag to the datalog's connection, saves and tells what it changed
        String[] done = new String[1];
        // The repair shows a message box that blocks, so it runs on its own thread while
        // closeMessage answers it. done keeps the returned value as text, and join waits at most
        // ten seconds.
        Thread t = new Thread(() -> done[0] = "" + RepairProject.repair(p, b(CAT, "CATEGORY-Datalogs"), "", "D1", rows.get(0)[0], rows.get(0)[1], rows.get(0)[2], null));
        t.start();
        String message = closeMessage();
        t.join(10000);
        assertEquals("true", done[0]);
        assertTrue(message.contains("DB1.DBW2@PLC2 -> DB1.DBW2@PLC1"), message);
        ProjectData read = new Project(dir.getPath(), 0).getData();
        assertEquals("DB1.DBW2@PLC1", read.datalogs.get(0).tags.get(1).tag);
        // After the repair, only the alarms finding is left for D1.
        assertEquals(1, new CheckProject(p).check().get(b(CAT, "CATEGORY-Datalogs")).get("D1").size());
    }

    /** the message of the next JOptionPane shown, which is then closed */
    static String closeMessage() throws Exception {
        // OK is queued and the first collected message is returned.
        return Answers.give(JOptionPane.OK_OPTION).all().get(0);
    }

    @Test
    void theSettingsKeepOrderAndEnablingAndACheckWithNoneEnabledSaysSo() throws Exception {
        datalog("Level@PLC1");
        CheckProjectSettingDialog[] d = new CheckProjectSettingDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is built on the event thread. Row 8, the ninth check, is selected and
            // move(-1) raises it one place, so saved positions 7 and 8 hold checks 9 and 8.
            d[0] = new CheckProjectSettingDialog(null, false, p, true, false);
            d[0].jTableChecks.setRowSelectionInterval(8, 8);
            d[0].move(-1);
            // All nine rows are disabled and row 0 is then enabled again before the OK handler
            // saves.
            for (int i = 0; i < 9; i++) {
                d[0].model.setValueAt(false, i, 0);
            }
            d[0].model.setValueAt(true, 0, 0);
            d[0].jButtonOKActionPerformed();
        });
        // The settings are read from a reloaded project to prove they were saved.
        ArrayList<ProjectData.checkProjectSettingCheck> read = new Project(dir.getPath(), 0).getData().checkProjectSetting;
        assertEquals(9, read.get(7).no);
        assertEquals(8, read.get(8).no);
        assertTrue(read.get(0).enable);
        assertFalse(read.get(1).enable);

        only();
        Map<String, Map<String, List<String[]>>> result = new CheckProject(p).check();
        // With every check disabled, check() returns an empty map. The top component built from it
        // then shows the NO-CHECK-ENABLED text in its first child, a JLabel.
        assertTrue(result.isEmpty());
        CheckProjectTopComponent[] w = new CheckProjectTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            w[0] = new CheckProjectTopComponent(p, result);
            w[0].showData();
        });
        JLabel summary = (JLabel) w[0].getComponent(0);
        assertEquals(b(CHECK, "NO-CHECK-ENABLED"), summary.getText());
    }
}
