/*
 * Ordered list of effects under the marker attr "effectlist"; copy replaces the list with a deep
 * copy, building a fresh Effect for each source entry.
 */
package objects;

import java.util.ArrayList;
import java.util.List;

public class EffectList
{
    public String attr;
    public List<Effect> list;

    public EffectList()
    {
        attr = "effectlist";
        list = new ArrayList<Effect>();
    }

    public void copy(EffectList effectList)
    {
        this.list = new ArrayList<Effect>();

        for (Effect effect : effectList.list)
        {
            Effect newEff = new Effect();
            newEff.copy(effect);
            this.list.add(newEff);
        }
    }
}
