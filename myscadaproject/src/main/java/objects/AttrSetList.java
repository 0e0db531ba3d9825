package objects;

import java.util.ArrayList;
import java.util.List;

public class AttrSetList
{
    public String attr;
    public List<AttrSet> listClick;
    public List<AttrSet> listUp;
    public List<AttrSet> listDown;

    public AttrSetList()
    {
        attr = "setlist";
        listClick = new ArrayList<AttrSet>();
        listUp = new ArrayList<AttrSet>();
        listDown = new ArrayList<AttrSet>();
    }

    public void copy(AttrSetList attrSetList)
    {
        listClick = copyList(attrSetList.listClick);
        listUp = copyList(attrSetList.listUp);
        listDown = copyList(attrSetList.listDown);
    }

    private static List<AttrSet> copyList(List<AttrSet> src)
    {
        List<AttrSet> out = new ArrayList<AttrSet>();
        if (src != null)
        {
            for (AttrSet set : src)
            {
                AttrSet newSet = new AttrSet();
                newSet.copy(set);
                out.add(newSet);
            }
        }
        return out;
    }

    /**
     * Stored form to editing form: a memory set (memory "YES") gets its tag written as "=tag".
     */
    public void typeToEquation()
    {
        for (List<AttrSet> l : lists())
        {
            for (AttrSet set : l)
            {
                if (set.memory != null && set.memory.toUpperCase().contains("YES") && !set.tag.trim().startsWith("="))
                {
                    set.tag = "=" + set.tag.trim();
                }
            }
        }
    }

    /**
     * Editing form to stored form: a tag written "=tag" becomes tag with memory "YES".
     */
    public void equationToType()
    {
        for (List<AttrSet> l : lists())
        {
            for (AttrSet set : l)
            {
                if (set.tag.trim().startsWith("="))
                {
                    set.memory = "YES";
                    set.tag = set.tag.trim().substring(1);
                }
                else
                {
                    set.memory = "NO";
                }
            }
        }
    }

    private List<List<AttrSet>> lists()
    {
        List<List<AttrSet>> out = new ArrayList<List<AttrSet>>();
        if (listClick == null) listClick = new ArrayList<AttrSet>();
        if (listUp == null) listUp = new ArrayList<AttrSet>();
        if (listDown == null) listDown = new ArrayList<AttrSet>();
        out.add(listClick);
        out.add(listUp);
        out.add(listDown);
        return out;
    }
}
