/*
 * Uses the alarms window, the CAS alarms window and the link dialog the way a user would: it edits
 * table cells and presses handlers reached by reflection. After each step it loads the project
 * again from disk to check what was saved. Every test points user.home at a temporary folder and
 * opens project Plant, which holds the parameter window file Pump[par].svg, as the only entry of
 * data.projects. All Swing work runs inside onEdt, which rethrows on the test thread whatever
 * failed on the event thread, so an assertion inside a lambda still fails the test. Reading a
 * fresh Project after each block tests the save path rather than the window's memory.
 */
package org.renvimex.myscadaproject.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.NbBundle;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.editors.LinkJDialog;
import org.renvimex.datamodule.project.Project;

/** The alarms and CAS alarms windows and the link editor, through their own tables, handlers and save paths. */
class AlarmWindowsTest {

    @TempDir
    Path home;
    private File dir;
    private Project project;

    @BeforeEach
    void openProject() throws Exception {
        // Anything the code under test places under user.home lands in this test's temporary
        // folder.
        System.setProperty("user.home", home.toString());
        dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        // Gives the link editor a parameter window, Pump[par], to choose as a target.
        Files.writeString(dir.toPath().resolve("Pump[par].svg"), "<svg/>");
        project = new Project(dir.getAbsolutePath(), Project.TypeProject);
        // The project is set as the only open project before any window is built.
        data.projects = new Project[]{project};
    }

    @Test
    void alarmsAreAddedMovedEditedAndDeleted() throws Exception {
        onEdt(() -> {
            AlarmsTopComponent tc = new AlarmsTopComponent(project);
            JTable t = (JTable) field(tc, "jTableAlarms");
            // Text typed into the description column (2) of the last row, the add row, appends an
            // alarm. After three names, rows 0 to 2 are alarms and row 3 is the add row.
            for (String s : new String[]{"Pump", "Tank", "Door"}) {
                edit(t, t.getRowCount() - 1, 2, s);
            }
            t.setRowSelectionInterval(0, 0);
            // Down on row 0 swaps Pump and Tank, giving Tank, Pump, Door, and the following Down
            // and Up calls must leave that order alone.
            call(tc, "jButtonDownActionPerformed");
            t.setRowSelectionInterval(2, 2); // the last alarm: Down does nothing
            call(tc, "jButtonDownActionPerformed");
            t.setRowSelectionInterval(3, 3); // the add row: Up does nothing
            call(tc, "jButtonUpActionPerformed");
            // "7a" goes into the severity column of Door; the assertion below expects it to read
            // back as 7.
            edit(t, 2, 1, "7a");
        });
        List<ProjectData.alarm> read = new Project(dir.getAbsolutePath(), Project.TypeProject).getData().alarmy;
        assertEquals(List.of("Tank", "Pump", "Door"), read.stream().map(a -> a.description).toList());
        assertEquals(7, read.get(2).severity);

        onEdt(() -> {
            AlarmsTopComponent tc = new AlarmsTopComponent(project);
            AlarmsTopComponent.AlarmXTable t = (AlarmsTopComponent.AlarmXTable) field(tc, "jTableAlarms");
            // Rows 0 to 2 are every alarm, so after removal the saved list must be empty.
            t.setRowSelectionInterval(0, 2);
            t.removeSelectedRows();
        });
        assertTrue(new Project(dir.getAbsolutePath(), Project.TypeProject).getData().alarmy.isEmpty());
    }

    @Test
    void escapeKeepsTheAlarmAsItWas() throws Exception {
        onEdt(() -> {
            AlarmsTopComponent tc = new AlarmsTopComponent(project);
            JTable t = (JTable) field(tc, "jTableAlarms");
            edit(t, t.getRowCount() - 1, 2, "Pump");
            // Editing the cell that holds Pump begins; the text is replaced and then cancelled.
            t.editCellAt(0, 2);
            JTextField f = (JTextField) t.getEditorComponent();
            f.setText("Tank");
            t.getCellEditor().cancelCellEditing(); // Escape
            // the field loses the focus when the table takes the cancelled editor away
            for (java.awt.event.FocusListener l : f.getFocusListeners()) {
                l.focusLost(new java.awt.event.FocusEvent(f, java.awt.event.FocusEvent.FOCUS_LOST));
            }
        });
        assertEquals(List.of("Pump"), new Project(dir.getAbsolutePath(), Project.TypeProject).getData().alarmy.stream().map(a -> a.description).toList());
    }

    @Test
    void casAlarmsAreSavedWithIdsAndTheirLinkReadsBack() throws Exception {
        onEdt(() -> {
            CASAlarmsTopComponent tc = new CASAlarmsTopComponent(project);
            JTable dig = (JTable) field(tc, "jTableDigital");
            JTable ana = (JTable) field(tc, "jTableAnalog");
            typeTag(dig, "PumpRun@plc");
            typeTag(ana, "Level@plc");
            // Columns 6, 7 and 8 are read back below as min, minHyst and max.
            edit(ana, 0, 6, "10");
            edit(ana, 0, 7, "1");
            edit(ana, 0, 8, "90");
            // the link the editor gives for the parameter window Pump[par] with index 3
            LinkJDialog d = new LinkJDialog(null, false, project.getData(), 0, false, (String) ana.getValueAt(0, 15), Color.WHITE, false);
            ((javax.swing.JCheckBox) field(d, "jCheckBoxHasLink")).setSelected(true);
            ((JComboBox) field(d, "jComboBoxOpen")).setSelectedItem(bundle("OPEN-ParametrWindow"));
            ((JComboBox) field(d, "jComboBoxScreen")).setSelectedItem("Pump[par]");
            ((JTextField) field(d, "jTextFieldIndex")).setText("3");
            // Set builds the link text, which is written into column 15 of the analog row, and
            // tableSave then writes the CAS alarms to disk.
            call(d, "jButtonSetActionPerformed");
            ana.setValueAt(d.getText(), 0, 15);
            ((CASAlarmsTopComponent.CASXTable) ana).tableSave();
        });
        ProjectData r = new Project(dir.getAbsolutePath(), Project.TypeProject).getData();
        // The digital alarm gets id 1 and the analog one id 2, in the order they were typed, and
        // mapID holds both keys in that order.
        assertEquals(2, r.alarmyCAS.alarms.size());
        ProjectData.alarmCAS a = r.alarmyCAS.alarms.get(1);
        assertEquals(List.of("2", "Level@plc", "NO", "10", "1", "90", "v;Pump[par];3|"), List.of(a.id, a.tag, a.digital, a.min, a.minHyst, a.max, a.link));
        assertEquals("YES", r.alarmyCAS.alarms.get(0).digital);
        assertEquals(List.of("1", "2"), new ArrayList<>(r.alarmyCAS.mapID.ids.keySet()));

        // A new Project loads the saved file, so the window and the dialog below see only what was
        // written.
        Project again = new Project(dir.getAbsolutePath(), Project.TypeProject);
        onEdt(() -> {
            JTable ana = (JTable) field(new CASAlarmsTopComponent(again), "jTableAnalog");
            String cell = (String) ana.getValueAt(0, 15);
            // Column 15 stores more than the link; getLinkFromCASAlarmLinkColorText pulls out the
            // link part, and the dialog must parse it back into the same kind, screen and index.
            assertEquals("v;Pump[par];3|", data.getLinkFromCASAlarmLinkColorText(cell));
            LinkJDialog d = new LinkJDialog(null, false, again.getData(), 0, false, cell, Color.WHITE, false);
            assertEquals(bundle("OPEN-ParametrWindow"), ((JComboBox) field(d, "jComboBoxOpen")).getSelectedItem());
            assertEquals("Pump[par]", ((JComboBox) field(d, "jComboBoxScreen")).getSelectedItem());
            assertEquals("3", ((JTextField) field(d, "jTextFieldIndex")).getText());
        });
    }

    @Test
    void casWindowReloadsFindsADeletesAndKeepsIdsTaken() throws Exception {
        // The connection plc must exist so that the connection combo below can select it.
        ProjectData.spojeni plc = new ProjectData.spojeni();
        plc.alias = "plc";
        project.getData().addSpoj(plc);
        CASAlarmsTopComponent[] tc = new CASAlarmsTopComponent[1];
        onEdt(() -> {
            tc[0] = new CASAlarmsTopComponent(project);
            typeTag((JTable) field(tc[0], "jTableAnalog"), "Level@plc");
            // The tag is changed in ProjectData behind the window; the reload event must show
            // Flow@plc in the table.
            project.getData().alarmyCAS.alarms.get(0).tag = "Flow@plc";
            tc[0].firePropertyChange("CASAlarmsTopComponent_Reload", false, true);
        });
        // The checks run in a second event-thread block, so any work the reload posted has run
        // first.
        onEdt(() -> {
            JTable ana = (JTable) field(tc[0], "jTableAnalog");
            assertEquals("Flow@plc", ana.getValueAt(0, 1));
            // Searching by the part "Flow" switches to the analog tab (index 1) and selects its
            // row 0.
            tc[0].selectRowTag("Flow");
            assertEquals(1, ((JTabbedPane) field(tc[0], "jTabbedPaneAlarms")).getSelectedIndex());
            assertEquals(0, ana.getSelectedRow());
            ((CASAlarmsTopComponent.CASXTable) ana).removeSelectedRows();
            // The new alarm is saved with id 2; the id 1 of the removed alarm is not given out
            // again.
            typeTag(ana, "Level@plc");
            ((JComboBox) field(tc[0], "jComboBoxConnection")).setSelectedItem("plc");
        });
        ProjectData r = new Project(dir.getAbsolutePath(), Project.TypeProject).getData();
        assertEquals(List.of("2"), r.alarmyCAS.alarms.stream().map(a -> a.id).toList()); // id 1 is not given again
        assertEquals("plc", r.settings.casAlarmsConnection);
    }

    @Test
    void linkEditorBuildsEachKindOfTarget() throws Exception {
        // A document named Manual is added so that the OPEN-Document kind has a target.
        ProjectData.document doc = new ProjectData.document();
        doc.name = "Manual";
        project.getData().documents.add(doc);
        onEdt(() -> {
            // a connection without an index gets index 1
            assertEquals("v;Pump[par];1~plc|", link("OPEN-ParametrWindow", "Pump[par]", d -> ((JTextField) field(d, "jTextFieldConnection")).setText("plc")));
            // the document page comes from the spinner
            assertEquals("v;cmdPDF:Manual.pdf:4|", link("OPEN-Document", "Manual", d -> ((JSpinner) field(d, "jSpinnerPage")).setValue(4)));
            // The mobile menu needs no screen and gives just "m;|".
            assertEquals("m;|", link("OPEN-ShowMobileMenu", null, d -> { }));
            // Choosing the previous-window entry as the screen gives the fixed target showparent.
            assertEquals("v;showparent|", link("OPEN-Window", bundle("OPEN-PreviousWindow"), d -> { }));
        });
    }

    /**
     * Builds one link in a fresh dialog: it ticks the link box, picks the kind by its bundle text,
     * sets the screen when given and then any extra fields, presses Set, and returns only the link
     * part of the dialog's text. The combos hold localized texts, so keys are resolved through
     * bundle.
     */
    private String link(String open, String screen, java.util.function.Consumer<LinkJDialog> more) {
        LinkJDialog d = new LinkJDialog(null, false, project.getData(), 0, false, "", Color.WHITE, true);
        ((javax.swing.JCheckBox) field(d, "jCheckBoxHasLink")).setSelected(true);
        ((JComboBox) field(d, "jComboBoxOpen")).setSelectedItem(bundle(open));
        if (screen != null) {
            ((JComboBox) field(d, "jComboBoxScreen")).setSelectedItem(screen);
        }
        more.accept(d);
        call(d, "jButtonSetActionPerformed");
        return data.getLinkFromCASAlarmLinkColorText(d.getText());
    }

    private static String bundle(String key) {
        // getString throws MissingResourceException when the key is not in the editors' bundle.
        return NbBundle.getBundle("org.renvimex.datamodule.editors.Bundle").getString(key);
    }

    /** Types into the tag cell of the add row and presses Enter. */
    private static void typeTag(JTable t, String tag) {
        t.editCellAt(t.getRowCount() - 1, 1);
        // The tag editor is a panel whose second component is the text field; postActionEvent
        // notifies its action listeners as pressing Enter would.
        JTextField f = (JTextField) ((javax.swing.JPanel) t.getEditorComponent()).getComponent(1);
        f.setText(tag);
        f.postActionEvent();
    }

    private static void edit(JTable t, int row, int col, String text) {
        t.editCellAt(row, col);
        ((JTextField) t.getEditorComponent()).setText(text);
        // Unlike cancelling, stopCellEditing commits the text into the table model.
        t.getCellEditor().stopCellEditing();
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField sees only the object's own class. Reflective failures are wrapped
            // unchecked so the helper can be used inside lambdas.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void call(Object o, String name) {
        try {
            // Handlers are looked up by name with a single ActionEvent parameter and called with
            // null, so each one exercised here must not use its event.
            Method m = o.getClass().getDeclaredMethod(name, java.awt.event.ActionEvent.class);
            m.setAccessible(true);
            m.invoke(o, (Object) null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Like Runnable, but the body may throw checked exceptions.
     */
    private interface Body {
        void run() throws Exception;
    }

    /**
     * invokeAndWait would wrap a failure in InvocationTargetException; catching it inside keeps
     * the original type. Errors, including JUnit's assertion failures, are rethrown before
     * exceptions. This must not be called from the event thread itself, where invokeAndWait throws
     * an Error.
     */
    private static void onEdt(Body b) throws Exception {
        Exception[] err = new Exception[1];
        Error[] fail = new Error[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                b.run();
            } catch (Exception e) {
                err[0] = e;
            } catch (Error e) {
                fail[0] = e;
            }
        });
        if (fail[0] != null) {
            throw fail[0];
        }
        if (err[0] != null) {
            throw err[0];
        }
    }
}
