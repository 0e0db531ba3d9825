/*
 * Static helpers for the rest of the program: copying and deleting files and folders, reading text
 * files, checking IPv4 text, building one JavaScript program from a project's Scripts folder,
 * counting SVG elements, changing this process's environment map by reflection, reporting ID
 * mismatches and registering project TrueType fonts. getScriptsJs pulls each script body through
 * getScriptText and each timer period through periodMillis. The static elementCount is shared
 * between showElementCount and countElements: the first resets it, the second adds to it while
 * recursing. The public checkID flag gates showIdError. Most failures go to data.printStackTrace
 * or are swallowed, and the caller gets false, an empty string or no action.
 */
package org.renvimex.datamodule;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.project.Project;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * Tools and utility methods
 */
public class Utility {
    
    /**
     * Move mouse
     * @param pt point in destop coordinate
     */
    public static void moveMouse(Point pt) {
        // Every configuration of every screen device is searched for bounds that contain pt. If no
        // screen contains the point, the method does nothing.
        GraphicsEnvironment localEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = localEnv.getScreenDevices();

        for (GraphicsDevice device : devices) {
            GraphicsConfiguration[] configs = device.getConfigurations();
            for (GraphicsConfiguration config : configs) {
                Rectangle bounds = config.getBounds();
                if (bounds.contains(pt)) {
                    // Set point to screen coordinates
                    Point b = bounds.getLocation();
                    // Converts the desktop point to coordinates relative to the matched screen.
                    // For example, pt (2000, 300) on a screen whose bounds start at (1920, 0)
                    // gives (80, 300), which the Robot bound to that device expects.
                    Point s = new Point(pt.x - b.x, pt.y - b.y);

                    try {
                        // If a Robot cannot be created for the device, the AWTException is ignored
                        // and the mouse stays where it is.
                        Robot r = new Robot(device);
                        r.mouseMove(s.x, s.y);
                    } catch (AWTException e) {
                    }

                    // Stops at the first configuration that contains the point, so overlapping
                    // screen bounds never cause a second move.
                    return;
                }
            }
        }
    }

    
    /**
     * File copy
     * @param source Source file
     * @param destination Destination file
     * @return True if ok
     */
    public static boolean fileCopy(BufferedInputStream source, BufferedOutputStream destination) {
        
        // Copies in 2048-byte chunks. Neither stream is flushed or closed here, so the caller owns
        // both streams and must flush the destination.
        try {

            byte[] buf = new byte[2048];
            try {
                int wt;
                // read returns -1 at end of stream, which fails the > 0 test and ends the loop.
                while ((wt = source.read(buf)) > 0) {
                    destination.write(buf, 0, wt);
                }
            } catch (Exception e) {
                data.printStackTrace(e);
                return false;
            }
        } catch(Exception ex){
            data.printStackTrace(ex);
            return false;
        }
        return true;
    }

    /**
     * File copy
     * @param source Source file
     * @param destination Destination file
     * @return True if ok
     */
    public static boolean fileCopy(InputStream source, StringWriter destination) {
        
        try {

            try {
                // Loads the whole stream into memory and decodes it with the platform default
                // charset. The source stream is left open.
                destination.write(new String(source.readAllBytes()));
            } catch (Exception e) {
                data.printStackTrace(e);
                return false;
            }
        } catch(Exception ex){
            data.printStackTrace(ex);
            return false;
        }
        return true;
    }
    /**
     * File copy
     * @param input Source file
     * @param output Destination file
     * @return True if ok
     */
    public static boolean fileCopy(String input, String output){

        // Returns false when the input path does not exist. FileOutputStream creates the output
        // file or truncates an existing one before any bytes are copied.
        try {
            File iF = new File(input);
            if (!iF.exists()) return false;
            File oF = new File(output);
            FileInputStream in = new FileInputStream(iF);
            FileOutputStream out = new FileOutputStream(oF);

            byte[] buf = new byte[2048];
            try {
                int wt;
                while ((wt = in.read(buf)) > 0) {
                    out.write(buf, 0, wt);
                }
            } catch (Exception e) {
                data.printStackTrace(e);
                // After a failed read or write, both streams are closed before returning false,
                // and the partly written output file is left in place.
                try {in.close();} catch(Exception e2){}
                try {out.close();} catch(Exception e2){}
                return false;
            }

            try {in.close();} catch(Exception e){}
            try {out.flush();} catch(Exception e){}
            // Only a failure in close turns the result into false. Flush and input-close errors
            // are ignored.
            try {out.close();} catch(Exception e){
                return false;
            }


        } catch(Exception ex){
            data.printStackTrace(ex);
            return false;
        }
        return true;
    }
      
    /**
     * Delete folder recursively
     * @param path Folder
     */
    public static void deleteDir(String path){
        deleteDir(new File(path));
    }
    
    /**
     * Folder delete, recursively
     * @param bydlo Folder to delete
     */
    public static void deleteDir(File bydlo) {
      try {
        // A path that does not exist returns quietly. If bydlo is a regular file, listFiles
        // returns null and the loop throws into the outer catch, so the file is not deleted.
        if (!bydlo.exists()) return;
        //vypis obsah
        for (File f : bydlo.listFiles()) {
          if (f.isDirectory()) {
            File mp = new File(f.getParent(), f.getName());
            // Subfolders are emptied and removed before their parent, because File.delete removes
            // a directory only when it is empty.
            deleteDir(f);
          }
          else {
            try{
                // File.delete reports failure by returning false rather than throwing, and that
                // result is not checked.
                f.delete(); // smaz soubor
            } catch(Exception e){
                data.printStackTrace(e);
            }
          }
        }
        try{
            // Runs after all children have been handled. It fails without an exception if anything
            // inside could not be deleted.
            bydlo.delete();
        } catch(Exception e){
            data.printStackTrace(e);
        }
      } catch(Exception e){
          data.printStackTrace(e);
      }
    }

    /**
     * Recursive files and directory copy
     * @param f1 Source (file, folder)
     * @param f2 Destination (file, folder)
     */
    public static void dirCopy(File f1, File f2) {
      // Recurses entry by entry. mkdir creates only one level, so the parent of f2 must already
      // exist.
      if (f1.isDirectory()){ //directory -> rekurze
        if (!f2.exists()) {
          f2.mkdir();
        }
        String[] files = f1.list();
        for (String file : files) {
          File f1p = new File(f1, file);
          File f2p = new File(f2, file);
          // Each child keeps its own name under f2, so the tree shape is mirrored in the
          // destination.
          dirCopy(f1p, f2p);
        }
      }
      else { //soubor -> zkopiruj
        try {
          // Each file copy has its own try, so a failing file is reported and the remaining
          // siblings are still copied.
          InputStream in = new FileInputStream(f1);
          OutputStream out = new FileOutputStream(f2);
          byte[] buf = new byte[2048];
          int wt;
          while ( (wt = in.read(buf)) > 0) {
            out.write(buf, 0, wt);
          }
          try {in.close();} catch(Exception e){}
          try {out.flush();} catch(Exception e){}
          try {out.close();} catch(Exception e){}
        }
        catch (Exception ex) {
          data.printStackTrace(ex);
        }
      }
    }

    /**
     * Check IP address
     * @param text String
     * @return True if is IP address
     */
    public static boolean textIsIP(String text){
        // The alternatives cover 0-9, 10-99, 100-199, 200-249 and 250-255, so leading zeros are
        // rejected. "01" fails, and "255" matches only through the last alternative.
        String zeroTo255 = "([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5]){1}";
        String regex = "^"+zeroTo255+"\\." + zeroTo255 + "\\." + zeroTo255 + "\\." + zeroTo255 + "$";
        if (text.matches(regex))
            return true;
        return false;
    }
    
    /**
     * Return file content
     * @param path File path
     * @return Content
     */
    public static String getFileText(String path){
        // Reads the file as UTF-8 and returns "" when the path is missing or unreadable.
        String data = "";
          try {     
                data = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8); 
          } catch (Exception e) {
          }
        return data;
    }
    
    /**
     * Create JavaScript module
     * @param m Project instance
     * @param cli Command line mode
     * @return Content
     */
    public static String getScriptsJs(Project m, boolean cli){
    
        // Builds the code in this order: the timed object, init, quit, and then one timed entry
        // per remaining script. In command-line mode a bootstrap that calls these functions is
        // appended at the end.
        StringBuilder jsCode = new StringBuilder();
        
        // In module mode every function becomes an exports property. In command-line mode the
        // functions are plain globals, so the bootstrap can call init() and quit() directly.
        String exp = cli ? "": "exports.";
        
        jsCode.append(exp).append("timed={};\n");
        
        //init
        jsCode.append("\n").append(exp).append("init=function(){\n");
        
        //init code
        jsCode.append("\n  renvimex=require('./renvimex');\n");
        // The require and the run and initTable calls always come before any project code inside
        // init.
        jsCode.append("\n  renvimex.run();\n");
        jsCode.append("\n  renvimex.initTable();\n");
        
        
        // Main.js goes into init only in module mode. In command-line mode it is placed inside the
        // delayed callback further down instead.
        if (!cli) {
            File mainJs = new File(m.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar +"Main.js");
            jsCode.append(getScriptText(mainJs));
        }

        jsCode.append("}\n");

        
        //quit
        jsCode.append("\n").append(exp).append("quit=function(){\n");
        
        //quit code
        File quitJs = new File(m.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar +"Quit.js");
        // A missing Quit.js yields an empty function body, because getScriptText returns "".
        jsCode.append(getScriptText(quitJs));
        
        jsCode.append("}\n");

        // The Main.js and Quit.js exclusions ignore case, but the ".js" suffix test is
        // case-sensitive, so "Tank.JS" is left out.
        FileFilter fileNameFilter = new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory()) return false;
                if (!f.getName().endsWith(".js")) return false;
                if (f.getName().equalsIgnoreCase("Main.js")) return false;
                if (f.getName().equalsIgnoreCase("Quit.js")) return false;
                return true;
            }
        };

        // Collects one setInterval block per timed script, used only in command-line mode.
        String initSet = "";
        //jine scripty
        for(File f : new File(m.getPathProj() + File.separatorChar + "Scripts").listFiles(fileNameFilter))
        {
            
            // Each remaining script becomes timed["name"]. If the Scripts folder is missing,
            // listFiles returns null and the loop throws to the caller.
            String scriptName = RenvimexJS.getFileName(f);
            jsCode.append("\n").append(exp).append("timed[\"").append(scriptName).append("\"]=function(){\n");    
            
            jsCode.append(getScriptText(f));
            
            jsCode.append("}\n");
            
            if (cli) {
                initSet += "setInterval(function() {\n";
                initSet += "  timed[\""+scriptName+"\"]();\n";
                // The interval comes from periodMillis. For example, a trigger of "periodic;5"
                // gives 5000.
                initSet += "}, "+periodMillis(m, scriptName)+");\n";
            }
        }
        
        //call init, main and init timed function for cli
        if (cli) {
            //init
            jsCode.append("\n// init function\n");
            // init runs at once. Main, the interval setup and quit all run together in one
            // callback 5000 ms later.
            jsCode.append("init();\n");
            
            //timeout
            jsCode.append("\nsetTimeout(function () {\n");
            
            //main
            jsCode.append("\n  // main function\n");
            File mainJs = new File(m.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar +"Main.js");
            jsCode.append(getScriptText(mainJs));

            //setInterval for all timed scripts
            if (!initSet.isEmpty()) {
                jsCode.append("\n  // timed functions\n");
                jsCode.append(initSet);
            }
            
            //quit
            jsCode.append("\n  // quit function\n");
            // quit is called in the same callback, right after the intervals are registered.
            jsCode.append("  quit();\n");
            
            jsCode.append("\n}, 5000);\n");
        }
        
        return jsCode.toString(); 
    }
    
    /**
     * Script period
     * @param m Project instance
     * @param script Script name
     * @return Period in milisec
     */
    private static String periodMillis(Project m, String script){
    
        // 1000 ms is kept when no script has this name or its trigger matches neither keyword.
        int millis = 1000;
        
        // Only the first script whose name equals script exactly decides the result, because of
        // the break below.
        for (ProjectData.scriptData scr : m.getData().scripts.scripts) {
            
            if(!scr.name.equals(script))
                continue;
            
            String[] st;
            
            // split never returns null. "periodic;3" gives 3000, "periodic;x" gives 1000 through
            // the fallback period of 1, "periodic" alone keeps 1000, and a trigger starting with
            // "defined" gives 10000. Keywords are compared without regard to case.
            if ((st = scr.trigger.split(";"))!=null && st.length>0){
                if (st[0].equalsIgnoreCase("periodic")){
                    if (st.length>=2) {
                        int period;
                        
                        try{
                            period = Integer.parseInt(st[1]);
                        } catch(Exception e){
                            period = 1;
                        }
                        
                        millis = period*1000;
                    }
                }
                else if (st[0].equalsIgnoreCase("defined")){
                    millis = 10000;
                }
            }
            
            break;
        }
        
        return String.valueOf(millis);
    }
    


    /**
     * Reader of text file
     * @param file Input file
     * @return File content
     */
    public static String getScriptText(File file){
        
        // Returns "" for a null or missing file. Each line gets a leading space and a trailing
        // newline, so script bodies sit one column in inside the generated functions, and a last
        // line without a newline still gets one.
        StringBuilder sb = new StringBuilder();
        
        if (file != null ) {
            BufferedReader br = null;
            try {
                if (file.exists()) {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                    String line;
                    //prevod souboru do textu
                    while((line = br.readLine())!=null) 
                        sb.append(" ").append(line).append("\n");
                }
            } catch(FileNotFoundException fnf){}catch(Exception e){
                data.printStackTrace(e);
            } finally {
                try {
                    // The reader is closed in finally whether reading succeeded or not.
                    if (br!=null) br.close();
                } catch(Exception e) {
                    
                }
            }
        }
        
        return  sb.toString();
    }
        
    /**
     * Set env variable
     * @param key Variable name
     * @param value Variable value
     */
    public static void setEnv(String key, String value) {
        // newenv is the current environment plus the new pair, and it is copied into internal maps
        // so that later System.getenv calls in this JVM see the value.
        Map<String, String> env = System.getenv();
        Map<String, String> newenv = new HashMap<String, String>();
        newenv.putAll(env);
        newenv.put(key, value);
        try {
            // Writes into the static maps of java.lang.ProcessEnvironment. If the second field is
            // absent, the first map has already been updated before NoSuchFieldException moves
            // control to the fallback.
            Class<?> processEnvironmentClass = Class.forName("java.lang.ProcessEnvironment");
            Field theEnvironmentField = processEnvironmentClass.getDeclaredField("theEnvironment");
            theEnvironmentField.setAccessible(true);
            Map<String, String> variables = (Map<String, String>) theEnvironmentField.get(null);
            variables.putAll(newenv);
            Field theCaseInsensitiveEnvironmentField = processEnvironmentClass.getDeclaredField("theCaseInsensitiveEnvironment");
            theCaseInsensitiveEnvironmentField.setAccessible(true);
            Map<String, String> cienv = (Map<String, String>) theCaseInsensitiveEnvironmentField.get(null);
            cienv.putAll(newenv);
        } catch (NoSuchFieldException e) {
            try {
                // The fallback finds the unmodifiable wrapper returned by System.getenv and swaps
                // the contents of its backing map m.
                Class[] classes = Collections.class.getDeclaredClasses();
                Map<String, String> em = System.getenv();
                for(Class cl : classes) {
                    if("java.util.Collections$UnmodifiableMap".equals(cl.getName())) {
                        Field field = cl.getDeclaredField("m");
                        field.setAccessible(true);
                        Object obj = field.get(em);
                        Map<String, String> map = (Map<String, String>) obj;
                        // Clearing first makes the backing map equal newenv exactly, instead of
                        // merging into it.
                        map.clear();
                        map.putAll(newenv);
                    }
                }
            } catch (Exception e2) {
                data.printStackTrace(e2);
            }
        } catch (Exception e1) {
            data.printStackTrace(e1);
        }
    }

    
        
    /**
     * Count svg element in file
     * @param path svg file
     */
    public static void showElementCount(String path){
        // Parses the SVG with Batik. IO and headless errors are swallowed with no dialog.
        try {
            FileInputStream in = new FileInputStream(path);
            
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
            SVGDocument svgDoc = (SVGDocument) f.createDocument
                    (parser, in);
            String sour = new File(path).getName();
            // Drops a four-character extension for the dialog title, so "tank.svg" becomes "tank".
            sour = sour.substring(0, sour.length()-4);
            showElementCount(svgDoc, sour);
        } catch (IOException | HeadlessException e) {}
    }
    
    /**
     * Count svg element in file
     * @param svgDoc SVGDocument
     * @param sour Name of svg file
     */
    public static void showElementCount(SVGDocument svgDoc, String sour){

        try{
            if ( svgDoc != null){

                SVGSVGElement svgRoot = svgDoc.getRootElement();

                int _elementCount=0;
                // Resets the shared counter that countElements fills with defs children, while the
                // returned value counts every other element.
                elementCount = 0;
                _elementCount=countElements(svgRoot, _elementCount);

                // The ELEMENTS-TEXT format receives the file name, the defs count and the
                // drawing-element count, in that order.
                JOptionPane.showMessageDialog(  WindowManager.getDefault().getMainWindow(),  String.format(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("ELEMENTS-TEXT"), sour, elementCount, _elementCount), ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("ELEMENTS") , JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (Exception ex){ }
    }

    /**
     * Holds the defs-children count across recursive countElements calls. It is reset only by
     * showElementCount.
     */
    private static Integer elementCount = 0;
    private static Integer countElements(Element element, Integer _elementCount){
        if ( element == null)
        {
            return _elementCount;
        }

        String sTag = element.getTagName();

        NodeList children = element.getChildNodes();

        // Inside defs, only direct element children are counted, with no descent. A defs holding
        // two gradients that each contain stops adds 2.
        if (sTag.equalsIgnoreCase("defs")) {

            for(int i=0; i<children.getLength(); i++ )
                try{
                    if (children.item(i) instanceof Element)
                        elementCount ++;

                } catch(Exception e){}

        }
        else {
            // Every element except svg counts once and is then searched further. For svg > g >
            // (rect, circle), the result is 3.
            if (!sTag.equalsIgnoreCase("svg")) _elementCount ++;

            for(int i=0; i<children.getLength(); i++ )
                try{
                    // Text and comment children fail the cast to Element and are skipped by the
                    // empty catch. The running count is threaded through the return value.
                    _elementCount=countElements((Element) children.item(i), _elementCount);
                } catch(Exception e){}
        }
        return _elementCount;
    }

    /**
     * Show message of mismatcn ID between Project.xml and screens
     * @param RenvimexKeyNotFound List of ID's not in xml
     */
    public static void showIdError(ArrayList<String> RenvimexKeyNotFound){
        
        // The global ProjectData switch turns off every ID report. checkID below is a second gate.
        if (!ProjectData.ShowErrorLostID) return;
        
        if (checkID && !RenvimexKeyNotFound.isEmpty()){
        
            // An entry equal to "CAS" adds the CAS text, entries starting with "DLG=" are quoted
            // and listed, and all other entries are ignored.
            String returnMesage ="", correntPrint="";
            
            String CAS_key ="";
            int tickCounter =0;
            
            for(String m : RenvimexKeyNotFound){
                if (m.equals("CAS")){
                    CAS_key = ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("CAS");
                }
                else if (m.startsWith("DLG=")){
                    if(!correntPrint.isEmpty()) correntPrint += ", ";
                    correntPrint += "\"" + m.substring(4)+ "\"";
                    // DLG names are grouped five per line. Seven entries give two lines, holding
                    // five names and two names.
                    if (++tickCounter>=5){
                        tickCounter =0;
                        if (!returnMesage.isEmpty()) returnMesage += "\n";
                        returnMesage += String.format(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("DLG"), correntPrint);
                        correntPrint = "";
                    }
                }
            }
            
            // Flushes a final group that holds fewer than five names.
            if (!correntPrint.isEmpty()){
                if (!returnMesage.isEmpty()) returnMesage += "\n";
                returnMesage += String.format(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("DLG"), correntPrint);
            }
            
            // The CAS text always comes before the dialog lines.
            if (!CAS_key.isEmpty()){
                if (returnMesage.isEmpty())
                    returnMesage = CAS_key;
                else
                    returnMesage = CAS_key + "\n" + returnMesage;
            }
            
            // If the list held only ignored entries, the message is empty, but the dialog is still
            // shown.
            JOptionPane.showMessageDialog(  WindowManager.getDefault().getMainWindow(),  String.format(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("PROJECT-HAS-BAD-ID"), returnMesage), ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("PROJECT-ERROR") , JOptionPane.ERROR_MESSAGE);
            
        } 
    }
    
    /**
     * Runs only when ProjectData.NewFonts is set and m is not null. Each font that fails to load
     * or register is skipped on its own without stopping the rest.
     */
    public static void registerProjectFonts(Project m){
        try {
            if (ProjectData.NewFonts && m!=null) {
                File fontsDir = new File(m.getPathProj(), "Fonts");
                if(fontsDir.exists())
                for(File f : fontsDir.listFiles()){
                    // The extension test ignores case, so "Arial.TTF" qualifies.
                    if (f.isFile() &&
                            (f.getName().toLowerCase().endsWith(".ttf"))){

                        try {
                            Font font = Font.createFont(Font.TRUETYPE_FONT, f);

                            // A family already known to data.fontsTTF is not registered again. A
                            // newly registered one is recorded with its absolute file path.
                            if (data.fontsTTF.getFontFilePath(font.getFamily()) == null){
                                if(GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font)){
                                    //registraci do listu

                                    data.fonts = data.fontsTTF.addRegisteredFont(font.getFamily(),
                                            f.getAbsolutePath());

                                }
                            }
                        }catch (Exception ex){}

                    }
                }
            }
        }catch(Exception e){}
    }
    
    /**
     * True by default. Setting it to false suppresses the dialog in showIdError.
     */
    public static boolean checkID = true;
    
}
