package objects;

import java.util.ArrayList;
import java.util.List;

public class AttrText
{
    public String attr;
    public String tag;
    public String alias;
    // entries "value=text"
    public List<String> map;

    public AttrText()
    {
        attr = "text";
        tag = "";
        alias = "";
        map = new ArrayList<String>();
    }

    public void copy(AttrText attrText)
    {
        tag = new String(attrText.tag);
        alias = new String(attrText.alias);
        map = new ArrayList<String>(attrText.map);
    }
}
