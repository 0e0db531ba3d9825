/*
 * Starts the explorer the way the program does at launch, over a project list saved under a
 * temporary user.home and then cleared from memory. It checks the node tree: the project first,
 * then fixed top-level categories, and under the project its own category list. It also checks
 * that the editor is marked as loaded.
 */
package org.renvimex.myscadaproject;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

/** The program's start: the explorer opens over the saved project list and shows each project's categories. */
class StartTest {

    @Test
    void explorerShowsSavedProjectsAndTheirCategories(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        File plant = home.resolve("Plant").toFile();
        plant.mkdirs();
        // Saving and then emptying data.projects leaves the saved file as the only place the
        // explorer can find Plant.
        data.saveProjects(new Project[]{new Project(plant.getAbsolutePath(), 0)});
        data.projects = new Project[0];

        // A one-element array carries the component out of the lambda, which can only capture
        // effectively final locals.
        ProjectTopComponent[] tc = new ProjectTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            tc[0] = new ProjectTopComponent();
            tc[0].componentOpened();
        });

        Node root = tc[0].getExplorerManager().getRootContext();
        // The first child of the root is the project itself, followed by the four fixed
        // categories.
        assertEquals(List.of("Plant", "Components", "Usercomponents", "Icons", "Devices"), names(root));
        assertEquals(List.of("Views", "Layouts", "Documents", "Trends", "Advanced Trends", "Alarms", "CAS Alarms",
                "Datalogs", "Tags Database", "Connections", "Scripts", "Sounds", "Users"),
                names(root.getChildren().getNodes(true)[0]));
        assertEquals(true, tc[0].LoadedEditor);
    }

    private static List<String> names(Node node) {
        List<String> out = new ArrayList<>();
        // getNodes(true) forces lazy children to be computed now, so the list is complete when it
        // is read.
        for (Node n : node.getChildren().getNodes(true)) {
            out.add(n.getDisplayName());
        }
        return out;
    }
}
