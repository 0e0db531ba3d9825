/*
 * Builds the combined script text and memory-definition text for a layout's enabled panes (left,
 * right, top, bottom and each overlay) into the shared static fields js, mem and key. modifyJS
 * clears those fields, then for each pane appendLayoutJs reads the pane's .svg.mem file, which
 * prefixes names into mem and returns the original names. It then merges the pane's project keys
 * into key and, if a .svg.js file exists, renames those names in the script and prefixes
 * animation-function string arguments before appending it to js. Callers read the static fields
 * after modifyJS returns, and every call discards the previous results.
 */
package org.renvimex.editor.visu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.Utility;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.layouts.LayoutInt;
import org.renvimex.datamodule.project.Project;

public class LayoutsModifyJS
{

  /**
   * Accumulated script of all enabled panes, each followed by a newline.
   */
  public static String js = "";
  /**
   * Accumulated rewritten .mem lines of all panes, one per line.
   */
  public static String mem = "";
  /**
   * Project keys gathered from all panes, kept unique by key text.
   */
  public static List<ProjectData.obrazovkaKey> key = new ArrayList<>();

  public static void modifyJS(Layout layout, String visu_path)
  {
    js = "";
    mem = "";
    key = new ArrayList<>();
    String prefix = "Layout_";

    String prefix2 = "";

    if(layout != null && layout.left != null && layout.left.fileName != null && layout.left.enabled){
      // For example, this gives "Layout_left__", so a name "valve" becomes "Layout_left__valve".
      prefix2 = prefix + "left_" + "_";
      appendLayoutJs(layout.left.fileName, prefix2, visu_path, "left");
    }

    if(layout != null && layout.right != null && layout.right.fileName != null && layout.right.enabled){
      prefix2 = prefix + "right_" + "_";
      appendLayoutJs(layout.right.fileName, prefix2, visu_path, "right");
    }

    if(layout != null && layout.top != null && layout.top.fileName != null && layout.top.enabled){
      prefix2 = prefix + "top_" + "_";
      appendLayoutJs(layout.top.fileName, prefix2, visu_path, "top");
    }
    
    if(layout != null && layout.bottom != null && layout.bottom.fileName != null && layout.bottom.enabled){
      prefix2 = prefix + "bottom_" + "_";
      appendLayoutJs(layout.bottom.fileName, prefix2, visu_path, "bottom");
    }
    
    if(layout != null && layout.overlay != null && layout.overlay.size() > 0){
      for(int i = 0; i < layout.overlay.size(); i++){
        LayoutInt li = layout.overlay.get(i);
        if(li.fileName == null || !li.enabled) continue;
        // The index is the list position, so a skipped first overlay still leaves the second as
        // "Layout_overlay1__".
        prefix2 = prefix + "overlay" + i + "_" + "_";
        appendLayoutJs(li.fileName, prefix2, visu_path, "overlay" + i);
      }
    }
  }

    private static void appendLayoutJs(String fileName, String prefix2, String visu_path, String position) {
    ArrayList<String> memNames;
    // Reading the .mem file both appends prefixed lines to mem and supplies the names to rename in
    // the script below.
    memNames = readMemFile(visu_path + fileName + ".svg.mem", prefix2);
    
    addProjectKeys(visu_path,fileName);
    
    File f;
    if((f = new File(visu_path + fileName + ".svg.js")).exists()){
      String js1 = Utility.getFileText(visu_path + fileName + ".svg.js");

      for (Iterator it = memNames.iterator(); it.hasNext();) {
        String name = (String) it.next();
        // Only whole tokens are renamed, so "valve" in "valve.x" changes but "valve2" does not.
        js1 = visulib.replaceAllWords(js1, name, prefix2 + name);
      }
      
      // dle position layoutu prefixuji animacni funkce
      String js2 = prefixAnimFunctions(js1, position);
      js += js2;
      js += "\n";
    }
    
  }
  
    /**
     * An unrecognised position leaves prefix empty, and the script is returned unchanged; for
     * example, "overlay2" maps to "ImPOlaYx_32".
     */
    private static String prefixAnimFunctions(String js1, String position) {
        String prefix = "";
        switch (position) {
            case "left":
                prefix = "PfxU_" + "x2";
                break;
            case "right":
                prefix = "PfxU_" + "x3";
                break;
            case "top":
                prefix = "PfxU_" + "x0";
                break;
            case "bottom":
                prefix = "PfxU_" + "x1";
                break;
            default:
                if (position.startsWith("overlay")) {
                    prefix = "ImPOlaYx_" + "3" + position.substring(7);
                }
        }
        
        if (!prefix.isEmpty()) {
            for (String fce :  ProjectData.renvimexAnimElementFce) {
                
                // prefixuju funkce
                String regex = fce + "\\s*\\(\\s*\'";
                String replace = fce + "(\'" + prefix;
                js1 = js1.replaceAll(regex, replace);
                
                regex = fce + "\\s*\\(\\s*\"";
                replace = fce + "(\"" + prefix;
                js1 = js1.replaceAll(regex, replace);
                
            }
        }

		return js1;
	}

	/**
	 * Each line is split on ";" and lines with fewer than two fields are skipped; with prefix
	 * "Layout_top__", "a;b;c" appends "a;Layout_top__b;c" to mem and returns "b". A missing file
	 * yields an empty list, and on an exception the names read so far are returned.
	 */
	private static ArrayList readMemFile(String filename, String prefix)
  {
    ArrayList memNames = new ArrayList();

    try
    {
      File file = new File(filename);

      if(file.exists() == false)return memNames;
      
      BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filename)),"UTF-8"));
      
      String line = null;
      
      while ((line = br.readLine()) != null) {
        String[] item = line.split(";");
        if (item.length > 1) {
          String tmpName = item[1];
          memNames.add(item[1]);
          tmpName = prefix + tmpName;
          String tmpMem = item[0] + ";" + tmpName;
          for (int i = 2; i < item.length; i++) {
            tmpMem = tmpMem + ";" + item[i];
          }
          mem += tmpMem;
          mem += "\n";
        }
      }

      br.close();
    }
    catch (Exception e)
    {
      data.printStackTrace(e);
    }

    return memNames;
  }
  
  /**
   * If no project matches visu_path, nothing is added. The duplicate check is a linear scan
   * comparing getKeyText, so the first pane to supply a key text wins.
   */
  private static void addProjectKeys(String visu_path, String name) {
    Project p = data.getProject(visu_path);
    
    if (p == null) return;
    
    ProjectData d = p.getData();
    ProjectData.obrazovkaKeys k = d.readKeys(name, true, null);
    
    for(ProjectData.obrazovkaKey aK : (List<ProjectData.obrazovkaKey>) (List) k.keys) {
      boolean add = true;
      
      for (ProjectData.obrazovkaKey k1 : key) {
        if (k1.getKeyText().equals(aK.getKeyText())) {
          add = false;
          break;          
        }        
      }
      
      if (add) {
        key.add(aK);
      }
    }
    
  }
}
