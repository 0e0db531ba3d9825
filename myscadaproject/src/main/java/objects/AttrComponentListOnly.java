package objects;

import java.util.ArrayList;
import java.util.List;

public class AttrComponentListOnly
{
    public String desc;
    public List<AttrComponentInside> list = new ArrayList<AttrComponentInside>();
}
