/*
 * Tests trends and advanced trends: adding, copying, moving, renaming and deleting, with each
 * result checked against a Project reloaded from the folder. Before each test, trends T1 and T2
 * and advanced trends A1 and A2 are saved. The static field, call and rename helpers are shared
 * with the other job tests and reach private dialog members by reflection. rename builds a
 * RenameDialog on the event thread and reports a refusal by checking whether the dialog's label
 * text has changed.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.AddTrendAdvCookie;
import org.renvimex.myscadaproject.cookie.CopyTrendAdvCookie;
import org.renvimex.myscadaproject.cookie.CopyTrendCookie;
import org.renvimex.myscadaproject.cookie.TrendAdvDownCookie;
import org.renvimex.myscadaproject.cookie.TrendUpCookie;
import org.renvimex.myscadaproject.dialogs.AddTrendDialog;
import org.renvimex.myscadaproject.dialogs.RenameDialog;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.Element;

/** Trends and advanced trends: add, copy, delete, rename, move, seen in the list files after a restart. */
class TrendJobsTest {

    @TempDir
    Path home;
    Project p;

    @BeforeEach
    void twoOfEach() {
        // Set before the project opens, so home-based paths resolve inside the temporary folder.
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        p = new Project(dir.getAbsolutePath(), 0);
        for (String n : new String[]{"T1", "T2"}) {
            ProjectData.trend t = new ProjectData.trend();
            t.name = n;
            p.getData().trendy.add(t);
            trendAdv a = new trendAdv();
            // Strips the "T" from each trend name, so T1 and T2 pair with A1 and A2.
            a.name = "A" + n.substring(1);
            p.getData().trendyAdv.add(a);
        }
        // Both list files are written, so every test starts from saved data.
        p.getData().writeTrends();
        p.getData().writeTrendsAdv();
    }

    /** the project as read again from its folder */
    private ProjectData restart() {
        return new Project(p.getPathProj(), 0).getData();
    }

    private static List<String> trends(ProjectData d) {
        List<String> l = new ArrayList<>();
        for (ProjectData.trend t : d.trendy) l.add(t.name);
        return l;
    }

    private static List<String> advTrends(ProjectData d) {
        List<String> l = new ArrayList<>();
        for (trendAdv t : d.trendyAdv) l.add(t.name);
        return l;
    }

    /**
     * Reads a private field declared on the object's own class.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Calls a private handler that takes an ActionEvent, passing null as the event.
     */
    static void call(Object o, String method) throws Exception {
        Method m = o.getClass().getDeclaredMethod(method, java.awt.event.ActionEvent.class);
        m.setAccessible(true);
        m.invoke(o, (Object) null);
    }

    /** builds the rename dialog and lets its queued work run; returns the refusal shown, or "" */
    static String rename(Element e, String type, String newName) throws Exception {
        // The dialog and its first label text are passed out of the event-thread lambda through
        // this array.
        Object[] d = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new RenameDialog(null, false, e, type, newName);
            try {
                d[1] = ((JLabel) field(d[0], "jLabelText")).getText();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // This empty task runs only after the dialog's queued work is done, so the label read next
        // shows the result.
        SwingUtilities.invokeAndWait(() -> { });
        String text = ((JLabel) field(d[0], "jLabelText")).getText();
        // An unchanged label means the rename went through and "" is returned; a changed label is
        // returned as the refusal text.
        return text.equals(d[1]) ? "" : text;
    }

    @Test
    void addCopyMoveAndDeleteTrends() throws Exception {
        AddTrendDialog dialog = new AddTrendDialog(null, false, p);
        ((JTextField) field(dialog, "jTextFieldName")).setText("Flow");
        // Adds "Flow", which is deleted again below to check the delete.
        call(dialog, "jButtonAddActionPerformed");
        new CopyTrendAction(new CopyTrendCookie(p, "T1")).actionPerformed(null);
        new TrendUpAction(new TrendUpCookie(p, "T2")).actionPerformed(null);
        Utility.closeTrend(p, "Flow");

        // T2 moved up ahead of T1, the copy was added at the end, and Flow is gone.
        assertEquals(List.of("T2", "T1", "T1_copy"), trends(restart()));
        // trends.csv holds a "name" header line, then one name per line in list order.
        assertEquals(List.of("name", "T2", "T1", "T1_copy"), Files.readAllLines(Path.of(p.getPathProj(), "trends.csv")));
        assertTrue(new File(p.getPathProj(), "T1_copy.trend").isFile());
        assertFalse(new File(p.getPathProj(), "Flow.trend").exists());
    }

    @Test
    void renameTrendRefusesDuplicateAndBadCharacter() throws Exception {
        Element t1 = new Element(new Category("Trends", "", p, false), "T1", "", true);
        // A successful rename changes both the list entry and the trend's file name.
        assertEquals("", rename(t1, "trend", "Level"));
        assertEquals(List.of("Level", "T2"), trends(restart()));
        assertTrue(new File(p.getPathProj(), "Level.trend").isFile());
        assertFalse(new File(p.getPathProj(), "T1.trend").exists());

        Element t2 = new Element(new Category("Trends", "", p, false), "T2", "", true);
        // "Level" is now taken and "Le/vel" holds a refused character, so neither rename changes
        // the saved list.
        assertFalse(rename(t2, "trend", "Level").isEmpty());
        assertFalse(rename(t2, "trend", "Le/vel").isEmpty());
        assertEquals(List.of("Level", "T2"), trends(restart()));
    }

    @Test
    void addCopyMoveRenameAndDeleteAdvancedTrends() throws Exception {
        AddTrendAdvAction add = new AddTrendAdvAction(new AddTrendAdvCookie(p, true));
        // addTrendAdv returns null when the trend is added and a non-null value when the name is
        // refused; "energy" clashes with "Energy" regardless of case.
        assertNull(add.addTrendAdv("Energy"));
        assertNotNull(add.addTrendAdv("energy"));
        assertNotNull(add.addTrendAdv("En:ergy"));
        new CopyTrendAdvAction(new CopyTrendAdvCookie(p, "A1")).actionPerformed(null);
        // The list is A1, A2, Energy, A1_copy before this move, and A2, A1, Energy, A1_copy after
        // it.
        new TrendAdvDownAction(new TrendAdvDownCookie(p, "A1")).actionPerformed(null);
        Element a2 = new Element(new Category("AdvancedTrends", "", p, false), "A2", "", true);
        assertEquals("", rename(a2, "trendAdv", "Power"));
        // A2 was renamed to Power just above, and A1 still exists, so this rename is refused.
        assertFalse(rename(a2, "trendAdv", "A1").isEmpty());
        Utility.closeAdvTrend(p, "Energy");

        assertEquals(List.of("Power", "A1", "A1_copy"), advTrends(restart()));
        assertTrue(new File(p.getPathProj(), "A1_copy.trnd").isFile());
        assertTrue(new File(p.getPathProj(), "Power.trnd").isFile());
        // Advanced trends are stored as ".trnd" files, and the files of deleted or renamed ones
        // are removed.
        assertFalse(new File(p.getPathProj(), "Energy.trnd").exists());
        assertFalse(new File(p.getPathProj(), "A2.trnd").exists());
    }
}
