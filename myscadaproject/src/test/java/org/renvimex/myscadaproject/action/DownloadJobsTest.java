/*
 * Drives the download and upload dialogs end to end against an FTP server that Main.start runs on
 * a free local port for each test. The server serves a device folder under the temporary home.
 * Setup makes that server the only entry in the shared data.devices list, and project() writes a
 * full project to disk through ProjectData, reads it back and makes it the only entry in
 * data.projects. The download and upload helpers call the dialogs' private handlers and fields by
 * reflection and collect the messages the dialogs show through Answers. So each test checks exact
 * message texts and the files the server ends up holding. Upload reads the zip back into a new
 * project, which is compared with the source by serialising both projects' data with Gson.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.renvimex.myscadaproject.dialogs.DownloadDialog;
import org.renvimex.myscadaproject.dialogs.UploadDialog;
import org.renvimex.stubs.device.Main;

/** Download of a project to the device stand-in (stubs/device), in both modes, and back by Upload. */
class DownloadJobsTest {

    @TempDir
    Path home;
    /**
     * The folder the server serves, where the download's files are checked.
     */
    private Path device;
    /**
     * Started before each test and stopped after it, so no test sees another test's server or
     * files.
     */
    private FtpServer server;

    @BeforeEach
    void desktop() throws Exception {
        // Keeps everything the code stores under the user home inside the temporary folder.
        System.setProperty("user.home", home.toString());
        device = home.resolve("device");
        ProjectData.device d = new ProjectData.device();
        d.alias = "PC";
        d.type = "Desktop";
        d.ip = "127.0.0.1";
        // Opening a socket on port 0 lets the system pick a free port; the socket is closed again
        // so the server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            d.port = s.getLocalPort();
        }
        d.serNo = "";
        d.ftpName = "renvimex";
        d.ftpPassword = "renvimex";
        server = Main.start("Desktop", d.port, device.toFile(), "1");
        // Replaces the whole list, so only this device appears in the download dialog and it is
        // the first list item the helper selects.
        data.devices = new ArrayList<>(List.of(d));
    }

    @AfterEach
    void stop() {
        // Frees the port and the server's threads before the next test starts another one.
        server.stop();
    }

    @Test
    void zipDownloadIsUploadedBackEqual() throws Exception {
        Project p = project("Plant", 2);
        // A single OK answer is queued for the one message a successful download shows.
        assertEquals(List.of("Download ended successfully"), download(p, true, JOptionPane.OK_OPTION));
        // After a zip download the device holds exactly these three files, sorted so that listing
        // order does not matter.
        assertEquals(List.of("datalogs.json", "project.downloaded", "project.zip"), List.of(device.toFile().list()).stream().sorted().toList());
        // The marker file holds the project name.
        assertEquals("Plant", Files.readString(device.resolve("project.downloaded")));
        List<String> names;
        try (ZipFile zip = new ZipFile(device.resolve("project.zip").toFile())) {
            names = zip.stream().map(e -> e.getName()).toList();
        }
        // The prefix is the second "/"-separated part of the project's first parameter; the view,
        // trend and datalog entries in the archive carry it.
        String prefix = p.getParam(0).split("/")[1];
        for (String f : new String[]{"connections.crq", "views.csv", "trends.csv", "global/init.conf", "list.acc", "cas.csv",
                "connections.csv", "viewTrq.json", "SvgJsMem.zip", "Scripts/scripts.js", "Scripts/Scripts.zip", "scripts.csv",
                "global/" + prefix + "Main.svg", "global/" + prefix + "Pumps.svg", prefix + "Levels.trend", prefix + "000042_Log1.dlg",
                prefix + "000042.trq", "global/datalogs.json"}) {
            // Each expected entry is checked, and the failure message lists all entries actually
            // in the archive.
            assertTrue(names.contains(f), f + " in " + names);
        }
        Files.writeString(device.resolve("connections.csv"), "x"); // not part of the zip: Upload reads the zip only

        File copy = home.resolve("Copy").toFile();
        Project back = upload(p, copy);
        ProjectData a = p.getData(), b = back.getData();
        // Each part is compared as JSON text, so the check compares field values and does not rely
        // on the classes' equals.
        for (Object[] pair : new Object[][]{{a.obrazovky, b.obrazovky}, {a.trendy, b.trendy}, {a.datalogs, b.datalogs},
                {a.alarmyCAS.alarms, b.alarmyCAS.alarms}, {a.users.users, b.users.users}, {a.scripts, b.scripts}, {a.getSpoje(), b.getSpoje()}}) {
            assertEquals(new Gson().toJson(pair[0]), new Gson().toJson(pair[1]));
        }
        for (String f : new String[]{"Main.svg", "Pumps.svg", "Scripts/Hourly.js"}) {
            // The view and script files must come back with the same text.
            assertEquals(Files.readString(new File(p.getPathProj(), f).toPath()), Files.readString(new File(copy, f).toPath()), f);
        }
    }

    /** a project made by New Project downloads its datalogs under its own id, and Upload takes them back */
    @Test
    void newProjectKeepsItsDatalogsThroughDownloadAndUpload() throws Exception {
        // The folder already exists when project() runs, so project() leaves the project's own id
        // in place instead of setting 000042.
        org.renvimex.myscadaproject.Utility.createEmptyProject(null, home.resolve("New").toString());
        Project p = project("New", 2);
        assertEquals(List.of("Download ended successfully"), download(p, true, JOptionPane.OK_OPTION));
        Project back = upload(p, home.resolve("Back").toFile());
        // Datalogs are compared through JSON, so their names, connections, tags and ids must all
        // survive the round trip.
        assertEquals(new Gson().toJson(p.getData().datalogs), new Gson().toJson(back.getData().datalogs));
    }

    /** a label in braces that is no animation holds no tags, and the elements after it keep theirs */
    @Test
    void tagsAfterALabelThatIsNoAnimationAreFound() throws Exception {
        File f = home.resolve("Tags.svg").toFile();
        write(home.toFile(), "Tags.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\">"
                + "<rect id=\"a\" inkscape:label=\"{pump}\"/><rect id=\"b\" inkscape:label='{\"attr\":\"get\",\"tag\":\"M1\",\"alias\":\"\"}'/></svg>");
        Map<String, String> tags = new HashMap<>();
        // Only the path, the result map and the connection name are given; the result maps each
        // tag, joined to that connection, to the id of the element using it.
        org.renvimex.editor.visu.VisuFile.getUsedTags(null, f.getPath(), tags, "PLC1", null, null, null);
        // Element a's label adds nothing, and element b's tag is still found after it.
        assertEquals(Map.of("M1@PLC1", "b"), tags);
    }

    /** the device's datalogs.json with an accented datalog name still gives its project ID */
    @Test
    void projectIdIsReadFromDatalogsWithAccentedNames() throws Exception {
        Project p = project("Plant", 2);
        Files.createDirectories(device);
        // The device already holds a datalogs file with a different project id; the name is
        // written as UTF-8 so the accented letter reaches the device intact.
        write(device.toFile(), "datalogs.json", "{\"projectID\":\"000099\",\"datalogs\":[{\"name\":\"Čerpadlo\"}]}");
        // One answer is queued for each pane the download shows; only the first message is
        // checked.
        List<String> messages = download(p, true, JOptionPane.NO_OPTION, JOptionPane.OK_OPTION);
        assertEquals("Project ID not equal", messages.get(0));
    }

    @Test
    void treeDownloadReplacesTheFilesAndCountsUp() throws Exception {
        Project p = project("Plant", 2);
        // A file left on the device from before, which the tree download must remove.
        Files.writeString(device.resolve("old.txt"), "old");
        assertEquals(List.of("Download ended successfully"), download(p, false, JOptionPane.OK_OPTION));
        String prefix = p.getParam(0).split("/")[1];
        for (String f : new String[]{"views.csv", "global/init.conf", "list.acc", "global/" + prefix + "Main.svg",
                prefix + "Levels.trend", prefix + "000042.trq", "Scripts/scripts.js", "global/datalogs.json", "global/empty.txt"}) {
            assertTrue(Files.exists(device.resolve(f)), f);
        }
        // The tree replaced the old content completely, and no zip was written in this mode.
        assertTrue(!Files.exists(device.resolve("old.txt")) && !Files.exists(device.resolve("project.zip")));
        // The counter file starts at 0 on the first tree download.
        assertEquals("0", Files.readString(device.resolve(".done.txt")));
        assertEquals(List.of("Download ended successfully"), download(p, false, JOptionPane.OK_OPTION));
        // The second tree download increments it to 1.
        assertEquals("1", Files.readString(device.resolve(".done.txt")));
    }

    @Test
    void refusedDownloadsSayWhy() throws Exception {
        // Seven views where Main and Pumps share one request give 6 view links, one above the
        // limit of 5 the message reports for this device.
        Project p = project("Big", 7);
        List<String> messages = download(p, true, JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
        assertEquals("The project has 6 view links; device PC allows at most 5.", messages.get(0));
        assertEquals("Download ended with error.\nTransfer error to device:\nPC\n", messages.get(1));
        // A refused download leaves the device folder empty.
        assertEquals(List.of(), List.of(device.toFile().list()));

        // a view tag on a connection the project lacks: told on opening, the dialog closes
        Project odd = project("Odd", 2);
        // Overwrites Pumps with a tag whose alias names no connection the project has.
        write(new File(odd.getPathProj()), "Pumps.svg", svg("{\"attr\":\"get\",\"tag\":\"M1\",\"alias\":\"nowhere\"}"));
        Answers told = Answers.give(JOptionPane.OK_OPTION);
        // Building the dialog is enough: the check runs on opening and shows its message before
        // any download.
        DownloadDialog closed = new DownloadDialog(null, false, new DownloadCookie(odd), null, true);
        assertEquals(List.of("Not defined connection for tag in view \"Pumps\":\"nowhere\"\nBefore download please correct all."), told.all());
        // The dialog disposes itself after the message; the test waits for that.
        waitFor(() -> !closed.isDisplayable());

        // a failure while the device is examined (a version without a dot) is an error, not a success
        ProjectData.device box = new ProjectData.device();
        box.alias = "Box";
        box.type = "renviMex Box";
        box.ip = "127.0.0.1";
        box.serNo = "4242";
        Files.createDirectories(home.resolve("box"));
        // The version "6" has no dot, which is the failure this part of the test expects while the
        // device is examined.
        Files.writeString(home.resolve("box").resolve("free_sd_space.json"), "{\"sn\":" + (4242 ^ 0x75bcd15) + ",\"pn\":\"BOX1\",\"version\":\"6\"}");
        try (ServerSocket s = new ServerSocket(0)) {
            box.port = s.getLocalPort();
        }
        FtpServer boxServer = Main.start(box.type, box.port, home.resolve("box").toFile(), "4242");
        try {
            data.devices = new ArrayList<>(List.of(box));
            // a box gets no project with a user without password
            Project open = project("Open", 2);
            // Eve's line has a blank where bob's has apr1, and the download refuses her by name.
            write(new File(open.getPathProj()), "list.acc", "eve;md5;5;eve@plant; ; ;NO;4;YES;YES;YES\n");
            // A new Project reads the rewritten user list from disk.
            assertEquals(List.of("User has bad password: eve"), download(new Project(open.getPathProj(), 0), true, JOptionPane.OK_OPTION));
            // The refused project never reaches the box.
            assertTrue(!Files.exists(home.resolve("box").resolve("project.zip")));
            // A project with valid users still fails on this box, and the dialog reports a
            // transfer error instead of success.
            assertEquals(List.of("Download ended with error.\nTransfer error to device:\nBox\n"),
                    download(project("Small", 2), true, JOptionPane.OK_OPTION));
        } finally {
            // Stopped in finally so a failed assert does not leave the second server running.
            boxServer.stop();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** a project with the given number of views (the first two share one request), a trend, a datalog,
     *  two CAS alarms, a user and a timed script */
    private Project project(String name, int views) throws Exception {
        File dir = home.resolve(name).toFile();
        // Records whether the folder existed before, for example one made by createEmptyProject,
        // which decides below whether the project id is set.
        boolean made = dir.isDirectory();
        new File(dir, "Scripts").mkdirs();
        write(dir, "Scripts/Hourly.js", "var a = 1;");
        write(dir, "Main.svg", svg("{\"attr\":\"get\",\"tag\":\"DB1.W0\",\"alias\":\"\",\"plcName\":\"\",\"type\":\"0\"},"
                + "{\"attr\":\"open\",\"command\":\"v;Pumps\",\"newWindow\":\"\"}"));
        write(dir, "Pumps.svg", svg("{\"attr\":\"rotate\",\"tag\":\"DB1.W0\",\"alias\":\"\",\"plcName\":\"\",\"min\":\"0\",\"max\":\"100\",\"range\":\"360\"}"));
        // Views from 3 up each read their own word, so views = 4 adds V3 on DB1.W6 and V4 on
        // DB1.W8; views = 2 adds none.
        for (int i = 3; i <= views; i++) {
            write(dir, "V" + i + ".svg", svg("{\"attr\":\"get\",\"tag\":\"DB1.W" + (2 * i) + "\",\"alias\":\"\",\"plcName\":\"\",\"type\":\"0\"}"));
        }
        write(dir, "cas.csv", "id;tag;alias;digital;severity;area;message;device;min;minHyst;max;maxHyst;refresh;type;format;delay;hide;link\n"
                + "1;M0.0@plc; ;YES;1;Hall;Pump on; ; ; ; ; ;1000;1; ;0;NO; \n"
                + "2;M0.1@plc; ;YES;2;Hall;Pump off; ; ; ; ; ;1000;1; ;0;NO; \n");
        write(dir, "list.acc", "bob;md5;5;bob@plant; ;apr1;NO;3;YES;YES;YES\n");
        Project p = new Project(dir.getAbsolutePath(), 0);
        ProjectData d = p.getData();
        // Every view is tied to the plc connection added next, so no view tag names an undefined
        // connection.
        for (ProjectData.obrazovka o : d.obrazovky) {
            o.connection = "plc";
        }
        ProjectData.spojeni s = new ProjectData.spojeni();
        s.alias = "plc";
        s.type = ProjectData.TYPE_S7.no;
        s.ip = "10.0.0.5";
        s.rack = 1;
        d.addSpoj(s);
        ProjectData.trend t = new ProjectData.trend();
        t.name = "Levels";
        t.connection = "plc";
        ProjectData.trendTag tt = new ProjectData.trendTag();
        tt.tag = "DB1.W0@plc";
        tt.color = "#FF0000";
        t.tags.add(tt);
        d.trendy.add(t);
        ProjectData.datalog log = new ProjectData.datalog(false, 1, "Log1");
        log.connection = "plc";
        ProjectData.datalogTag dt = new ProjectData.datalogTag();
        dt.name = "Level";
        dt.tag = "DB1.W0@plc";
        // The tag's id is whatever the datalog's id map assigns to its name.
        dt.id = String.valueOf(log.mapID.getID(dt.name));
        log.tags.add(dt);
        d.datalogs.add(log);
        if (!made) { // a project made by New Project keeps its own id
            d.settings.projectID = "000042";
        }
        d.settings.startupScreen = "v;Main";
        // Gives the first script an hourly trigger, so the project has a timed script.
        d.scripts.scripts.get(0).trigger = "defined;hourly;1;1;1;1;1;1;1;1;1;1;1;1;1";
        // All parts are written to disk before the project is read again.
        d.writeSVG();
        d.writeTrends();
        d.writeDatalogs();
        d.writeDatalogsID();
        d.writeSPOJe();
        d.writeSettings();
        d.writeScripts();
        // A second Project reads the files back, so tests work with what is actually on disk
        // rather than with the objects in memory.
        Project read = new Project(dir.getAbsolutePath(), 0);
        data.projects = new Project[]{read};
        return read;
    }

    /** uploads from the device into a new empty project in the folder */
    private static Project upload(Project p, File folder) throws Exception {
        folder.mkdirs();
        Project back = new Project(folder.getAbsolutePath(), 0);
        // Both projects are registered; the uploaded one starts empty in its own folder.
        data.projects = new Project[]{p, back};
        UploadDialog up = new UploadDialog(null, false, back, false);
        call(up, "jButtonConnActionPerformed");
        JLabel label = (JLabel) field(up, "jLabelConnect");
        // Connecting happens in the background; the label text shows when it is done.
        waitFor(() -> label.getText().startsWith("Connected"));
        // Yes confirms the upload question, and OK answers the closing message, which is the
        // second one recorded.
        Answers answers = Answers.give(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
        SwingUtilities.invokeAndWait(() -> call(up, "jButtonUploadActionPerformed"));
        assertEquals("Upload ended successfully", answers.all().get(1));
        // Loading continues after the message, so the test waits until both views (Main and Pumps)
        // are in the new project.
        waitFor(() -> back.getData().obrazovky.size() == 2);
        // Lets the work already queued on the event thread finish before the dialog is closed.
        SwingUtilities.invokeAndWait(() -> { });
        call(up, "disconnectAndClose");
        return back;
    }

    private static String svg(String label) {
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\">"
                + "<rect id=\"r\" inkscape:label='" + label + "'/></svg>";
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** opens the Download dialog on the project, ticks the device, downloads; answers the messages shown */
    private static List<String> download(Project p, boolean zip, Object... answers) throws Exception {
        // The dialog prepares its device list in the background, so the download button is enabled
        // only once that is done.
        DownloadDialog dialog = new DownloadDialog(null, false, new DownloadCookie(p), null, true);
        JButton button = (JButton) field(dialog, "jButtonDownload");
        waitFor(button::isEnabled);
        ((JCheckBox) field(dialog, "jCheckBoxCheck")).setSelected(false);
        ((JCheckBox) field(dialog, "jCheckBoxTar")).setSelected(zip);
        // Selects the first device in the dialog's list by setting its private flag, since no
        // click is made.
        Object item = ((Object[]) field(dialog, "list"))[0];
        Field selected = item.getClass().getDeclaredField("selected");
        selected.setAccessible(true);
        selected.set(item, true);
        // The answers are queued before the download starts, so each message pane is answered as
        // it appears.
        Answers a = Answers.give(answers);
        call(dialog, "jButtonDownloadActionPerformed");
        ((Thread) field(dialog, "downloadThread")).join(60000);
        List<String> messages = a.all();
        dialog.dispose();
        return messages;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for up to 1000 tries, about 20 s, then fails with "timed out" if the
        // condition is still false.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up the class chain, because the field may be declared in a superclass of the
        // dialog.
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

    private static void call(Object o, String handler) {
        try {
            Method m;
            try {
                // Tries the handler that takes an action event first, passing null, then a handler
                // with no parameters.
                m = o.getClass().getDeclaredMethod(handler, java.awt.event.ActionEvent.class);
                m.setAccessible(true);
                m.invoke(o, (Object) null);
            } catch (NoSuchMethodException e) {
                m = o.getClass().getDeclaredMethod(handler);
                m.setAccessible(true);
                m.invoke(o);
            }
        } catch (Exception ex) {
            // Checked exceptions are wrapped, so call can be used inside the lambdas passed to
            // invokeAndWait and waitFor.
            throw new RuntimeException(ex);
        }
    }
}
