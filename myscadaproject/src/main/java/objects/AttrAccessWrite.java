package objects;

public class AttrAccessWrite
{
    public String attr;
    // one digit 0-9 = access level; anything else = everyone (not saved)
    public String level;

    public AttrAccessWrite()
    {
        attr = "pravaWrite";
        level = "-1";
    }
}
