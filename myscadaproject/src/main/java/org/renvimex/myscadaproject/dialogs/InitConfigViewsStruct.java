/*
 * Describes one view entry: its key, name, view and write access levels, connection, and zoom and
 * menu flags.
 */
package org.renvimex.myscadaproject.dialogs;

public class InitConfigViewsStruct 
{
    public String key = "";
    public String name = "";
    public Integer view = -1;
    public Integer write = -1;
    public String connection = "";
    public Boolean zoomEnabled = true;
    public Boolean showInMenu = true;

    /**
     * This is the only constructor and it assigns every field, even with null if a caller passes
     * null, so the field defaults never survive construction.
     */
    public InitConfigViewsStruct(String key, String name, Integer view, Integer write, String connection, Boolean zoomEnabled, Boolean showInMenu)
    {
        this.key = key;
        this.name = name;
        this.view = view;        
        this.write = write;
        this.connection = connection;
        this.zoomEnabled = zoomEnabled;
        this.showInMenu = showInMenu;
    }
}
