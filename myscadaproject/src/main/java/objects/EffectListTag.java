package objects;

import java.util.ArrayList;
import java.util.List;

public class EffectListTag
{
    public String attr;
    public List<EffectTag> list;

    public EffectListTag()
    {
        attr = "effectlist";
        list = new ArrayList<EffectTag>();
    }
}
