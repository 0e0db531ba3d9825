package objects;

public class AttrRotate
{
    public String attr;
    public String tag;
    public String alias;
    public String plcName;
    public String min;
    public String max;
    public String range;

    public AttrRotate()
    {
        attr = "rotate";
        tag = "";
        alias = "";
        plcName = "";
        min = "0.0";
        max = "100.0";
        range = "360";
    }
}
