/*
 * Tests sound renaming, symbol library folders and components, and the Icons branch of the
 * explorer, using the rename, field and call helpers shared from TrendJobsTest. Each test points
 * user.home at a temporary folder before it touches any project or library path. Results are
 * checked on disk, by reloading the project or the library map, or through the explorer's node
 * tree.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renvimex.myscadaproject.action.TrendJobsTest.call;
import static org.renvimex.myscadaproject.action.TrendJobsTest.field;
import static org.renvimex.myscadaproject.action.TrendJobsTest.rename;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.CleanupMode;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyLibraryCookie;
import org.renvimex.myscadaproject.cookie.CopyRenvimexLibraryCookie;
import org.renvimex.myscadaproject.dialogs.AddLibDirDialog;
import org.renvimex.myscadaproject.dialogs.AddLibraryDialog;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.Element;

/** Sounds, symbol libraries and icons. */
class LibraryJobsTest {

    @TempDir
    Path home;

    @Test
    void renameSoundRefusesDuplicateAndDefault() throws Exception {
        // Set before any project or library path is read, so home-based folders resolve inside the
        // temporary folder.
        System.setProperty("user.home", home.toString());
        File sounds = home.resolve("Plant/sounds").toFile();
        sounds.mkdirs();
        Files.writeString(new File(sounds, "horn.mp3").toPath(), "mp3");
        Files.writeString(new File(sounds, "bell.mp3").toPath(), "mp3");
        // The project folder is the parent of sounds, so the two MP3 files become its sounds.
        Project p = new Project(sounds.getParent(), 0);
        Element horn = new Element(new Category("Sounds", "", p, false), "horn", "", true);
        // A non-empty result is the refusal text shown; "bell" is already taken, "default" is
        // refused, and "ho|rn" holds a refused character.
        assertFalse(rename(horn, "sound", "bell").isEmpty());
        assertFalse(rename(horn, "sound", "default").isEmpty());
        assertFalse(rename(horn, "sound", "ho|rn").isEmpty());
        // The accepted name is stored as "Siren2", with the space removed, as the saved list below
        // shows.
        assertEquals("", rename(horn, "sound", "Siren 2"));

        List<String> names = new ArrayList<>();
        for (ProjectData.sound s : new Project(p.getPathProj(), 0).getData().sounds) names.add(s.name);
        // Sorted before comparing, since the reloaded order is not fixed.
        assertEquals(List.of("Siren2", "bell"), names.stream().sorted().toList());
    }

    @Test
    void renameSoundRewritesItInAnyPlaceOfASoundList() throws Exception {
        System.setProperty("user.home", home.toString());
        File sounds = home.resolve("Plant/sounds").toFile();
        sounds.mkdirs();
        Files.writeString(new File(sounds, "horn.mp3").toPath(), "mp3");
        Files.writeString(new File(sounds, "bell.mp3").toPath(), "mp3");
        Path main = home.resolve("Plant/Main.svg");
        // A label holds a sound list in which horn.mp3 is the second entry, not the first, so the
        // rewrite has to reach every entry of the list.
        Files.writeString(main, "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\">"
                + "<rect id=\"r\" inkscape:label='{\"attr\":\"soundlist\",\"list\":[{\"soundName\":\"bell.mp3\"},{\"soundName\":\"horn.mp3\"}]}'/></svg>");
        Project p = new Project(sounds.getParent(), 0);
        assertEquals("", rename(new Element(new Category("Sounds", "", p, false), "horn", "", true), "sound", "Siren"));
        // The file text is passed as the failure message, so a failed run shows what was left.
        assertFalse(Files.readString(main).contains("horn.mp3"), Files.readString(main));
    }

    @Test
    void addCopyAndDeleteLibraryDirectoriesAndComponents() throws Exception {
        System.setProperty("user.home", home.toString());
        // An empty parent makes "Pumps" a top-level library folder; passing "Pumps" below makes
        // "Small" a subfolder of it.
        AddLibDirDialog dir = new AddLibDirDialog(null, false, "");
        ((JTextField) field(dir, "jTextFieldName")).setText("Pumps");
        ((JButton) field(dir, "jButtonAdd")).doClick();
        AddLibDirDialog sub = new AddLibDirDialog(null, false, "Pumps");
        ((JTextField) field(sub, "jTextFieldName")).setText("Small");
        ((JButton) field(sub, "jButtonAdd")).doClick();
        AddLibraryDialog comp = new AddLibraryDialog(null, false, "Pumps", "Small");
        ((JTextField) field(comp, "jTextFieldName")).setText("P1");
        ((JTextField) field(comp, "jTextFieldWidth")).setText("50");
        ((JTextField) field(comp, "jTextFieldHeight")).setText("40");
        // Runs the private Add handler by reflection with a null event.
        call(comp, "jButtonAddActionPerformed");
        new CopyLibraryAction(new CopyLibraryCookie("Pumps", "Small", "P1")).actionPerformed(null);

        File small = new File(data.getLibDir(), "Pumps/Small");
        // The width and height typed above, 50 and 40, become the viewBox "0 0 50 40" of the new
        // SVG.
        assertTrue(Files.readString(new File(small, "P1.svg").toPath()).contains("viewBox=\"0 0 50 40\""));
        assertTrue(new File(small, "P1_copy.svg").isFile());
        // Rebuilds the library map from disk: folder, then subfolder, then the list of component
        // names.
        data.createLibraries();
        assertEquals(List.of("P1", "P1_copy"), ((List<?>) data.libraries.get("Pumps").get("Small")).stream().sorted().toList());

        // a built-in component and its companion file go to the user library
        File builtIn = new File(data.getRenvimexLibDir(), "Valves/Std");
        builtIn.mkdirs();
        Files.writeString(new File(builtIn, "V1.svg").toPath(), "<svg/>");
        Files.writeString(new File(builtIn, "V1.png").toPath(), "png");
        new CopyRenvimexLibraryAction(new CopyRenvimexLibraryCookie("Valves", "Std", "V1")).actionPerformed(null);
        assertTrue(new File(data.getLibDir(), "Valves/Std/V1.svg").isFile() && new File(data.getLibDir(), "Valves/Std/V1.png").isFile());

        // Naming a subfolder removes only that subfolder, while an empty subfolder name removes
        // the whole library folder.
        Utility.closeLibDir("Pumps", "Small");
        assertFalse(small.exists());
        Utility.closeLibDir("Pumps", "");
        assertFalse(new File(data.getLibDir(), "Pumps").exists());
    }

    @Test
    void iconsAreListedFromTheIconFolders(@TempDir(cleanup = CleanupMode.NEVER) Path home) throws Exception {
        // the explorer's start-up threads may still write to the home folder after the test
        System.setProperty("user.home", home.toString());
        File basic = new File(data.getIconDir(), "Basic");
        basic.mkdirs();
        Files.writeString(new File(basic, "arrow.png").toPath(), "png");
        Files.writeString(new File(basic, "stop.png").toPath(), "png");
        // Saves and sets an empty project list, so the explorer opens with the Icons branch but no
        // projects.
        data.saveProjects(new Project[0]);
        data.projects = new Project[0];
        ProjectTopComponent[] tc = new ProjectTopComponent[1];
        // The top component is built and opened on the event thread, and invokeAndWait blocks
        // until it is ready.
        SwingUtilities.invokeAndWait(() -> {
            tc[0] = new ProjectTopComponent();
            tc[0].componentOpened();
        });
        Node icons = null;
        // getNodes(true) waits until the children are computed, so the lookup does not see a
        // half-filled list.
        for (Node n : tc[0].getExplorerManager().getRootContext().getChildren().getNodes(true)) {
            if (n.getDisplayName().equals("Icons")) icons = n;
        }
        Node folder = icons.getChildren().findChild("Basic");
        List<String> names = new ArrayList<>();
        for (Node n : folder.getChildren().getNodes(true)) names.add(n.getDisplayName());
        // Node names are the file names without ".png", sorted because the listing order is not
        // fixed.
        assertEquals(List.of("arrow", "stop"), names.stream().sorted().toList());
    }
}
