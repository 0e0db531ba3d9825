/*
 * Holds a view's name, its datalog and the chosen tag ids; copy takes another view's values into a
 * list of its own, so later edits to either list leave the other alone.
 */
package org.renvimex.datamodule.noobfuscate;

import java.util.ArrayList;

/**
 * A named selection of the tags of one datalog (Gson bean of datalogViews.txt).
 */
public class datalogView {

    public String name = "";
    public String datalog = "";
    // ids of the datalog tags
    public ArrayList<String> datalogTags = new ArrayList<String>();

    public void copy(datalogView v) {
        name = v.name;
        datalog = v.datalog;
        datalogTags = new ArrayList<String>(v.datalogTags);
    }
}
