package objects;

public class AttrColorInside
{
    public String param = "";
    public String tag = "";
    public String alias = "";
    public String plcName = "";
    public String data;
    public String datamax;

    /**
     * Copies all six fields; data and datamax (null until set) may be null.
     */
    public void copy(AttrColorInside attrColorInside)
    {
        data = attrColorInside.data;
        datamax = attrColorInside.datamax;
        param = new String(attrColorInside.param);
        tag = new String(attrColorInside.tag);
        alias = new String(attrColorInside.alias);
        plcName = new String(attrColorInside.plcName);
    }

}
