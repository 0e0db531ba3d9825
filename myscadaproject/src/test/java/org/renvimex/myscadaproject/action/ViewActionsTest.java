/*
 * Drives the Views commands of the project tree through their actions and checks the SVG and
 * companion files they leave, together with the view list. The views helper reads the in-memory
 * list of a Project, and viewsOnDisk reads it from a Project reloaded from the same path, so most
 * assertions see only saved state. Dialog replies are queued with Answers before each action.
 * Renames run on the event thread through invokeAndWait, and flush waits for work queued there
 * before anything is asserted.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.AddViewCookie;
import org.renvimex.myscadaproject.cookie.CopyViewCookie;
import org.renvimex.myscadaproject.cookie.DeleteViewCookie;
import org.renvimex.myscadaproject.cookie.OpenHTMLViewCookie;
import org.renvimex.myscadaproject.cookie.RenameViewCookie;
import org.renvimex.myscadaproject.cookie.ViewDownCookie;
import org.renvimex.myscadaproject.cookie.ViewUpCookie;
import org.renvimex.myscadaproject.dialogs.RenameDialog;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.Element;
import org.w3c.dom.Document;

/** The Views jobs of the tree: each through its action, checked on the files and lists it leaves. */
class ViewActionsTest {

    @TempDir
    Path dir;

    /**
     * The folder name is a parameter because the copy test needs a project folder ending in
     * "_copy".
     */
    private Project project(String name) {
        File f = dir.resolve(name).toFile();
        f.mkdirs();
        return new Project(f.getAbsolutePath(), 0);
    }

    private static void addView(Project p, String name) throws Exception {
        // The answer supplies the view name to the prompt opened by the add action.
        Answers a = Answers.give(name);
        new AddViewAction(new AddViewCookie(p, true)).actionPerformed(null);
        a.all();
    }

    private static List<String> views(Project p) {
        List<String> l = new ArrayList<>();
        for (ProjectData.obrazovka o : p.getData().obrazovky) {
            l.add(o.name);
        }
        return l;
    }

    /** the list as the program reads it back from the project folder */
    private static List<String> viewsOnDisk(Project p) {
        return views(new Project(p.getPathProj(), 0));
    }

    private static Element element(Project p, String name) {
        // RenameViewCookie and RenameDialog take a tree element under a "Views" category.
        return new Element(new Category("Views", "", p, false), name, "", true);
    }

    private static void flush() throws Exception {
        // invokeAndWait with an empty task returns only after everything queued earlier on the
        // event thread has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void addViewWritesAnEmptyPageAndRefusesAUsedName() throws Exception {
        Project p = project("Plant");
        addView(p, "Main");
        File svg = new File(p.getPathProj(), "Main.svg");
        // Batik parses the written file as SVG; the empty page is recognised by its width
        // attribute of "1024".
        Document d = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createDocument(svg.toURI().toString());
        assertEquals("1024", d.getDocumentElement().getAttribute("width"));
        assertEquals(List.of("Main"), viewsOnDisk(p));

        // The timestamp is kept to show that the refused add does not rewrite the existing file.
        long before = svg.lastModified();
        // "main" is typed into the prompt. The clash with "Main" ignores case, and the refusal,
        // answered with OK, is the second item collected.
        Answers a = Answers.give("main", JOptionPane.OK_OPTION);
        new AddViewAction(new AddViewCookie(p, false)).actionPerformed(null);
        assertEquals("View with name main exists you must fill different name", a.all().get(1));
        // The in-memory list is checked, since even the unsaved data must stay unchanged.
        assertEquals(List.of("Main"), views(p));
        assertEquals(before, svg.lastModified());
    }

    @Test
    void copyViewNamesTheCopyAfterTheViewNotThePath() throws Exception {
        // a project made by "Copy project" lives in "<name>_copy"
        Project p = project("Plant_copy");
        addView(p, "Main");
        // A ".svg.key" companion is written so the test can see it travel with the copies.
        Files.writeString(Path.of(p.getPathProj(), "Main.svg.key"), "{}");
        new CopyViewAction(new CopyViewCookie(p, "Main")).actionPerformed(null);
        // Copying "Main_copy" gives "Main_copy2" rather than a second "_copy" suffix, and the key
        // companion goes with it.
        new CopyViewAction(new CopyViewCookie(p, "Main_copy")).actionPerformed(null);
        assertEquals(List.of("Main", "Main_copy", "Main_copy2"), viewsOnDisk(p));
        assertTrue(new File(p.getPathProj(), "Main_copy2.svg.key").exists());
    }

    @Test
    void copiesOfAParameterWindowKeepTheMarkerLastAndOverwriteNoCopy() throws Exception {
        Project p = project("Plant");
        addView(p, "Pump[PAR]");
        // Two copies of the same parameter view give "Pump_copy[PAR]" and then "Pump_copy2[PAR]",
        // with the marker kept last and the first copy not overwritten.
        new CopyViewAction(new CopyViewCookie(p, "Pump[PAR]")).actionPerformed(null);
        new CopyViewAction(new CopyViewCookie(p, "Pump[PAR]")).actionPerformed(null);
        assertEquals(List.of("Pump[PAR]", "Pump_copy[PAR]", "Pump_copy2[PAR]"), viewsOnDisk(p));
    }

    @Test
    void renameViewMovesItsFilesAndRefusesAUsedName() throws Exception {
        Project p = project("Plant");
        addView(p, "Main");
        addView(p, "Pump");
        // A script companion is written so the rename can be seen moving it to "Tank.svg.js".
        Files.writeString(Path.of(p.getPathProj(), "Pump.svg.js"), "//");
        Answers a = Answers.give("Tank");
        // as in the program, on the event thread, which the rename dialog closes from its worker
        SwingUtilities.invokeAndWait(() -> new RenameViewAction(new RenameViewCookie(element(p, "Pump"), "Pump")).actionPerformed(null));
        a.all();
        assertEquals(List.of("Main", "Tank"), viewsOnDisk(p));
        assertTrue(new File(p.getPathProj(), "Tank.svg.js").exists());
        assertFalse(new File(p.getPathProj(), "Pump.svg").exists());

        // The dialog is given "Main" as the new name for Tank. After flush, its label holds the
        // refusal, and neither the list nor the files change.
        RenameDialog dialog = new RenameDialog(null, true, element(p, "Tank"), "view", "Main");
        flush();
        assertEquals("View with name Main exists you must rename to different name", label(dialog, "jLabelText"));
        assertEquals(List.of("Main", "Tank"), viewsOnDisk(p));
        dialog.dispose();
    }

    @Test
    void renameViewKeepsTheLinksToAViewWhoseNameItBegins() throws Exception {
        Project p = project("Plant");
        addView(p, "Main");
        addView(p, "Pump");
        addView(p, "Pump2");
        Path main = Path.of(p.getPathProj(), "Main.svg");
        // Main.svg is replaced by one rect whose inkscape:label opens view "Pump2". Renaming
        // "Pump" must leave that link alone, even though "Pump" is the start of "Pump2".
        Files.writeString(main, "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\">"
                + "<rect id=\"r\" inkscape:label='{\"attr\":\"open\",\"command\":\"v;Pump2\",\"newWindow\":\"\"}'/></svg>");
        Answers a = Answers.give("Tank");
        SwingUtilities.invokeAndWait(() -> new RenameViewAction(new RenameViewCookie(element(p, "Pump"), "Pump")).actionPerformed(null));
        a.all();
        // The renamed view keeps Pump's place in the list.
        assertEquals(List.of("Main", "Tank", "Pump2"), viewsOnDisk(p));
        assertTrue(Files.readString(main).contains("v;Pump2"), Files.readString(main));
    }

    @Test
    void viewUpAndDownSwapItWithItsNeighbour() throws Exception {
        Project p = project("Plant");
        addView(p, "A");
        addView(p, "B");
        addView(p, "C");
        // Moving C up swaps it with B, giving A, C, B. Moving A down then swaps it with C, giving
        // C, A, B.
        new ViewUpAction(new ViewUpCookie(p, "C")).actionPerformed(null);
        assertEquals(List.of("A", "C", "B"), viewsOnDisk(p));
        new ViewDownAction(new ViewDownCookie(p, "A")).actionPerformed(null);
        assertEquals(List.of("C", "A", "B"), viewsOnDisk(p));
    }

    @Test
    void deleteViewAsksThenRemovesItsFilesAndEntry() throws Exception {
        Project p = project("Plant");
        addView(p, "Main");
        addView(p, "Pump");
        Files.writeString(Path.of(p.getPathProj(), "Pump.svg.mem"), "");
        // NO declines the first delete, so nothing changes. YES confirms the second, which removes
        // the SVG, its ".svg.mem" companion and the list entry.
        Answers a = Answers.give(JOptionPane.NO_OPTION, JOptionPane.YES_OPTION);
        new DeleteViewAction(new DeleteViewCookie(p, "Pump")).actionPerformed(null);
        assertEquals(List.of("Main", "Pump"), viewsOnDisk(p));
        new DeleteViewAction(new DeleteViewCookie(p, "Pump")).actionPerformed(null);
        a.all();
        assertEquals(List.of("Main"), viewsOnDisk(p));
        assertFalse(new File(p.getPathProj(), "Pump.svg").exists());
        assertFalse(new File(p.getPathProj(), "Pump.svg.mem").exists());
    }

    @Test
    void importViewCopiesAViewFileWithItsCompanions() throws Exception {
        Project p = project("Plant");
        addView(p, "Main");
        Path other = Files.createDirectories(dir.resolve("elsewhere"));
        // An existing valid SVG is copied to a folder outside the project under the name Boiler,
        // and a key companion is added beside it.
        Files.copy(Path.of(p.getPathProj(), "Main.svg"), other.resolve("Boiler.svg"));
        Files.writeString(other.resolve("Boiler.svg.key"), "{}");
        // ImportViewAction hands the chosen file, without ".svg", to Utility.importView
        Utility.importView(other.resolve("Boiler").toString(), null, p, "", null, null);
        // flush waits for any work the import queued on the event thread before the list is read.
        flush();
        assertEquals(List.of("Main", "Boiler"), viewsOnDisk(p));
        assertTrue(new File(p.getPathProj(), "Boiler.svg.key").exists());
    }

    @Test
    void editViewScriptOpensTheScriptEditorOnAnEmptyScript() throws Exception {
        Project p = project("Plant");
        addView(p, "Main");
        OpenEditorHtmlAction action = new OpenEditorHtmlAction(new OpenHTMLViewCookie(p, "Main", false));
        // Running the script action on a view that has no script creates an empty "Main.svg.js".
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
        File js = new File(p.getPathProj(), "Main.svg.js");
        assertTrue(js.exists());
        JSEditorTopComponent[] tc = new JSEditorTopComponent[1];
        // openScript for the same view must open the editor on that same file; the one-element
        // array carries the result out of the lambda.
        SwingUtilities.invokeAndWait(() -> tc[0] = Utility.openScript(p, "Main", null, false));
        assertEquals(js.getAbsolutePath(), tc[0].getFile().getAbsolutePath());
    }

    /**
     * The private JLabel field is read by reflection on the dialog's own class only.
     */
    static String label(Object dialog, String field) throws Exception {
        java.lang.reflect.Field f = dialog.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((JLabel) f.get(dialog)).getText();
    }
}
