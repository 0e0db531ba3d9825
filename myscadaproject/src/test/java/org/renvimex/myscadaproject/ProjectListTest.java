/*
 * Checks that the saved list of opened projects is read back when the project window opens. Two
 * project folders are saved to the list and one is then deleted. Opening ProjectTopComponent is
 * expected to show one message naming the missing folder and to keep only the surviving project
 * with its parameter. It must also rewrite the saved list, so that a second load reports nothing
 * missing. user.home points at a JUnit temporary folder, so the saved list is written there.
 */
package org.renvimex.myscadaproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.action.Answers;

/** The opened-project list survives a restart; a project whose folder is gone is reported once and dropped. */
class ProjectListTest {

    @Test
    void openedProjectsSurviveARestartAndAMissingFolderIsReportedAndDropped(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        File plant = home.resolve("Plant").toFile();
        File old = home.resolve("Old").toFile();
        plant.mkdirs();
        old.mkdirs();
        Project p = new Project(plant.getAbsolutePath(), 0);
        p.setParam(0, "0123abcd/0000000001_");
        data.saveProjects(new Project[]{p, new Project(old.getAbsolutePath(), 0)});
        // Deleted after saving, so the saved list still names Old and the load has to find it
        // missing.
        old.delete();
        // Cleared so that any project checked below can only come from what componentOpened loads.
        data.projects = new Project[0];

        // Opening the component is what reads the saved list; it runs on the event thread and has
        // returned before the message is read below.
        SwingUtilities.invokeAndWait(() -> new ProjectTopComponent().componentOpened());

        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
        // The expected text is the bundle's NO-PROJECT-ARE pattern filled with the absolute path
        // of the deleted folder, so the check follows the bundle wording.
        assertEquals(String.format(b.getString("NO-PROJECT-ARE"), old.getAbsolutePath()), closeMessage());
        assertEquals(1, data.projects.length);
        assertEquals("Plant", data.projects[0].getName());
        assertEquals("0123abcd/0000000001_", data.projects[0].getParam(0));
        Map<String, Integer> missing = new HashMap<>();
        // loadProjects puts into the map every entry it cannot find; an empty map shows the
        // missing project was removed from the saved file as well.
        Project[] again = data.loadProjects(missing);
        assertTrue(missing.isEmpty());
        assertEquals(1, again.length);
        assertEquals(plant.getAbsolutePath(), again[0].getPathProj());
    }

    /** Waits for the message dialog the program shows, closes it and returns its text. */
    static String closeMessage() throws Exception {
        // CLOSED_OPTION closes the single dialog without pressing a button; all() waits at most
        // ten seconds, so get(0) throws an index error if no dialog was seen.
        return Answers.give(JOptionPane.CLOSED_OPTION).all().get(0);
    }
}
