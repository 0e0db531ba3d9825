package objects;

import java.util.ArrayList;
import java.util.List;

public class AttrColor
{
    public String attr;
    public List<AttrColorInside> list;

    public AttrColor()
    {
        attr = "color";
        list = new ArrayList<AttrColorInside>();
    }

    public void copy(AttrColor attrColor)
    {
        this.list = new ArrayList<AttrColorInside>();
        for (AttrColorInside inside : attrColor.list)
        {
            AttrColorInside newIns = new AttrColorInside();
            newIns.copy(inside);
            this.list.add(newIns);
        }
    }
}
