/*
 * Checks that opening the project explorer installs the module's shipped components, icons, script
 * samples and default sounds, and that the node tree lists them. The plant project is saved to the
 * project list on disk while data.projects is emptied, so the explorer must load the project
 * itself. The tree is then walked by display names.
 */
package org.renvimex.myscadaproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;

/** At start the module installs its components, icons, script samples and default sounds; the tree shows them. */
class LoadersTest {

    @Test
    void shippedComponentsIconsSamplesAndSoundsAppearInTheTree(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        File plant = home.resolve("Plant").toFile();
        plant.mkdirs();
        // Written to the saved list so the explorer finds the plant, while the in-memory list is
        // cleared on the next line.
        data.saveProjects(new Project[]{new Project(plant.getAbsolutePath(), 0)});
        data.projects = new Project[0];
        data.createLibrariesRenvimex(); // the shown tree lists the (still empty) folder before the loaders run

        ProjectTopComponent[] tc = new ProjectTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            tc[0] = new ProjectTopComponent();
            // Created and opened on the event thread, as a window would be; the opening is what
            // triggers the installation.
            tc[0].componentOpened();
        });

        Node root = tc[0].getExplorerManager().getRootContext();
        assertEquals(List.of("Basic", "Process"), names(root, "Components"));
        assertEquals(List.of("Buttons", "Lamps"), names(root, "Components", "Basic"));
        assertEquals(List.of("ButtonGreen", "ButtonRed"), names(root, "Components", "Basic", "Buttons"));
        assertEquals(List.of("Arrows", "Symbols"), names(root, "Icons"));
        assertEquals(List.of("ArrowLeft", "ArrowRight"), names(root, "Icons", "Arrows"));
        assertEquals(List.of("Counter", "DateTime", "Hello"), names(root, "Plant", "Scripts", "Samples"));
        assertEquals(List.of("beep"), names(root, "Plant", "Sounds", "Default"));
        // The default sound is also copied into the plant folder as a file, not only listed in the
        // tree.
        assertTrue(new File(plant, "sounds/beep.mp3").isFile());
    }

    /**
     * Descends one level by display name for each path entry; an entry that is not found leaves
     * the walk at the current node, whose children are then returned. getNodes(true) waits for
     * children that are computed lazily.
     */
    private static List<String> names(Node node, String... path) {
        for (String name : path) {
            for (Node n : node.getChildren().getNodes(true)) {
                if (n.getDisplayName().equals(name)) {
                    node = n;
                    break;
                }
            }
        }
        List<String> out = new ArrayList<>();
        for (Node n : node.getChildren().getNodes(true)) {
            out.add(n.getDisplayName());
        }
        return out;
    }
}
