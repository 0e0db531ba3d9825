package objects;

/**
 * One parameter of an effect definition.
 */
public class EffectDef
{
    public String defvalue;
}
