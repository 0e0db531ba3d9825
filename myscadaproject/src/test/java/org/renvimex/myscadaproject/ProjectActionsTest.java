/*
 * JUnit tests for project-level jobs of the explorer: creating, closing, copying, reordering,
 * exporting and importing projects, dragging one in the tree, and the toolbar wiring of the
 * selected project. Each test runs on a temporary user.home reset by userHome, builds project
 * folders with the projects helper and drives the real dialogs and actions; private fields and
 * button handlers are reached by reflection through field and call. Where it matters, results are
 * checked both in data.projects and in the list read back by data.loadProjects, covering the state
 * and its saved form. Questions the code asks are answered in advance through Answers.
 */
package org.renvimex.myscadaproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.XMLFileSystem;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.ContextAwareAction;
import org.openide.util.datatransfer.PasteType;
import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.action.Answers;
import org.renvimex.myscadaproject.action.CloseProjectAction;
import org.renvimex.myscadaproject.action.CopyProjectAction;
import org.renvimex.myscadaproject.action.ExportProjectAction;
import org.renvimex.myscadaproject.action.ProjectDownAction;
import org.renvimex.myscadaproject.action.ProjectUpAction;
import org.renvimex.myscadaproject.cookie.CloseProjectCookie;
import org.renvimex.myscadaproject.cookie.CopyProjectCookie;
import org.renvimex.myscadaproject.cookie.ExportProjectCookie;
import org.renvimex.myscadaproject.cookie.ProjectDownCookie;
import org.renvimex.myscadaproject.cookie.ProjectUpCookie;
import org.renvimex.myscadaproject.dialogs.ImportProjectDialog;
import org.renvimex.myscadaproject.dialogs.NewProjectDialog;
import org.renvimex.myscadaproject.node.ProjectChildren;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.renvimex.myscadaproject.node.RootNode;

/** The project-level jobs of the explorer, through the actions, dialogs and nodes the menus build. */
class ProjectActionsTest {

    @TempDir
    Path home;

    @BeforeEach
    void userHome() {
        // Runs before each test: points user.home at the temporary folder and saves an empty
        // project list there, so no test sees projects left by another.
        System.setProperty("user.home", home.toString());
        data.projects = new Project[0];
        data.saveProjects(data.projects);
    }

    @Test
    void newProjectMakesTheFolderAndAddsIt() throws Exception {
        NewProjectDialog dialog = new NewProjectDialog(null, true, null);
        File dir = home.resolve("work/Plant").toFile();
        ((JTextField) field(dialog, "jTextFieldDir")).setText(dir.getAbsolutePath());
        // Calls the Next handler directly, as the button would.
        call(dialog, "jButtonNextActionPerformed");

        assertTrue(dir.isDirectory());
        assertEquals(List.of("Plant"), names(data.projects));
        assertEquals(List.of("Plant"), names(data.loadProjects(new HashMap<>())));
        // its own six-digit id, kept in setting.txt, and the Scripts folders the code expects
        assertTrue(new Project(dir.getAbsolutePath(), 0).getData().settings.projectID.matches("[0-9]{6}"));
        assertTrue(new File(dir, "Scripts/Includes").isDirectory() && new File(dir, "Scripts/UserFiles").isDirectory());
    }

    @Test
    void newProjectRefusesAFolderNameWithASemicolon() throws Exception {
        NewProjectDialog dialog = new NewProjectDialog(null, true, null);
        File dir = home.resolve("bad;name").toFile();
        ((JTextField) field(dialog, "jTextFieldDir")).setText(dir.getAbsolutePath());
        // Answers.answer runs the step, dismisses the message with OK and returns its text.
        String message = Answers.answer(() -> call(dialog, "jButtonNextActionPerformed"), JOptionPane.OK_OPTION);

        assertEquals("Directory name bad;name contains bad character ,;:@#$%^&*=+<>?\\/|", message);
        assertTrue(!dir.exists() && data.projects.length == 0);
    }

    @Test
    void newProjectOnAFolderWithFilesIsAbandonedWhenTheQuestionIsClosed() throws Exception {
        File dir = home.resolve("work/Plant").toFile();
        dir.mkdirs();
        new File(dir, "notes.txt").createNewFile();
        NewProjectDialog dialog = new NewProjectDialog(null, true, null);
        ((JTextField) field(dialog, "jTextFieldDir")).setText(dir.getAbsolutePath());
        // Closing the question, rather than answering yes or no, must abandon creation: the folder
        // keeps only its file and no project is added.
        Answers.answer(() -> call(dialog, "jButtonNextActionPerformed"), JOptionPane.CLOSED_OPTION);

        assertEquals(List.of("notes.txt"), List.of(dir.list()));
        assertEquals(List.of(), names(data.projects));
    }

    @Test
    void closeProjectDropsItFromTheListAndKeepsTheFiles() throws Exception {
        Project[] p = projects("A", "B");
        // Yes to the close question; the folder of A must survive.
        Answers.answer(() -> new CloseProjectAction(new CloseProjectCookie(p[0])).actionPerformed(null), JOptionPane.YES_OPTION);

        assertEquals(List.of("B"), names(data.projects));
        assertEquals(List.of("B"), names(data.loadProjects(new HashMap<>())));
        assertTrue(new File(p[0].getPathProj()).isDirectory());
    }

    @Test
    void copyProjectWithANewIdOrTheSameId() throws Exception {
        Project[] p = projects("Plant");
        p[0].getData().settings.projectID = "123456";
        // Written to the settings so the copies start from the id 123456.
        p[0].getData().writeSettings();

        // The first copy is answered YES and the second NO; the assertions show YES gave a new
        // six-digit id and NO kept 123456, and the second copy's name ends in 2.
        Answers.answer(() -> new CopyProjectAction(new CopyProjectCookie(p[0])).actionPerformed(null), JOptionPane.YES_OPTION);
        Answers.answer(() -> new CopyProjectAction(new CopyProjectCookie(p[0])).actionPerformed(null), JOptionPane.NO_OPTION);

        assertEquals(List.of("Plant", "Plant_copy", "Plant_copy2"), names(data.loadProjects(new HashMap<>())));
        String newId = new Project(data.projects[1].getPathProj(), 0).getData().settings.projectID;
        assertTrue(newId.matches("\\d{6}"));
        assertNotEquals("123456", newId);
        assertEquals("123456", new Project(data.projects[2].getPathProj(), 0).getData().settings.projectID);
    }

    @Test
    void projectUpAndDownSwapNeighboursAndSaveTheOrder() {
        Project[] p = projects("A", "B", "C");
        // C up swaps it with B, giving A, C, B; then A down swaps it with C, giving C, A, B.
        new ProjectUpAction(new ProjectUpCookie(p[2])).actionPerformed(null);
        assertEquals(List.of("A", "C", "B"), names(data.loadProjects(new HashMap<>())));
        new ProjectDownAction(new ProjectDownCookie(p[0])).actionPerformed(null);
        assertEquals(List.of("C", "A", "B"), names(data.projects));
        assertEquals(List.of("C", "A", "B"), names(data.loadProjects(new HashMap<>())));
    }

    @Test
    void exportedZipImportsAsAThirdProject() throws Exception {
        Project[] p = projects("A", "B");
        new File(p[0].getPathProj(), "Main.svg").createNewFile();
        // The export adds the extension .mep to the given name.
        File zip = new ExportProjectAction(new ExportProjectCookie(p[0])).exportTo(home.resolve("A-export").toFile());
        assertEquals("A-export.mep", zip.getName());

        ImportProjectDialog dialog = new ImportProjectDialog(null, true, null);
        File target = home.resolve("C").toFile();
        // pathFile is private, so the archive is set by reflection.
        Field pathFile = ImportProjectDialog.class.getDeclaredField("pathFile");
        pathFile.setAccessible(true);
        pathFile.set(dialog, zip.getAbsolutePath());
        ((JTextField) field(dialog, "jTextFieldDir")).setText(target.getAbsolutePath());
        ((JTabbedPane) field(dialog, "jTabbedPaneStep")).setSelectedIndex(1);
        call(dialog, "jButtonNextActionGoNext");

        assertEquals(List.of("A", "B", "C"), names(data.loadProjects(new HashMap<>())));
        assertTrue(new File(target, "Main.svg").isFile());
    }

    @Test
    void dragOfAProjectOntoTheRootMovesItToTheTarget() throws Exception {
        Project[] p = projects("A", "B", "C", "D");
        RootNode root = new RootNode(new ProjectChildren());
        // D is the fourth node in the order A, B, C, D.
        Node d = root.getChildren().getNodes(true)[3];
        GlobalData.setElementMove("B", "", "", 3); // set by ProjectNode while D is dragged over B
        // The drop is asked of the root with index -1; the order then follows the move recorded
        // above, putting D just before B: A, D, B, C.
        PasteType paste = root.getDropType(NodeTransfer.transferable(d, NodeTransfer.DND_COPY), NodeTransfer.DND_COPY, -1);
        paste.paste();

        assertEquals(List.of("A", "D", "B", "C"), names(data.projects));
        assertEquals(List.of("A", "D", "B", "C"), names(data.loadProjects(new HashMap<>())));
    }

    @Test
    void selectedProjectGivesTheToolbarItsActionsAndTheHelpTopic() throws Exception {
        projects("Plant", "Other");
        ProjectTopComponent[] tc = new ProjectTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            // Built and opened on the event thread.
            tc[0] = new ProjectTopComponent();
            tc[0].componentOpened();
        });
        Node plant = tc[0].getExplorerManager().getRootContext().getChildren().getNodes(true)[0];
        SwingUtilities.invokeAndWait(() -> {
            try {
                tc[0].getExplorerManager().setSelectedNodes(new Node[]{plant});
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        assertEquals("org.renvimex.manual.projects", tc[0].getHelpCtx().getHelpID());
        // The string set here is found in the component's lookup.
        tc[0].setMyContent("/p/Main.svg");
        assertEquals("/p/Main.svg", tc[0].getLookup().lookup(String.class));

        // Every toolbar entry of the layer makes its action from its cookie; the Projects
        // toolbar's actions but "up" are enabled for the first project.
        XMLFileSystem layer = new XMLFileSystem(getClass().getResource("/org/renvimex/myscadaproject/layer.xml"));
        int entries = 0;
        for (FileObject toolbar : layer.findResource("Toolbars").getChildren()) {
            for (FileObject shadow : toolbar.getChildren()) {
                // Each toolbar entry points through originalFile to an instance file that names
                // the cookie type and the action class.
                FileObject instance = layer.findResource((String) shadow.getAttribute("originalFile"));
                Class<?> cookie = Class.forName((String) instance.getAttribute("type"));
                // getConstructor throws if the action has no constructor taking that cookie, which
                // fails the test.
                Class.forName((String) instance.getAttribute("injectable")).getConstructor(cookie);
                if (toolbar.getName().equals("Projects") && !shadow.getName().contains("ProjectUp")) {
                    // The action is built on the component's lookup, after the first project was
                    // selected.
                    Action a = ((ContextAwareAction) instance.getAttribute("instanceCreate"))
                            .createContextAwareInstance(tc[0].getLookup());
                    boolean[] enabled = new boolean[1];
                    SwingUtilities.invokeAndWait(() -> enabled[0] = a.isEnabled());
                    assertTrue(enabled[0], shadow.getName());
                }
                entries++;
            }
        }
        // Fifteen toolbar folders, with more entries than folders in all.
        assertEquals(15, layer.findResource("Toolbars").getChildren().length);
        assertTrue(entries > 15);
    }

    // ------------------------------------------------------------------ helpers

    /** Project folders under home, opened as data.projects and saved. */
    private Project[] projects(String... names) {
        Project[] ps = new Project[names.length];
        for (int i = 0; i < names.length; i++) {
            File dir = home.resolve(names[i]).toFile();
            dir.mkdirs();
            ps[i] = new Project(dir.getAbsolutePath(), 0);
        }
        data.projects = ps;
        data.saveProjects(ps);
        return ps;
    }

    private static List<String> names(Project[] ps) {
        List<String> out = new ArrayList<>();
        for (Project p : ps) out.add(p.getName());
        return out;
    }

    /**
     * Returns a private field of the object's own class, not of a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Invokes a private handler taking an ActionEvent with a single null argument, wrapping any
     * failure, including one thrown by the handler, in a RuntimeException.
     */
    private static void call(Object o, String handler) {
        try {
            Method m = o.getClass().getDeclaredMethod(handler, java.awt.event.ActionEvent.class);
            m.setAccessible(true);
            m.invoke(o, (Object) null);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
