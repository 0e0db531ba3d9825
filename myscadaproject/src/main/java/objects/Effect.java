/*
 * Describes one animation effect, by default an animateTransform rotation on the transform
 * attribute, as string fields plus two booleans. Field initializers already give most defaults;
 * the constructor repeats them and also sets tag, alias and plcName to empty and min and max to
 * "1.0". copy overwrites every field from another Effect with new String instances, so the two
 * objects share no string references.
 */
package objects;

public class Effect
{
    public String effect = "rotate";
    public String action = "0";
    public String actionType = "1";
    public String tag;
    public String alias;
    public String plcName;
    public String min;
    public String max;
    public String id = "";
    public String animateName = "animateTransform";
    public String attributeName = "transform";
    public String type = "rotate";
    public String begin = "none";
    public String end = "none";
    public String from = "none";
    public String to = "none";
    public String values = "none";
    public String times = "none";
    public String dur = "3";
	public String restart = "whenNotActive";
    public String additive = "sum";
    public String fill = "freeze";
	public String repeatCount = "1";
    public boolean center = false;
    public boolean centerOffset = false;
    public String noErrBoxAnim = "none";

    /**
     * effect, action and actionType are set only by their initializers, so after construction they
     * hold "rotate", "0" and "1".
     */
    public Effect()
    {
        tag = "";
        alias = "";
        plcName = "";

        min = "1.0";
        max = "1.0";

        id = "";
        animateName = "animateTransform";
        attributeName = "transform";
        type = "rotate";
        begin = "none";
        end = "none";
        from = "none";
        to = "none";
        values = "none";
        times = "none";
        dur = "3";
		restart = "whenNotActive";
        additive = "sum";
        fill = "freeze";
		repeatCount = "1";
        center = false;
        centerOffset = false;
        noErrBoxAnim = "none";
    }

    /**
     * Every string field of the source must be non-null: new String throws NullPointerException on
     * null, so an Effect whose tag, min or any other string was set to null cannot be copied.
     */
    public void copy(Effect ing)
    {
        this.effect = new String(ing.effect);
        this.action = new String(ing.action);
        this.actionType = new String(ing.actionType);

        this.tag = new String(ing.tag);
        this.alias = new String(ing.alias);
        this.plcName = new String(ing.plcName);

        this.min = new String(ing.min);
        this.max = new String(ing.max);

        this.id = new String(ing.id);
        this.animateName = new String(ing.animateName);
        this.attributeName = new String(ing.attributeName);
        this.type = new String(ing.type);
        this.begin = new String(ing.begin);
        this.end = new String(ing.end);
        this.from = new String(ing.from);
        this.to = new String(ing.to);
        this.values = new String(ing.values);
        this.times = new String(ing.times);
        this.dur = new String(ing.dur);
		this.restart = new String(ing.restart);
        this.additive = new String(ing.additive);
        this.fill = new String(ing.fill);
		this.repeatCount = new String(ing.repeatCount);
        // The booleans are copied by value.
        this.center = ing.center;
        this.centerOffset = ing.centerOffset;
        this.noErrBoxAnim = new String(ing.noErrBoxAnim);
    }
}
