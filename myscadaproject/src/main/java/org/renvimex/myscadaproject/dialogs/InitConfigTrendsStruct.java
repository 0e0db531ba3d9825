/*
 * Stores one trend's key, name and view access level, all set by the constructor over the field
 * defaults.
 */
package org.renvimex.myscadaproject.dialogs;

public class InitConfigTrendsStruct 
{
    public String key = "";
    public String name = "";
    public Integer viewAcess = -1;

    public InitConfigTrendsStruct(String key, String name, Integer viewAcess)
    {
        this.key = key;
        this.name = name;
        this.viewAcess = viewAcess;        
    }    
}
