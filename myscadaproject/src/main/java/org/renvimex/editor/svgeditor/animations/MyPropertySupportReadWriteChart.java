/*
 * Uses the same conversions as the component property, but the text lives in the chart data of an
 * animObject, addressed by series n and parameter p.
 */
package org.renvimex.editor.svgeditor.animations;

import org.openide.nodes.PropertySupport;

/**
 * Sheet property for parameter p of chart series n of a component; typed like
 * MyPropertySupportReadWrite.
 */
public class MyPropertySupportReadWriteChart extends PropertySupport.ReadWrite<Object> {

    private final animObject obj;
    private final int p;
    private final int n;
    private final Object defaultValue;

    @SuppressWarnings("unchecked")
    public MyPropertySupportReadWriteChart(animObject obj, int p, int n, Object defaultValue) {
        super("value", (Class<Object>) defaultValue.getClass(), "", "");
        this.obj = obj;
        this.p = p;
        this.n = n;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getValue() {
        // getChartV and setChartV take series n first and parameter p second, the reverse of the
        // constructor's order.
        return MyPropertySupportReadWrite.toValue(obj.getChartV(n, p), defaultValue);
    }

    @Override
    public void setValue(Object val) {
        obj.setChartV(n, p, MyPropertySupportReadWrite.toText(val));
    }
}
