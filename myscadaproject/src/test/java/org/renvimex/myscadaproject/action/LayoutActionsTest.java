/*
 * Drives the Layouts and Layout Views commands of the project tree end to end. Each test builds a
 * project in a temporary folder, fires an action or the add dialog with replies queued through
 * Answers, and then checks what a freshly loaded Project reads back from the same path. Between
 * actions, several tests edit p.getData() directly to create or remove a use of a layout or layout
 * view, and the next action works from that in-memory change. Refusals are checked in two ways: by
 * the message text collected by Answers and by the disk state staying unchanged.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.cookie.AddLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.AddViewCookie;
import org.renvimex.myscadaproject.cookie.CopyLayoutCookie;
import org.renvimex.myscadaproject.cookie.CopyLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.DeleteLayoutCookie;
import org.renvimex.myscadaproject.cookie.DeleteLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.RenameLayoutCookie;
import org.renvimex.myscadaproject.cookie.RenameLayoutViewCookie;
import org.renvimex.myscadaproject.dialogs.AddLayoutDialog;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.Element;
import org.renvimex.myscadaproject.node.Part;

/** The Layouts and Layout Views jobs of the tree, each through its action or dialog. */
class LayoutActionsTest {

    /**
     * JUnit gives each test a fresh folder, so projects never share files between tests.
     */
    @TempDir
    Path dir;

    /**
     * The "Plant" folder is created before the Project is built on its absolute path; every test
     * here passes 0 as the second constructor argument.
     */
    private Project project() {
        File f = dir.resolve("Plant").toFile();
        f.mkdirs();
        return new Project(f.getAbsolutePath(), 0);
    }

    /** AddLayoutDialog with its name typed and Add pressed */
    private static void addLayout(Project p, String name) throws Exception {
        // The dialog is built with no owner and modal set, but it is never shown; its fields are
        // reached by reflection and doClick runs the Add handler directly on this thread.
        AddLayoutDialog d = new AddLayoutDialog(null, true, p);
        ((JTextField) field(d, "jTextFieldName")).setText(name);
        ((JButton) field(d, "jButtonAdd")).doClick();
        // The dialog is disposed explicitly because no user ever closes it.
        d.dispose();
    }

    /**
     * getDeclaredField looks only on the runtime class itself, so a field declared in a superclass
     * would throw NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void addLayoutView(Project p, String name) throws Exception {
        // The name is queued before the action so that the prompt the action opens receives it;
        // all() is called afterwards to end the exchange.
        Answers a = Answers.give(name);
        new AddLayoutViewAction(new AddLayoutViewCookie(p)).actionPerformed(null);
        a.all();
    }

    private static List<String> layoutsOnDisk(Project p) {
        List<String> l = new ArrayList<>();
        // A second Project is loaded from the same path so the list shows only what was saved.
        // Each entry is the layout name, followed by ":" and the top slot's file name when that is
        // not empty, for example "Main:Header".
        for (Layout o : new Project(p.getPathProj(), 0).getData().layouts.list) {
            l.add(o.name + (o.top.fileName.isEmpty() ? "" : ":" + o.top.fileName));
        }
        return l;
    }

    private static List<String> layoutViewsOnDisk(Project p) {
        List<String> l = new ArrayList<>();
        // The project is reloaded the same way, and the layout views are listed by name in the
        // order they are read.
        for (ProjectData.obrazovka o : new Project(p.getPathProj(), 0).getData().layoutObr) {
            l.add(o.name);
        }
        return l;
    }

    private static Element layoutElement(Project p, String name) {
        // The rename cookie takes a tree element under a "Layouts" category rather than the
        // project itself.
        return new Element(new Category("Layouts", "", p, false), name, "", true);
    }

    @Test
    void addLayoutThroughItsDialogAndRefuseAUsedName() throws Exception {
        Project p = project();
        addLayout(p, "Main");
        assertEquals(List.of("Main"), layoutsOnDisk(p));
        // "main" differs from "Main" only in case, and it is still refused. The message is
        // answered with OK, and the disk keeps a single layout.
        Answers a = Answers.give(JOptionPane.OK_OPTION);
        addLayout(p, "main");
        assertEquals(List.of("Layout with name main exists you must fill different name"), a.all());
        assertEquals(List.of("Main"), layoutsOnDisk(p));
    }

    @Test
    void copyLayoutKeepsItsSlots() throws Exception {
        Project p = project();
        addLayout(p, "Main");
        // Only the in-memory top slot is set here, so the copy has to take it from the data, which
        // gives "Main_copy:Header" once saved.
        p.getData().layouts.list.get(0).top.fileName = "Header";
        new CopyLayoutAction(new CopyLayoutCookie(p, "Main")).actionPerformed(null);
        assertEquals(List.of("Main:Header", "Main_copy:Header"), layoutsOnDisk(p));
    }

    @Test
    void deleteLayoutIsRefusedWhileAViewUsesIt() throws Exception {
        Project p = project();
        addLayout(p, "Main");
        Answers v = Answers.give("Start");
        new AddViewAction(new AddViewCookie(p, true)).actionPerformed(null);
        v.all();
        // The view's mobile layout now uses Main, so the first delete is refused and its message
        // is answered with OK. After the use is cleared, the YES reply confirms the second delete.
        p.getData().obrazovky.get(0).layoutMobile = "Main";
        Answers a = Answers.give(JOptionPane.OK_OPTION, JOptionPane.YES_OPTION);
        new DeleteLayoutAction(new DeleteLayoutCookie(p, "Main")).actionPerformed(null);
        assertEquals(List.of("Main"), layoutsOnDisk(p));
        p.getData().obrazovky.get(0).layoutMobile = "";
        new DeleteLayoutAction(new DeleteLayoutCookie(p, "Main")).actionPerformed(null);
        assertEquals("Layout Main can not be deleted, it is used in the views: Start", a.all().get(0));
        assertEquals(List.of(), layoutsOnDisk(p));
    }

    @Test
    void renameLayoutRenamesTheViewsUseOfItAndRefusesAUsedName() throws Exception {
        Project p = project();
        addLayout(p, "Main");
        addLayout(p, "Other");
        Answers v = Answers.give("Start");
        new AddViewAction(new AddViewCookie(p, true)).actionPerformed(null);
        v.all();
        // Both the desktop and the mobile layout of the view use Main, so the rename must rewrite
        // both fields.
        p.getData().obrazovky.get(0).layout = "Main";
        p.getData().obrazovky.get(0).layoutMobile = "Main";
        // "Desktop" renames Main. "other" is then tried for Desktop and clashes with "Other"
        // regardless of case, so the third item collected is the refusal, answered with OK.
        Answers a = Answers.give("Desktop", "other", JOptionPane.OK_OPTION);
        new RenameLayoutAction(new RenameLayoutCookie(layoutElement(p, "Main"), "Main")).actionPerformed(null);
        new RenameLayoutAction(new RenameLayoutCookie(layoutElement(p, "Desktop"), "Desktop")).actionPerformed(null);
        assertEquals("Layout with name other exists you must rename to different name", a.all().get(2));
        assertEquals(List.of("Desktop", "Other"), layoutsOnDisk(p));
        // The view is read from a reloaded project to prove that the rewritten layout names were
        // saved.
        ProjectData.obrazovka view = new Project(p.getPathProj(), 0).getData().obrazovky.get(0);
        assertEquals("Desktop", view.layout);
        assertEquals("Desktop", view.layoutMobile);
    }

    @Test
    void layoutViewsAreAddedCopiedAndRenamedWithTheLayoutsUsingThem() throws Exception {
        Project p = project();
        addLayoutView(p, "Header");
        // Adding a layout view writes its SVG into the "Layouts" subfolder of the project.
        assertTrue(new File(p.getPathProj(), "Layouts/Header.svg").exists());
        new CopyLayoutViewAction(new CopyLayoutViewCookie(p, "Header")).actionPerformed(null);
        assertEquals(List.of("Header", "Header_copy"), layoutViewsOnDisk(p));

        addLayout(p, "Main");
        // Main's top slot names Header, so renaming Header to Top must also turn Main into
        // "Main:Top".
        p.getData().layouts.list.get(0).top.fileName = "Header";
        // The Part sits under a "Layout Views" element of a Layouts category, the tree position
        // the rename cookie is given.
        Part part = new Part(new Element(new Category("Layouts", "", p, false), "Layout Views", "", false), "Header", "");
        Answers a = Answers.give("Top");
        // as in the program, on the event thread, which the rename dialog closes from its worker
        SwingUtilities.invokeAndWait(() -> new RenameLayoutViewAction(new RenameLayoutViewCookie(part, "Header")).actionPerformed(null));
        a.all();
        // A TreeSet sorts the names so that the list order after the rename does not matter; it
        // would also fold any duplicate entry into one.
        assertEquals(List.of("Header_copy", "Top"), new ArrayList<>(new java.util.TreeSet<>(layoutViewsOnDisk(p))));
        assertEquals(List.of("Main:Top"), layoutsOnDisk(p));
    }

    @Test
    void deleteLayoutViewIsRefusedWhileALayoutUsesIt() throws Exception {
        Project p = project();
        addLayoutView(p, "Header");
        addLayout(p, "Main");
        // Here an overlay slot, rather than the top slot, refers to Header, so the use check has
        // to look at overlays too.
        p.getData().layouts.list.get(0).overlay.add(new org.renvimex.datamodule.layouts.LayoutInt());
        p.getData().layouts.list.get(0).overlay.get(0).fileName = "Header";
        Answers a = Answers.give(JOptionPane.OK_OPTION, JOptionPane.YES_OPTION);
        new DeleteLayoutViewAction(new DeleteLayoutViewCookie(p, "Header")).actionPerformed(null);
        // The refused delete leaves the SVG file in place.
        assertTrue(new File(p.getPathProj(), "Layouts/Header.svg").exists());
        p.getData().layouts.list.get(0).overlay.clear();
        new DeleteLayoutViewAction(new DeleteLayoutViewCookie(p, "Header")).actionPerformed(null);
        // The first collected item is the refusal, which names every layout that uses the view.
        assertEquals("Layout view Header can not be deleted, it is used in the layouts: Main", a.all().get(0));
        assertFalse(new File(p.getPathProj(), "Layouts/Header.svg").exists());
        assertEquals(List.of(), layoutViewsOnDisk(p));
    }
}
