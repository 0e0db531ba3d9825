/*
 * Tests the script editor's saving, trigger strings, function scan, lint and debug run against
 * projects built in a JUnit temporary folder. Each test builds a project through project(), which
 * also installs it as the only entry of the global data.projects, and closeEditors undoes that
 * after each test. All Swing work goes through SwingUtilities.invokeAndWait, so each step has
 * finished on the event thread before the next assertion runs. Private widgets of panels and
 * editors are reached by name through the field helper.
 */
package org.renvimex.editor.JSEditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.Answers;
import org.renvimex.syntax.CheckJS;

/** The script editor's jobs: save after typing, the trigger strings, the function scan, the lint. */
class ScriptEditorTest {

    /**
     * JUnit supplies a fresh folder for each test, so files written by one test are never seen by
     * another.
     */
    @TempDir
    Path dir;

    /**
     * Builds Plant/Scripts with Main.js holding "var a = 1;\n" and one empty .js per name given,
     * so project("Pump") yields Main.js and Pump.js.
     */
    private Project project(String... timed) throws Exception {
        Path p = Files.createDirectories(dir.resolve("Plant").resolve("Scripts"));
        Files.writeString(p.resolve("Main.js"), "var a = 1;\n");
        for (String t : timed) {
            Files.writeString(p.resolve(t + ".js"), "");
        }
        Project pr = new Project(dir.resolve("Plant").toString(), 0);
        // Editors, panels and the lint look projects up through this global array, so it is set
        // before anything is opened.
        data.projects = new Project[]{pr};
        return pr;
    }

    @AfterEach
    void closeEditors() throws Exception {
        // Runs on the event thread because TopComponents are Swing components; edits are discarded
        // before each close so a dirty editor left by a test is closed without its unsaved text.
        SwingUtilities.invokeAndWait(() -> {
            for (org.openide.windows.TopComponent tc : org.openide.windows.TopComponent.getRegistry().getOpened()) {
                if (tc instanceof JSEditorTopComponent) {
                    ((JSEditorTopComponent) tc).discardChanges();
                    tc.close();
                }
            }
        });
        // Cleared so the next test starts with no project from this one.
        data.projects = new Project[0];
    }

    @Test
    void typedTextIsSavedAndKeptOnReopen() throws Exception {
        Project p = project();
        File main = new File(p.getPathProj(), "Scripts/Main.js");
        JSEditorTopComponent[] tc = new JSEditorTopComponent[1];
        // A one-element array is used because the lambda cannot assign a local variable.
        SwingUtilities.invokeAndWait(() -> tc[0] = Utility.openScript(p, "", main, false));
        // The empty task runs only after the events queued by openScript, so the listener is in
        // place before the insert below.
        SwingUtilities.invokeAndWait(() -> { }); // the document listener is attached later
        // Inserting at offset 0 puts the line before the existing "var a = 1;\n", giving the
        // two-line text checked after the save.
        SwingUtilities.invokeAndWait(() -> tc[0].textArea.insert("renvimex.logFile('log');\n", 0));
        // A bold HTML name marks unsaved edits; the name is the failure message.
        assertTrue(tc[0].getName().startsWith("<html><b>"), tc[0].getName());
        SwingUtilities.invokeAndWait(() -> tc[0].saveFile());
        assertEquals("renvimex.logFile('log');\nvar a = 1;\n", Files.readString(main.toPath()));
        // A successful save must drop the bold marker.
        assertFalse(tc[0].getName().startsWith("<html>"));
        SwingUtilities.invokeAndWait(() -> tc[0].close());
        // Reopening after close reads the text from disk, so it must match what was saved.
        SwingUtilities.invokeAndWait(() -> tc[0] = Utility.openScript(p, "", main, false));
        assertEquals("renvimex.logFile('log');\nvar a = 1;\n", tc[0].textArea.getText());
    }

    /** Main of a project that has no Scripts folder yet is created and opened */
    @Test
    void mainOfAProjectWithoutScriptsFolderOpens() throws Exception {
        // The project folder has no Scripts subfolder at all.
        Files.createDirectories(dir.resolve("Empty"));
        Project p = new Project(dir.resolve("Empty").toString(), 0);
        data.projects = new Project[]{p};
        SwingUtilities.invokeAndWait(() -> new org.renvimex.myscadaproject.action.OpenScriptAction(
                new org.renvimex.myscadaproject.cookie.OpenScriptCookie(p, "Main", "Main")).actionPerformed(null));
        assertTrue(new File(p.getPathProj(), "Scripts/Main.js").isFile());
    }

    /**
     * getDeclaredField finds only fields declared on the object's own runtime class, not inherited
     * ones, and throws NoSuchFieldException for any other name.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** each kind of trigger is read into the panel and written back unchanged with its new watchdog */
    @Test
    void triggerStringsOfEveryKindAreReadAndWritten() throws Exception {
        Project p = project("Pump");
        // Comma lists of 0 and 1 with 12, 24 and 31 entries, used as the flag fields of the
        // hourly, daily and monthly triggers.
        String flags12 = "1,0,0,0,0,0,1,0,0,0,0,0";
        String flags24 = "0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0";
        String flags31 = "1,0,0,0,0,0,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1";
        // One string per trigger kind, fields split by ';'; each must come back byte for byte.
        List<String> triggers = List.of("periodic;90061", "defined;hourly;2;" + flags12, "defined;daily;3;" + flags24 + ";15",
                "defined;weekly;1;1,0,1,0,0,0,0;23400", "defined;monthly;2;each;" + flags31 + ";3600",
                "defined;monthly;1;on;last;weekend day;7200");
        // The panel is built from the absolute path of the .mem file beside Pump.js.
        String mem = new File(p.getPathProj(), "Scripts/Pump.mem").getAbsolutePath();
        int watchdog = 10;
        for (String t : triggers) {
            // Pre-increment gives 11 for the first trigger up to 16 for the sixth, so a value left
            // from an earlier round would fail the check.
            int w = ++watchdog;
            // The first script entry is Pump, as the "Pump;" row checked below shows; its trigger
            // is set before the panel reads it.
            p.getData().scripts.scripts.get(0).trigger = t;
            TriggerEditorPanel[] tep = new TriggerEditorPanel[1];
            SwingUtilities.invokeAndWait(() -> tep[0] = new TriggerEditorPanel(mem));
            SwingUtilities.invokeAndWait(() -> {
                // field throws a checked exception the Runnable cannot declare, so it is wrapped;
                // invokeAndWait then reports it and the test fails.
                try {
                    ((JSpinner) field(tep[0], "jSpinnerWatchdogPer")).setValue(w);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // Setting the spinner alone writes scripts.csv; row 1 is Pump's, e.g.
            // "Pump;periodic;90061;11" in the first round.
            List<String> csv = Files.readAllLines(Path.of(p.getPathProj(), "scripts.csv"));
            assertEquals("Pump;" + t + ";" + w, csv.get(1));
            // A fresh Project re-reads the files, so this checks what was written, not what is
            // held in memory.
            ProjectData.scriptData read = new Project(p.getPathProj(), 0).getData().scripts.scripts.get(0);
            assertEquals(t, read.trigger);
            assertEquals(String.valueOf(w), read.watchdog);
        }
    }

    /** a weekly start left at the shown time is stored as that time in a zone with summer time, and shown again so */
    @Test
    void weeklyStartIsStoredAsTheShownTimeInSummerTime() throws Exception {
        Project p = project("Pump");
        String mem = new File(p.getPathProj(), "Scripts/Pump.mem").getAbsolutePath();
        TimeZone zone = TimeZone.getDefault();
        // Europe/Prague has summer time; the old zone is put back in the finally block so later
        // tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
        try {
            List<String> shown = new ArrayList<>();
            // The second panel reads the trigger the first one stored, so two equal times prove
            // the round trip.
            for (int i = 0; i < 2; i++) {
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        TriggerEditorPanel tep = new TriggerEditorPanel(mem);
                        ((javax.swing.JTabbedPane) field(tep, "jTabbedPaneFreq")).setSelectedComponent((java.awt.Component) field(tep, "jPanelWeek"));
                        // The spinner's Date is formatted in the default zone set above.
                        shown.add(new java.text.SimpleDateFormat("HH:mm").format(((JSpinner) field(tep, "jSpinnerWeeklyStart")).getValue()));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
            }
            assertEquals(List.of("08:00", "08:00"), shown);
            // 28800 is 8 × 3600, the shown 08:00 as seconds after midnight.
            assertTrue(p.getData().scripts.scripts.get(0).trigger.endsWith(";28800"), p.getData().scripts.scripts.get(0).trigger);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void theFunctionScanListsTopLevelFunctionsOnly() throws Exception {
        // Line indexes from 0: hidden sits in a comment on 0, outer on 1, inner nested on 2, the
        // anonymous function on 6 and last on 7.
        String text = "/* function hidden() { } */\nfunction outer(a) {\n  function inner() {\n  }\n  return 1;\n}\n"
                + "var f = function () { };\nfunction last() { }\n";
        JComboBox<String> combo = new JComboBox<>();
        // The returned list holds one line index per name added to the combo, in the same order.
        ArrayList<Integer> lines = new FindScriptFunctions().setScriptFunction(combo, text);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            names.add(combo.getItemAt(i));
        }
        assertEquals(List.of("outer", "last"), names);
        // Only outer and last are top-level named declarations, so their indexes 1 and 7 are
        // expected.
        assertEquals(List.of(1, 7), lines);
    }

    /** a block comment at column 0 or spanning lines hides its functions, and the scan goes on after it */
    @Test
    void theFunctionScanSkipsBlockCommentsAndGoesOnAfterThem() throws Exception {
        String text = "/*\nfunction old() {\n}\n*/\nfunction mid() {\n}\n  var a; /* note\n   more */\nfunction next() {\n}\n";
        JComboBox<String> combo = new JComboBox<>();
        ArrayList<Integer> lines = new FindScriptFunctions().setScriptFunction(combo, text);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            names.add(combo.getItemAt(i));
        }
        assertEquals(List.of("mid", "next"), names);
        assertEquals(List.of(4, 8), lines);
    }

    /** the body of a function left open is found, also after a closed one */
    @Test
    void theTextOfAnUnclosedFunctionIsItsBodyToTheEnd() throws Exception {
        // b has no closing brace, and it follows a function that is closed.
        Path js = Files.writeString(dir.resolve("open.js"), "function a() {\n}\nfunction b() {\n  x;\n");
        // The text expected is the body up to the file's end without the trailing newline.
        assertEquals("  x;", new FindScriptFunctions().getFunctionText(js.toString(), "b"));
    }

    /** a save that cannot write leaves the edits marked unsaved */
    @Test
    void aFailedSaveKeepsTheEditsUnsaved() throws Exception {
        Project p = project();
        File main = new File(p.getPathProj(), "Scripts/Main.js");
        JSEditorTopComponent[] tc = new JSEditorTopComponent[1];
        SwingUtilities.invokeAndWait(() -> tc[0] = Utility.openScript(p, "", main, false));
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> tc[0].textArea.insert("x = 1;\n", 0));
        // Replacing the file with a directory of the same name makes the write in saveFile fail.
        Files.delete(main.toPath());
        Files.createDirectory(main.toPath());
        SwingUtilities.invokeAndWait(() -> tc[0].saveFile());
        // After the failed save the name must still be bold.
        assertTrue(tc[0].getName().startsWith("<html><b>"), tc[0].getName());
    }

    /** No to the save prompt of a closed editor leaves nothing for save-all to write */
    @Test
    void closingWithoutSavingLeavesNoSavable() throws Exception {
        Project p = project();
        File main = new File(p.getPathProj(), "Scripts/Main.js");
        JSEditorTopComponent[] tc = new JSEditorTopComponent[1];
        SwingUtilities.invokeAndWait(() -> tc[0] = Utility.openScript(p, "", main, false));
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> tc[0].textArea.insert("x = 1;\n", 0));
        // NO_OPTION is the answer the test gives to the save prompt that close raises for the
        // unsaved insert.
        Answers answer = Answers.give(javax.swing.JOptionPane.NO_OPTION);
        SwingUtilities.invokeAndWait(() -> tc[0].close());
        answer.all();
        // No FileSavable may stay registered, so save-all finds nothing to write, and the file
        // keeps its first text.
        assertEquals(0, org.netbeans.api.actions.Savable.REGISTRY.lookupAll(JSEditorTopComponent.FileSavable.class).size());
        assertEquals("var a = 1;\n", Files.readString(main.toPath()));
    }

    @Test
    void lintFindsTheErrorsOfABadScriptAndNoneInAGoodOne() throws Exception {
        Project p = project();
        // Declares a table named myTable so the good script's myTable.myTag.value is a known name.
        ProjectData.scriptVariables table = new ProjectData.scriptVariables("myTable", "script");
        p.getData().scripts.variablesScript.add(table);
        ArrayList<CheckJS.checkData> bad = CheckJS.lint("var a = 1;\nif (a {\n  b = 2;\n}\n", "", p);
        assertTrue(bad.size() > 0);
        assertEquals(2, bad.get(0).line);
        assertEquals(7, bad.get(0).column);
        String good = "var v = myTable.myTag.value;\nrenvimex.logFile('value ' + v);\nconsole.log(timed);\n";
        // The good script uses the table, renvimex.logFile, console and timed; getSyntaxNo over
        // its findings must be 0.
        assertEquals(0, org.renvimex.editor.svgeditor.svglib.svglib.getSyntaxNo(p, CheckJS.lint(good, "", p)));
        // a view script knows the variables of its .mem file
        Path memFile = Files.writeString(dir.resolve("Main.svg.mem"), "number;speed;;;0\n", StandardCharsets.UTF_8);
        // The .mem line "number;speed;;;0" declares speed, so with that path and no project the
        // script has no findings.
        assertEquals(0, CheckJS.lint("speed = speed + 1;\n", memFile.toString(), null).size());
        ArrayList<CheckJS.checkData> unknown = CheckJS.lint("speed = 1;\n", "", null);
        // Without the .mem file speed is unknown and the first finding carries code W117.
        assertEquals("W117", unknown.get(0).code);
    }

    /** no function the tree offers server scripts is an unknown name to the check */
    @Test
    void theServerTreeCallsOnlyNamesTheCheckKnows() throws Exception {
        Project p = project();
        // Every code sample of every category the tree offers is linted with the project.
        for (ScriptsFunctions.CategoryData c : new ScriptsFunctions().dataGlobal) {
            for (ScriptsFunctions.FunctData f : c.funct) {
                for (CheckJS.checkData d : CheckJS.lint(f.code, "", p)) {
                    // The name is the text between the first two single quotes of the reason; a
                    // W117 fails only when the sample calls that name as name(.
                    assertFalse(d.code.equals("W117") && f.code.contains(d.reason.split("'")[1] + "("), f.funct + ": " + d.reason);
                }
            }
        }
    }

    /** the debug run copies the includes into Includes beside script.js, where the tree's require line looks */
    @Test
    void theDebugRunPutsTheIncludesBesideTheScript() throws Exception {
        // user.home is pointed at the temporary folder before the project is built.
        System.setProperty("user.home", dir.toString());
        Project p = project("Pump");
        // Includes/mylib.js exports a function that doubles its argument.
        Files.writeString(Files.createDirectories(Path.of(p.getPathProj(), "Scripts", "Includes")).resolve("mylib.js"), "exports.twice = function(a){ return 2 * a; };\n");
        JSEditorTopComponent[] tc = new JSEditorTopComponent[1];
        SwingUtilities.invokeAndWait(() -> tc[0] = Utility.openScript(p, "", new File(p.getPathProj(), "Scripts/Pump.js"), false));
        // start(false) begins the debug run that copies the includes.
        SwingUtilities.invokeAndWait(() -> tc[0].start(false));
        Process node = (Process) field(tc[0], "processInspector");
        // processInspector may be null; a started process is destroyed and awaited so it does not
        // outlive the test.
        if (node != null) {
            node.destroy();
            node.waitFor();
        }
        // The copy must sit in Includes under the debug folder, beside script.js.
        assertTrue(new File(data.getDebugTmpDir(), "Includes/mylib.js").isFile());
    }
}
