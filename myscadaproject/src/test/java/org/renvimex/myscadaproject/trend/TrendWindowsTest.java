/*
 * Tests the trend window with its tag dialog, and the advanced-trend window. Each test starts from
 * a project on disk with connection PLC1, trend T1, datalog D1 holding Level and Flow with ids
 * from D1's id map, and advanced trend A1. The trend window's private button handlers are called
 * by reflection. Handlers that open the modal tag dialog run on the event thread, while the test
 * thread polls the open windows, fills the dialog and presses its button. Results are checked
 * after rebuilding the project from disk, together with tag reference counts.
 */
package org.renvimex.myscadaproject.trend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.Answers;
import org.renvimex.myscadaproject.dialogs.AddTrendTagDialog;

/** The trend window with its tag dialog, and the advanced-trend window over datalog columns. */
class TrendWindowsTest {

    /**
     * A fresh directory for each test, which becomes the user's home.
     */
    @TempDir
    Path home;
    File dir;
    Project p;

    /** project Plant: connection PLC1, trend T1, datalog D1 with tags Level (id 1) and Flow (id 2), advanced trend A1 */
    @BeforeEach
    void plant() {
        // Files the program writes under the user's home stay inside this test's directory.
        System.setProperty("user.home", home.toString());
        dir = home.resolve("Plant").toFile().getAbsoluteFile();
        dir.mkdirs();
        p = new Project(dir.getPath(), 0);
        data.projects = new Project[]{p};
        ProjectData d = p.getData();
        ProjectData.spojeni c = new ProjectData.spojeni();
        c.alias = "PLC1";
        c.type = ProjectData.TYPE_S7New.no;
        d.getSpoje().add(c);
        d.writeSPOJe();
        ProjectData.trend t = new ProjectData.trend();
        t.name = "T1";
        t.connection = "PLC1";
        d.trendy.add(t);
        d.writeTrends();
        ProjectData.datalog dl = new ProjectData.datalog(false, 1, "D1");
        for (String n : new String[]{"Level", "Flow"}) {
            ProjectData.datalogTag dt = new ProjectData.datalogTag();
            dt.name = n;
            dt.tag = n + "@PLC1";
            // Ids come from the datalog's own id map: Level gets 1 and Flow 2, which the advanced
            // trend lists as "D1|1" and "D1|2".
            dt.id = String.valueOf(dl.mapID.getID(n));
            dl.tags.add(dt);
        }
        d.datalogs.add(dl);
        d.writeDatalogs();
        trendAdv a = new trendAdv();
        a.name = "A1";
        d.trendyAdv.add(a);
        d.writeTrendsAdv();
    }

    @Test
    void trendTagsAreAddedMovedEditedDeletedAndKept() throws Exception {
        TrendTopComponent w = new TrendTopComponent();
        w.showTrend(dir.getPath(), "T1");
        // The trend table's row selection decides which tag Up, Edit and Delete act on.
        JTable table = (JTable) field(w, "jTableTrend");

        inDialog(w, "jButtonAddActionPerformed", dlg -> fill(dlg, "Level", 1.0, 0.0, "level", "Add"));
        inDialog(w, "jButtonAddActionPerformed", dlg -> fill(dlg, "Flow", 1.0, 0.0, "flow", "Add"));
        inDialog(w, "jButtonAddActionPerformed", dlg -> fill(dlg, "Temp", 2.0, -5.0, "temp", "Add"));
        // Moves Temp from row 2 up to row 1, giving Level, Temp, Flow, so row 2 below is Flow.
        table.setRowSelectionInterval(2, 2);
        call(w, "jButtonUpActionPerformed");
        table.setRowSelectionInterval(0, 0);
        inDialog(w, "jButtonEditActionPerformed", dlg -> fill(dlg, "Level", 10.0, 0.0, "tank level", "Edit"));
        table.setRowSelectionInterval(2, 2);
        // Answers confirms the delete question with Yes.
        Answers.answer(() -> call(w, "jButtonDeleteActionPerformed"), JOptionPane.YES_OPTION);

        ProjectData again = new Project(dir.getPath(), 0).getData();
        List<String> tags = new ArrayList<>();
        for (ProjectData.trendTag t : again.trendy.get(0).tags) {
            tags.add(t.tag + " " + t.desc + " " + t.color);
        }
        // A tag is saved as the formula "=A*adr(tag)/1.0+C". A negative C, such as Temp's -5.0,
        // appears as "-5.0" rather than "+-5.0". Flow is gone and Level carries the edited A and
        // description.
        assertEquals(List.of("=10.0*adr(Level)/1.0+0.0 tank level #FF0000", "=2.0*adr(Temp)/1.0-5.0 temp #008000"), tags);
        // the deleted tag no longer counts this trend, the kept one does (released under the tag name)
        assertEquals(0, p.getData().db.getTagUnitForTag("Flow@PLC1").getReferenceNo());
        assertEquals(1, p.getData().db.getTagUnitForTag("Level@PLC1").getReferenceNo());
        // the references are kept in tag.db through a restart, and a deleted trend takes its own along
        assertEquals(1, again.db.getTagUnitForTag("Level@PLC1").getReferenceNo());
        assertEquals(0, again.db.getTagUnitForTag("Flow@PLC1").getReferenceNo());
        // Closing the trend releases its remaining references, so Temp@PLC1 drops to 0 on disk.
        Utility.closeTrend(p, "T1");
        assertEquals(0, new Project(dir.getPath(), 0).getData().db.getTagUnitForTag("Temp@PLC1").getReferenceNo());
    }

    @Test
    void trendTagWithoutATagNameIsRefused() throws Exception {
        TrendTopComponent w = new TrendTopComponent();
        w.showTrend(dir.getPath(), "T1");
        String[] msg = new String[1];
        inDialog(w, "jButtonAddActionPerformed", dlg -> {
            try {
                // The tag "@PLC1" has a connection but no name. Answers closes the refusal with OK
                // and returns its text.
                msg[0] = Answers.answer(() -> fill(dlg, "@PLC1", 1.0, 0.0, "", "Add"), JOptionPane.OK_OPTION);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Closes the modal dialog so that the handler queued by inDialog can return.
            dlg.dispose();
        });
        assertEquals(ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("TAG-NOT-EMPTY"), msg[0]);
        assertEquals(0, new Project(dir.getPath(), 0).getData().trendy.get(0).tags.size());
    }

    @Test
    void advancedTrendTakesDatalogColumnsInOrderAndKeepsThem() throws Exception {
        TrendAdvTopComponent w = new TrendAdvTopComponent();
        w.showTrend(p, "A1");
        // freeColumns lists each datalog column not yet in the trend as "datalog|id".
        assertEquals(List.of("D1|1", "D1|2"), w.freeColumns());
        w.addTag("D1|1");
        w.addTag("D1|2");
        // Moves the tag at index 1 up one place, so the saved order becomes D1|2, D1|1.
        w.moveTag(1, -1);
        assertEquals(List.of(), w.freeColumns());

        List<String> tags = new ArrayList<>();
        for (trendAdvTag t : new Project(dir.getPath(), 0).getData().trendyAdv.get(0).tags) {
            tags.add(t.tag);
        }
        assertEquals(List.of("D1|2", "D1|1"), tags);
        JTable table = (JTable) field(w, "jTableTrend");
        // Column 2 shows the datalog tag's name and column 3 its PLC tag, after the move.
        assertEquals("Flow", table.getValueAt(0, 2));
        assertEquals("Level@PLC1", table.getValueAt(1, 3));
    }

    /** Sets the dialog's tag, A, C, description, then presses Add or Edit. */
    private static void fill(AddTrendTagDialog dlg, String tag, double a, double c, String desc, String button) {
        try {
            ((JTextPane) field(dlg, "jTextFieldTag")).setText(tag);
            ((JSpinner) field(dlg, "jSpinnerA")).setValue(a);
            ((JSpinner) field(dlg, "jSpinnerC")).setValue(c);
            ((JTextField) field(dlg, "jTextFieldDesc")).setText(desc);
            // The button word is prefixed to the handler name, so "Add" calls AddActionPerformed.
            call(dlg, button + "ActionPerformed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the window's handler, which shows the modal tag dialog, and works that dialog with job. */
    private static void inDialog(Object window, String handler, Consumer<AddTrendTagDialog> job) throws Exception {
        // on the event thread, as in the program: the dialog is closed from this thread
        SwingUtilities.invokeLater(() -> call(window, handler));
        // Polls up to 500 times, 20 ms apart, about 10 seconds, for the dialog to show.
        for (int i = 0; i < 500; i++) {
            for (Window win : Window.getWindows()) {
                if (win instanceof AddTrendTagDialog && win.isShowing()) {
                    job.accept((AddTrendTagDialog) win);
                    // Flushes the event queue so the work triggered by the dialog's button
                    // finishes before the test goes on.
                    SwingUtilities.invokeAndWait(() -> { });
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no tag dialog shown");
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the runtime class itself. setAccessible opens private
        // fields.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void call(Object o, String handler) {
        try {
            // Handlers take an ActionEvent, and null is passed for it. Any reflection failure, or
            // an exception thrown by the handler, is rethrown unchecked so it can escape lambdas.
            Method m = o.getClass().getDeclaredMethod(handler, java.awt.event.ActionEvent.class);
            m.setAccessible(true);
            m.invoke(o, (Object) null);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
