package org.renvimex.myscadaproject;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.myscadaproject.Document.DocumentTopComponent;
import org.renvimex.myscadaproject.alarm.AlarmsTopComponent;
import org.renvimex.myscadaproject.alarm.CASAlarmsTopComponent;
import org.renvimex.myscadaproject.check.CheckProjectTopComponent;
import org.renvimex.myscadaproject.connection.ConnectionsTopComponent;
import org.renvimex.myscadaproject.datalog.DatalogTopComponent;
import org.renvimex.myscadaproject.script.PlcVariableTopComponent;
import org.renvimex.myscadaproject.script.ScriptVariableTopComponent;
import org.renvimex.myscadaproject.tagsdatabase.TagsDatabaseTopComponent;
import org.renvimex.myscadaproject.trend.TrendAdvTopComponent;
import org.renvimex.myscadaproject.trend.TrendTopComponent;
import org.renvimex.myscadaproject.user.UsersTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

// Helpers that close project windows, open or focus the various project views and editors,
// and create an empty project.
public final class Utility {

    
    /**
     * Closes every open window that belongs to the project, across all window modes. Classes are
     * matched with getClass() ==, so subclasses of these windows are left open.
     */
    public static void closeAllWindow(Project project) {
        try {
            Set<? extends Mode> modes = WindowManager.getDefault().getModes();
            for (Mode mode : modes) {
                TopComponent [] tcs = WindowManager.getDefault().getOpenedTopComponents(mode);
                for (TopComponent tc : tcs) {
                    if (tc.getClass() == svgviewTopComponent.class) {
                        Project tp = ((svgviewTopComponent) tc).getProject();
                        if (tp != null) {
                            // The drawing window is matched by Project equality. The document,
                            // trend and users windows below are matched instead by comparing their
                            // path string with getPathProj().
                            if (project.equals(tp)) {
                                ((svgviewTopComponent) tc).svgHandle.setModified(false);
                                // The modified flag is cleared before closing. Unlike the script
                                // editor further down, nothing is saved here. Each close has its
                                // own try, so one failing window does not stop the rest from
                                // closing.
                                try {
                                    tc.close();
                                } catch (Exception | AssertionError ex) {
                                }
                            }
                        }
                    } else if (tc.getClass() == DocumentTopComponent.class) {
                        String pp = project.getPathProj();
                        if (pp.equals(((DocumentTopComponent) tc).getPath())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == TrendTopComponent.class) {
                        String pp = project.getPathProj();
                        if (pp.equals(((TrendTopComponent) tc).getPath())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == TrendAdvTopComponent.class) {
                        String pp = project.getPathProj();
                        if (pp.equals(((TrendAdvTopComponent) tc).getPath())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == AlarmsTopComponent.class) {
                        if (project.equals(((AlarmsTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == CASAlarmsTopComponent.class) {
                        if (project.equals(((CASAlarmsTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == DatalogTopComponent.class) {
                        if (project.equals(((DatalogTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == TagsDatabaseTopComponent.class) {
                        if (project.equals(((TagsDatabaseTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == ConnectionsTopComponent.class) {
                        if (project.equals(((ConnectionsTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == ScriptVariableTopComponent.class) {
                        if (project.equals(((ScriptVariableTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == PlcVariableTopComponent.class) {
                        if (project.equals(((PlcVariableTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == UsersTopComponent.class) {
                        String pp = project.getPathProj();
                        if (pp.equals(((UsersTopComponent) tc).getPath())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == JSEditorTopComponent.class) {
                        if (project.equals(((JSEditorTopComponent) tc).getProject())) {
                            // The script is saved before closing. If saveFile throws, the close is
                            // skipped too, because both calls share one try.
                            try {
                                ((JSEditorTopComponent) tc).saveFile();
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == CheckProjectTopComponent.class) {
                        if (project.equals(((CheckProjectTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Only failures outside the per-window tries reach here, such as the mode listing
            // itself. One of these ends the whole sweep.
            data.printStackTrace(ex);
        }

        
    }

    /**
     * Lists the files in dir whose name, up to the first dot, equals prefix exactly. With prefix
     * "Main", "Main.svg" and "Main.svg.js" match, but "Main2.svg" does not. File.list returns null
     * when dir is not a readable directory.
     */
    public static String[] componentFiles(String dir, final String prefix) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                String[] splt = name.split("\\.");
                if (splt != null) {
                    if (splt.length>0) return splt[0].equals(prefix);
                }
                return false;
            }
        };
        return new File(dir).list(filter);
    }

    
    /**
     * Opens the drawing name + ".svg" from the project folder, or focuses it if it is already
     * open.
     */
    public static void openView(Project project, String name) {
        TopComponent pt = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (pt != null) {
            ((ProjectTopComponent) (pt)).setMyContent(new File(project.getPathProj(), name + ".svg").getAbsolutePath());
            // Polls every 10 ms until the project tree reports the editor loaded. It gives up
            // after 2000 tries, about 20 seconds, and goes on either way.
            int cnt = 2000;
            while (((!((ProjectTopComponent) (pt)).LoadedEditor))&&(cnt-- > 0)) {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
        }
        Boolean open = true;
        try {
            Set<? extends Mode> modes = WindowManager.getDefault().getModes();
            for (Mode mode : modes) {
                TopComponent[] tcs = WindowManager.getDefault().getOpenedTopComponents(mode);
                for (TopComponent tc1 : tcs) {
                    Class cl = tc1.getClass();
                    String cln = cl.toString();
                    // Matched by the end of the class name rather than the class itself.
                    if (cln.endsWith("svgviewTopComponent")) {
                        svgviewTopComponent tc = (svgviewTopComponent) tc1;
                        File fOrig = tc.TM.fOrig;
                        File pFile = new File(project.getPathProj(), name + ".svg");
                        File gPath = new File(tc.getFilePath());
                        // A view counts as this drawing if either its original file or its current
                        // file path resolves to the same file.
                        Boolean peq = (fOrig != null) && fOrig.equals(pFile);
                        Boolean geq = pFile.getAbsolutePath().equals(gPath.getAbsolutePath());
                        if ((peq) || (geq)) {
                            open = false;
                            tc.open();
                            tc.requestActive();
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        if (open) {
            Editor.getEditor().openFile(new File(project.getPathProj(), name + ".svg"));
        }
    }


    /**
     * Same as openView, but the drawing lives in the Layouts subfolder. No search for an already
     * open view is made before openFile.
     */
    public static void openLayoutView(Project project, String name) {
        TopComponent pt = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (pt != null) {
            ((ProjectTopComponent) (pt)).setMyContent(new File(project.getPathProj() + File.separator + "Layouts", name + ".svg").getAbsolutePath());
            // Also at most 2000 waits of 10 ms.
            int cnt = 2000;
            while ((!((ProjectTopComponent) (pt)).LoadedEditor)&&((--cnt) >= 0)) {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
        }
        Editor.getEditor().openFile(new File(project.getPathProj() + File.separator + "Layouts", name + ".svg"));
    }
    
    public static DatalogTopComponent openDatalog(Project proj, String name) {
        DatalogTopComponent dlvv = null;
        // The window name is its identity. For project "P" and datalog "d1" it is "P",
        // File.separator, the localized category, " - d1". Renaming an open window means it is no
        // longer found and a second one is created.
        String tit = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalog") + " - " + name;
        int find = 0;

        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == DatalogTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        dlvv = (DatalogTopComponent) tc;
                        break;
                    }
                }
            }
        }

        if (find == 0) {
            DatalogTopComponent vt = new DatalogTopComponent(proj, name);
            vt.setName(tit);
            vt.open();
            vt.requestActive();
            dlvv = vt;
            String time = "";
            try {
                // "S" prints the milliseconds without padding, so 7 ms gives ".7" and 450 ms gives
                // ".450". The trailing space separates the stamp from the message. If formatting
                // fails, the message is logged without a stamp.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S " );
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            // false reuses the existing "Task" output tab instead of opening a new one. Both
            // streams are closed after the single line is written.
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-DATALOGS-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
        }
        return dlvv;
    }
    
    public static TrendTopComponent openTrend(Project proj, String name) {
        TrendTopComponent ttc = null;
        int find = 0;
        String tit = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends") + " - " + name;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == TrendTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        ttc = (TrendTopComponent) tc;
                        break;
                    }
                }
            }
        }
        // A new trend window is created only when the name exists in the project's trend list.
        // Otherwise null is returned.
        if (find == 0) {
            ProjectData.trend t = null;
            for (ProjectData.trend trend : (ArrayList<ProjectData.trend>) proj.getData().trendy) {
                if (trend.name.equals(name)) {
                    t = trend;
                    break;
                }
            }
            if (t != null) {
                TrendTopComponent ttc1 = new TrendTopComponent();
                ttc1.setName(tit);
                // The trend is loaded before the window is opened.
                ttc1.showTrend(proj.getData().cesta.getAbsolutePath(), name);
                ttc1.open();
                ttc1.requestActive();
                ttc = ttc1;
                String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S " );
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-TREND-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
            }
            return ttc;
        }
        return ttc;
    }

   public static CASAlarmsTopComponent openCASAlarm(Project proj) {
        CASAlarmsTopComponent tt = null;
        // Unlike the other titles, this one has no File.separator and no element name, so there is
        // at most one such window per project name.
        String tit = proj.getName() + " - " + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-CASAlarms"); 
        int find = 0;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == CASAlarmsTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        tt = (CASAlarmsTopComponent) tc;
                        break;
                    }
                }
            }
        }
        if (find == 0) {
            CASAlarmsTopComponent tc = new CASAlarmsTopComponent(proj);
            tc.setName(tit);
            tc.open();
            tc.requestActive();
            tt = tc;
            String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S " );
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-CAS-ALARM-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
        }
        return tt;

    }  
    
    public static ScriptVariableTopComponent openScriptVariable(Project proj, String name) {
        ScriptVariableTopComponent mmtt = null;
        String tit = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-ScriptVariablesTables") + " - " + name;
        int find = 0;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == ScriptVariableTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        mmtt = (ScriptVariableTopComponent) tc;
                        break;
                    }
                }
            }
        }
        if (find == 0) {
            ScriptVariableTopComponent tcp = new ScriptVariableTopComponent(proj, name);
            tcp.setName(tit);
            tcp.open();
            tcp.requestActive();
            mmtt = tcp;
            String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S " );
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-SCRIPT-VARIABLE-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
        }
        return mmtt;
    }

    public static PlcVariableTopComponent openPlcVariable(Project proj, String name) {
        PlcVariableTopComponent mmtt = null;
        String tit = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-PLCVariablesTables") + " - " + name;
        int find = 0;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == PlcVariableTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        mmtt = (PlcVariableTopComponent) tc;
                        break;
                    }
                }
            }
        }
        if (find == 0) {
            PlcVariableTopComponent tcp = new PlcVariableTopComponent(proj, name);
            tcp.setName(tit);
            tcp.open();
            tcp.requestActive();
            mmtt = tcp;
            String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ");
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-PLC-VARIABLE-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
        }
        return mmtt;
    }    

    /**
     * Opens the script editor for a drawing. An explicit scrf overrides name and lay. Otherwise
     * the script is name + ".svg.js" beside the drawing, in Layouts when lay is true.
     */
    public static JSEditorTopComponent openScript(Project proj, String name, File scrf, boolean lay) {
        JSEditorTopComponent vt = null;
        File sf = scrf;
        if (sf == null)
        {
           if (lay) sf = new File(proj.getPathProj() + File.separator +"Layouts", name + ".svg.js");
           else sf = new File(proj.getPathProj(), name + ".svg.js");
        }
        
        // A missing script is created empty, so the editor always has a file to open.
        if (!sf.exists()) try 
        {
          sf.createNewFile();
        } catch (IOException ex) {data.printStackTrace(ex);}
        // If creation failed, no window is opened and null is returned.
        if (sf.exists())  
        {
            int find = 0;
            for (Mode mode : WindowManager.getDefault().getModes()) {
                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                    if (tc.getClass() == JSEditorTopComponent.class) 
                    {
                        // Open editors are matched by absolute file path, not by project.
                        if (((JSEditorTopComponent) tc).getFile().getAbsolutePath().equals(sf.getAbsolutePath()))
                        {
                            find = 1;
                            tc.open();
                            tc.requestActive();
                            vt = (JSEditorTopComponent) tc;
                            break;
                        
                        }
                    }
                }
            }
            if (find == 0) {
                JSEditorTopComponent tt = new JSEditorTopComponent(proj, sf);

                tt.open();
                tt.requestActive();
                vt = tt;
            }
        }
        return vt;

    }    

    
    /**
     * Prepares path as an empty project folder. If it already holds files, the user chooses
     * between deleting them and cancelling.
     */
    public static void createEmptyProject(ImageIcon icon, String path) {
        try {
            File fil = new File(path);
            if (fil.exists() == false) {
                fil.mkdirs();
            }
            File[] listOfFiles = fil.listFiles();
            // listFiles returns null if the path could not be created as a directory.
            if (listOfFiles.length > 0) {
                Object[] options = {ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DATA"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CANCEL")};

                int n = JOptionPane.showOptionDialog(WindowManager.getDefault().getMainWindow(),
                        String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DIR-HAS-PROJECT"), fil.getAbsolutePath()),
                        ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("NEW-PROJECT"),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
                switch (n) {
                    // Choice 0 deletes the whole folder with all of its contents, not only project
                    // files.
                    case 0:
                        try {
                            org.renvimex.datamodule.Utility.deleteDir(fil.getAbsolutePath());
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                        break;
                    case 1:
                        // Choice 1 abandons creation and leaves the folder as it was.
                        return;
                }

            }              
            // Recreated in case the delete removed the directory itself.
            if (!fil.exists())
                fil.mkdirs();


            // nastav projekt
            Project proj = null;
            for (Project p : data.projects) {
                // Paths are compared ignoring case, so "C:\Proj" and "c:\proj" refer to the same
                // loaded project.
                if (p.getPathProj().equalsIgnoreCase(fil.getAbsolutePath())) {
                    proj = p;
                    break;
                }

            }

            if (proj == null) {
                // Not loaded yet: the folder is registered as a new project.
                proj = new Project(fil.getAbsolutePath(), 0);
                addProject(proj);
                
                selectNode(proj, null, null, null, 0);
           } else {

                // Already loaded: its windows are closed before its data is read again, so no view
                // stays tied to the old content.
                closeAllWindow(proj);
                proj.getData().readProject(null);

                showCategory(proj);

                showProject();
                selectNode(proj, null, null, null, 0);

            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        
    }
    
}
