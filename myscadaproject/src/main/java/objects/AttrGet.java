package objects;

public class AttrGet
{
    public String attr;
    public String tag;
    public String alias;
    public String plcName;
    // "Value", "String" or "Date"
    public String type;
    public String param;
    public String stringType;

    public AttrGet()
    {
        attr = "get";
        tag = "";
        alias = "";
        plcName = "";
        type = "Value";
        param = "Decimal";
        stringType = "Automatic;10;0;0";
    }
}
