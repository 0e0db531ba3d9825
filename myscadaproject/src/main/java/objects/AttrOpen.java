/*
 * Open-action settings: attr "open" plus an empty command and newWindow value.
 */
package objects;

public class AttrOpen
{
    public String attr;
    public String command;
    public String newWindow;

    public AttrOpen()
    {
        attr = "open";
        command = "";
        newWindow = "";
    }
}
