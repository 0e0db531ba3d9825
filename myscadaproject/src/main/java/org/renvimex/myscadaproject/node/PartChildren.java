/*
 * Builds the child parts of one Element, choosing the source list and icon from the project type,
 * the category name and the element name. Library-type projects read part names from two-level
 * maps keyed by category and then by element name. Normal projects read from the ProjectData
 * lists: layouts, views, script tables, scripts, includes, user files, samples and default sounds.
 * The parts are computed once in the constructor and published as keys in addNotify. createNodes
 * then wraps each key in a PartNode, and setParts can replace the whole set later.
 */
package org.renvimex.myscadaproject.node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class PartChildren extends Children.Keys{

    private Part[] parts = null;

    /**
     * Any type, category or name this code does not match leaves parts null, which addNotify turns
     * into an empty child list.
     */
    public PartChildren(Element element) {
        if(element.getProject().getType() == Project.TypeLibrary)
        {
            // Looks up by category and then by element name; for example category "A" and element
            // "B" read libraries.get("A").get("B"). A missing key at either level leaves parts
            // null.
            HashMap parts_h = data.libraries.get(element.getCategoryName());
            if(parts_h != null)
            {
                ArrayList parts = (ArrayList)parts_h.get(element.getName());
                if(parts != null)
                {
                    this.parts = new Part[parts.size()];
                    int i = 0;
                    // Every entry must be a String, or the loop throws ClassCastException.
                    for(String part : (ArrayList<String>)parts)
                        this.parts[i++] = new Part(element, part, "org/renvimex/myscadaproject/icon/library.png");
                }
            }
        }
        else if(element.getProject().getType() == 4)
        {
            // Type 4 uses the same two-level lookup, but over data.librariesRenvimex.
            HashMap parts_h = data.librariesRenvimex.get(element.getCategoryName());
            if(parts_h != null)
            {
                ArrayList parts = (ArrayList)parts_h.get(element.getName());
                if(parts != null)
                {
                    this.parts = new Part[parts.size()];
                    int i = 0;
                    for(String part : (ArrayList<String>)parts)
                        this.parts[i++] = new Part(element, part, "org/renvimex/myscadaproject/icon/library.png");
                }
            }
        }
        else if(element.getProject().getType() == Project.TypeProject)
        {
            // Names are compared exactly and case-sensitively, so "views" would not match "Views".
            if(element.getCategoryName().equals("Views"))
            {
                if (element.getName().equals("Layouts")) {
                    // One Part per layout, in list order.
                    parts = new Part[element.getProjectData().layouts.list.size()];
                    int i = 0;
                    for (Layout layout : (List<Layout>)element.getProjectData().layouts.list) {
                        parts[i++] = new Part(element, layout.getName(), "org/renvimex/myscadaproject/icon/layout.png");
                    }
                }
                else if(element.getName().equals("Layout Views"))
                {
                    // The "Layout Views" element under Views lists the same views as any element
                    // in the Layouts category below.
                    parts = new Part[element.getProjectData().layoutObr.size()];
                    int i = 0;
                    for(ProjectData.obrazovka obr : element.getProjectData().layoutObr)
                        parts[i++] = new Part(element, obr.name, "org/renvimex/myscadaproject/icon/view.png");
                }
            }
            else if(element.getCategoryName().equals("Layouts"))
            {
                // Every element in this category lists all views, whatever the element's own name.
                parts = new Part[element.getProjectData().layoutObr.size()];
                int i = 0;
                for(ProjectData.obrazovka obr : element.getProjectData().layoutObr)
                    parts[i++] = new Part(element, obr.name, "org/renvimex/myscadaproject/icon/view.png");
            }
            else if(element.getCategoryName().equals("Scripts"))
            {
                if(element.getName().equals("Script Variables Tables"))
                {
                    parts = new Part[element.getProjectData().scripts.variablesScript.size()];
                    int i = 0;
                    for(ProjectData.scriptVariables sVars : element.getProjectData().scripts.variablesScript)
                        parts[i++] = new Part(element, sVars.name, "org/renvimex/myscadaproject/icon/scriptVariable.png");
                    
                }
                else if(element.getName().equals("PLC Variables Tables"))
                {
                    parts = new Part[element.getProjectData().scripts.variablesPLC.size()];
                    int i = 0;
                    for(ProjectData.scriptVariables sVars : element.getProjectData().scripts.variablesPLC)
                        parts[i++] = new Part(element, sVars.name, "org/renvimex/myscadaproject/icon/scriptVariable.png");
                } 
                else if(element.getName().equals("Timed"))
                {
                    ArrayList scrs = element.getProjectData().scripts.scripts;
                    parts = new Part[scrs.size()];
                    // Filled by index, so parts[i] stays aligned with script i.
                    for(int i = 0; i < scrs.size(); i++)
                        parts[i] = new Part(element, ((ProjectData.scriptData)scrs.get(i)).name, "org/renvimex/myscadaproject/icon/script.png");
                }
                else if(element.getName().equals("Includes"))
                {
                    ArrayList incl = element.getProjectData().scripts.includes;
                    parts = new Part[incl.size()];
                    for(int i = 0; i < incl.size(); i++)
                    {
                        ProjectData.includesData inclD = (ProjectData.includesData)incl.get(i);
                        // Any isDir other than "0", such as "1", marks a directory. A file whose
                        // name ends in ".js" in any case, such as "Main.JS", gets the script icon;
                        // any other file gets the file icon.
                        if(!inclD.isDir.equals("0"))
                            parts[i] = new Part(element, inclD.name, "org/renvimex/myscadaproject/icon/directory.png");
                        else
                        {
                            if(inclD.name.toLowerCase().endsWith(".js"))
                                parts[i] = new Part(element, inclD.name, "org/renvimex/myscadaproject/icon/script.png");
                            else
                                parts[i] = new Part(element, inclD.name, "org/renvimex/myscadaproject/icon/file.png");
                        }
                    }
                }
                else if(element.getName().equals("UserFiles"))
                {
                    // Same icon rules as Includes, applied to the user files list.
                    ArrayList user = element.getProjectData().scripts.userfiles;
                    parts = new Part[user.size()];
                    for(int i = 0; i < user.size(); i++)
                    {
                        ProjectData.includesData userD = (ProjectData.includesData)user.get(i);
                        if(!userD.isDir.equals("0"))
                            parts[i] = new Part(element, userD.name, "org/renvimex/myscadaproject/icon/directory.png");
                        else
                        {
                            if(userD.name.toLowerCase().endsWith(".js"))
                                parts[i] = new Part(element, userD.name, "org/renvimex/myscadaproject/icon/script.png");
                            else
                                parts[i] = new Part(element, userD.name, "org/renvimex/myscadaproject/icon/file.png");
                        }
                    }
                }
                else if(element.getName().equals("Samples"))
                {
                    ArrayList samples = element.getProjectData().scripts.samples;
                    parts = new Part[samples.size()];
                    for(int i = 0; i < samples.size(); i++)
                    {
                        // Each sample entry is cast to String, so it must hold the sample name
                        // itself.
                        parts[i] = new Part(element, (String)samples.get(i), "org/renvimex/myscadaproject/icon/script.png");
                    }
                }
            }
            else if(element.getCategoryName().equals("Sounds"))
            {
                if(element.getName().equals("default"))
                {
                    ArrayList sounds = element.getProjectData().getDefaultSounds();
                    // The array is sized to the full sound list, but i advances only for sounds
                    // marked def, so defaults fill it from index 0 in list order.
                    parts = new Part[sounds.size()];
                    int i = 0;
                    for(Object sound : sounds)
                    {
                        ProjectData.sound send = (ProjectData.sound)sound;
                        if(send.def){
                            parts[i++] = new Part(element, send.name, "org/renvimex/myscadaproject/icon/sound.png");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected Node[] createNodes(Object key) {
        try{
            // Any exception, such as one from a key that is not a Part, is printed and no node is
            // made for that key.
            Part part = (Part)key;
            return new Node[]{new PartNode(part)};
        } catch (Exception ex){
            data.printStackTrace(ex);
        }
        return null;
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        // Keys are set only once the children are first needed, with an empty array when the
        // constructor found no list.
        setKeys(parts != null ? parts : new Part[0]);
    }

    /**
     * setKeys publishes the new children at once; the field is stored too, so a later addNotify
     * reuses them.
     */
    public void setParts(Part[] parts){
        setKeys(parts);
        this.parts = parts;
    }


}
