/*
 * Drives the device windows and the Utility device calls against FTP servers that Main.start
 * launches on free local ports. Each server serves a folder under the temporary home named after
 * the device type. Tests build their devices through device(), which also adds them to
 * data.devices, and every server is stopped after each test. ProjectData.FtpType is a shared
 * static that some tests switch between 1 and 2, so it is set to 2 before and after every test.
 * Dialog answers come from Answers, and private Swing fields and handlers are reached by
 * reflection through field and call.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.device.DesktopInfoJDialog;
import org.renvimex.myscadaproject.device.DeviceTopComponent;
import org.renvimex.myscadaproject.device.EraseJDialog;
import org.renvimex.myscadaproject.device.TestDialog;
import org.renvimex.myscadaproject.dialogs.UploadDialog;
import org.renvimex.stubs.device.Main;

/** The device jobs against the device stand-in (stubs/device) started on a free port. */
class DeviceJobsTest {

    @TempDir
    Path home;
    /**
     * Each server device() starts, kept so stop() can shut every one of them down after the test.
     */
    private final List<FtpServer> servers = new ArrayList<>();

    @BeforeEach
    void userHome() {
        // Home folder, device list and client type are reset before each test because data and
        // ProjectData keep them in static fields shared by all tests.
        System.setProperty("user.home", home.toString());
        data.devices = new ArrayList<>();
        ProjectData.FtpType = 2;
    }

    @AfterEach
    void stop() {
        servers.forEach(FtpServer::stop);
        // Restored because two tests switch to client type 1, and a following test would otherwise
        // start with that client.
        ProjectData.FtpType = 2;
    }

    @Test
    void devicesWindowAddsEditsDeletesAndKeepsTheDevices() throws Exception {
        DeviceTopComponent tc = new DeviceTopComponent();
        // Fills the window before its form fields are set.
        tc.showDevices();
        text(tc, "jTextFieldAlias", "Box");
        ((JComboBox<?>) field(tc, "jComboBoxType")).setSelectedItem("renviMex Box");
        text(tc, "jTextFieldIP", "127.0.0.1");
        text(tc, "jTextFieldPort", "2121");
        text(tc, "jTextFieldSerNo", "4242");
        // The handler is invoked directly by reflection with a null event instead of through a
        // button press.
        call(tc, "jButtonAddActionPerformed");
        text(tc, "jTextFieldAlias", "PC");
        ((JComboBox<?>) field(tc, "jComboBoxType")).setSelectedItem("Desktop");
        text(tc, "jTextFieldPort", "2122");
        text(tc, "jTextFieldSerNo", "");
        call(tc, "jButtonAddActionPerformed");
        text(tc, "jTextFieldPort", "x");
        // Started before the call so it can press OK on the message the bad port produces and
        // record its text.
        Answers bad = Answers.give(JOptionPane.OK_OPTION);
        call(tc, "jButtonAddActionPerformed");
        assertEquals(List.of("Bad port x"), bad.all());

        ((JTable) field(tc, "jTableDevices")).setRowSelectionInterval(0, 0);
        text(tc, "jTextFieldAlias", "Box 1");
        // Edits the selected first row, so only its alias changes to Box 1.
        call(tc, "jButtonEditActionPerformed");

        // Reloads from what the window saved, so the values checked come from the file and not
        // from the in-memory list.
        data.createDevices(); // as at the next start
        assertEquals(2, data.devices.size());
        ProjectData.device box = data.devices.get(0), pc = data.devices.get(1);
        // The port comes back as the number 2121, and FTP name and password are renvimex although
        // the test never typed them.
        assertEquals(List.of("Box 1", "renviMex Box", "127.0.0.1", 2121, "4242", "renvimex", "renvimex"),
                List.of(box.alias, box.type, box.ip, box.port, box.serNo, box.ftpName, box.ftpPassword));
        assertEquals(List.of("PC", "Desktop", 2122, "renvimex"), List.of(pc.alias, pc.type, pc.port, pc.ftpName));

        // no device announces itself here: the online list holds the configured devices only
        tc.showDevicesOnline();
        JList<?> online = (JList<?>) field(tc, "jListOnline");
        assertEquals(List.of("Box 1", "PC"), List.of(online.getModel().getElementAt(0), online.getModel().getElementAt(1)));
        assertEquals(2, online.getModel().getSize());

        ((JTable) field(tc, "jTableDevices")).setRowSelectionInterval(0, 0);
        // YES confirms the delete prompt; all() is awaited so the prompt is closed before the list
        // is reloaded.
        Answers yes = Answers.give(JOptionPane.YES_OPTION);
        call(tc, "jButtonDeleteActionPerformed");
        yes.all();
        data.createDevices();
        assertEquals(List.of("PC"), List.of(data.devices.get(0).alias));
        assertEquals(1, data.devices.size());
        // Invokes the window's close handler as the window system would.
        call(tc, "componentClosed");
    }

    @Test
    void aDeviceLineWithoutPortKeepsTheDevicesAfterIt() throws Exception {
        // The first line leaves the port field empty; that device must load with port 21, and the
        // PC line after it must still load.
        Files.writeString(Path.of(data.getHomeDir(), "devices.txt"),
                "Box;127.0.0.1;;renviMex Box;4242;renvimex;renvimex\nPC;127.0.0.1;2122;Desktop;;renvimex;renvimex\n");
        data.createDevices();
        assertEquals(List.of("Box", "PC"), data.devices.stream().map(d -> d.alias).toList());
        assertEquals(21, data.devices.get(0).port);
    }

    @Test
    void testShowsTheTypeOfEachDeviceOverBothClientsOrUnavailable() throws Exception {
        ProjectData.device box = device("renviMex Box", "4242");
        ProjectData.device pc = device("Desktop", "");
        // lic.txt in the Desktop folder supplies the version 1.0.0 that appears in the expected
        // message.
        Files.writeString(folder("Desktop").resolve("lic.txt"), "{\"V\":\"1.0.0\",\"VERZE\":\"5\",\"REG\":\"0\"}");
        ProjectData.device none = new ProjectData.device();
        none.alias = "Nothing";
        none.ip = "127.0.0.1";
        // No server is started on this port, so connecting to it fails and the result is the
        // unavailable message.
        none.port = freePort();

        // The Box is tested with client type 1 and the Desktop with type 2, so both FTP clients
        // are covered.
        ProjectData.FtpType = 1;
        assertEquals("Connect test OK available device Box (Logger type)Version: 1.0.0", test(box));
        ProjectData.FtpType = 2;
        assertEquals("Connect test OK available device Desktop (renviMex Pro type)Version: 1.0.0", test(pc));
        assertEquals("Connect test bad unavailable device Nothing", test(none));
    }

    @Test
    void deviceTypeFollowsTheFilesOfTheDevice() throws Exception {
        ProjectData.device box = device("renviMex Box", "4242");
        Path dir = folder("renviMex Box");
        // With free_sd_space.json removed and system.db added below, the served folder is the file
        // set for which the expected type is Panel;2.0.1.
        Files.delete(dir.resolve("free_sd_space.json"));
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("system.db"))) {
            c.createStatement().execute("create table system (sn integer, pn text, version text)");
            // The sn column stores 4242 XORed with 0x75bcd15, not 4242 itself; with serNo 4242 the
            // check passes, while 4243 below gives Bad serNo.
            c.createStatement().execute("insert into system values (" + (4242 ^ 0x75bcd15) + ", 'PNL2', '2.0.1')");
        }
        // Both client types must report the same type and read the same system.db row.
        for (int type : new int[]{1, 2}) {
            ProjectData.FtpType = type;
            assertEquals("Panel;2.0.1", Utility.getDeviceType(box, null, true));
            assertEquals("2.0.1", Utility.getSystemDB(box, null).get("version"));
        }
        box.serNo = "4243";
        assertEquals("Bad serNo", Utility.getDeviceType(box, null, false));
        Files.delete(dir.resolve("system.db"));
        // With system.db gone and an empty locked.txt present, the expected result is Locked.
        Files.writeString(dir.resolve("locked.txt"), "");
        assertEquals("Locked", Utility.getDeviceType(box, null, false));
    }

    @Test
    void eraseSendsSqlExecThenEraseErase() throws Exception {
        device("renviMex Box", "4242");
        // Constructing the dialog starts the erase; the test only watches the served folder for
        // the files it sends.
        EraseJDialog dialog = new EraseJDialog(null, false, 0, "Box");
        Path dir = folder("renviMex Box");
        // Waits for erase.erase to reach five bytes, the length of "erase", so the file is not
        // read while still incomplete.
        waitFor(() -> Files.exists(dir.resolve("erase.erase")) && dir.resolve("erase.erase").toFile().length() == 5);
        assertTrue(Files.readString(dir.resolve("sql.exec")).startsWith("DELETE FROM `l_histosql`.`PLC` WHERE"));
        // sql.exec is expected to hold nine lines, the first a DELETE on l_histosql.PLC.
        assertEquals(9, Files.readAllLines(dir.resolve("sql.exec")).size());
        assertEquals("erase", Files.readString(dir.resolve("erase.erase")));
    }

    /** a file that the device refuses to store is not uploaded, with the check off too */
    @Test
    void aRefusedStoreIsNoUpload() throws Exception {
        ProjectData.device pc = device("Desktop", "");
        // A directory named .done.txt in the served folder makes storing a file of that name fail.
        Files.createDirectories(folder("Desktop").resolve(".done.txt"));
        Path done = Files.writeString(home.resolve(".done.txt"), "0");
        BoxFTPClient client = Utility.connectDevice(pc, false, false);
        // Even with the check argument false, the refused store must make upload return false.
        assertFalse(Utility.upload(client, done.toString(), false));
        client.disconnect();
    }

    @Test
    void infoShowsTheLicenceStateOfTheDevice() throws Exception {
        ProjectData.device pc = device("Desktop", "");
        // Before lic.txt exists the info load fails; with VERZE 5 and REG 0 in lic.txt the label
        // reports an unregistered device limited to 5 view links.
        assertEquals("Load device info error", info(pc));
        Files.writeString(folder("Desktop").resolve("lic.txt"), "{\"V\":\"1.0.0\",\"VERZE\":\"5\",\"REG\":\"0\"}");
        assertEquals("Unregistered, limited to 5 view links", info(pc));
    }

    @Test
    void uploadRestoresTheProjectFromTheDeviceOrSavesOnlyTheZip() throws Exception {
        device("Desktop", "");
        // Entry names carry the 1234567890_ prefix. The restore is expected to strip it, keep
        // list.accid and datalogs.csv, drop the renvimex line from list.acc and not copy
        // logger.bin.
        zip(folder("Desktop").resolve("project.zip"),
                "views.csv", "refresh;name;description;connection alias\n1;1234567890_Main;main view;PLC\n",
                "1234567890_Main.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\"><rect id=\"r\"/></svg>",
                "1234567890_Main.svg.js", "// view script",
                "trends.csv", "name\n1234567890_T1\n",
                "1234567890_T1.trend", "{}",
                "connections.csv", "2;PLC;PLC;10.0.0.5;0;;0;0;0;0;0;0;0;0;0;;;;;;1;;NO\n",
                "scripts.csv", "name;trigger;watchdog\nS1;;\n",
                "list.acc", "renvimex;x;9\nadmin;y;9\n",
                "list.accid", "admin;1;YES\n",
                "setting.txt", "startupscreen 1;1234567890_Main\n",
                "Scripts/Scripts.zip", null,
                "1234567890_123456_datalogs.csv", "name\n",
                "logger.bin", "x");
        File proj = home.resolve("Plant").toFile();
        proj.mkdirs();
        // old.svg is already in the project folder; the restore is expected to remove it.
        Files.writeString(proj.toPath().resolve("old.svg"), "<svg/>");
        Project project = new Project(proj.getAbsolutePath(), 0);
        data.projects = new Project[]{project};

        UploadDialog dialog = new UploadDialog(null, false, project, false);
        connect(dialog);
        // Two dialogs are answered in turn, YES for the first prompt and OK for the result, whose
        // text is the second message.
        Answers answers = Answers.give(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
        // The handler's modal dialogs run nested event loops on the event thread while
        // invokeAndWait blocks; Answers posts its answers into those loops.
        SwingUtilities.invokeAndWait(() -> call(dialog, "jButtonUploadActionPerformed"));
        assertEquals("Upload ended successfully", answers.all().get(1));
        // The project data is read again after the upload, so the test polls for the view named
        // Main and then lets the event thread run out its queue with an empty task.
        waitFor(() -> !project.getData().obrazovky.isEmpty() && project.getData().obrazovky.get(0).name.equals("Main"));
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("Main", project.getData().obrazovky.get(0).name);
        assertEquals("main view", project.getData().obrazovky.get(0).desc);
        assertEquals("T1", project.getData().trendy.get(0).name);
        assertEquals("S1", project.getData().scripts.scripts.get(0).name);
        assertEquals("PLC", project.getData().getSpoje().get(0).alias);
        assertTrue(new File(proj, "Main.svg.js").exists() && new File(proj, "list.accid").exists() && new File(proj, "datalogs.csv").exists());
        assertEquals("admin;y;9\n", Files.readString(proj.toPath().resolve("list.acc")));
        assertTrue(Files.readString(proj.toPath().resolve("setting.txt")).startsWith("startupscreen 1;Main"));
        // Besides the removed files, the folder named after the project with a .tmp suffix must
        // not remain.
        assertTrue(!new File(proj, "old.svg").exists() && !new File(proj, "logger.bin").exists() && !new File(proj + ".tmp").exists());
        call(dialog, "disconnectAndClose");

        // zip mode: only project.zip is saved into the chosen folder
        File out = home.resolve("zips").toFile();
        out.mkdirs();
        // The last argument true opens the dialog in zip mode.
        UploadDialog zipDialog = new UploadDialog(null, false, project, true);
        text(zipDialog, "jTextFieldDir", out.getAbsolutePath());
        connect(zipDialog);
        Answers ok = Answers.give(JOptionPane.OK_OPTION);
        SwingUtilities.invokeAndWait(() -> call(zipDialog, "jButtonUploadZipActionPerformed"));
        assertEquals(List.of("Zip upload ended successfully"), ok.all());
        // The chosen folder must hold only project.zip, with the same size as the served one.
        assertEquals(List.of("project.zip"), List.of(out.list()));
        assertEquals(Files.size(folder("Desktop").resolve("project.zip")), new File(out, "project.zip").length());
        call(zipDialog, "disconnectAndClose");
    }

    @Test
    void appleFileUploadKeepsTheAccessListsAndDropsPrefixes() throws Exception {
        // Downloaded files lose the 1234567890_ prefix, list.acc is kept and logger.bin is not
        // copied, with both client types.
        ProjectData.device pad = device("iPad", "");
        Path dir = folder("iPad");
        Files.writeString(dir.resolve("list.acc"), "admin;y;9\n");
        Files.writeString(dir.resolve("1234567890_Main.svg"), "<svg/>");
        Files.writeString(dir.resolve("logger.bin"), "x");
        File local = home.resolve("pad").toFile();
        local.mkdirs();
        for (int type : new int[]{1, 2}) {
            ProjectData.FtpType = type;
            BoxFTPClient client = Utility.connectDevice(pad, false, false);
            client.loadFromBox(new JLabel(), new int[1], new int[1], local.getPath() + File.separator, false);
            client.disconnect();
            assertEquals(List.of("Main.svg", "list.acc"), List.of(local.list()).stream().sorted().toList());
            // list.acc is deleted so the second client type has to download it again; Main.svg is
            // left in place.
            new File(local, "list.acc").delete();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** a configured device of the type, served by a stand-in started on a free port */
    private ProjectData.device device(String type, String serNo) throws Exception {
        ProjectData.device d = new ProjectData.device();
        // The alias is Desktop only for the Desktop type; every other type is called Box.
        d.alias = type.equals("Desktop") ? "Desktop" : "Box";
        d.type = type;
        d.ip = "127.0.0.1";
        d.port = freePort();
        d.serNo = serNo;
        d.ftpName = "renvimex";
        d.ftpPassword = "renvimex";
        // The server serves folder(type) with the given serial, or "1" when the serial is empty,
        // and is recorded for stop().
        servers.add(Main.start(type, d.port, folder(type).toFile(), serNo.isEmpty() ? "1" : serNo));
        data.devices.add(d);
        return d;
    }

    private Path folder(String type) {
        // Spaces become underscores, so "renviMex Box" is served from device-renviMex_Box.
        return home.resolve("device-" + type.replace(' ', '_'));
    }

    private static int freePort() throws Exception {
        // Port 0 asks the system for a free port; the socket is closed on return, so the server
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static String test(ProjectData.device d) throws Exception {
        TestDialog dialog = new TestDialog(null, false, d);
        // The test run is over once the Close button becomes visible.
        waitFor(() -> {
            try {
                return ((JButton) field(dialog, "jButtonClose")).isVisible();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        dialog.dispose();
        // The html tags are removed so that only the text is compared.
        return ((JLabel) field(dialog, "jLabelInfo")).getText().replace("<html>", "").replace("</html>", "");
    }

    private static String info(ProjectData.device d) throws Exception {
        DesktopInfoJDialog dialog = new DesktopInfoJDialog(null, false, d);
        JLabel label = (JLabel) field(dialog, "jLabelInfo");
        // Done once the label has left its loading text.
        waitFor(() -> !label.getText().equals("Loading device info..."));
        dialog.dispose();
        return label.getText();
    }

    private static void connect(UploadDialog dialog) throws Exception {
        call(dialog, "jButtonConnActionPerformed");
        JLabel label = (JLabel) field(dialog, "jLabelConnect");
        // Either label text ends the wait; only the connected one passes the assertion.
        waitFor(() -> label.getText().startsWith("Connected") || label.getText().equals("Not connected"));
        assertEquals("Connected renviMex Pro Desktop", label.getText());
    }

    private static void zip(Path zip, String... entries) throws Exception {
        Files.createDirectories(zip.getParent());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            // Arguments alternate between name and content: entries[i] is the entry name and
            // entries[i + 1] its text.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                if (entries[i + 1] == null) { // the scripts, zipped as the download packs them
                    // Overriding close to only finish keeps the outer stream open for later
                    // entries; the nested zip becomes the bytes of the Scripts.zip entry.
                    try (ZipOutputStream inner = new ZipOutputStream(out) {
                        @Override
                        public void close() throws java.io.IOException {
                            finish();
                        }
                    }) {
                        inner.putNextEntry(new ZipEntry("S1.js"));
                        inner.write("var a = 1;".getBytes(StandardCharsets.UTF_8));
                        inner.closeEntry();
                    }
                } else {
                    out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for at most 1000 rounds, about 20 seconds, then checks once more so a
        // late success still passes.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up the class chain because getDeclaredField finds only fields declared by that
        // exact class.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void text(Object o, String name, String value) throws Exception {
        ((JTextField) field(o, name)).setText(value);
    }

    private static void call(Object o, String handler) {
        try {
            Method m;
            try {
                // Handlers are tried first with an ActionEvent parameter, passed null, then with
                // no parameters, as for componentClosed or disconnectAndClose; only the object's
                // own class is searched.
                m = o.getClass().getDeclaredMethod(handler, java.awt.event.ActionEvent.class);
                m.setAccessible(true);
                m.invoke(o, (Object) null);
            } catch (NoSuchMethodException e) {
                m = o.getClass().getDeclaredMethod(handler);
                m.setAccessible(true);
                m.invoke(o);
            }
        } catch (Exception ex) {
            // Reflection failures, including an exception thrown by the handler itself, are
            // wrapped unchecked so call can be used inside lambdas.
            throw new RuntimeException(ex);
        }
    }
}
