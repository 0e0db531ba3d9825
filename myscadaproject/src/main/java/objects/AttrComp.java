package objects;

/**
 * Label entry that names the component group an element was inserted with.
 */
public class AttrComp
{
    public String attr;
    public String parentID;

    public AttrComp()
    {
        attr = "comp";
        parentID = "";
    }
}
