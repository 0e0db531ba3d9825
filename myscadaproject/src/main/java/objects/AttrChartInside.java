package objects;

/**
 * One chart series: its tag and its parameters.
 */
public class AttrChartInside
{
    public String tag = "";
    public String alias = "";
    public AttrComponentListOnly parameters = new AttrComponentListOnly();
}
