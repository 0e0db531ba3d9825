/*
 * Runs the project-wide consistency checks that are enabled in the project's check settings and
 * gathers their findings into one nested map. The map goes from localized category, to item key
 * (usually a localized item type, "###" and a name), to a list of string rows holding a message,
 * two parameters and a level of "error" or "warning". Equation rows carry a fifth field with the
 * checker's text. check() drives everything, calling readTags() at most once so that tagRows and
 * equations are filled before the tag and equation checks. Its helpers each fetch or create the
 * inner map and row list and put them back. Other members save the project's open editors, open or
 * refresh the window that shows a result, and count its errors and warnings.
 */
package org.renvimex.myscadaproject.check;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.Utility;
import org.renvimex.datamodule.check.CheckFunction;
import org.renvimex.datamodule.check.CheckTag;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.math.Check;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.editor.svgeditor.svglib.tagStuff;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.syntax.CheckJS;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Holds one project plus the tag data read from it; tagRows and equations are replaced on each
 * readTags() call and are then read by checkTags() and checkEquation().
 */
public class CheckProject {

    private final Project project;
    /**
     * Rows from getProjectTags, read here as index 0 the source label such as "view: Main", 1 the
     * tag, 2 its connection and 3 a detail string. It stays null until a readTags() call succeeds,
     * so checkTags() depends on readTags() having run.
     */
    private Object[][] tagRows = null;
    /**
     * One "tag@connection" string per tagRows entry, in the same order; tag T1 on connection A
     * gives "T1@A".
     */
    private List<String> tagKeys = null;
    /**
     * Maps each equation formula to a ";"-separated list of the places that use it, each in a
     * kind:name:id form such as "view:Main:rect1"; filled by readTags() and walked by
     * checkEquation().
     */
    private HashMap<String, String> equations;

    /**
     * Only stores the project; no project data is read until readTags() or check() runs.
     */
    public CheckProject(Project project) {
        this.project = project;
    }

    /**
     * Drops the references to the tag rows and keys when the object is finalized, then defers to
     * the superclass.
     */
    @Override
    protected void finalize() throws Throwable {
        tagRows = null;
        tagKeys = null;
        super.finalize();
    }

    /**
     * Execute the required tests for the project.
     *
     * @return - List of validation results .
     */
    public Map<String, Map<String, List<String[]>>> check() {
        // Category name, then item key, then rows. Categories and items appear only when a check
        // adds a row, so a project with no findings yields an empty map.
        Map<String, Map<String, List<String[]>>> result = new HashMap<>();

        // Lets checks 1 and 2 share one read of the project tags when both are enabled, whichever
        // of them comes first in the settings.
        boolean readTagsFlag = false;

        // Settings are processed in list order and each enabled entry selects a check by its
        // number; a disabled entry, or a number outside 1 to 9, adds nothing.
        for (ProjectData.checkProjectSettingCheck check : project.getData().checkProjectSetting) {
            if (check.enable) {
                // The try sits inside the loop, so an exception in one check is logged and the
                // remaining checks still run; rows the failing check had already added stay in
                // result.
                try {
                    switch (check.no) {
                        case 1: { // Syntax check of all IOS tags and of tags for Views and Scripts
                            if (!readTagsFlag) {
                                readTags();
                                readTagsFlag = true;
                            }
                            // Rows whose tag text fails the syntax check for the type of its
                            // connection.
                            List<Object[]> check1List = checkTags();
                            if (!check1List.isEmpty()) {
                                // Every failing row is offered to all thirteen prefixes below. No
                                // prefix is the start of another, so each row is filed under at
                                // most one category, and a row whose label matches none of them is
                                // dropped.
                                for (Object[] row : check1List) {
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), "view: ");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), "viewMem: ");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), "viewEff: ");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), "viewKey: ");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), "viewLayout: ");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), "viewLayoutMem: ");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), "viewLayoutEff: ");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), "viewLayoutKey: ");
                                    // The trend and alarm prefixes have no space after the colon,
                                    // unlike the view, datalog and script prefixes, so the item
                                    // name keeps whatever follows the colon.
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends"), "iOS trend:");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Alarms"), "iOS alarm:");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-CASAlarms"), "CAS alarm:");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"), "datalog: ");
                                    addTagEntry(result, row, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Scripts"), "script: ");
                                }
                            }
                            break;
                        }
                        case 2: { // Syntax check of Equations
                            if (!readTagsFlag) {
                                readTags();
                                readTagsFlag = true;
                            }
                            // Each entry is {formula, location, error text} for one location where
                            // a formula failed.
                            List<String[]> checkEqList = checkEquation();
                            if (!checkEqList.isEmpty()) {
                                for (String[] row : checkEqList) {
                                    addEquationErrors(result, row);
                                }
                            }
                            break;
                        }
                        case 3: { // Uniqueness of svg IDs
                            // One struct is reused for every file, so clear() runs before each
                            // checkSvg call to keep one file's findings out of the next file's
                            // rows.
                            svglib.checkSvgStruct struct = new svglib.checkSvgStruct();
                            // Item keys here are the localized view type, "###" and the view name,
                            // so all four kinds of finding for one view land under the same item
                            // in the Views category.
                            String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEW") + "###";
                            for (ProjectData.obrazovka scr : project.getData().obrazovky) {
                                struct.clear();
                                // Views are read from the project folder as <name>.svg.
                                svglib.checkSvg(project.getPathProj() + File.separator + scr.name + ".svg",
                                        struct, false, true, true, 0);
                                // Duplicate IDs, duplicate resource IDs and IDs without the prefix
                                // are errors, IDs outside the drawing area are warnings; a null or
                                // empty list adds no row.
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("DUPLICITY-ID"), struct.listDupl, "error");
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("RESOURCES-DUPLICITY-ID"), struct.listResDupl, "error");
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("ELEMENT-ID-OUTSIDE-THE-AREA"), struct.listLoc, "warning");
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("ELEMENT-ID-HAS-NOT-THE-PREFIX"), struct.listPrefix, "error");
                            }
                            // Layouts repeat the same four checks with the layout type in the item
                            // key.
                            intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT") + "###";
                            for (ProjectData.obrazovka scr : project.getData().layoutObr) {
                                struct.clear();
                                // Layout files live in the Layouts subfolder of the project as
                                // <name>.svg.
                                svglib.checkSvg(project.getPathProj() + File.separator + "Layouts" + File.separator + scr.name + ".svg",
                                        struct, false, true, true, 0);
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("DUPLICITY-ID"), struct.listDupl, "error");
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("RESOURCES-DUPLICITY-ID"), struct.listResDupl, "error");
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("ELEMENT-ID-OUTSIDE-THE-AREA"), struct.listLoc, "warning");
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("ELEMENT-ID-HAS-NOT-THE-PREFIX"), struct.listPrefix, "error");
                            }
                            break;
                        }
                        case 4: { // Integrity of assignments for datalog
                            // Each datalog gets three independent checks whose rows all go under
                            // the datalog's own name in the Datalogs category.
                            for (ProjectData.datalog dl : project.getData().datalogs) {
                                checkDatalogConnection(result, dl);
                                checkDatalogViews(result, dl);
                                checkDatalogAlarms(result, dl, project.getData().alarmyCAS);
                            }
                            break;
                        }
                        case 5: { // Dimension and position of svg background
                            // Same per-file pattern as check 3, but checkSvg gets a different
                            // final argument and only the pozadiOK flag is read afterwards; a flag
                            // whose first element is false adds one warning.
                            svglib.checkSvgStruct struct = new svglib.checkSvgStruct();
                            String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEW") + "###";
                            for (ProjectData.obrazovka scr : project.getData().obrazovky) {
                                struct.clear();
                                svglib.checkSvg(project.getPathProj() + File.separator + scr.name + ".svg",
                                        struct, false, true, true, 6);
                                addFlagError(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("BAD-BACKGROUND-SIZE"), struct.pozadiOK, "warning");
                            }
                            intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT") + "###";
                            for (ProjectData.obrazovka scr : project.getData().layoutObr) {
                                struct.clear();
                                svglib.checkSvg(project.getPathProj() + File.separator + "Layouts" + File.separator + scr.name + ".svg",
                                        struct, false, true, true, 6);
                                addFlagError(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("BAD-BACKGROUND-SIZE"), struct.pozadiOK, "warning");
                            }
                            break;
                        }
                        case 6: { // Unassigned objects
                            // Only listRes is read after checkSvg; each file with entries gets a
                            // single warning row listing them.
                            svglib.checkSvgStruct struct = new svglib.checkSvgStruct();
                            String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEW") + "###";
                            for (ProjectData.obrazovka scr : project.getData().obrazovky) {
                                struct.clear();
                                svglib.checkSvg(project.getPathProj() + File.separator + scr.name + ".svg",
                                        struct, false, true, true, 3);
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("UNUSED-RESOURCES-ID"), struct.listRes, "warning");
                            }
                            intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT") + "###";
                            for (ProjectData.obrazovka scr : project.getData().layoutObr) {
                                struct.clear();
                                svglib.checkSvg(project.getPathProj() + File.separator + "Layouts" + File.separator + scr.name + ".svg",
                                        struct, false, true, true, 3);
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("UNUSED-RESOURCES-ID"), struct.listRes, "warning");
                            }
                            break;
                        }
                        case 7: { // Filling of image data
                            // Only listImage is read after checkSvg; each file with entries gets a
                            // single warning row listing the affected IDs.
                            svglib.checkSvgStruct struct = new svglib.checkSvgStruct();
                            String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEW") + "###";
                            for (ProjectData.obrazovka scr : project.getData().obrazovky) {
                                struct.clear();
                                svglib.checkSvg(project.getPathProj() + File.separator + scr.name + ".svg",
                                        struct, false, true, true, 7);
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("BAD-IMAGE-DATA"), struct.listImage, "warning");
                            }
                            intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT") + "###";
                            for (ProjectData.obrazovka scr : project.getData().layoutObr) {
                                struct.clear();
                                svglib.checkSvg(project.getPathProj() + File.separator + "Layouts" + File.separator + scr.name + ".svg",
                                        struct, false, true, true, 7);
                                addListErrors(result, intro + scr.name, java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("BAD-IMAGE-DATA"), struct.listImage, "warning");
                            }
                            break;
                        }
                        case 8: { // Integrity of scripts associated with views
                            // For each view, the script file beside its SVG is linted together
                            // with the view's .mem file.
                            for (ProjectData.obrazovka scr : project.getData().obrazovky) {
                                // The trailing dot lets both sibling files be named from one
                                // prefix: for view Main, path + "js" is Main.svg.js and path +
                                // "mem" is Main.svg.mem.
                                String path = project.getPathProj() + File.separator + scr.name + ".svg.";

                                //Check View Script
                                ArrayList result1 = CheckJS.lint(Utility.getFileText(path + "js"), path + "mem", null);
                                // Any positive count adds exactly one warning for the view; the
                                // count itself is not stored in the row.
                                int errorNo1 = svglib.getSyntaxNo(project, result1);

                                if (errorNo1 > 0) {
                                    // Fetch-or-create here and put back below: a newly created map
                                    // or list would otherwise never reach result.
                                    Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"));
                                    if (errors == null) {
                                        errors = new HashMap<String, List<String[]>>();
                                    }

                                    List<String[]> dataRows = errors.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWSCRIPT") + "###" + scr.name);
                                    if (dataRows == null) {
                                        dataRows = new ArrayList<String[]>();
                                    }

                                    // Row layout is message, two empty parameters, level.
                                    String[] row = new String[4];
                                    row[0] = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SCRIPT-VIEW-BAD");
                                    row[1] = "";
                                    row[2] = "";
                                    row[3] = "warning";

                                    dataRows.add(row);
                                    errors.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWSCRIPT") + "###" + scr.name, dataRows);
                                    result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), errors);
                                }

                            }
                            // Layout scripts get the same treatment from the Layouts folder, under
                            // the layout-script item type but still in the Views category.
                            for (ProjectData.obrazovka scr : project.getData().layoutObr) {
                                String path = project.getPathProj() + File.separator + "Layouts" + File.separator + scr.name + ".svg.";

                                //Check Layout Script
                                ArrayList result1 = CheckJS.lint(Utility.getFileText(path + "js"), path + "mem", null);
                                int errorNo1 = svglib.getSyntaxNo(project, result1);

                                // As for views, one warning per layout whatever the number of
                                // findings.
                                if (errorNo1 > 0) {
                                    Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"));
                                    if (errors == null) {
                                        errors = new HashMap<String, List<String[]>>();
                                    }

                                    List<String[]> dataRows = errors.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTSCRIPT") + "###" + scr.name);
                                    if (dataRows == null) {
                                        dataRows = new ArrayList<String[]>();
                                    }

                                    String[] row = new String[4];
                                    row[0] = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SCRIPT-VIEW-BAD");
                                    row[1] = "";
                                    row[2] = "";
                                    row[3] = "warning";

                                    dataRows.add(row);
                                    errors.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTSCRIPT") + "###" + scr.name, dataRows);
                                    result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), errors);
                                }

                            }
                            break;
                        }
                        case 9: { // Check item: Correctness of scripts
                            // The Main and Quit scripts are linted by fixed name before the user
                            // scripts, all through addScriptError and all from the Scripts folder.
                            addScriptError("Main", result);
                            addScriptError("Quit", result);
                            for (ProjectData.scriptData scr : project.getData().scripts.scripts) {
                                addScriptError(scr.name, result);
                            }
                            // Include files are linted only when their name ends in .js compared
                            // case-insensitively, so Lib.JS is checked as well; other includes are
                            // skipped.
                            for (ProjectData.includesData scr : project.getData().scripts.includes) {
                                if (scr.name.toLowerCase().endsWith(".js")) {
                                    // Unlike view scripts, includes are linted with no .mem path
                                    // and with the project passed in, read from Scripts/Includes.
                                    ArrayList result1 = CheckJS.lint(Utility.getFileText(project.getPathProj() + File.separator + "Scripts" + File.separator + "Includes" + File.separator + scr.name), null, project);
                                    int errorNo1 = svglib.getSyntaxNo(project, result1);

                                    if (errorNo1 > 0) {
                                        // Include findings share the Scripts category with the
                                        // server-side scripts but use the includes item type in
                                        // their key.
                                        Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Scripts"));
                                        if (errors == null) {
                                            errors = new HashMap<String, List<String[]>>();
                                        }

                                        List<String[]> dataRows = errors.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SERVERSIDE-INCLUDESSCRIPT") + "###" + scr.name);
                                        if (dataRows == null) {
                                            dataRows = new ArrayList<String[]>();
                                        }

                                        String[] row = new String[4];
                                        row[0] = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SCRIPT-VIEW-BAD");
                                        row[1] = "";
                                        row[2] = "";
                                        row[3] = "warning";

                                        dataRows.add(row);
                                        errors.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SERVERSIDE-INCLUDESSCRIPT") + "###" + scr.name, dataRows);
                                        result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Scripts"), errors);
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    // Logs through the data class and lets the loop carry on with the next
                    // setting.
                    data.printStackTrace(ex);
                }
            }
        }

        // The map may hold partial rows from checks that threw.
        return result;
    }

    /**
     * Adds an error to the script subroutine.
     *
     * @param name - An identifier for the script.
     * @param result - List of validation results .
     */
    private void addScriptError(String name, Map<String, Map<String, List<String[]>>> result) {
        // For name Main this is <project>/Scripts/Main.js.
        String path = project.getPathProj() + File.separator + "Scripts" + File.separator + name + ".js";
        ArrayList scriptResult = CheckJS.lint(Utility.getFileText(path), null, project);
        // A positive count adds one warning row under "<server-side script type>###<name>" in the
        // Scripts category; zero adds nothing.
        int errorNo1 = svglib.getSyntaxNo(project, scriptResult);

        if (errorNo1 > 0) {
            // Fetch-or-create and put back, so the category and item exist in result only once a
            // row is added.
            Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Scripts"));
            if (errors == null) {
                errors = new HashMap<String, List<String[]>>();
            }

            List<String[]> dataRows = errors.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SERVERSIDE-SCRIPT") + "###" + name);
            if (dataRows == null) {
                dataRows = new ArrayList<String[]>();
            }

            String[] row = new String[4];
            row[0] = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SCRIPT-VIEW-BAD");
            row[1] = "";
            row[2] = "";
            row[3] = "warning";

            dataRows.add(row);
            errors.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SERVERSIDE-SCRIPT") + "###" + name, dataRows);
            result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Scripts"), errors);
        }
    }

    /**
     * It is used for datalog connection test.
     *
     * @param conn - Connection name.
     * @param project - Project
     *
     * @return Returns the connections that share the device of the specified connection.
     */
    static public Map<String, String> getConnGroup(Project project, String conn) {
        // The requested connection is always a member of the group, even when it has no
        // definition.
        Map<String, String> connGroup = new HashMap<String, String>();
        connGroup.put(conn, "");

        HashMap<String, String> connections = new HashMap<String, String>();
        // Fills connections with connection name to definition string; only the text before the
        // first ";" is used here.
        data.getSpojeWrites(project, connections);

        String connDef = connections.get(conn);
        // Stays empty when conn has no definition; then only connections whose first field is also
        // empty join the group.
        String connDevice = "";
        if (connDef != null) {
            String defList[] = connDef.split(";");
            if ((defList != null) && (defList.length > 0)) {
                connDevice = defList[0];
            }
        }

        // Example: A is "dev1;x", B is "dev1;y", C is "dev2;z"; getConnGroup(project, "A") returns
        // keys A and B. Values are always "", only the keys matter.
        for (Map.Entry<String, String> entry : connections.entrySet()) {
            String connName = entry.getKey();
            connDef = entry.getValue();
            if (connDef != null) {
                String defList[] = connDef.split(";");
                if ((defList != null) && (defList.length > 0)) {
                    String itemName = defList[0];
                    if (connDevice.equals(itemName)) {
                        connGroup.put(connName, "");
                    }
                }
            }
        }

        return connGroup;
    }

    /**
     * Checks the correspondence of the ITEM of the tag referenced in the
     * datalog with the ITEM of the established connection for the datalog.
     *
     * @param result - List of validation results .
     * @param datalog - Datalog to check
     */
    private void checkDatalogConnection(Map<String, Map<String, List<String[]>>> result, ProjectData.datalog datalog) {
        // Tags may reference any connection on the same device as the datalog's own connection.
        Map<String, String> connGroup = getConnGroup(project, datalog.connection);

        String errorTags = "";
        for (ProjectData.datalogTag t : datalog.tags) {
            // Tags are written name@connection; a tag without "@" has no connection part and is
            // not checked.
            String[] path = t.tag.split("@");
            if ((path != null) && (path.length > 1)) {
                // Example: datalog on A with group {A, B}: T1@A and T2@B pass, T3@C is collected,
                // giving errorTags "T3@C".
                if (connGroup.get(path[1]) == null) {
                    if (!errorTags.isEmpty()) {
                        errorTags = errorTags + ",";
                    }
                    errorTags = errorTags + t.tag;
                }
            }
        }

        // All offending tags of the datalog go into a single error row, comma-joined in row[2].
        if (!errorTags.isEmpty()) {
            Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"));
            if (errors == null) {
                errors = new HashMap<String, List<String[]>>();
            }

            // Rows of the three datalog checks share the list keyed by the datalog's name, so they
            // show up together.
            List<String[]> dataRows = errors.get(datalog.name);
            if (dataRows == null) {
                dataRows = new ArrayList<String[]>();
            }

            String[] row = new String[4];
            row[0] = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("DATALOG-BAD-CONN");
            row[1] = "";
            row[2] = errorTags;
            row[3] = "error";

            dataRows.add(row);
            errors.put(datalog.name, dataRows);
            result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"), errors);
        }
    }

    /**
     * Checks the correspondence of assignments for the View. Each assigned
     * datalog in a View must be assigned to the datalog tag.
     *
     * @param result - List of validation results .
     * @param datalog - Datalog to check
     */
    private void checkDatalogViews(Map<String, Map<String, List<String[]>>> result, ProjectData.datalog datalog) {
        // View name mapped to the comma-joined datalog tag IDs that the view uses but the datalog
        // does not define.
        Map<String, String> errViews = new HashMap<String, String>();
        for (datalogView view : project.getData().datalogViews) {
            // Only views bound to this datalog by name are checked.
            if (view.datalog.equals(datalog.name)) {
                String errorTags = "";
                for (String tag : view.datalogTags) {
                    boolean found = false;
                    for (ProjectData.datalogTag t : datalog.tags) {
                        // A view's entry is matched against each datalog tag's id, not against its
                        // tag path.
                        if (tag.equals(t.id)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        if (!errorTags.isEmpty()) {
                            errorTags = errorTags + ",";
                        }
                        errorTags = errorTags + tag;
                    }
                }
                if (!errorTags.isEmpty()) {
                    // A later view with the same name replaces the earlier entry in this map.
                    errViews.put(view.name, errorTags);
                }
            }
        }
        if (!errViews.isEmpty()) {
            Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"));
            if (errors == null) {
                errors = new HashMap<String, List<String[]>>();
            }

            List<String[]> dataRows = errors.get(datalog.name);
            if (dataRows == null) {
                dataRows = new ArrayList<String[]>();
            }

            // One error row per faulty view: row[1] is the view name and row[2] its missing IDs,
            // so view V1 missing d3 and d5 gives {message, "V1", "d3,d5", "error"}.
            for (Map.Entry<String, String> entry : errViews.entrySet()) {
                String[] row = new String[4];
                row[0] = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("DATALOG-BAD-DLG-VIEW");
                row[1] = entry.getKey();
                row[2] = entry.getValue();
                row[3] = "error";

                dataRows.add(row);
            }

            errors.put(datalog.name, dataRows);
            result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"), errors);
        }
    }

    /**
     * Checks the correspondence of assignments for the datalog. The datalog
     * must be assigned an existing alarm.
     *
     * @param result - List of validation results .
     * @param datalog - Datalog to check
     * @param alarmyCAS - List of all alarm definitions
     */
    static private void checkDatalogAlarms(Map<String, Map<String, List<String[]>>> result, ProjectData.datalog datalog, ProjectData.alarmCASID alarmyCAS) {
        // Alarm references are only checked when the datalog's condition flag is on.
        if (!datalog.condition) {
            return;
        }

        // conditionAlarmsID is a comma-separated list of alarm IDs; each piece is compared with
        // equals, without trimming.
        String[] path = datalog.conditionAlarmsID.split(",");
        if ((path == null) || (path.length == 0)) {
            return;
        }
        String errorAlarms = "";
        // Example: IDs "A1,A9" with alarms A1 and A2 defined gives errorAlarms "A9".
        for (String aID : path) {
            boolean found = false;
            for (ProjectData.alarmCAS a : alarmyCAS.alarms) {
                if (a.id.equals(aID)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                if (!errorAlarms.isEmpty()) {
                    errorAlarms = errorAlarms + ",";
                }
                errorAlarms = errorAlarms + aID;
            }
        }

        // All missing IDs of this datalog go into one error row, comma-joined in row[2].
        if (!errorAlarms.isEmpty()) {
            Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"));
            if (errors == null) {
                errors = new HashMap<String, List<String[]>>();
            }

            List<String[]> dataRows = errors.get(datalog.name);
            if (dataRows == null) {
                dataRows = new ArrayList<String[]>();
            }

            String[] row = new String[4];
            row[0] = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("DATALOG-BAD-ALARMS");
            row[1] = "";
            row[2] = errorAlarms;
            row[3] = "error";

            dataRows.add(row);
            errors.put(datalog.name, dataRows);
            result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"), errors);
        }
    }

    /**
     * Adds a list of errors or warnings for SVG based on the rule used.
     *
     * @param result - List of validation results .
     * @param intro - Item name.
     * @param title - Message of the rule.
     * @param javaList - List of errors or warnings.
     * @param level - Error level (warning or error).
     */
    static private void addListErrors(Map<String, Map<String, List<String[]>>> result, String intro, String title, ArrayList<String> javaList, String level) {
        // No findings means no row, so a file without findings leaves no item in the result.
        if ((javaList == null) || javaList.isEmpty()) {
            return;
        }

        String par1 = "";
        // Each entry is quoted and comma-joined: entries r1 and r2 become "r1","r2" in row[1].
        for (String l : javaList) {
            if (!par1.isEmpty()) {
                par1 = par1 + ",";
            }
            par1 = par1 + "\"" + l + "\"";
        }

        {
            // Every SVG finding goes to the Views category, layouts included; intro keeps the
            // files apart.
            Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"));
            if (errors == null) {
                errors = new HashMap<String, List<String[]>>();
            }

            List<String[]> dataRows = errors.get(intro);
            if (dataRows == null) {
                dataRows = new ArrayList<String[]>();
            }

            String[] row = new String[4];
            row[0] = title;
            row[1] = par1;
            row[2] = "";
            row[3] = level;

            dataRows.add(row);
            errors.put(intro, dataRows);
            result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), errors);
        }
    }

    /**
     * Adds an error or warning for SVG when the flag of the rule is not set.
     *
     * @param result - List of validation results .
     * @param intro - Item name.
     * @param title - Message of the rule.
     * @param javaArray - Result flag of the rule.
     * @param level - Error level (warning or error).
     */
    static private void addFlagError(Map<String, Map<String, List<String[]>>> result, String intro, String title, Boolean[] javaArray, String level) {
        // Only the first array element is read; true means the rule passed, and a null array also
        // adds nothing.
        if (javaArray == null || javaArray[0]) {
            return;
        }

        {
            Map<String, List<String[]>> errors = result.get(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"));
            if (errors == null) {
                errors = new HashMap<String, List<String[]>>();
            }

            List<String[]> dataRows = errors.get(intro);
            if (dataRows == null) {
                dataRows = new ArrayList<String[]>();
            }

            // The row carries only the message and the level; both parameters stay empty.
            String[] row = new String[4];
            row[0] = title;
            row[1] = "";
            row[2] = "";
            row[3] = level;

            dataRows.add(row);
            errors.put(intro, dataRows);
            result.put(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), errors);
        }
    }

    /**
     * Adds a tag error details entry.
     *
     * @param result - List of validation results .
     * @param row - The entry that should be added.
     * @param category - Category (CASAlarms, Datalogs, Views, Scripts,...).
     * @param viewName - Prefix of the tag source (e.g. "view: ").
     */
    private void addTagEntry(Map<String, Map<String, List<String[]>>> result, Object[] row, String category, String viewName) {
        // row[0] is the source label such as "view: Main"; when it does not start with viewName
        // the call adds nothing.
        String tagName = (String) row[0];

        if (tagName.startsWith(viewName)) {
            // For "view: Main" with viewName "view: ", name is "Main".
            String name = tagName.substring(viewName.length());
            // The eight view and layout branches differ only in the localized item type placed
            // before "###"; each passes row[3] as the detail.
            if (viewName.equals("view: ")) {
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEW") + "###" + name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            } else if (viewName.equals("viewMem: ")) {
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWMEM") + "###" + name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            } else if (viewName.equals("viewEff: ")) {
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWEFF") + "###" + name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            } else if (viewName.equals("viewKey: ")) {
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWKEY") + "###" + name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            } else if (viewName.equals("viewLayout: ")) {
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT") + "###" + name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            } else if (viewName.equals("viewLayoutMem: ")) {
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTMEM") + "###" + name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            } else if (viewName.equals("viewLayoutEff: ")) {
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTEFF") + "###" + name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            } else if (viewName.equals("viewLayoutKey: ")) {
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTKEY") + "###" + name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            } else if (viewName.equals("iOS trend:")) {
                // A trend row may name several trends in row[3]: quotes are stripped and the rest
                // split at commas, so "T1","T2" yields items T1 and T2, each with an empty detail.
                String path1[] = ((String) row[3]).replace("\"", "").split(",");
                if ((path1 != null) && (path1.length > 0)) {
                    for (String trendName : path1) {
                        String intro = trendName;
                        addTagSyntaxRow(result, row, category, intro, "");
                    }
                }
            } else {
                // Alarm, datalog and script sources use the bare name after the prefix as the item
                // key, with no type marker.
                String intro = name;
                addTagSyntaxRow(result, row, category, intro, (String) row[3]);
            }
        }
    }

    /**
     * Adds an entry to the list of validation results .
     *
     * @param result - List of validation results .
     * @param row - The entry that should be added.
     * @param category - Category (CASAlarms, Datalogs, Views, Scripts,...).
     * @param newRowName - Item name.
     * @param newRowValue - Detail of the entry.
     */
    private static void addTagSyntaxRow(Map<String, Map<String, List<String[]>>> result, Object[] row, String category, String newRowName, String newRowValue) {
        // Fetches or creates the category map and the item's row list, then puts both back so
        // newly created containers are stored in result.
        Map<String, List<String[]>> errors = result.get(category);
        if (errors == null) {
            errors = new HashMap<String, List<String[]>>();
        }

        List<String[]> dataRows = errors.get(newRowName);
        if (dataRows == null) {
            dataRows = new ArrayList<String[]>();
        }

        String[] rowVar = new String[4];
        // Every tag-syntax row carries the same localized message; the item key and row[2] tell
        // rows apart.
        rowVar[0] = ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("CHECK-TagsSyntax");
        rowVar[1] = newRowValue;
        // Tag and connection are rejoined as tag@connection; T1 on A gives "T1@A".
        rowVar[2] = ((String) row[1]) + "@" + ((String) row[2]);
        rowVar[3] = "error";

        dataRows.add(rowVar);
        errors.put(newRowName, dataRows);
        result.put(category, errors);
    }

    /**
     * Adds the equation error entries for every place where the equation is used.
     *
     * @param result - List of all validation results .
     * @param row - The entry that should be added.
     */
    private void addEquationErrors(Map<String, Map<String, List<String[]>>> result, Object[] row) {
        // row is {formula, locations, error}; the location field is split at ";", so one checker
        // row can fan out to several items.
        String formula = (String) row[0];
        String names[] = ((String) row[1]).split(";");

        // Each location is handled on its own; kinds not matched below add no row.
        for (String name : names) {
            String formulaError = (String) row[2];

            // Locations look like kind:name:id; path_[1] names the view or layout and path_[2] is
            // passed on as the element ID. "viewMem:..." does not start with "view:", so these
            // checks do not overlap.
            if (name.startsWith("view:")) {
                String path_[] = name.split(":");
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEW") + "###" + path_[1];
                addEquationRow(result, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), intro, path_[2], formula, formulaError);
            } else if (name.startsWith("viewMem:")) {
                String path_[] = name.split(":");
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWMEM") + "###" + path_[1];
                addEquationRow(result, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), intro, path_[2], formula, formulaError);
            } else if (name.startsWith("viewEff:")) {
                String path_[] = name.split(":");
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWEFF") + "###" + path_[1];
                addEquationRow(result, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), intro, path_[2], formula, formulaError);
            } else if (name.startsWith("viewLayout:")) {
                String path_[] = name.split(":");
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT") + "###" + path_[1];
                addEquationRow(result, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), intro, path_[2], formula, formulaError);
            } else if (name.startsWith("viewLayoutMem:")) {
                String path_[] = name.split(":");
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTMEM") + "###" + path_[1];
                addEquationRow(result, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), intro, path_[2], formula, formulaError);
            } else if (name.startsWith("viewLayoutEff:")) {
                String path_[] = name.split(":");
                String intro = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTEFF") + "###" + path_[1];
                addEquationRow(result, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"), intro, path_[2], formula, formulaError);
            } else if (name.startsWith("CAS alarm:")) {
                // CAS alarm locations are filed under an empty item name with an empty ID.
                addEquationRow(result, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-CASAlarms"), "", "", formula, formulaError);
            } else if (name.startsWith("script:")) {
                String path_[] = name.split(":");
                // For "script:Name" the row goes under item Name in the Scripts category with no
                // ID.
                addEquationRow(result, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Scripts"), path_[1], "", formula, formulaError);
            }
        }
    }

    /**
     * Adds an equation error entry.
     *
     * @param result - List of all validation results .
     * @param category - Category (CASAlarms, Datalogs, Views, Scripts,...).
     * @param newRowName - Item name.
     * @param newRowValue - ID.
     * @param formula - Equation
     * @param formulaError - Error message of the equation check.
     */
    private static void addEquationRow(Map<String, Map<String, List<String[]>>> result, String category, String newRowName, String newRowValue, String formula, String formulaError) {
        Map<String, List<String[]>> errors = result.get(category);
        if (errors == null) {
            errors = new HashMap<String, List<String[]>>();
        }

        List<String[]> dataRows = errors.get(newRowName);
        if (dataRows == null) {
            dataRows = new ArrayList<String[]>();
        }

        // Equation rows are five long: message, ID, formula, level, and the checker's error text
        // in row[4]; getErrorNo still classifies them by row[3].
        String[] row = new String[5];
        row[0] = ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("CHECK-Equations");
        row[1] = newRowValue;
        row[2] = formula;
        row[3] = "error";
        row[4] = formulaError;

        dataRows.add(row);
        errors.put(newRowName, dataRows);
        result.put(category, errors);
    }

    /**
     * Must run before checkTags() and checkEquation(), which read the fields it fills; check()
     * ensures this for checks 1 and 2.
     */
    public void readTags() {
        // Any exception is swallowed, so after a failure tagRows keeps its previous value.
        try {
            // Replaced before the read so that formulas from an earlier read do not linger.
            equations = new HashMap<String, String>();
            // Fills equations as a side effect, mapping each formula to its ";"-separated usage
            // locations. It records the connection it gives a tag written without one in a map.
            tagRows = org.renvimex.myscadaproject.Utility.getProjectTags(project, null, null, null, new HashMap<String, Integer>(), equations, null);
            tagKeys = new ArrayList<String>();
            // Builds one tag@connection key per row, in row order.
            for (Object[] row : tagRows) {
                tagKeys.add(row[1] + "@" + row[2]);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Requires readTags() first. Each row's connection (row[2]) is resolved to a connection type
     * and the tag text (row[1]) is validated against it; failing rows are returned unchanged for
     * addTagEntry, and an empty list means every tag passed.
     */
    public List<Object[]> checkTags() {
        List<Object[]> errorList = new ArrayList<Object[]>();

        for (Object[] row : tagRows) {
            String connType = CheckFunction.returnConnType(project, (String) row[2]);
            if (!CheckTag.checkTag((String) row[1], connType)) {
                errorList.add(row);
            }
        }
        return errorList;
    }

    /**
     * Requires readTags() first so that equations is set. Each formula is normalized with
     * formulaAssemble and then checked once per location, because the variables it may use depend
     * on where it appears.
     */
    public List<String[]> checkEquation() {
        List<String[]> errorList = new ArrayList<String[]>();

        for (Map.Entry<String, String> entry : equations.entrySet()) {
            String formula = entry.getKey();
            formula = svglib.formulaAssemble(formula);
            String path = entry.getValue();
            String Paths[] = path.split(";");
            if ((Paths != null) && (Paths.length > 0)) {
                for (String path2 : Paths) {
                    String path_[] = path2.split(":");
                    String filePath = "";
                    // Only locations with at least three ":" parts can point at a file: view and
                    // view-effect locations read <name>.svg.mem in the project folder, layout ones
                    // read Layouts/<name>.svg.mem, and every other location keeps filePath empty.
                    if ((path_ != null) && (path_.length >= 3)) {
                        if (path2.startsWith("view:") || path2.startsWith("viewEff:")) {
                            filePath = project.getPathProj() + File.separator + path_[1] + ".svg.mem";
                        } else if (path2.startsWith("viewLayout:") || path2.startsWith("viewLayoutEff:")) {
                            filePath = project.getPathProj() + File.separator + "Layouts" + File.separator + path_[1] + ".svg.mem";
                        }
                    }
                    // Variables come from the chosen .mem file; a null or empty result means the
                    // formula passed at that location.
                    String formulaError = Check.checkEquationString(formula, true, tagStuff.getVariables(false, filePath, true), true);
                    if ((formulaError != null) && !formulaError.isEmpty()) {
                        // Rows keep the assembled formula, the single location and the message;
                        // addEquationErrors turns each one into result rows.
                        errorList.add(new String[]{formula, path2, formulaError});
                    }
                }
            }
        }

        return errorList;
    }

    /**
     * Saves the modified opened Views/Layouts and the opened scripts of the project.
     *
     * @param project - Project
     * @param rememberTime - Whether to wait until the saved files show a
     * modification time newer than the start of the save.
     */
    public void saveEditedView(Project project, boolean rememberTime) {
        // Taken before any save so the optional wait can compare file times against it.
        final long timeBefore = System.currentTimeMillis();
        final List<String> fileList = new ArrayList<String>();

        // all modes in window
        for (final Mode mode : WindowManager.getDefault().getModes()) {
            // all TopComponents in mode
            for (final TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                // Exact class match, so subclasses of the SVG view window are not saved here.
                if (tc.getClass() == svgviewTopComponent.class) {
                    try {
                        Project tcProject = ((svgviewTopComponent) tc).getProject();
                        // Only windows of the given project, and only modified documents, are
                        // saved and remembered for the wait.
                        if ((tcProject != null) && project.equals(tcProject)) {
                            if (((svgviewTopComponent) tc).svgHandle.isModified()) {
                                Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(((svgviewTopComponent) tc).svgHandle, false, null);
                                // The path recorded here is what the wait below polls.
                                fileList.add(((svgviewTopComponent) tc).getFilePath());
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (tc.getClass() == JSEditorTopComponent.class) {
                    // Script editors of the project are saved whether or not they changed;
                    // exceptions and AssertionError from saving are ignored so one window cannot
                    // stop the rest.
                    if (project.equals(((JSEditorTopComponent) tc).getProject())) {
                        try {
                            ((JSEditorTopComponent) tc).saveFile();
                        } catch (Exception e) {
                        } catch (AssertionError e) {
                        }
                    }
                }
            }
        }

        // Waits by polling: each of at most 100 passes drops every file whose modification time is
        // already after timeBefore, and the loop ends early once the list is empty; no pause is
        // taken between passes.
        if (rememberTime) {
            int compensation = 100;
            while (--compensation >= 0) {
                if (fileList.isEmpty()) {
                    break;
                }
                boolean cont = true;
                while (cont) {
                    cont = false;
                    for (String path : fileList) {
                        long fileTime = (new File(path)).lastModified();
                        if (fileTime > timeBefore) {
                            // Removing inside the for-each and then breaking avoids
                            // ConcurrentModificationException; cont restarts the scan over the
                            // shortened list.
                            fileList.remove(path);
                            cont = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void showCheckProjectTopComponent(final Project project, final Map<String, Map<String, List<String[]>>> result) {

        // An existing window for this project is refreshed with the new result inside this call; a
        // new window is created only when none is open.
        boolean exists = isCheckProjectTopComponent(project, result);

        // if it doesn't exist, creates it
        if (!exists) {
            //creates new
            CheckProjectTopComponent tc = new CheckProjectTopComponent(project, result);

            // The title is "<project name> - <localized action name>".
            String windowName = project.getName() + " - " + ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("CTL_CheckProjectAction");
            tc.setName(windowName);

            // The window is opened and activated before showData fills it.
            tc.open();
            tc.requestActive();
            tc.showData();
            //Write into output
            String timestamp = "";
            try {
                // The pattern ends with a space that separates the timestamp from the message; if
                // formatting fails, the line is written without a timestamp.
                timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
            } catch (Exception e) {
            }
            // Writes to the output tab named "Task", reusing an existing one because the second
            // argument is false.
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(timestamp + String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-CHECK-PROJECT-WINDOW-S"), windowName));
            io.getOut().close();
            io.getErr().close();
        }
    }

    /**
     * Besides reporting whether one exists, refreshes each matching window: brings it forward,
     * replaces its result and redraws it.
     */
    public static boolean isCheckProjectTopComponent(final Project project, final Map<String, Map<String, List<String[]>>> result) {
        boolean exists = false;
        // all modes in window
        for (final Mode mode : WindowManager.getDefault().getModes()) {
            // all TopComponents in mode
            for (final TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                // break leaves only the inner loop, so windows in later modes are still scanned
                // and refreshed.
                if (tc.getClass() == CheckProjectTopComponent.class) {
                    if (((CheckProjectTopComponent) tc).getProject().equals(project)) {
                        exists = true;
                        tc.open();
                        tc.requestActive();
                        ((CheckProjectTopComponent) tc).setResult(result);
                        ((CheckProjectTopComponent) tc).showData();
                        break;
                    }
                }
            }
        }

        return exists;
    }

    /**
     * Reads the number of errors and warnings.
     *
     * @param result - List of all validation results .
     */
    public static errorNoStruct getErrorNo(Map<String, Map<String, List<String[]>>> result) {
        // Counts start at zero, so an empty result gives 0 errors, 0 warnings and 0 in all.
        errorNoStruct errNo = new errorNoStruct();

        Map<String, List<String[]>> errorList = null;
        // Every row in every item of every category counts once.
        for (Map.Entry<String, Map<String, List<String[]>>> entry : result.entrySet()) {
            errorList = entry.getValue();
            // A null category map is skipped.
            if (errorList != null) {
                for (Map.Entry<String, List<String[]>> checks : errorList.entrySet()) {
                    List<String[]> errors = checks.getValue();
                    for (String[] row : errors) {
                        // Rows whose level is "error" in any letter case count as errors; every
                        // other row, including null or short rows, counts as a warning. Three
                        // error rows and two warning rows give errors 3, warnings 2, all 5.
                        if ((row != null) && (row.length >= 4) && row[3].equalsIgnoreCase("error")) {
                            errNo.errors++;
                        } else {
                            errNo.warnings++;
                        }
                    }
                }
            }
        }

        errNo.all = errNo.errors + errNo.warnings;

        return errNo;
    }

    /**
     * Counts returned by getErrorNo; all is filled as errors plus warnings.
     */
    public static class errorNoStruct {

        public int errors = 0;
        public int warnings = 0;
        public int all = 0;
    }
}
