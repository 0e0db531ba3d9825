package objects;

/**
 * One component variable. type: 0 tag, 1 string, 2 int, 3 double, 4 colour, 5 bool (0/1),
 * 6 chart series template (value = JSON AttrComponentListOnly), 7 combo, 8 config.
 */
public class AttrComponentInside
{
    public String variableName = "";
    public String name = "";
    public String desc = "";
    public String value = "";
    public String valueSub = "";
    public int type = 0;
}
