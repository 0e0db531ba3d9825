/*
 * Finds JavaScript function declarations in script text, lists their names and lines in a combo
 * box, and reads or replaces one named function's body in a script file. scanFunctions walks the
 * lines, skips block comments and passes each line that starts with "function" to scanFunction.
 * scanFunction counts braces across lines with countBrackets. countBrackets records where the body
 * opens and closes, and scanFunction turns those positions into character offsets in functionStart
 * and functionEnd. getFunctionText and setFunction reset these offsets to -1 before scanning and
 * read them afterwards, so the fields carry state between the calls.
 */
package org.renvimex.editor.JSEditor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JComboBox;

import org.apache.commons.lang3.StringUtils;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.renvimex.datamodule.data;

public class FindScriptFunctions {

    /**
     * Holds the line indices of the functions found. It stays null until setScriptFunction creates
     * it, and scanFunction only appends to it while it exists.
     */
    private ArrayList<Integer> functionLines;
    /**
     * These comment flags persist from one line to the next, so a block comment spanning several
     * lines still hides its braces.
     */
    private boolean slashSeen = false;
    private boolean starSeen = false;
    private boolean inComment = false;
    /**
     * Hold the line and column of the opening and closing brace of the function last scanned; each
     * is -1 when that brace was not found.
     */
    private int bodyStartLine = 0;
    private int bodyStartColumn = 0;
    private int bodyEndLine = 0;
    private int bodyEndColumn = 0;
    /**
     * Offsets into the whole script for the requested function's body: the start is just past the
     * opening brace, and the end is the index of the closing brace.
     */
    private int functionStart = 0;
    private int functionEnd = 0;

    public FindScriptFunctions() {
    }

    public String readScriptFile(RSyntaxTextArea textArea, File scriptFile) {
        String script = "";
        try {
            byte[] buf = Files.readAllBytes(scriptFile.toPath());
            // If reading fails, the empty string is returned.
            script = new String(buf, "UTF-8");
            if (textArea != null) {
                textArea.setText(script);
                textArea.select(0, 0);
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        return script;
    }

    public boolean setFunction(String scriptFile, String functionName, String functionBody) {
        boolean newFunction = false;
        if (functionName != null) {
            BufferedWriter writer = null;
            String script = readScriptFile(null, new File(scriptFile));
            // Setting -1 means "not found", so a stale offset from an earlier scan can't pass for
            // a match.
            functionStart = -1;
            functionEnd = -1;
            scanFunctions(script, null, functionName);
            boolean changed = false;
            if (functionStart >= 0) {
                // The body is replaced only when its closing brace was found; an unclosed body
                // leaves the file as it is.
                if (functionEnd > 0) {
                    String newScript;
                    newScript = script.substring(0, functionStart);
                    if (functionBody != null) {
                        // The kept prefix ends with the opening brace and the kept suffix begins
                        // with the closing brace. A null body therefore leaves an empty pair of
                        // braces.
                        newScript=newScript + "\n" + functionBody + "\n";
                    }
                    newScript = newScript + script.substring(functionEnd, script.length());
                    script = newScript;
                    changed = true;
                }
            } else if (functionBody == null) {
                // Only an unknown name with a null body adds an empty stub, and only this case
                // returns true. An unknown name with a body writes nothing.
                script += "\nfunction " + functionName + "() {\n}\n";
                newFunction = true;
                changed = true;
            }
            // The whole file is rewritten as UTF-8, but only when the text changed.
            if (changed) {
                try {
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(scriptFile), "UTF-8"));
                    writer.write(script);
                    writer.flush();
                } catch (IOException ex) {
                    data.printStackTrace(ex);
                } finally {
                    try {
                        writer.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return newFunction;
    }

    public String getFunctionText(String scriptFile, String functionName) {
        String functionText = "";
        if (functionName != null) {
            String script = readScriptFile(null, new File(scriptFile));
            functionStart = -1;
            functionEnd = -1;
            scanFunctions(script, null, functionName);
            if (functionStart >= 0) {
                if (functionEnd > 0) {
                    // Example: for "function a() {\n  x();\n}" the offsets are 14 and 22, which
                    // gives "\n  x();\n". The trimming below turns that into "  x();".
                    functionText = script.substring(functionStart, functionEnd);
                } else {
                    functionText = script.substring(functionStart);
                }
                if (functionText.startsWith("\n")) {
                    functionText = functionText.substring(1);
                }
                if (functionText.endsWith("\n")) {
                    functionText = functionText.substring(0, functionText.length() - 1);
                }
            }
        }
        return functionText;
    }

    public ArrayList<Integer> setScriptFunction(JComboBox functionComboBox, String script) {
        if (script == null) {
            script = "";
        }
        functionLines = new ArrayList<>();
        // The selection is remembered because the list is rebuilt, and it is set again by name
        // afterwards.
        String functionName = (String) functionComboBox.getSelectedItem();
        functionComboBox.removeAllItems();
        scanFunctions(script, functionComboBox, null);
        functionComboBox.setSelectedItem(functionName);
        // Entry k is the line where the k-th combo box name was found, because scanFunction adds
        // both together.
        return functionLines;
    }

    private void scanFunctions(String script, JComboBox functionComboBox, String functionName) {
        String[] lines = script.split("\n");

        for (int i = 0; i < lines.length; i++) {
            try {
                String line = lines[i];
                boolean startOfComment = false;
                if (line.trim().startsWith("/*")) {
                    if (line.contains("*/")) {
                        if (line.indexOf("*/") > 0) {
                            line = line.substring(line.indexOf("*/") + 2);
                        }
                    } else {
                        startOfComment = true;
                    }
                }

                if (!startOfComment && line.trim().startsWith("function")) {
                    // scanFunction returns the line holding the closing brace, so scanning resumes
                    // after the body.
                    i = scanFunction(lines, line, i, functionComboBox, functionName);
                } else if (line.contains("/*") && (!line.contains("//") || line.indexOf("//") > line.indexOf("/*"))) {
                    startOfComment = true;
                }

                if (startOfComment && line.indexOf("/*") >= 0) {
                    int slashPos2 = line.indexOf("//", line.indexOf("/*"));
                    int starPos = line.indexOf("*/", line.indexOf("/*"));
                    if (starPos > 0 && (slashPos2 < 0 || slashPos2 > starPos)) {
                        String line2 = line.substring(starPos + 2);
                        if (slashPos2 > starPos) {
                            line2 = line.substring(starPos + 2, slashPos2);
                        }
                        if (line2.trim().startsWith("function")) {
                            i = scanFunction(lines, line2, i, functionComboBox, functionName);
                        }

                    } else {
                        i++;
                        for (; i < lines.length; i++) {
                            line = lines[i];
                            starPos = line.indexOf("*/");
                            int slashPos = line.indexOf("//");
                            if (starPos >= 0 && (slashPos < 0 || slashPos > starPos)) {
                                String line2 = line.substring(line.indexOf("*/") + 2);
                                if (slashPos > starPos) {
                                    line2 = line.substring(line.indexOf("*/") + 2, slashPos);
                                }
                                if (line2.trim().startsWith("function")) {
                                    i = scanFunction(lines, line2, i, functionComboBox, functionName);
                                }
                                break;
                            }
                        }
                    }
                }

            } catch (Exception ex) {
            }

        }
    }

    private int scanFunction(String[] lines, String line, int i, JComboBox functionComboBox, String functionName) {
        // The name is the trimmed text between "function" and the first "(".
        String f = StringUtils.substringBetween(line, "function", "(").trim();
        if (functionComboBox != null) {
            functionComboBox.addItem(f);
        }
        if (functionLines != null) {
            functionLines.add(i);
        }
        // The value -2 marks the first line, which comes from the argument because it may be only
        // the remainder after a comment. countBrackets turns it into -1, meaning no brace seen
        // yet.
        int brackets = -2;
        try {
            bodyStartLine = -1;
            bodyStartColumn = -1;
            bodyEndLine = -1;
            bodyEndColumn = -1;
            // The loop runs until the depth reaches 0. Running past the last line throws, and the
            // catch leaves i equal to the line count.
            while (brackets != 0) {
                if (brackets > -2) {
                    line = lines[i];
                }
                brackets = countBrackets(line, brackets, i);
                if (brackets != 0) {
                    i++;
                }
            }
        } catch (Exception ex) {

        }
        // Offsets are computed only for the requested name. A later function with the same name
        // overwrites them.
        if (f.equals(functionName)) {
            int pos = 0;
            for (int i2 = 0; i2 < lines.length; i2++) {
                line = lines[i2];
                if (i2 == bodyStartLine) {
                    functionStart = pos + bodyStartColumn + 1;
                }
                if (i2 == bodyEndLine) {
                    functionEnd = pos + bodyEndColumn;
                    break;
                }
                // Adding one accounts for the "\n" removed by split.
                pos += (line.length() + 1);
            }
        }
        return i;
    }

    /**
     * Returns the brace depth after the line, or 0 once the body closes; -1 means no opening brace
     * yet.
     */
    private int countBrackets(String line, int brackets, int line_n) {
        // first line of a function: reset the comment state
        if (brackets < -1) {
            brackets = -1;
            slashSeen = false;
            starSeen = false;
            inComment = false;
        }
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            switch (c) {
                case '/':
                    // A second slash outside a block comment starts a line comment, so counting
                    // stops with the current depth.
                    if (slashSeen) {// //
                        slashSeen = false;
                        starSeen = false;
                        if (!inComment) {// line ended
                            return brackets;
                        }
                    } else if (starSeen) {// */
                        inComment = false;
                        starSeen = false;
                    } else if (!inComment) {
                        slashSeen = true;
                    }
                    break;

                case '*':
                    if (slashSeen) {
                        inComment = true;
                        slashSeen = false;
                    } else {
                        starSeen = true;
                        slashSeen = false;
                    }
                    break;

                case '{':
                    slashSeen = false;
                    starSeen = false;
                    if (!inComment) {
                        if (brackets < 0) {
                            brackets = 1;
                            bodyStartLine = line_n;
                            bodyStartColumn = i;
                        } else {
                            brackets++;
                        }
                    }
                    break;

                case '}':
                    slashSeen = false;
                    starSeen = false;
                    if (!inComment) {
                        if (brackets > 0) {
                            brackets--;
                        } else {
                            return 0; // bracket error
                        }
                        // A return to depth 0 is the body's closing brace, and its position marks
                        // the end.
                        if (brackets == 0) {
                            bodyEndLine = line_n;
                            bodyEndColumn = i;
                            return 0;
                        }
                    }
                    break;

                default:
                    // Any other character breaks a pending "/" or "*" pair.
                    starSeen = false;
                    slashSeen = false;
            }
        }
        return brackets;
    }
}
