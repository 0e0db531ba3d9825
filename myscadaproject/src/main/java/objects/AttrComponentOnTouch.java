package objects;

public class AttrComponentOnTouch
{
    // 0 no change, 1 hide, 2 show
    public int visibility = 0;
    public String fill = "";
    public String stroke = "";
}
