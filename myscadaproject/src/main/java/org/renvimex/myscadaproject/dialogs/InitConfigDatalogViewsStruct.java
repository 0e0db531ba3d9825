/*
 * Public holder pairing a name with a datalog name, both set by the constructor.
 */
package org.renvimex.myscadaproject.dialogs;

public class InitConfigDatalogViewsStruct 
{
    public String name = "";
    public String datalog = "";

    public InitConfigDatalogViewsStruct(String name, String datalog)
    {
        this.name = name;
        this.datalog = datalog;
    }
}
