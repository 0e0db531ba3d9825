package objects;

import java.util.ArrayList;
import java.util.List;

public class AttrChart
{
    public String attr;
    public List<AttrChartInside> list;

    public AttrChart()
    {
        attr = "chart";
        list = new ArrayList<AttrChartInside>();
    }
}
