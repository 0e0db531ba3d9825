/*
 * Checks that the project folder's list files survive a write followed by a fresh read. The first
 * test loads a project from a folder of placeholder files, changes every list through
 * ProjectData's fields and runs each writer. It then compares the written objects, by their JSON
 * form, with what a new ProjectData reads from disk. The second test writes id-carrying files by
 * hand and checks which id conflicts readProject reports in its ids list, and that a datalog
 * condition naming a missing alarm makes it return false. folder() must run first, because it sets
 * user.home and creates the files the project is built from.
 */
package org.renvimex.datamodule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;

/** The project folder's list files: written by ProjectData's writers and read back by a fresh Project. */
class ProjectDataFilesTest {

    /**
     * A temporary folder that serves as user.home; the project folder Plant lies inside it.
     */
    @TempDir
    Path home;
    /**
     * The project folder every test writes into and every read is pointed at.
     */
    File dir;

    @BeforeEach
    void folder() throws Exception {
        // Set first, so anything placed under the home folder during the test stays in the
        // temporary folder.
        System.setProperty("user.home", home.toString());
        dir = home.resolve("Plant").toFile();
        new File(dir, "Layouts").mkdirs();
        new File(dir, "Scripts").mkdirs();
        // The two top-level SVG files become the two views asserted below, Layouts/Top.svg is the
        // layout screen whose keys are written, and the Scripts files are the scripts. The content
        // "x" only makes the files exist.
        for (String f : new String[]{"Main.svg", "Pumps.svg", "Layouts/Top.svg", "Scripts/Main.js", "Scripts/Hourly.js"}) {
            write(f, "x");
        }
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** a fresh read; ok: what readProject returns */
    private ProjectData read(ArrayList<String> ids, boolean ok) {
        // Only the folder is set, so everything the object holds afterwards comes from the files
        // and nothing from the writer's object.
        ProjectData d = new ProjectData();
        d.cesta = dir;
        assertEquals(ok, d.readProject(false, ids));
        return d;
    }

    /**
     * Comparing the Gson JSON of two objects checks all their serialised fields without needing an
     * equals method on the data classes.
     */
    private static String json(Object o) {
        return new Gson().toJson(o);
    }

    @Test
    void everyListFileReadsBackAsWritten() {
        // Built from the folder, the project already lists Main and Pumps as its two views.
        ProjectData d = new Project(dir.getAbsolutePath(), 0).getData();
        assertEquals(2, d.obrazovky.size());
        // The ';' in the description is the file's field separator, and the check after the read
        // relies on that.
        d.obrazovky.get(1).desc = "pump; station";
        d.obrazovky.get(1).viewAcess = 3;
        d.obrazovky.get(1).showInMenu = "NO";
        d.obrazovky.get(1).defZoom = "100";
        // Moving Pumps to the front lets the name check after the read show that the list order is
        // written and read back.
        d.obrazovky.add(0, d.obrazovky.remove(1));
        d.layoutObr.get(0).layout = "Main layout";
        d.layouts.list.add(new Layout("Main layout", "top bar"));
        d.layouts.list.get(0).top.fileName = "Top";
        d.layouts.list.get(0).top.enabled = true;
        ProjectData.trend t = new ProjectData.trend();
        t.name = "Levels";
        t.viewAcess = 2;
        ProjectData.trendTag tt = new ProjectData.trendTag();
        tt.tag = "DB1.W0@plc";
        tt.color = "#FF0000";
        t.tags.add(tt);
        d.trendy.add(t);
        trendAdv ta = new trendAdv();
        ta.name = "History";
        ta.max = 250.0;
        trendAdvTag tat = new trendAdvTag();
        tat.tag = "Log1|1";
        ta.tags.add(tat);
        d.trendyAdv.add(ta);
        ProjectData.datalog log = new ProjectData.datalog(true, 1, "Log1");
        log.connection = "plc";
        log.maxSize = 40;
        log.olderThan = "30 days";
        ProjectData.datalogTag dt = new ProjectData.datalogTag();
        dt.name = "Level";
        dt.tag = "=adr(DB1.W0@plc)*2";
        dt.hysteresis = true;
        // The tag's id comes from the datalog's own id map, so the map written by writeDatalogsID
        // has an entry to read back.
        dt.id = String.valueOf(log.mapID.getID(dt.name));
        log.tags.add(dt);
        d.datalogs.add(log);
        datalogView dv = new datalogView();
        dv.name = "All";
        dv.datalog = "Log1";
        dv.datalogTags.add("1");
        d.datalogViews.add(dv);
        ProjectData.spojeni s = new ProjectData.spojeni();
        s.alias = "plc";
        s.type = ProjectData.TYPE_S7.no;
        s.ip = "10.0.0.5";
        s.rack = 1;
        d.addSpoj(s);
        d.settings.projectID = "000042";
        d.settings.startupScreen = "v;Main";
        d.settings.alarmsOlderThan = "1 year";
        d.settings.serialParams = new String[]{"9600;N;1;8;---;---", "---"};
        // The ';' in this alarm text must survive, since the comparison below expects the alarms
        // unchanged.
        d.alarmy.add(new ProjectData.alarm(2, "Pump; failure"));
        d.alarmyCon.connection = "plc";
        d.alarmyCon.tag = "M0.0";
        // A defined hourly trigger with its flags, plus a watchdog, both stored on the first
        // script.
        d.scripts.scripts.get(0).trigger = "defined;hourly;1;1;1;1;1;1;1;1;1;1;1;1;1";
        d.scripts.scripts.get(0).watchdog = "5";
        ProjectData.scriptVariables sv = new ProjectData.scriptVariables("Recipe", "script");
        ProjectData.scriptVariablesTag svt = new ProjectData.scriptVariablesTag();
        svt.name = "speed";
        svt.number = "3";
        svt.initValue = "1|2|3";
        sv.tags.add(svt);
        d.scripts.variablesScript.add(sv);
        d.scripts.variablesPLC.add(new ProjectData.scriptVariables("Plc", "plc"));
        ProjectData.obrazovkaKeys keys = new ProjectData.obrazovkaKeys();
        ProjectData.obrazovkaKey k = new ProjectData.obrazovkaKey();
        k.key = "F1";
        k.ctrl = true;
        k.open = "v;Pumps|";
        keys.keys.add(k);
        // Keys are written for the layout screen Top and read back with the same arguments in the
        // comparison list.
        d.writeKeys(keys, "Top", true, null);
        // Each list has its own writer, and all of them run before the fresh read.
        d.writeSVG();
        d.writeLayoutSVG();
        d.writeLayouts();
        d.writeTrends();
        d.writeTrendsAdv();
        d.writeDatalogs();
        d.writeDatalogsID();
        d.writeDatalogViews();
        d.writeSPOJe();
        d.writeSettings();
        d.writeAlarms();
        d.writeAlarmsConn();
        d.writeScripts();

        ProjectData r = read(new ArrayList<>(), true);
        assertEquals("pump, station", r.obrazovky.get(0).desc); // the separator inside a field is written as ','
        // With the writer's description set to what comes back, the JSON comparison below covers
        // every other field of the views.
        d.obrazovky.get(0).desc = "pump, station";
        assertEquals(List.of("Pumps", "Main"), List.of(r.obrazovky.get(0).name, r.obrazovky.get(1).name));
        // Pairs of written and read objects. The last pair compares the keys with those readKeys
        // returns for Top.
        for (Object[] p : new Object[][]{{d.obrazovky, r.obrazovky}, {d.layoutObr, r.layoutObr}, {d.layouts, r.layouts},
                {d.trendy, r.trendy}, {d.trendyAdv, r.trendyAdv}, {d.datalogs, r.datalogs}, {d.datalogViews, r.datalogViews},
                {d.getSpoje(), r.getSpoje()}, {d.settings, r.settings}, {d.alarmy, r.alarmy}, {d.alarmyCon, r.alarmyCon},
                {d.scripts, r.scripts}, {keys, r.readKeys("Top", true, null)}}) {
            assertEquals(json(p[0]), json(p[1]));
        }
    }

    @Test
    void idFilesKeepIdsAndReportConflicts() throws Exception {
        // The first alarm's link "v;Pumps;2|left=1" contains ';' itself, and the read gives back
        // the whole text from the link column onward, as asserted below.
        write("cas.csv", "id;tag;alias;digital;severity;area;message;device;min;minHyst;max;maxHyst;refresh;type;format;delay;hide;link\n"
                + "1;M0.0@plc; ;YES;1;Hall;Pump on; ; ; ; ; ;1000;1; ;0;NO;v;Pumps;2|left=1\n"
                + "2;M0.1@plc; ;YES;2;Hall;Pump off; ; ; ; ; ;1000;1; ;0;NO; \n");
        // One account line. Its name gets id 3 from the users' id map, and a name absent from the
        // file still gets an id, 4.
        write("list.acc", "bob;md5;5;bob@plant; ;apr1;NO;3;YES;YES;YES\n");
        write("Log1.dlg", "Alias;Tag;Unit;Hysteresis;DeltaAbs;ID;TagName;Format;Description;Digital\n"
                + "Level; ;m;NO; ;1;DB1.W0@plc; ; ;NO\n");
        // The condition names alarm ids 1 and 2, both present in cas.csv, so the read succeeds.
        write("datalogs.csv", "name;connection;number;maxSize;olderThan;viewAccess;refreshLog;refreshRead;condition;conditionAlarmsID\n"
                + "Log1;plc;1;50; ;-1;1000;1000;YES;1,2\n");
        // readProject adds the name of each id file that disagrees with the data to this list, and
        // it stays empty while everything matches.
        ArrayList<String> ids = new ArrayList<>();
        ProjectData d = read(ids, true);
        assertEquals(List.of(), ids);
        assertEquals("v;Pumps;2|left=1", d.alarmyCAS.alarms.get(0).link);
        assertEquals(3, d.users.mapID.getID("bob"));
        assertEquals(4, d.users.mapID.getID("renvimex"));
        // Marking the maps as sent before writing lets the read check that the sent flag is stored
        // too.
        d.users.mapID.setSent();
        d.alarmyCAS.mapID.setSent();
        d.datalogs.get(0).mapID.setSent();
        d.writeUsersID();
        d.writeCASAlarmsID();
        d.writeDatalogsID();
        ProjectData r = read(ids, true);
        assertEquals(json(d.users), json(r.users));
        assertEquals(json(d.alarmyCAS), json(r.alarmyCAS));
        assertEquals(json(d.datalogs), json(r.datalogs));
        assertTrue(r.users.mapID.sent);
        assertEquals(List.of(), ids);

        // an id the id file gives another name, and an id twice in one datalog
        write("cas.csvid", "name;id;sent\n1;7;YES\n");
        write("Log1.dlg", "Alias;Tag;Unit;Hysteresis;DeltaAbs;ID;TagName;Format;Description;Digital\n"
                + "Level; ;m;NO; ;1;DB1.W0@plc; ; ;NO\nFlow; ;l;NO; ;1;DB1.W2@plc; ; ;NO\n");
        // The read still succeeds but reports CAS and then DLG=Log1 through ids, which held
        // nothing before.
        read(ids, true);
        assertEquals(List.of("CAS", "DLG=Log1"), ids);

        // the datalog's condition names alarm id 9, which no CAS alarm has
        write("datalogs.csv", "name;connection;number;maxSize;olderThan;viewAccess;refreshLog;refreshRead;condition;conditionAlarmsID\n"
                + "Log1;plc;1;50; ;-1;1000;1000;YES;1,9\n");
        // A condition that names a missing alarm makes readProject return false, and a null list
        // for the conflicts is accepted.
        read(null, false);
    }
}
