/*
 * Tag-bound effect with string defaults: rotate effect, action and stop action "0", placeholder
 * tag and alias, range 0.0 to 100.0.
 */
package objects;

public class EffectTag
{
    public String effect = "rotate";
    public String action = "0";
    public String actionType = "1";
    public String stopAction = "0";
    public String tag = "tag";
    public String alias = "alias";;
    public String plcName = "";

    public String min = "0.0";
    public String max = "100.0";

    public String id = "";

    public String multi = "";

}
