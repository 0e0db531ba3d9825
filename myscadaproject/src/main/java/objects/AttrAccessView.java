package objects;

public class AttrAccessView
{
    public String attr;
    // one digit 0-9 = access level; anything else = everyone (not saved)
    public String level;

    public AttrAccessView()
    {
        attr = "pravaViz";
        level = "-1";
    }
}
