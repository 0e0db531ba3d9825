/*
 * Plain holder for a component's name, description, author, ID and inner entries; the constructor
 * sets placeholder text and an empty list.
 */
package objects;

import java.util.ArrayList;
import java.util.List;

public class AttrComponent
{
    public String name;
    public String desc;
    public String author;
    public String uniqueID;
    public List<AttrComponentInside> list;

    public AttrComponent()
    {
        name = "Component Name";
        desc = "Component Description";
        author = "Northwind Studio";
        uniqueID = "";
        list = new ArrayList<AttrComponentInside>();
    }
}
