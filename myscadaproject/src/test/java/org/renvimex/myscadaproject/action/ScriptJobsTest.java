/*
 * Tests timed scripts, include files and script variables tables through their dialogs, actions
 * and Utility calls, then checks the scripts data read back by a fresh Project. Before each test,
 * the Scripts folder is filled with two timed scripts and two includes, and two variables tables
 * are saved. Renames call the action's rename method directly and return whether the name was
 * accepted.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renvimex.myscadaproject.action.TrendJobsTest.call;
import static org.renvimex.myscadaproject.action.TrendJobsTest.field;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyScriptCookie;
import org.renvimex.myscadaproject.cookie.RenameScriptCookie;
import org.renvimex.myscadaproject.cookie.RenameScriptFileCookie;
import org.renvimex.myscadaproject.dialogs.AddScriptDialog;
import org.renvimex.myscadaproject.dialogs.AddScriptVariableDialog;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.Element;
import org.renvimex.myscadaproject.node.Part;

/** Scripts and variables tables: add, import, copy, delete, rename, seen in the Scripts folder and scripts lists after a restart. */
class ScriptJobsTest {

    @TempDir
    Path home;
    Project p;
    File scripts;

    @BeforeEach
    void twoOfEach() throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        scripts = new File(dir, "Scripts");
        new File(scripts, "Includes").mkdirs();
        for (String f : new String[]{"Main.js", "Quit.js", "S1.js", "S2.js", "Includes/inc1.js", "Includes/inc2.js"}) {
            Files.writeString(new File(scripts, f).toPath(), "// " + f);
        }
        p = new Project(dir.getAbsolutePath(), 0);
        // The first timed script is S1, which is why Valve and S1_copy later show "periodic;5".
        p.getData().scripts.scripts.get(0).trigger = "periodic;5";
        p.getData().scripts.variablesScript.add(new ProjectData.scriptVariables("V1", "script"));
        p.getData().scripts.variablesScript.add(new ProjectData.scriptVariables("V2", "script"));
        // Saves the trigger and the two tables, so every test starts from this saved state.
        p.getData().writeScripts();
    }

    private ProjectData.scriptsData restart() {
        return new Project(p.getPathProj(), 0).getData().scripts;
    }

    private Part part(String element, String name) {
        // Wraps a script or table as a Part under the named element of the Scripts category, as
        // the rename cookies need.
        return new Part(new Element(new Category("Scripts", "", p, false), element, "", false), name, "");
    }

    private static List<String> timed(ProjectData.scriptsData s) {
        List<String> l = new ArrayList<>();
        // Each entry reads "name=trigger", so the checks cover both order and schedule.
        for (ProjectData.scriptData d : s.scripts) l.add(d.name + "=" + d.trigger);
        return l;
    }

    private static List<String> names(List<?> list) throws Exception {
        List<String> l = new ArrayList<>();
        // Reads the public "name" field by reflection, because includes and variables tables are
        // stored as different types.
        for (Object o : list) l.add((String) o.getClass().getField("name").get(o));
        return l;
    }

    @Test
    void addCopyDeleteAndRenameTimedScripts() throws Exception {
        AddScriptDialog dialog = new AddScriptDialog(null, false, p, "Timed", "Timed");
        ((JTextField) field(dialog, "jTextFieldName")).setText("Pump");
        call(dialog, "jButtonAddActionPerformed");
        new CopyScriptAction(new CopyScriptCookie(p, "Timed", "S1")).actionPerformed(null);
        Utility.closeScript(p, "S2", "Timed");
        RenameScriptFileAction rename = new RenameScriptFileAction(new RenameScriptFileCookie(part("Timed", "S1"), "S1"));
        // "Pump" already exists and "Pu:mp" holds a refused character, so both return false and
        // leave S1 as it was.
        assertFalse(rename.rename("Pump", null));
        assertFalse(rename.rename("Pu:mp", null));
        assertTrue(rename.rename("Valve", null));

        // Valve keeps S1's place and trigger, the new Pump gets "periodic;60", the copy keeps S1's
        // trigger, and S2 is gone.
        assertEquals(List.of("Valve=periodic;5", "Pump=periodic;60", "S1_copy=periodic;5"), timed(restart()));
        assertTrue(new File(scripts, "Valve.js").isFile() && new File(scripts, "S1_copy.js").isFile());
        assertFalse(new File(scripts, "S1.js").exists() || new File(scripts, "S2.js").exists());
    }

    @Test
    void importCopyAndRenameIncludes() throws Exception {
        File outside = home.resolve("util.js").toFile();
        Files.writeString(outside.toPath(), "// util");
        Utility.importScript(outside, p, "Includes", null);
        // An empty task on the event thread waits until the import's queued work has run.
        SwingUtilities.invokeAndWait(() -> { });
        new CopyScriptAction(new CopyScriptCookie(p, "Includes", "inc1.js")).actionPerformed(null);
        Utility.closeScript(p, "inc2.js", "Includes");
        assertTrue(new RenameScriptFileAction(new RenameScriptFileCookie(part("Includes", "inc1.js"), "inc1.js")).rename("lib.js", null));

        // The copy suffix goes before the extension, giving "inc1_copy.js", and inc2.js has been
        // deleted.
        assertEquals(List.of("inc1_copy.js", "lib.js", "util.js"), names(restart().includes));
    }

    @Test
    void addRenameAndDeleteVariablesTables() throws Exception {
        AddScriptVariableDialog dialog = new AddScriptVariableDialog(null, false, p);
        ((JTextField) field(dialog, "jTextFieldName")).setText("Tank");
        call(dialog, "jButtonAddActionPerformed");
        RenameScriptAction rename = new RenameScriptAction(new RenameScriptCookie(part("Script Variables Tables", "V1"), "V1"));
        // "tank" clashes with the new "Tank" regardless of case, and "1tank" starts with a digit,
        // so both are refused.
        assertFalse(rename.rename("tank", null));
        assertFalse(rename.rename("1tank", null));
        assertTrue(rename.rename("Level", null));
        Utility.closeScript(p, "V2", "Script Variables Tables");

        assertEquals(List.of("Level", "Tank"), names(restart().variablesScript));
    }
}
