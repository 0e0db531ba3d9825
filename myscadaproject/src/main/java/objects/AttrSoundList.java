package objects;

import java.util.ArrayList;
import java.util.List;

public class AttrSoundList
{
    public String attr;
    public List<AttrSound> list;

    /**
     * Starts with one sound entry; the sound panel edits list.get(0).
     */
    public AttrSoundList()
    {
        attr = "soundlist";
        list = new ArrayList<AttrSound>();
        list.add(new AttrSound());
    }
}
