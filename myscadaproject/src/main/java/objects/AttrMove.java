/*
 * Move-animation settings kept as strings; the constructor marks attr as "move", sets absolute to
 * "1" and leaves every other field empty.
 */
package objects;

public class AttrMove
{
    public String attr;
    public String tag;
    public String alias;
    public String plcName;
    public String pathID;
    public String min;
    public String max;
    public String absolute;
    public String followPath;

    public AttrMove()
    {
        attr = "move";
        tag = "";
        alias = "";
        plcName = "";
        pathID = "";
        min = "";
        max = "";
        absolute = "1";
        followPath = "";
    }
}
