/*
 * Sound-action settings as strings, with attr "sound"; defaults are action "0", actionType "1", a
 * 0 to 100 range, priority "0", volume "50" and one repeat, with tag, alias, plcName and soundName
 * empty.
 */
package objects;

public class AttrSound
{
    public String attr;
    public String action;
    public String actionType;
    public String tag;
    public String alias;
    public String plcName;
    public String min;
    public String max;
    public String soundName;
    public String priority;
    public String volume;
    public String repeatCount;

    public AttrSound()
    {
        attr = "sound";
        action = "0";
        actionType = "1";
        tag = "";
        alias = "";
        plcName = "";
        min = "0";
        max = "100";
        soundName = "";
        priority = "0";
        volume = "50";
        repeatCount = "1";
    }
}
