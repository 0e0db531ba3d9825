/*
 * Lints JavaScript source with JSHint running in a JSR-223 JavaScript engine and returns its
 * findings as checkData; isReported then filters them by the project's syntax.properties. lint
 * collects the names a script may use without declaring them and passes them to JSHint as globals,
 * so undefined-name checks do not flag them. The engine is loaded once and shared, and every call
 * into it holds the class lock. The settings are written by SyntaxSettingJDialog and read again on
 * each isReported call.
 */
package org.renvimex.syntax;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;

/**
 * Syntax check (lint) of a script. View scripts know the variables of their .mem file, server
 * scripts those of the project.
 */
public class CheckJS {

    /**
     * One finding; line and column count from 1.
     */
    public static class checkData {
        /**
         * When JSHint gives no line, this is 0.
         */
        public int line;
        /**
         * Never below 1; lint raises a missing column to 1.
         */
        public int column;
        public String reason = "";
        /**
         * The source line JSHint quotes, or "" if it gives none.
         */
        public String evidence = "";
        /**
         * JSHint's message code, such as W117 for an undefined name; isReported decides by this
         * code.
         */
        public String code = "";
    }

    /* JSHint (npm jshint, from its WebJar) in the JavaScript engine; loaded once, on first use */
    private static ScriptEngine engine = null;
    /**
     * The JSHint script is read as a class-path resource. If it is absent, getEngine throws and
     * lint returns no findings.
     */
    private static final String JSHINT = "META-INF/resources/webjars/jshint/2.13.6/dist/jshint.js";
    /**
     * __lint turns the global names into JSHint's map of predefined names and lints with ES2021
     * syntax (esversion 11). Undefined names are reported and unused ones are not. node selects
     * the Node or the browser environment. It returns the errors as JSON arrays [line, column,
     * reason, evidence, code] and skips empty entries.
     */
    private static final String RUN = "function __lint(src, globals, node) {"
            + " var g = {}; for (var i = 0; i < globals.length; i++) g[globals[i]] = true;"
            + " JSHINT(src, {esversion: 11, undef: true, unused: false, node: node, browser: !node, devel: true}, g);"
            + " var r = []; var e = JSHINT.errors;"
            + " for (var j = 0; j < e.length; j++) if (e[j]) r.push([e[j].line || 0, e[j].character || 0, String(e[j].reason), String(e[j].evidence || ''), String(e[j].code || '')]);"
            + " return JSON.stringify(r); }";

    /**
     * Synchronized so that two first callers do not both load JSHint. engine is set only after
     * both evals succeed, so a failed load is tried again on the next call.
     */
    private static synchronized ScriptEngine getEngine() throws Exception {
        if (engine == null) {
            // If no engine named "JavaScript" is found, e is null and the first eval throws.
            ScriptEngine e = new ScriptEngineManager(CheckJS.class.getClassLoader()).getEngineByName("JavaScript");
            try (Reader r = new InputStreamReader(CheckJS.class.getClassLoader().getResourceAsStream(JSHINT), "UTF-8")) {
                e.eval(r);
            }
            e.eval(RUN);
            engine = e;
        }
        return engine;
    }

    /**
     * memFilePath names the .mem file of a view script ("" or null: none); project is given for
     * server scripts, whose script/PLC variable tables and include modules are known names.
     */
    public static ArrayList<checkData> lint(String source, String memFilePath, Project project) {
        ArrayList<checkData> ret = new ArrayList<checkData>();
        ArrayList<String> globals = new ArrayList<String>();
        // These two names are known to every script.
        globals.add("renvimex");
        globals.add("myscada");
        if (project != null) {
            // Server scripts also know timed, each variables table by its name, and each include
            // module by element 0 of RenvimexJS.getFileName of its name.
            globals.add("timed");
            for (ProjectData.scriptVariables v : project.getData().scripts.variablesScript) {
                globals.add(v.name);
            }
            for (ProjectData.scriptVariables v : project.getData().scripts.variablesPLC) {
                globals.add(v.name);
            }
            for (ProjectData.includesData i : project.getData().scripts.includes) {
                globals.add(RenvimexJS.getFileName(i.name)[0]);
            }
        }
        if (memFilePath != null && !memFilePath.isEmpty() && new File(memFilePath).exists()) {
            // view variables: field 1 of each line of the .mem file
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(memFilePath), "UTF-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    String[] item = line.split(";");
                    // A line with fewer than two fields, or an empty second field, adds nothing;
                    // "a;b;c" adds "b".
                    if (item.length > 1 && !item[1].trim().isEmpty()) {
                        globals.add(item[1].trim());
                    }
                }
            } catch (Exception ex) {
                // A .mem file that cannot be read is logged, and the check goes on with the other
                // names.
                data.printStackTrace(ex);
            }
        }
        try {
            ScriptEngine e = getEngine();
            String json;
            // JSHint keeps its results in global state (JSHINT.errors), so a call and the reading
            // of its result must not overlap with another. The lock is the same class lock that
            // getEngine takes.
            synchronized (CheckJS.class) {
                // A null source is linted as empty text. The last argument selects the Node
                // environment for server scripts.
                json = (String) ((Invocable) e).invokeFunction("__lint", source == null ? "" : source, globals.toArray(new String[0]), project != null);
            }
            // Gson reads JSON numbers as Double, hence the casts through Number.
            for (Object o : new com.google.gson.Gson().fromJson(json, List.class)) {
                List f = (List) o;
                checkData d = new checkData();
                d.line = ((Number) f.get(0)).intValue();
                d.column = Math.max(1, ((Number) f.get(1)).intValue());
                d.reason = (String) f.get(2);
                d.evidence = (String) f.get(3);
                d.code = (String) f.get(4);
                ret.add(d);
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        return ret;
    }

    /**
     * The project's choice (SyntaxSettingJDialog) of what findings count: errors always, warnings
     * and unknown names (W117) when set, no code listed as ignored.
     */
    public static boolean isReported(Project project, checkData d) {
        // The settings are read from disk on every call, so a change saved in the dialog counts at
        // once.
        Properties p = readSettings(project);
        // The ignore list is wrapped in commas so that only whole items match. With ignore "W033,
        // W117" the test string is ",W033,W117,", which contains ",W117," but not ",W11,".
        if (("," + p.getProperty("ignore", "").replace(" ", "") + ",").contains("," + d.code + ",")) {
            return false;
        }
        if (d.code.equals("W117")) {
            // Unknown names follow their own switch, which is on by default, even when other
            // warnings are switched off.
            return Boolean.parseBoolean(p.getProperty("undef", "true"));
        }
        // Codes not starting with W are always reported; the other W codes follow the warnings
        // switch, which is on by default.
        return !d.code.startsWith("W") || Boolean.parseBoolean(p.getProperty("warnings", "true"));
    }

    /* settings of a project: <project>/syntax.properties */
    static File settingsFile(Project project) {
        // Without a project there is no file, so the defaults apply.
        return project == null ? null : new File(project.getPathProj(), "syntax.properties");
    }

    /**
     * A missing or unreadable file gives empty Properties, so every getProperty call falls back to
     * its default.
     */
    public static Properties readSettings(Project project) {
        Properties p = new Properties();
        File f = settingsFile(project);
        if (f != null && f.exists()) {
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }
        return p;
    }
}
