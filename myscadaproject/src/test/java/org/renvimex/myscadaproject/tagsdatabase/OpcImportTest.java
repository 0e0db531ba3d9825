/*
 * Starts the OPC UA server from Main on a free local port and adds an OPC UA connection pointing
 * at it. The import dialog's static connect, browse and addTags are then used without showing the
 * dialog. Browsing from the root yields the Plant folder, browsing Plant yields five variables,
 * and adding tags returns how many were actually added. A reread Project shows the saved tags, and
 * connect must fail once the server is shut down.
 */
package org.renvimex.myscadaproject.tagsdatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.stubs.opcua.Main;

/** Browsing the OPC UA stand-in through the import dialog's client and adding two variables as tags. */
class OpcImportTest {

    @TempDir
    Path home;

    @Test
    void twoVariablesOfTheServerBecomeTagsOfTheConnection() throws Exception {
        System.setProperty("user.home", home.toString());
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the
        // server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        OpcUaServer server = Main.start(port);
        try {
            File dir = home.resolve("Plant").toFile();
            dir.mkdirs();
            Project p = new Project(dir.getAbsolutePath(), 0);
            ProjectData.spojeni s = new ProjectData.spojeni();
            s.alias = "opc1";
            s.type = ProjectData.TYPE_OPCUA.no;
            s.path = "opc.tcp://127.0.0.1:" + port + "/standin";
            p.getData().addSpoj(s);

            OpcUaClient c = ImportFromOpcJDialog.connect(s);
            try {
                List<String> top = new ArrayList<>();
                ImportFromOpcJDialog.OpcItem plant = null;
                // A null node id browses from the top of the address space.
                for (ImportFromOpcJDialog.OpcItem it : ImportFromOpcJDialog.browse(c, null)) {
                    top.add(it.name);
                    if (it.name.equals("Plant")) plant = it;
                }
                assertEquals(List.of("Plant"), top);
                List<ImportFromOpcJDialog.OpcItem> vars = ImportFromOpcJDialog.browse(c, plant.nodeId);
                assertEquals(5, vars.size());
                // the folder itself is no tag; a second import adds nothing
                assertEquals(2, ImportFromOpcJDialog.addTags(p, "opc1", List.of(plant, vars.get(0), vars.get(1))));
                assertEquals(0, ImportFromOpcJDialog.addTags(p, "opc1", List.of(vars.get(0))));
            } finally {
                // The client is disconnected even when an assertion fails, before the outer
                // finally shuts the server down.
                c.disconnect().get();
            }
            ProjectData again = new Project(dir.getAbsolutePath(), 0).getData();
            // Each tag is the variable's node id plus "@opc1" and is found under its browse name
            // as alias.
            assertEquals("ns=2;s=Plant/Temperature@opc1", again.db.getTagUnitForAlias("Temperature").getTag());
            assertEquals("ns=2;s=Plant/Pressure@opc1", again.db.getTagUnitForAlias("Pressure").getTag());
        } finally {
            server.shutdown().get();
        }
        ProjectData.spojeni gone = new ProjectData.spojeni();
        gone.path = "opc.tcp://127.0.0.1:" + port + "/standin";
        // With the server shut down, connecting to the same address throws.
        assertThrows(Exception.class, () -> ImportFromOpcJDialog.connect(gone));
    }
}
