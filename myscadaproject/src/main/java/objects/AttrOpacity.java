/*
 * Opacity-animation settings as strings; attr is "opac" and the default range runs from 0.0 to
 * 100.0.
 */
package objects;

public class AttrOpacity
{
    public String attr;
    public String tag;
    public String alias;
    public String plcName;
    public String min;
    public String max;

    public AttrOpacity()
    {
        attr = "opac";
        tag = "";
        alias = "";
        plcName = "";

        min = "0.0";
        max = "100.0";
    }
}
