/*
 * Static helpers for a NetBeans module: table colours, copying the default sound files into a
 * project, reading a module's version, sorting the rows of a DefaultTableModel, and loading and
 * saving the project's tag database as one serialized TagDatabaseData in the file tag.db under the
 * project directory. readTagDb retries the read and falls back to an empty database, so callers
 * always get a TagDatabase with data set. writeTagDb writes the object that readTagDb casts back.
 * The isAndroid flag is the only static field that can change.
 */
package org.renvimex.datamodule;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.tagdb.TagDatabaseData;
import org.netbeans.api.autoupdate.UpdateElement;
import org.netbeans.api.autoupdate.UpdateManager;
import org.netbeans.api.autoupdate.UpdateUnit;
import org.openide.filesystems.FileUtil;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/*!
 * Settings and helper methods for the Netbeans module
 */
public class ProjectDataConstants {
    /**
     * New tag database format
     */
    public final static Boolean newTagDB = true;

    /**
     * Grid table color
     */
    public final static Color tableGridColor = new Color(204, 204, 204);

    /**
     * Project directory, not available here
     * @return null
     */
    public static File getProjectDirectoryFile()    {return null;}

    /**
     * Indicate for Android
     */
    public static Boolean isAndroid=false;

    /**
     * Table column color
     */
    public final static Color tableColumnColor = new Color(255, 255, 225);

    /**
     * List of datalogs, not available here
     * @return null
     */
    public static List<ProjectData.datalog> getDatalogs()    {return null;}

    
    /**
     * Sound List and Copy sound files from default
     * @param path Project directory
     * @return Sound File List
     */
    public static ArrayList<String> setDefaultSounds(String path) {
        
        // The names collected here are returned even when copying a file fails, because every copy
        // error is swallowed below.
        ArrayList<String> soundFiles = new ArrayList<>();
        
        // When data.loadFiles gives null, the loop is skipped and an empty list is returned.
        File[] files = data.loadFiles(data.getSoundDefaultDir(), "mp3");
        if(files != null){
            for(File f : files){
                soundFiles.add(data.getFileName(f));

                try {
                    InputStream in = new FileInputStream(f);
                    // The "sounds" folder is not created here, so FileOutputStream needs it to
                    // exist already.
                    File pSounds = new File(path, "sounds");

                    OutputStream out = new FileOutputStream(new File(pSounds, f.getName()));

                    FileUtil.copy(in, out);
                    in.close();
                    out.close();
                } catch(Exception e){}
                
                //ogg
                try {
                    // The .ogg companion is built from data.getFileName(f) plus ".ogg" in the same
                    // folder as the mp3. When it is absent, FileInputStream throws and the empty
                    // catch skips it.
                    File fo = new File(f.getParent(), data.getFileName(f)+".ogg");
                    InputStream in = new FileInputStream(fo);
                    File pSounds = new File(path, "sounds");

                    OutputStream out = new FileOutputStream(new File(pSounds, fo.getName()));

                    FileUtil.copy(in, out);
                    in.close();
                    out.close();
                } catch(Exception e){}
                
            }
        }

        return soundFiles;
    }
 
    

    /**
     * 
     * @param c Class
     * @return version of Netbeans module
     */
    public static String getVersion(Class c) {
        String ret = "";
        String clsName = c.getSimpleName();
        
        // A class inside a jar resolves to a URL such as "jar:file:/m.jar!/a/B.class". Keeping
        // text up to and including "!" and appending the manifest path gives
        // "jar:file:/m.jar!/META-INF/MANIFEST.MF".
        String s = c.getResource(clsName + ".class").toString();
        s = s.substring(0, s.indexOf("!") + 1) +
            "/META-INF/MANIFEST.MF";
        
        try {
            Manifest mf = new Manifest(new URL(s).openStream());
            Attributes atts = mf.getMainAttributes();
            // Attributes.getValue returns null when the manifest lacks this attribute, so the
            // method can return null as well as a version.
            ret = atts.getValue("OpenIDE-Module-Specification-Version");
        } catch (IOException ex)
        {
            data.printStackTrace(ex);
            // Any failure to open or parse the manifest yields the localized UNKNOWN text.
            ret = ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("UNKNOWN");
        }
        
        return ret;
    }
    
    /**
     * Specification Version of module 
     * @param mn Module Name Code
     * @return Specification version, or the unknown text if not installed
     */
    public static String getVersion(String mn){
        
        // Only installed units are compared, by exact code name, and the first match wins.
        for (UpdateUnit unit : UpdateManager.getDefault().getUpdateUnits()) {
            UpdateElement el;
            if ((el = unit.getInstalled())!=null) {
                //get name
                if(mn.equals(el.getCodeName()))
                    return el.getSpecificationVersion();
            }
        }
        
        return ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("UNKNOWN");
    }
    
    
    
    /**
     * Sorting of table by column
     * @param model Table model
     * @param columnIndex Column index
     * @param isAscending Ascending or descending
     */
    @SuppressWarnings("unchecked")
    public static void sortAllRowsBy(DefaultTableModel model, int columnIndex, boolean isAscending) {
            // The model's own data vector is sorted in place, so listeners must be notified
            // afterwards to redraw.
            Vector data = model.getDataVector();
            Collections.sort(data, new RowComparator(columnIndex, isAscending));
            model.fireTableStructureChanged();
    }
    
    /**
     * Helper class
     */
    @SuppressWarnings("unchecked")
    static final class RowComparator implements Comparator {
        /**
         * Each row is a Vector, and this index picks the cell compared in both rows.
         */
        private int sortCol;
        private boolean isSortAsc;

        public RowComparator(int sortCol, boolean sortAsc) {
            this.sortCol = sortCol;
            isSortAsc = sortAsc;
        }

        @Override
        public final int compare(final Object a, final Object b) {
            final Vector v1 = (Vector)a;
            final Vector v2 = (Vector)b;
            Object o1 = v1.get(sortCol);
            Object o2 = v2.get(sortCol);

            // Empty strings are turned into null so they group with real nulls.
            if ((o1 instanceof String) && (((String) o1).length()==0)) {
                o1 = null;
            }
            if ((o2 instanceof String) && (((String) o2).length()==0)) {
                o2 = null;
            }

            // Treat empty strains like nulls
            if (o1 == null && o2 == null) {
                return 0;
            } else if (o1 == null) { // Nulls sort after everything.
                return 1;
            } else if (o2 == null) {
                return -1;
            }
            // Comparable cells use their natural order, and any other cell is compared by its
            // toString text.
            if (o1 instanceof Comparable) {
                if (isSortAsc) {
                    return ((Comparable)o1).compareTo(o2);
                } else {
                    // Swapping the operands reverses the natural order for a descending sort.
                    return ((Comparable)o2).compareTo((Comparable)o1);
                }
            } else {
                if (isSortAsc) {
                    return o1.toString().compareTo(o2.toString());
                } else {
                    return o2.toString().compareTo(o1.toString());
                }
            }
        }
    }
    
    /**
     * Returns true only when the file deserializes as TagDatabaseData. A missing file, a bad
     * stream or a wrong class leaves the database data null, and the method returns false.
     */
    private static boolean readTagDbFile(String path, TagDatabase myTagDB){
      ObjectInputStream ois = null;
      try {
        FileInputStream fis = new FileInputStream(path);
        ois = new ObjectInputStream(fis);
        TagDatabaseData myRead = (TagDatabaseData)ois.readObject();
        myTagDB.setDBData(myRead);
        // CopyIdData runs only after the new data has been set, and an exception here also resets
        // the data to null.
        myTagDB.CopyIdData();
      }
      catch (Exception e) {
          myTagDB.setDBData(null);
      } finally  {
        try {
            ois.close();
        } catch (Exception ex) {}
      }
      if (myTagDB.getDBData() != null){
        return true;
      } else {
        return false;
      }
    }

    public static void viewsTrqsRead(File dir, ArrayList<ProjectData.obrazovka> seznamObrazovek) {}
    
    /**
     * Reading of Tag database
     * @param dir Project directory
     * @param myTagDB OPC tag
     * @param spojeni Connections
     * @param bIsOPEN Open project or run
     * @return OPC tag
     */
    public static TagDatabase readTagDb(File dir, TagDatabase myTagDB, final ArrayList<ProjectData.spojeni> spojeni, boolean bIsOPEN) {
      String cesta = dir.getAbsolutePath() + File.separatorChar + "tag.db";
      
      boolean bEx = (new File(cesta)).exists();
      // Because of the pre-decrement, the loop body runs with iRead at 2, 1 and 0, so there are at
      // most three read attempts. When no tag.db exists, there are none.
      int iRead = 3;
      boolean bR = false;
      while (bEx && !bR && --iRead >=0){
          bR = readTagDbFile(cesta, myTagDB);
      }
      
      if (!bR){
        // A fresh empty TagDatabaseData replaces the null left by failed reads, so the returned
        // object always holds data.
        myTagDB.setDBData(new TagDatabaseData());
        // The dialog appears only when tag.db exists but could not be read while a project is
        // opening. A missing file just yields the empty database.
        if (bEx && bIsOPEN){
            // invokeLater runs this on the event thread after readTagDb has already returned the
            // empty database.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("TAGDB-DONT-READED"), ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("OPEN-PROJECT-ERROR"), JOptionPane.INFORMATION_MESSAGE);
                    try{
                        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
                        if (tc!=null) {
                            // The property name joins a fixed prefix with the project's absolute
                            // path, and the event passes false to true. Any exception here is
                            // ignored.
                            tc.firePropertyChange("renviMexTagDBReadFromProject#"+dir.getAbsolutePath(), false, true);
                        }
                    } catch(Exception e){}
                }
            });
        }
      }
      // The same instance that was passed in is returned, now holding either the read data or
      // empty data.
      return myTagDB;
    }

    /**
     * Write TAg database 
     * @param pathProj Project path
     * @param myTagDB OPC Tag
     */
    public static void writeTagDb(File pathProj, TagDatabase myTagDB) {
      
      // The file name matches the one readTagDb reads.
      String cesta = pathProj.getAbsolutePath() + File.separatorChar + "tag.db";
      ObjectOutputStream oos = null;
      try {
        //otevzi pro zapis
        FileOutputStream fos = new FileOutputStream(cesta);
        oos = new ObjectOutputStream(fos);
        // The object written here is what readTagDbFile casts back to TagDatabaseData.
        oos.writeObject(myTagDB.getDBData());
        oos.flush();
      }
      catch (Exception e) {
        // Errors are only printed and not rethrown, so the caller cannot tell whether the write
        // succeeded.
        data.printStackTrace(e);
      } finally {
          try {
              // oos is still null when opening either stream failed, so close is skipped in that
              // case.
              if (oos!=null) oos.close();
          } catch (IOException ex) {
              
          }
      }
    }

    /**
     * Empty hook for subclasses
     */
    public void addAdminShowInfo() {}
}
