/*
 * Tests the datalog window. Each test starts from a project written to a temporary home, with two
 * connections and an empty datalog D1 on PLC1, and opens the window on the event thread. The tests
 * drive it through its package methods and through private Swing fields reached by reflection.
 * They then rebuild the project from disk, so the assertions check only what was saved. Refusals
 * are captured as the text of the message dialog the program shows.
 */
package org.renvimex.myscadaproject.datalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.UtilityDB;
import org.renvimex.myscadaproject.action.Answers;

/** The datalog window: connection, tags with ids, a datalog view over some of them; refusals. */
class DatalogWindowTest {

    /**
     * A fresh directory for each test, which becomes the user's home.
     */
    @TempDir
    Path home;
    File dir;
    Project p;
    DatalogTopComponent w;

    /** project Plant with connections PLC1, PLC2 and the empty datalog D1 on PLC1, open in its window */
    @BeforeEach
    void plant() throws Exception {
        // Files the program writes under the user's home land inside this test's directory.
        System.setProperty("user.home", home.toString());
        dir = home.resolve("Plant").toFile().getAbsoluteFile();
        dir.mkdirs();
        p = new Project(dir.getPath(), 0);
        // The global project list holds only this project, replacing whatever an earlier test left
        // there.
        data.projects = new Project[]{p};
        for (String a : new String[]{"PLC1", "PLC2"}) {
            ProjectData.spojeni c = new ProjectData.spojeni();
            c.alias = a;
            c.type = ProjectData.TYPE_S7New.no;
            p.getData().getSpoje().add(c);
        }
        // Connections and the datalog are written to the project directory before the window is
        // built from them.
        p.getData().writeSPOJe();
        ProjectData.datalog dl = new ProjectData.datalog(false, 1, "D1");
        dl.connection = "PLC1";
        p.getData().datalogs.add(dl);
        p.getData().writeDatalogs();
        // Built on the event dispatch thread, like every other Swing call in these tests.
        SwingUtilities.invokeAndWait(() -> w = new DatalogTopComponent(p, "D1"));
    }

    @Test
    void datalogTagsAndAViewAreSavedWithIds() throws Exception {
        // tagChanged takes (row, model column, value): column 1 is the name, 3 the format and 4
        // the hysteresis. A tag typed without a connection gets D1's connection PLC1, as the saved
        // "Level@PLC1" at 110 shows.
        SwingUtilities.invokeAndWait(() -> {
            w.addTag("Level");
            w.addTag("Flow@PLC1");
            w.addTag("Temp");
            w.tagChanged(2, 1, "Temperature");
            w.tagChanged(0, 3, "%.1f");
            w.tagChanged(0, 4, true);
            w.addView("Tanks");
            w.jComboBoxConnection.setSelectedItem("PLC2");
            try {
                ((JTextField) field(w, "jTextFieldAlarms")).setText("5, 7");
                ((JCheckBox) field(w, "jCheckBoxCondition")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The empty task returns only after events queued by the block above have run, so the
        // state read next is settled.
        SwingUtilities.invokeAndWait(() -> { });
        JTable views = (JTable) field(w, "jTableViews");
        DatalogViewsDialog[] dv = new DatalogViewsDialog[1];
        // Opens the editor of view Tanks, which writes its selection back into row 0 of the
        // window's views table.
        SwingUtilities.invokeAndWait(() -> dv[0] = new DatalogViewsDialog(null, false, p, "D1", "Tanks", views, 0));
        SwingUtilities.invokeAndWait(() -> {
            try {
                JTable tags = (JTable) field(dv[0], "jTableTags");
                // Rows 0 and 2 are Level and Temperature, so their ids 1 and 4 are stored, not the
                // row numbers.
                tags.setValueAt(true, 0, 0);
                tags.setValueAt(true, 2, 0);
                ((JButton) field(dv[0], "jButtonSet")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("1,4", views.getValueAt(0, 3));
        // the condition (CAS alarm ids) is saved; unchecked again, as alarms 5 and 7 do not exist
        assertTrue(Files.readAllLines(new File(dir, "datalogs.csv").toPath()).get(1).endsWith(";YES;5,7;NO"));
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JCheckBox) field(w, "jCheckBoxCondition")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // A new Project reads everything back from disk, so in-memory state cannot make these
        // checks pass.
        ProjectData again = new Project(dir.getPath(), 0).getData();
        ProjectData.datalog d = again.datalogs.get(0);
        List<String> tags = new ArrayList<>();
        for (ProjectData.datalogTag t : d.tags) {
            tags.add(t.id + " " + t.name + " " + t.tag + " " + t.format + " " + t.hysteresis);
        }
        // The empty format of Flow and Temperature shows as two spaces in a row. The connection
        // change at 71 did not rewrite the existing @PLC1 tags.
        assertEquals(List.of("1 Level Level@PLC1 %.1f true", "2 Flow Flow@PLC1  false", "4 Temperature Temp@PLC1  false"), tags);
        assertEquals("PLC2", d.connection);
        assertEquals("Tanks", again.datalogViews.get(0).name);
        assertEquals(List.of("1", "4"), again.datalogViews.get(0).datalogTags);
        // The id file keeps every name ever given an id. Renaming Temp to Temperature gave a new
        // id 4 and left Temp with 3.
        assertEquals(List.of("name;id;sent", "Level;1;NO", "Flow;2;NO", "Temp;3;NO", "Temperature;4;NO"),
                Files.readAllLines(new File(dir, "D1.dlgid").toPath()));
        // Adding Flow@PLC1 to the datalog registered one reference to it in the tag database.
        assertEquals(1, again.db.getTagUnitForTag("Flow@PLC1").getReferenceNo());
    }

    @Test
    void theOpenWindowFollowsTagAndConnectionRenames() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            w.addTag("Level");
            w.open();
            UtilityDB.changeTag("Level@PLC1", "Tank@PLC1", p);
        });
        JTable tags = (JTable) field(w, "jTableTags");
        // Column 2 of the open window's table shows the tag renamed through UtilityDB while the
        // window was open.
        assertEquals("Tank@PLC1", tags.getValueAt(0, 2));
        SwingUtilities.invokeAndWait(() -> Utility.changeConnAlias(p, "PLC1", "PLCX"));
        assertEquals("PLCX", w.jComboBoxConnection.getSelectedItem());
        // committing the shown tag unchanged keeps the new name and adds no stray tag
        SwingUtilities.invokeAndWait(() -> tags.setValueAt(tags.getValueAt(0, 2), 0, 2));
        assertEquals("Tank@PLCX", new Project(dir.getPath(), 0).getData().datalogs.get(0).tags.get(0).tag);
        // Only the renamed tag is left in the database, with no Level@PLC1 or Tank@PLC1 entry.
        assertEquals(List.of("Tank@PLCX"), new ArrayList<>(p.getData().db.getDbTag().keySet()));
        SwingUtilities.invokeAndWait(w::close);
    }

    @Test
    void emptyTagTakenNameAndTakenViewNameAreRefused() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            w.addTag("Level");
            w.addTag("Flow");
            w.addView("Tanks");
        });
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/datalog/Bundle");
        assertEquals(b.getString("TAG-EMPTY"), refused(() -> w.addTag("@PLC1")));
        // Names are compared without case, so "level" clashes with the existing Level. The message
        // carries the name as typed.
        assertEquals(String.format(b.getString("NAME-S-NOT-UNIQUE"), "level"), refused(() -> w.tagChanged(1, 1, "level")));
        // View names are also compared without case: "TANKS" clashes with Tanks.
        assertEquals(b.getString("VIEW-NAME-NOT-UNIQUE"), refused(() -> w.addView("TANKS")));

        ProjectData again = new Project(dir.getPath(), 0).getData();
        // The refused rename left row 1 as Flow, and the refused empty tag added no third row.
        assertEquals("Flow", again.datalogs.get(0).tags.get(1).name);
        assertEquals(2, again.datalogs.get(0).tags.size());
        assertEquals(1, again.datalogViews.size());
    }

    /** Runs job, closes the message it shows, returns the message. */
    private static String refused(Runnable job) throws Exception {
        // Answers closes the dialog with OK and returns its message.
        return Answers.answer(job, JOptionPane.OK_OPTION);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the runtime class itself, not its superclasses.
        // setAccessible lets private fields be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
