package objects;

public class AttrBar
{
    public String attr;
    public String tag;
    public String alias;
    public String plcName;
    public String min;
    public String max;
    // "0" horizontal, "1" vertical, anything else both
    public String type;

    public AttrBar()
    {
        attr = "bar";
        tag = "";
        alias = "";
        plcName = "";
        min = "0.0";
        max = "100.0";
        type = "1";
    }
}
