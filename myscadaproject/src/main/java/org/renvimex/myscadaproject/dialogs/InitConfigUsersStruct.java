/*
 * Public holder of one user's name, level, mail, tel and hidden values, kept as strings exactly as
 * the constructor receives them.
 */
package org.renvimex.myscadaproject.dialogs;

public class InitConfigUsersStruct 
{
    public String name = "";
    public String level = "";
    public String mail = "";
    public String tel = "";
    public String hidden = "";

    public InitConfigUsersStruct(String name, String level, String mail, String tel, String hidden)
    {
        this.name = name;
        this.level = level;
        this.mail = mail;
        this.tel = tel;
        this.hidden = hidden;
    }
}
