package objects;

/**
 * Reads only the "attr" key of a label entry, to tell which class the entry is.
 */
public class attrPomClass
{
    public String attr;
}
