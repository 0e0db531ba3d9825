/*
 * Drives the connections window on the Swing thread through a whole life cycle, then rereads the
 * project folder to check what was kept. Two rows are added. The first gets a type, address and
 * slot, and a tag, a trend and the tag database default are pointed at its alias. Renaming it must
 * carry all three along, and the second row is deleted.
 */
package org.renvimex.myscadaproject.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;

/** The connections window: add, edit, rename (tags, trends and the default follow), delete; kept in connections.csv. */
class ConnectionsWindowTest {

    @Test
    void connectionsAreAddedEditedRenamedAndDeleted(@TempDir Path home) throws Exception {
        // user.home points at the temporary folder, so anything the project code writes under the
        // user's home stays inside it.
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        Project p = new Project(dir.getPath(), 0);
        data.projects = new Project[]{p};
        ConnectionsTopComponent[] w = new ConnectionsTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            w[0] = new ConnectionsTopComponent();
            w[0].showConnections(p);
            w[0].addConnection();
            w[0].addConnection();
            // Column 1 takes the type's display name, yet the reread connection holds the type's
            // number, as the assertion below shows.
            w[0].model.setValueAt(ProjectData.TYPE_MBTcp.name, 0, 1);
            w[0].model.setValueAt("192.168.1.10", 0, 2);
            w[0].model.setValueAt(2, 0, 3);
        });
        p.getData().settings.tagDbConnection = "PLC1";
        p.getData().db.addValue("Level", "Level@PLC1");
        ProjectData.trend tr = new ProjectData.trend();
        tr.name = "T1";
        tr.connection = "PLC1";
        p.getData().trendy.add(tr);

        SwingUtilities.invokeAndWait(() -> {
            // The alias "Tank PLC" is stored as "TankPLC" without the space, both on disk and in
            // the window's own cell.
            w[0].model.setValueAt("Tank PLC", 0, 0);
            w[0].deleteConnection(1);
        });

        // A fresh Project over the same folder means the checks see only what was written to disk,
        // not the in-memory ProjectData.
        ProjectData d = new Project(dir.getPath(), 0).getData();
        assertEquals(1, d.getSpoje().size());
        ProjectData.spojeni s = d.getSpoje().get(0);
        assertEquals(List.of("TankPLC", ProjectData.TYPE_MBTcp.no, "192.168.1.10", 2), List.of(s.alias, s.type, s.ip, s.slot));
        assertEquals("TankPLC", w[0].model.getValueAt(0, 0));
        assertEquals("Level", d.db.getTagUnitForTag("Level@TankPLC").getAlias());
        assertEquals("TankPLC", d.trendy.get(0).connection);
        assertEquals("TankPLC", d.settings.tagDbConnection);
    }
}
