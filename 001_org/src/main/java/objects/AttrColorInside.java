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
     * Copies all six fields, so none may be null in the source. Note that data and datamax start
     * null.
     */
    public void copy(AttrColorInside attrColorInside)
    {
        data = new String(attrColorInside.data);
        datamax = new String(attrColorInside.datamax);
        param = new String(attrColorInside.param);
        tag = new String(attrColorInside.tag);
        alias = new String(attrColorInside.alias);
        plcName = new String(attrColorInside.plcName);
    }

}
