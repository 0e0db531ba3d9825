/*
 * Holds a set action's settings as strings, with attr fixed to "set". The no-argument constructor
 * gives defaults; the three-argument one runs it first, then fills tag from the parsed source text
 * and sets the prompt. copy duplicates every field except attr from another instance.
 */
package objects;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.editor.svgeditor.svglib.CheckTag;

public class AttrSet
{
    public String attr;
    public String tag;
    public String alias;
    public String plcName;
    public String prompt;
    public String src;
    public String type;
    public String memory;
    public String logging;
    public String loggingText;
    public String stringType;

    public AttrSet()
    {
        attr = "set";
        tag = "";
        alias = "";
        plcName = "";

        prompt = "";

        src = "";

        type = "";
        memory = "NO";
        logging = "NO";
        loggingText = "";
        stringType = "10;0;Automatic";
    }

    public AttrSet(String srcTxt, String newPrompt, boolean isNew)
    {
        this();
        // The parser's text result is trimmed, so surrounding whitespace never reaches tag.
        tag = CheckTag.formulaParse(srcTxt, "Anim Tag", ProjectData.TYPE_All.name, true, false, isNew).text.trim();
        prompt = newPrompt;
    }

    /**
     * Every source field must be non-null, because new String throws NullPointerException on null.
     */
    public void copy(AttrSet attrSet)
    {
        tag = new String(attrSet.tag);
        alias = new String(attrSet.alias);
        plcName = new String(attrSet.plcName);
        prompt = new String(attrSet.prompt);
        src = new String(attrSet.src);
        type = new String(attrSet.type);
        memory = new String(attrSet.memory);
        logging = new String(attrSet.logging);
        loggingText = new String(attrSet.loggingText);
        stringType = new String(attrSet.stringType);
    }
}
