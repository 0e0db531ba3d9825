/*
 * Public holder of a datalog name and its viewAccess value, both set by the constructor.
 */
package org.renvimex.myscadaproject.dialogs;

public class InitConfigDatalogStruct 
{
    public String name = "";
    public Integer viewAccess = -1;

    public InitConfigDatalogStruct(String name, Integer viewAccess)
    {
        this.name = name;
        this.viewAccess = viewAccess;
    }
}
