/*
 * Plain holder of one curve's tag text, empty until assigned.
 */
package org.renvimex.datamodule.trends;

/**
 * One curve of an advanced trend; tag is "&lt;datalog name&gt;|&lt;datalog tag id&gt;".
 */
public class trendAdvTag {

    public String tag = "";
}
