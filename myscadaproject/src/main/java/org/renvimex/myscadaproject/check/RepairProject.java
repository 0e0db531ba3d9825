/*
 * Routes a problem reported by a project check to the editor, view or dialog where it can be seen
 * or corrected, and repairs one kind of problem directly. `repair` matches the problem text
 * against localized resource-bundle strings and picks a branch: it opens an SVG view or layout,
 * opens a script and checks its syntax, jumps to the problem's location, rewrites datalog tag
 * connections, or selects a datalog view. `openProblemLocation` narrows further by category and,
 * for views, by type. `repairDatalogConnection` changes datalog tags in memory, writes them out,
 * refreshes matching open datalog windows and reports what changed. Work that needs freshly opened
 * windows is deferred with `SwingUtilities.invokeLater`.
 */
package org.renvimex.myscadaproject.check;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.alarm.CASAlarmsTopComponent;
import org.renvimex.myscadaproject.datalog.DatalogTopComponent;
import org.renvimex.myscadaproject.dialogs.ShortKeyJDialog;
import org.renvimex.myscadaproject.script.PlcVariableTopComponent;
import org.renvimex.myscadaproject.script.ScriptVariableTopComponent;
import org.renvimex.myscadaproject.trend.TrendTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class RepairProject
{
    /**
     * Returns false only from the SVG-problem branch and true from every other path, including
     * problems that match no branch. Matching is by string equality with bundle text, so `problem`
     * must be the exact localized text that the checker produced under the same locale.
     */
    public static boolean repair( Project proj, String category, String type, String name, String problem, String info, String rowTag, ImageIcon icon)
    {
        // These seven problems all concern views or graphics. Their texts come from the SVG editor
        // bundle, which is fetched again for each comparison.
        if ( problem.equals( ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("DUPLICITY-ID")) ||
             problem.equals( ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("RESOURCES-DUPLICITY-ID")) ||
             problem.equals( ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("UNUSED-RESOURCES-ID")) ||
             problem.equals( ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("ELEMENT-ID-OUTSIDE-THE-AREA")) ||
             problem.equals( ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("ELEMENT-ID-HAS-NOT-THE-PREFIX")) ||
             problem.equals( ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("BAD-BACKGROUND-SIZE")) ||
             problem.equals( ResourceBundle.getBundle("org/renvimex/editor/svgeditor/svglib/Bundle").getString("BAD-IMAGE-DATA")) )
        {
            // A layout view and a plain view are opened through different `Utility` calls, chosen
            // by the type text.
            if ( type.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT")))
                Utility.openLayoutView( proj, name);
            else
                Utility.openView( proj, name);
            
            // The background thread is started from a later event-thread turn, after the view
            // opened above has been queued. `BackgroundTask` is given the anonymous `Runnable`
            // itself, not this class.
            SwingUtilities.invokeLater(new Runnable() 
            {
                public final void run() 
                {
                    new Thread(new BackgroundTask(this)).start();
                }
            });
            
            // This is the only branch of `repair` that returns false.
            return false;
        }
        else if ( problem.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SCRIPT-VIEW-BAD")))
        {
            // Declared final so the deferred syntax-check `Runnable` below can capture it.
            final JSEditorTopComponent editor;          
            // A server-side script resolves to `<project>/Scripts/<name>.js`, so a script named
            // "Pump" opens `Scripts/Pump.js`. An include script is looked up under
            // `Scripts/Includes` with `name` used unchanged, with no ".js" added. Any other type
            // opens the view script by name, with the layout flag set only for the layout-script
            // type.
            if ( type.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SERVERSIDE-SCRIPT")))
                editor = Utility.openScript( proj, "", new File( proj.getPathProj() + File.separatorChar + "Scripts", name + ".js"), false);
            else if ( type.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("SERVERSIDE-INCLUDESSCRIPT")))
                editor = Utility.openScript( proj, "", new File( proj.getPathProj() + File.separatorChar + "Scripts" + File.separator + "Includes", name), false);
            else
                editor = Utility.openScript( proj, name, null, type.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTSCRIPT")) ? true : false);
    
            // When `openScript` yields null, nothing is opened and no syntax check runs.
            if ( editor != null )
            {
                // `checkSyntax` runs in a later event-thread turn so the editor is open first. Its
                // exceptions are printed through `data.printStackTrace` and do not reach the
                // caller.
                SwingUtilities.invokeLater(new Runnable() 
                {
                    public final void run() 
                    {
                        try
                        {
                            editor.checkSyntax();
                        } catch (Exception ex)
                        {
                            data.printStackTrace(ex);
                        }
                    }
                });
            }
        }
        else if ( problem.equals( ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("CHECK-TagsSyntax")) ||
                  problem.equals( ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("CHECK-Equations")) )
        {
            // Tag-syntax and equation problems carry a category, type and row tag that
            // `openProblemLocation` uses to find the spot. Its result is ignored.
            RepairProject.openProblemLocation( proj, category, type, name, info, rowTag);
        }
        else if ( problem.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("DATALOG-BAD-CONN")))
        {
            // The repair's success flag is ignored, so `repair` still returns true when nothing
            // was changed.
            RepairProject.repairDatalogConnection( proj, name, icon);
        }
        else if ( problem.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("DATALOG-BAD-ALARMS")))
        {
            DatalogTopComponent datalog = Utility.openDatalog( proj, name);
            if ( datalog != null )
            {   
                // Opens alarm-ID editing in the datalog window, and only when that window could be
                // opened.
                datalog.editAlarmID();
            }
        }
        else if ( problem.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("DATALOG-BAD-DLG-VIEW")))
        {
            // `info` is passed on as the view to select in the datalog.
            RepairProject.selectDatalogView( proj, name, info);
        }
        
        return true;
    }
    
    /**
     * Always returns false. Views are split by type into script memory, short keys, layout memory,
     * layout keys, and a default that shows the SVG element. Trends, CAS alarms, datalogs and
     * scripts select a row by `rowTag`.
     */
    private static boolean openProblemLocation( Project proj, String category, String type, String name, String info, String rowTag)
    {
        if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views")))
        {
            // For view memory problems, the view's script opens without the layout flag, and the
            // row named by `rowTag` is selected, with `info` passed along.
            if ( type.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWMEM")))
            {
                JSEditorTopComponent editor;
                if ( (editor = Utility.openScript( proj, name, null, false)) != null )
                    editor.selectRowTag( rowTag, info);
            }
            else if ( type.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWKEY")))
            {
                // A short-key dialog for the view (last argument false). It is centered over the
                // project tree's root pane when `ProjectTopComponent` is found, and otherwise
                // keeps its default position.
                ShortKeyJDialog dlg = new ShortKeyJDialog( WindowManager.getDefault().getMainWindow(), true, proj, name, false);
                TopComponent top;
                if ( (top = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null )
                    dlg.setLocationRelativeTo(top.getRootPane());

                dlg.setVisible(true);
            }
            else if ( type.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTMEM")))
            {
                JSEditorTopComponent editor;
                // Layout scripts are addressed with a "Layouts" folder prefix and the layout flag
                // set.
                if ( (editor = Utility.openScript( proj, "Layouts" + File.separator + name, null, true)) != null )
                    editor.selectRowTag( rowTag, info);
            }
            else if ( type.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTKEY")))
            {
                // Same dialog as the view-key case, but with the last argument true for layouts.
                ShortKeyJDialog dlg = new ShortKeyJDialog( WindowManager.getDefault().getMainWindow(), true, proj, name, true);
                TopComponent top;
                if ( (top = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null )
                    dlg.setLocationRelativeTo(top.getRootPane());

                dlg.setVisible(true);
            }
            else
            {
                // Copies into locals so the deferred `Runnable` can capture them. The incoming
                // `rowTag` is not used here; the SVG path is built from `name` instead, for
                // example "Main" becomes "Main.svg".
                String info_ = info;
                String name_ = name;
                String type_ = type;
                Project proj_ = proj;
                String rowTag_ = name_ + ".svg";
                
                // Plain and effect view types open the view. Any other type opens nothing but
                // still shows the SVG by the default path.
                if ( type_.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEW")) ||
                     type_.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-VIEWEFF")))
                    Utility.openView( proj_, name_);
                else if ( type_.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT")) ||
                          type_.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUTEFF")))
                {
                    Utility.openLayoutView( proj_, name_);
                    
                    // Layouts live in a subfolder, so "Main" becomes "Layouts/Main.svg" with the
                    // platform separator.
                    rowTag_ = "Layouts" + File.separator + name_ + ".svg";
                }
    
                final String svgPath = rowTag_;
                // Deferred so the view opened above exists before `ShowView` opens at offset 0,0
                // and selects the element named by `info`.
                SwingUtilities.invokeLater(new Runnable() 
                {
                    public final void run() 
                    {
                        ShowView view = ShowView.openShowView( proj_, svgPath, type_, 0, 0);
                        if ( view != null )
                        {
                            view.setTopComponent( info_);
                        }
                    }
                });
            }
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Documents")))
        {
            
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends")))
        {
            TrendTopComponent trend;
            if ( (trend = Utility.openTrend( proj, name)) != null )
            {
                // The row tag is in "tag@connection" form, and only the tag part is selected. For
                // example, "Temp@PLC1" selects "Temp", and a tag without "@" is used whole.
                String list[] = rowTag.split("@");
                if ( list != null && list.length > 0 )
                {
                    trend.selectRowTag( list[0]);
                }
            }
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-AdvancedTrends")))
        {
            
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Alarms")))
        {
            // Alarm problems only select the "Alarms" node in the project tree.
            Utility.selectNode( proj, "Alarms", null, null, 0);
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-CASAlarms")))
        {
            // CAS alarm problems open the CAS alarm window and select `rowTag` in it.
            CASAlarmsTopComponent casAlarms;
            if ( (casAlarms = Utility.openCASAlarm( proj)) != null )
            {
                casAlarms.selectRowTag( rowTag);
            }
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs")))
        {
            // Datalog problems open the named datalog and select the full `rowTag` in it, without
            // splitting on "@".
            DatalogTopComponent datalog;
            if ( (datalog = Utility.openDatalog( proj, name)) != null )
            {
                datalog.selectRowTag( rowTag);
            }                          
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-TagsDatabase")))
        {
            
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Connections")))
        {
            
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Scripts")))
        {
            // Here `name` is the variable name, and `rowTag` becomes the row to select.
            selectScriptVariable( proj, name, rowTag);            
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Sounds")))
        {
            
        }
        else if ( category.equals( ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Users")))
        {
            
        }
        
        return false;
    }
    
    /**
     * The first variable whose name matches exactly ends the search, even if its window failed to
     * open. The PLC list is searched only when no script variable matches, and no match at all
     * does nothing.
     */
    private static void selectScriptVariable( Project proj, String variable, String info)
    {
        // Script variables are searched first, then PLC variables
        Iterator iter = proj.getData().scripts.variablesScript.iterator();
        while ( iter.hasNext() )
        {
            ProjectData.scriptVariables var;
            if ( (var = (ProjectData.scriptVariables) iter.next()).name.equals( variable) )
            {
                ScriptVariableTopComponent scriptVariableTopComponent;
                // `rowTag` is selected only when the script-variable window actually opened.
                if ( (scriptVariableTopComponent = Utility.openScriptVariable( proj, variable)) != null )
                {
                    scriptVariableTopComponent.selectRowTag( info);
                }
                
                return;
            }
        }
        
        iter = proj.getData().scripts.variablesPLC.iterator();
        while ( iter.hasNext() )
        {
            ProjectData.scriptVariables var;
            if ( (var = (ProjectData.scriptVariables) iter.next()).name.equals( variable) )
            {
                PlcVariableTopComponent plcVariableTopComponent;
                // PLC variables open in their own window type, and `info` is selected the same
                // way.
                if ( (plcVariableTopComponent = Utility.openPlcVariable( proj, variable)) != null )
                {
                    plcVariableTopComponent.selectRowTag( info);
                }
                
                return;
            }
        }
    }
    
    /**
     * Returns true only when at least one tag was rewritten. It returns false when the datalog is
     * not found, when no tag needed changing, or when an exception occurs.
     */
    private static boolean repairDatalogConnection( Project proj, String name, ImageIcon imageIcon)
    {
        try
        {
            // A negative index means no datalog has this name, and the method returns false.
            int index = proj.getData().datalogsIndex(name);
            if ( index >= 0)
            {
                Map changeTags = new HashMap();

                ProjectData.datalog datalog = proj.getData().datalogs.get( index);
                
                // The map is queried by connection name; a null result means the tag's connection
                // is not in the datalog's connection group.
                Map connGroup = CheckProject.getConnGroup( proj, datalog.connection);
                
                // Tags whose connection is not in the datalog's connection group are moved to the datalog's connection
                boolean change = false;
                Iterator iter = datalog.tags.iterator();
                while ( iter.hasNext() )
                {
                    ProjectData.datalogTag dlt;
                    String tag[];
                    // Tags without "@" are left alone. For example, with datalog connection
                    // "PLC1", a tag "Level@PLC2" whose "PLC2" is not in the group becomes
                    // "Level@PLC1".
                    if ( (tag = (dlt = (ProjectData.datalogTag) iter.next()).tag.split("@")) != null && tag.length > 1)
                    {
                        if ( connGroup.get( tag[1]) == null )
                        {
                            String newTagName = tag[0] + "@" + datalog.connection;
                            
                            // Old and new names are recorded for the message before the tag is
                            // overwritten in place.
                            changeTags.put( dlt.tag, newTagName);
                                    
                            dlt.tag = newTagName;
                            
                            change = true;
                        }
                    }
                }
                
                if ( change )
                {
                    // The changes are written out before open windows are refreshed, so the
                    // reloaded tables show the saved state.
                    proj.getData().writeDatalogs();
                    
                    // Every opened window in every mode is checked. Only exact
                    // `DatalogTopComponent` instances from this project's path whose name equals
                    // "<project>/<Datalog category> - <name>" get `setTable`.
                    Set<? extends Mode> modes = WindowManager.getDefault().getModes();
                    for ( Mode mode : modes)
                    {
                        TopComponent tCs[] = WindowManager.getDefault().getOpenedTopComponents(mode);
                        for ( TopComponent tC : tCs)
                        {
                            if ( tC.getClass() == DatalogTopComponent.class )
                            {
                                String path = ((DatalogTopComponent)tC).getPath();
                                if ( proj.getPathProj().equals( path) )
                                {
                                    String dlgTitle = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalog") + " - " + name;
                                            
                                    if ( ((DatalogTopComponent)tC).getName().equals( dlgTitle) )
                                    {
                                        ((DatalogTopComponent)tC).setTable();
                                    }
                                }
                            }
                        }
                    }
                    
                    // At most 10 changes are listed in the message
                    int count = 10;
                    // Builds one "old -> new" line per changed tag, with lines separated by
                    // newlines.
                    String msg = "";
                    
                    Iterator<Map.Entry<String, String>> iter2 = changeTags.entrySet().iterator();
                    while ( iter2.hasNext() )
                    {
                        Map.Entry<String, String> entry = iter2.next();
                        
                        if ( !msg.isEmpty() )
                            msg += "\n";
                        
                        // `count` starts at 10, so the first ten entries bring it down to 0 and
                        // are listed. The eleventh takes it to -1, adds "..." and stops. `HashMap`
                        // order decides which ten entries are shown.
                        if ( --count < 0 )
                        {
                            msg += "...\n";
                            break;
                        }
                            
                        msg += entry.getKey() + " -> " + entry.getValue();
                    }
                    
                    // The bundle format receives the datalog name first and then the change list.
                    JOptionPane.showMessageDialog( WindowManager.getDefault().getMainWindow(), 
                            String.format( ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("DATALOG-TAGS-CHANGED"), name, msg),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("REPAIR-INFO"),
                            JOptionPane.INFORMATION_MESSAGE,
                            imageIcon);
                    
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            // Failures from lookup, rewriting or writing are printed and fall through to return
            // false.
            data.printStackTrace(ex);
        }
        
        return false;
    }
    
     /**
      * Returns true only when the datalog opens and `selectView` completes. Exceptions from
      * `selectView` are swallowed without printing.
      */
     private static boolean selectDatalogView( Project proj, String name, String info)
    {
        DatalogTopComponent datalog;
        if ( (datalog = Utility.openDatalog( proj, name)) != null )
        {
            try
            {
                datalog.selectView(info);
                return true;
            }
            catch (Exception ex)
            {
                return false;
            }
        }
        
        return false;
    }
}
