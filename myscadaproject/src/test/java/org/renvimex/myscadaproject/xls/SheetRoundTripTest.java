/*
 * Round-trips each kind of project data through an .xls sheet. Each test exports with a toFile
 * method, changes one cell of the first data row with Apache POI as a user would, imports with the
 * matching fromFile, then reloads the project from disk and checks the changed value and a value
 * that should be kept. The BeforeEach method builds the data only in memory. Both export and
 * import are expected to return null on success and a message on failure.
 */
package org.renvimex.myscadaproject.xls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/** Each kind of sheet written out, one cell changed as a user would, read back into the project. */
class SheetRoundTripTest {

    @TempDir
    Path home;
    Project p;
    File sheet;

    @BeforeEach
    void smallProject() {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        p = new Project(dir.getAbsolutePath(), 0);
        ProjectData d = p.getData();
        // Temp gets a description and a unit, and Level is a bare tag, so the import must keep two
        // aliases.
        d.db.addValue("Temp", "DB1.DBD0@plc1", "boiler", "°C", "0.0", "");
        d.db.addValue("Level", "DB1.DBD4@plc1");
        ProjectData.alarmCAS a = new ProjectData.alarmCAS();
        a.id = "1"; a.tag = "Temp"; a.message = "too hot"; a.link = "v;Main";
        d.alarmyCAS.alarms.add(a);
        ProjectData.datalog dl = new ProjectData.datalog(true, 1, "Log");
        ProjectData.datalogTag dt = new ProjectData.datalogTag();
        dt.id = "1"; dt.name = "Temp"; dt.tag = "Temp"; dt.unit = "°C"; dt.hysteresis = true;
        dl.tags.add(dt);
        d.datalogs.add(dl);
        org.renvimex.datamodule.trends.trendAdv ta = new org.renvimex.datamodule.trends.trendAdv();
        ta.name = "A1";
        // Advanced-trend columns are named datalog|id.
        for (String c : new String[]{"Log|1", "Log|2"}) {
            org.renvimex.datamodule.trends.trendAdvTag at = new org.renvimex.datamodule.trends.trendAdvTag();
            at.tag = c;
            ta.tags.add(at);
        }
        d.trendyAdv.add(ta);
        ProjectData.scriptVariables sv = new ProjectData.scriptVariables("vars", "plc1");
        ProjectData.scriptVariablesTag st = new ProjectData.scriptVariablesTag();
        st.name = "temp"; st.tag = "Temp"; st.type = "number";
        sv.tags.add(st);
        d.scripts.variablesPLC.add(sv);
        sheet = home.resolve("sheet.xls").toFile();
    }

    /** what a user does in a spreadsheet program: one cell of the first data row changed */
    private void edit(int col, String value) throws Exception {
        Workbook wb;
        try (FileInputStream in = new FileInputStream(sheet)) {
            wb = new HSSFWorkbook(in);
        }
        // Row 0 is the header, so row 1 is the first data row. The value is always written as
        // text, even for a number.
        wb.getSheetAt(0).getRow(1).getCell(col).setCellValue(value);
        try (FileOutputStream out = new FileOutputStream(sheet)) {
            wb.write(out);
        }
    }

    private ProjectData restart() {
        // A new Project on the same path reads only what the import saved.
        return new Project(p.getPathProj(), 0).getData();
    }

    @Test
    void tagsDatabase() throws Exception {
        assertNull(exportTagDB.toFile(p, sheet));
        edit(2, "boiler water");
        assertNull(importTagDB.fromFile(p, sheet));
        assertEquals("boiler water", restart().db.getTagUnitForAlias("Temp").getDescription());
        // The unit was not edited and must survive the re-import.
        assertEquals("°C", restart().db.getTagUnitForAlias("Temp").getUnit());
        assertEquals(2, restart().db.getDbAlias().size());
    }

    @Test
    void casAlarms() throws Exception {
        assertNull(exportCASAlarms.toFile(p, sheet));
        edit(6, "much too hot");
        assertNull(importCASAlarms.fromFile(p, sheet));
        ProjectData.alarmCAS a = restart().alarmyCAS.alarms.get(0);
        assertEquals("much too hot", a.message);
        assertEquals("v;Main", a.link);
    }

    @Test
    void datalog() throws Exception {
        assertNull(exportDatalog.toFile(p, "Log", sheet));
        edit(4, "K");
        assertNull(importDatalog.fromFile(p, "Log", sheet));
        ProjectData.datalogTag t = restart().datalogs.get(0).tags.get(0);
        assertEquals("K", t.unit);
        // Hysteresis, which was not edited, stays set after the import.
        assertTrue(t.hysteresis);
    }

    @Test
    void advancedTrend() throws Exception {
        assertNull(exportTrend.toFile(p, "A1", sheet));
        edit(1, "3");
        assertNull(importTrend.fromFile(p, "A1", sheet));
        // Column 1 holds only the column id, so writing 3 gives Log|3 with the datalog name kept.
        // The second row is untouched.
        assertEquals("Log|3", restart().trendyAdv.get(0).tags.get(0).tag);
        assertEquals("Log|2", restart().trendyAdv.get(0).tags.get(1).tag);
    }

    @Test
    void scriptTable() throws Exception {
        assertNull(exportScriptTable.toFile(p, "vars", false, sheet));
        edit(4, "20");
        assertNull(importScriptTable.fromFile(p, "vars", false, sheet));
        assertEquals("20", restart().scripts.variablesPLC.get(0).tags.get(0).initValue);
    }

    @Test
    void aSheetOfAnotherKindOrNoSheetIsRefused() throws Exception {
        exportTrend.toFile(p, "A1", sheet);
        // A trend sheet read as a tag database is refused with a message naming the file, and the
        // tags are left in place.
        String msg = importTagDB.fromFile(p, sheet);
        assertTrue(msg.contains("sheet.xls"), msg);
        assertEquals(1, p.getData().db.getDbAlias().get("Temp") == null ? 0 : 1);
        File text = home.resolve("notes.xls").toFile();
        java.nio.file.Files.writeString(text.toPath(), "not a workbook");
        // A text file that is not a workbook is refused, and the alarm message stays as it was.
        assertTrue(importCASAlarms.fromFile(p, text) != null);
        assertEquals("too hot", p.getData().alarmyCAS.alarms.get(0).message);
    }
}
