package org.renvimex.myscadaproject.dialogs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.ListCellRenderer;

import objects.AttrOpen;
import objects.AttrSound;
import objects.AttrSoundList;
import objects.attrPomClass;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * Download project dialog panel
 */
public class DownloadDialog extends ResizeUndecoratedJDialog implements HelpCtx.Provider
{
    /**
     * Download thread 
     */
    final class DownloadThread extends Thread
    {
        /**
         * Running flag
         */
        public boolean running = false;

        
        /**
         * Copy connections.csv and convert the S7New type to the S7 type
         */
        private static void convertConnectionsCsv(String sourceDir, String targetDir)
        {
            //Read file
            String inputCsv = "";
            // Each line is copied as is, except that a line whose first field is the S7New type
            // number gets the S7 type number in its place. The result is kept in memory and
            // written in one go to the target directory.
            BufferedReader bw = null;
            try
            {
                //Read file
                String s;
                // Both the reader and the writer use UTF-8, so the file's encoding does not depend
                // on the platform default.
                bw  = new BufferedReader(new InputStreamReader(new FileInputStream(sourceDir + "connections.csv"),"UTF-8"));   
                while ((s = bw.readLine()) != null) {
                    //Maybe type is S7New, convert to S7
                    String[] ids = s.split(";", 2);
                    int id;
                    boolean  is9 = false; 
                    if (ids != null && ids.length == 2)
                    {
                        try
                        {
                            // If the first field is not a number, id becomes -1 and the line is
                            // copied unchanged. A line with no ';' never reaches this point
                            // because it splits into one element.
                            id = Integer.valueOf(ids[0]);
                        }
                        catch(Exception e)
                        {
                            id = -1;
                        }
                        //S7New -> S7
                        if (id == ProjectData.TYPE_S7New.no)
                            is9 = true; 
                    }
                    // The separator goes only between lines, so the written file has "\n" line
                    // endings and no trailing newline.
                    if (!inputCsv.isEmpty())
                        inputCsv+="\n";
                    if (is9)
                        inputCsv+=Integer.valueOf(ProjectData.TYPE_S7.no).toString() + ";" + ids[1];
                    else
                        inputCsv+=s;
                }
            }
            catch(Exception e)
            {
                data.printStackTrace(e);                
            }
            finally
            {
                if (bw != null)
                {
                    try 
                    {
                        bw.close();
                    } 
                    catch (Exception e) {}
                }
            }
            //Save file
            BufferedWriter writer = null;
            try
            {
                //Save file
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetDir + "connections.csv"),"UTF-8"));   
                writer.write(inputCsv);
                writer.flush();
            } 
            catch (IOException ex) 
            {
                data.printStackTrace(ex);
            }
            finally
            {
                if (writer != null)
                {
                    try 
                    {
                        writer.close();
                    } 
                    catch (Exception e) {}
                }
            }
        }        
        
        /**
         * Delete temporary files
         */
        private void deleteTemporaryFiles()
        {
            
            jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DELETE-TEMPORARY-FILES"));                 
            org.renvimex.datamodule.Utility.deleteDir(context.project.getPathProj()+".visu");
        }
                
        
        /**
         * Transfer the project files to the device
         * @param clear - true uploads the project zip, false replaces the device files and the download number
         * @return true if all files were transferred
         */
        private boolean transferProject(ProjectData.device device, String deviceName, BoxFTPClient ftpClient, boolean clear)
        {
            boolean ret = false;
            // This is the same ".visu" folder that deleteTemporaryFiles removes. It ends with a
            // separator so file names can be appended directly.
            String toDir = context.project.getPathProj()+".visu" + File.separatorChar;                       
            
            // An existing, connected client is required. The method disconnects it and opens a new
            // connection. That new connection is held only in this parameter, so the caller's
            // object stays disconnected.
            if (ftpClient == null || !ftpClient.isConnected())
                return ret;                          
            
            //Disconnect
            ftpClient.disconnect();
            
            //Connect
            ftpClient = Utility.connectDevice(device, false, defSendTAR);            
            try 
            {
                //Reconnect                                                
                jLabelStatus.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CONNECTING-TO-DEVICE-S"), deviceName));
                // This stays 0 when the device has no .done.txt, or when it could not be read, so
                // the first stored download number is 0.
                long no = 0;
                //Load the download number from the device
                if (!clear)
                {
                    //Get device cache
                    File f;
                    FileReader in;        
                    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("LOAD-DOWNLOAD'S-NUMBER"));
                                        
                    try 
                    {
                        // This time is taken before the download. It tells a freshly fetched local
                        // copy apart from an older file that was already in the home directory.
                        long l = System.currentTimeMillis();
                        //Copy cache from device - wait for 1s to create file
                        Utility.download(ftpClient, ".done.txt", data.getHomeDir() + File.separatorChar + ".done.txt", false);
                        f = new File(data.getHomeDir() + File.separatorChar + ".done.txt");
                        int x = 100;
                        boolean download = false;
                        // The loop waits in 10 ms steps for the local copy's modification time to
                        // reach the time above. It makes at most 100 tries, about 1 s, and stops
                        // early on cancel. The file is read afterwards if it exists, whether or
                        // not it was refreshed.
                        while (x-- > 0 && download == false && running)
                        {
                            download = true;
                            //If file not exists
                            if (f.lastModified() < l)
                            {
                                download = false;
                                try 
                                {                                
                                    Thread.sleep(10);
                                } 
                                catch (Exception e) {}                            
                            }
                        }
                        //If file was saved
                        if ((f = new File(data.getHomeDir() + File.separatorChar + ".done.txt")).exists())
                        {
                            in = new FileReader(new File(data.getHomeDir() + File.separatorChar + ".done.txt"));

                            //Read number and add 1
                            String s;
                            BufferedReader bw = new BufferedReader(in);    
                            while ((s = bw.readLine()) != null) 
                            {
                                try 
                                {
                                    // This is parsed as an int, so lines outside the int range, or
                                    // lines that are not numbers, keep the previous value. Every
                                    // line still adds 1. A file containing "41" gives 42, "41"
                                    // followed by an empty line gives 43, and an empty file gives
                                    // 0.
                                    no = Integer.parseInt(s);
                                }
                                catch(Exception e) {}
                                ++no;
                            }
                            bw.close();
                        }
                    } 
                    catch (Exception e){ }
                                        
                    // Cancelling while the number is being read ends the transfer before any file
                    // on the device is touched.
                    if (running == false) return ret;                    
                }                
                
                try
                {
                    //Uploaded files
                    int [] i = {0};
                    //Files to upload
                    int [] count = {0};
                    
                    //Upload project data
                    File f;                                               
                    if (clear)
                    {
                        //Save project.downloaded file
                        VisuFile.saveText(toDir + "project.downloaded", context.project.getName());
                        jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILES"));
                        
                        try
                        {
                            // The old zip is removed first. A failure here, for example when there
                            // is no zip yet, is ignored.
                            ftpClient.deleteFile("project.zip");
                        } 
                        catch (Exception e) {}

                        try
                        {
                            //Upload zip
                            ++count[0];
                            // project.downloaded is sent only after the zip has uploaded. The
                            // transfer counts as complete when both have uploaded.
                            if (Utility.upload(ftpClient, toDir + "project.zip", true))
                            {
                                ++i[0];
                                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILE") + count[0]);
                                //Upload project.downloaded
                                ++count[0];
                                if (Utility.upload(ftpClient, toDir + "project.downloaded", true))
                                {
                                    ++i[0];                        
                                    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILE") + count[0]);
                                    // datalogs.json is counted and marked as done whatever its
                                    // upload returns. On Android it is taken from the root of the
                                    // visu folder, otherwise from the last project subdirectory.
                                    ++count[0];
                                    //Copy datalogs.json
                                    if (device.type.equalsIgnoreCase("Android"))
                                        Utility.upload(ftpClient, toDir + "datalogs.json", false);
                                    else
                                        Utility.upload(ftpClient, toDir + ProjectData.subDir[ProjectData.subDir.length-1] +  File.separator + "datalogs.json", false);
                                    ++i[0];                     
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            data.printStackTrace(e);
                        }
                    }
                    else //Replace all files on the device
                    {
                        jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DELETE-OLD-FILES"));
                        
                        int deleted;
                        // A negative result means deleting on the device failed. The user has
                        // already been told in clearDeviceFiles, and the transfer stops with
                        // false.
                        if ((deleted = clearDeviceFiles(ftpClient, device)) < 0)
                        {
                            count[0] = -1;
                            i[0] = -2;
                            return false;
                        }                            
                        
                        jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILES"));
                        
                        //Upload the visu folder
                        uploadDirectory(ftpClient, context.project.getPathProj()+".visu", i, count);
                    }
                    
                    //Break - cancelled from dialog
                    if (running == false) return ret;                    
                    // Success requires every counted file to have uploaded. In uploadDirectory, an
                    // empty file counts as uploaded even when its upload reports failure.
                    if (count[0] == i[0])
                    {
                        //Store the download number to the device
                        if (clear == false)
                        {
                            //Remove file and creates from PC                        
                            jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CREATE-NEW-DOWNLOAD'S-NUMBER"));
                            try 
                            {
                                // The device's .done.txt is removed before the new one is
                                // uploaded. A failure is ignored.
                                ftpClient.deleteFile(".done.txt");
                            } 
                            catch (Exception e) {}

                            //Break - cancelled from dialog
                            if (running == false) return ret;
                            //Wait to create
                            try 
                            {
                                Thread.sleep(100);
                            } 
                            catch (Exception e) {}
                            //Save file
                            BufferedWriter bw;

                            try 
                            {
                                // Only the digits of the new number are written, with no newline.
                                // The read loop above adds 1 per line, so this file always yields
                                // the stored number plus 1 on the next download.
                                bw = new BufferedWriter(new FileWriter(data.getHomeDir() + File.separatorChar + ".done.txt"));
                                bw.write(String.valueOf(no));
                                bw.flush();
                                bw.close();
                            } 
                            catch (Exception e) {data.printStackTrace(e);}
                            //Take care about save and time
                            f = new File(data.getHomeDir() + File.separatorChar + ".done.txt");
                            // This waits up to about 1 s, in 10 ms steps, for the local file's
                            // modification time to fall within the last second before it is
                            // uploaded. It also stops on cancel.
                            int x = 100;
                            boolean copy = false;
                            while (x-- > 0 && copy == false && running)
                            {
                                copy = true;
                                //If file not exists
                                if (f.lastModified() < System.currentTimeMillis() - 1000)
                                {
                                    copy = false;
                                    try 
                                    {                                
                                        Thread.sleep(10);
                                    } 
                                    catch (Exception e) {}                            
                                }
                            }


                            //Copy cache to PLC
                            if (Utility.upload(ftpClient, data.getHomeDir() + File.separatorChar + ".done.txt", false) == false)
                                return ret;
                            //Break - cancelled from dialog
                            if (running == false) return ret;                                                        
                        }
                        ret = true;
                        String time="";
                        try
                        {
                            // The trailing space in the pattern separates the time from the
                            // message printed after it.
                            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
                        }
                        catch(Exception e)
                        {
                            time="";
                        }

                        // false reuses an existing "Task" output tab instead of opening a new one.
                        // Both streams are closed afterwards so the tab shows the output as
                        // finished.
                        InputOutput io = IOProvider.getDefault().getIO("Task", false);
                        io.getOut().println(time + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-S-WAS-DOWNLOADED-TO-S-D"), context.project.getName(), device.ip, device.port));
                        io.getOut().close();
                        io.getErr().close();
                    }   
                }
                catch (Exception e) {data.printStackTrace(e);}
                
                // A cancel that arrives after a successful upload still makes the result false.
                if (running == false) return false;
                return ret;
            } 
            catch (Exception e) {data.printStackTrace(e);}              
            
            return ret;
        }

        
        /**
         * Clear device files
         * @return -1 error
         */
        private int clearDeviceFiles(BoxFTPClient ftpClient, ProjectData.device device)
        {
            // The status label is passed to deleteAllFiles, so that call can report progress in
            // the label.
            int deleted = ftpClient.deleteAllFiles(jLabelStatus);  
                        
            //Error deleting
            if (deleted < 0)
            {
                String s;
                // The name shown in the error prefers the alias. Without one, the name is "Desktop
                // Runtime" plus the IP for Desktop devices, otherwise the device type plus the IP.
                if (device.alias != null && !device.alias.isEmpty())
                    s = device.alias;
                else
                    if (device.type.equalsIgnoreCase("Desktop"))
                        s = "Desktop Runtime " + device.ip;
                    else
                        s = device.type + " " + device.ip;
                JOptionPane.showMessageDialog(jrp, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-PROJECT-ERROR"), s), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
            }
            return deleted;
        }
        
        /**
         * Upload directory - recursively
         * @param i - count of uploaded files
         * @param y - count of files to upload
         */
        private void uploadDirectory(BoxFTPClient ftpClient, String k, int[] i, int[] y)
        {
            try
            {
                // The remote working directory must mirror the local path k. listFiles returns
                // null when k is not a readable directory, and the resulting exception is logged
                // below.
                File[] fileList = new File(k).listFiles();
                for(File f : fileList)
                {
                    //Break - cancelled from dialog
                    if (running == false) 
                        return;    

                    if (f.isDirectory())
                    {
                        // The order is create, enter, recurse, then leave. This keeps the remote
                        // working directory matched to the local recursion, so later files land in
                        // the right folder.
                        ftpClient.createDirectory(f.getName());
                        ftpClient.changeDirectory(f.getName());
                        uploadDirectory(ftpClient, k + File.separatorChar + f.getName(), i,y);
                        ftpClient.changeDirectoryUp();
                    }
                    else
                    {
                        // y counts every file attempted and i counts those accepted. The status
                        // shows the attempted count.
                        ++y[0];boolean fileSuccess = Utility.upload(ftpClient, f.getPath(), true);
                        // Zero-length files count as uploaded even if the upload reports failure.
                        if (fileSuccess || f.length() == 0)
                        {
                            ++i[0];
                            jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-NEW-FILE") + y[0]);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                data.printStackTrace(e);
            }        
        }
        
        /**
         * Get Hashmap of all sounds in the project
         */
        private HashMap<String, Integer> collectSoundNames()
        {
            // The values are always 1, so the map is used as a set of names. The alarm sound is
            // stored as set in the project settings. Names taken from screens have ".mp3" removed.
            HashMap<String, Integer> map = new HashMap<>();
            //App sound
            if (!context.project.getData().settings.alarmSound.isEmpty())
                map.put(context.project.getData().settings.alarmSound, 1); 
            
            //Cycle screens
            for (ProjectData.obrazovka obr : context.project.getData().obrazovky)
            {  
                try 
                {      
                    // A screen whose SVG cannot be parsed is logged and skipped, and the other
                    // screens are still scanned.
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory f= new SAXSVGDocumentFactory(parser);
                    SVGDocument svgDoc = f.createSVGDocument(Utilities.toURI(new File(context.project.getPathProj() + File.separatorChar + obr.name + ".svg")).toASCIIString());
                    addSoundNames(svgDoc, svgDoc.getRootElement(), map);
                } 
                catch (Exception ex) 
                {
                    data.printStackTrace(ex);
                }                  
            }
            
            return map;
        }
        
        /**
         * Get Hashmap of all PDFs in the project
         */
        private HashMap<String, Integer> collectPdfNames()
        {
            HashMap<String, Integer> map = new HashMap<>();
            
            //Cycle screens
            for (ProjectData.obrazovka obr : context.project.getData().obrazovky)
            {  
                try 
                {      
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory f= new SAXSVGDocumentFactory(parser);
                    SVGDocument svgDoc = f.createSVGDocument(Utilities.toURI(new File(context.project.getPathProj() + File.separatorChar + obr.name + ".svg")).toASCIIString());
                    addPdfNames(svgDoc, svgDoc.getRootElement(), map);
                } 
                catch (Exception ex) 
                {
                    data.printStackTrace(ex);
                }                  
            }
            
            return map;
        }        
        
        /**
         * Put svg sound element to the hash map - recursively
         * @return always false
         */
        private boolean addSoundNames(SVGDocument doc, Element n, HashMap<String, Integer> map)
        {
            try 
            {
                if (doc != null && n != null)
                {
                    NodeList nl = n.getChildNodes();
                    if (nl != null)
                    {
                        for(int x = 0; x < nl.getLength(); x++)
                        {
                            try
                            {     
                                Element elem = (Element)nl.item(x);
                                // The label holds one or more JSON objects separated by commas,
                                // without brackets. Wrapping it in "[...]" parses it as an array.
                                // For example, "{...},{...}" gives a list of two entries.
                                String label= elem.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                                if (label.startsWith("{") && label.endsWith("}"))
                                {
                                    // The label is parsed twice. Gson reads only the common "attr"
                                    // field of each entry. json-simple keeps each entry's raw JSON
                                    // so it can be re-parsed as its specific class. Both lists
                                    // have the same order, so index y refers to the same entry in
                                    // each.
                                    Type listType = new TypeToken<List<attrPomClass>>() {}.getType();
                                    List<attrPomClass> yourList  =new Gson().fromJson("[" + label + "]", listType);

                                    JSONArray nodes = (JSONArray)JSONValue.parse("[" + label + "]");                            
                                    for(int y = 0; y < yourList.size();y++)
                                    {
                                        String nodeString = nodes.get(y).toString();

                                        //Soundlist
                                        attrPomClass ac = yourList.get(y);
                                        if (ac.attr.equals("soundlist"))
                                        {
                                            AttrSoundList node = new Gson().fromJson(nodeString, AttrSoundList.class);
                                            // Only the first sound of a sound list is collected.
                                            if (!((AttrSound) node.list.get(0)).soundName.isEmpty())
                                                map.put(((AttrSound) node.list.get(0)).soundName.replace(".mp3", ""), 1);
                                        }
                                    }  
                                }
                                // Children are scanned only if everything above succeeded. Text
                                // nodes fail the Element cast and are skipped. A label that fails
                                // to parse also skips that element's children.
                                addSoundNames(doc, elem, map);
                            }
                            catch(Exception e1) 
                            {
                            }
                        } 
                    }
                }
            }
            catch (Exception e)
            {
                data.printStackTrace(e);
            }
            return false;
        }
        
        /**
         * Put svg pdf element to the hash map - recursively
         * @return always false
         */
        private boolean addPdfNames(SVGDocument doc, Element n, HashMap<String, Integer> map)
        {
            try 
            {
                if (doc != null && n != null)
                {
                    NodeList nl = n.getChildNodes();
                    if (nl != null)
                    {
                        for(int x = 0; x < nl.getLength(); x++)
                        {
                            try
                            {     
                                Element elem = (Element)nl.item(x);
                                String label= elem.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                                if (label.startsWith("{") && label.endsWith("}"))
                                {
                                    Type listType = new TypeToken<List<attrPomClass>>() {}.getType();
                                    List<attrPomClass> yourList  =new Gson().fromJson("[" + label + "]", listType);

                                    JSONArray nodes = (JSONArray)JSONValue.parse("[" + label + "]");                            
                                    for(int y = 0; y < yourList.size();y++)
                                    {
                                        String nodeString = nodes.get(y).toString();

                                        //Open PDF command
                                        attrPomClass ac = yourList.get(y);
                                        if (ac.attr.equals("open"))
                                        {
                                            AttrOpen node = new Gson().fromJson(nodeString, AttrOpen.class);
                                            // The prefix "v;cmdPDF:" is 9 characters. The file
                                            // name runs from there to the next ':'. For example
                                            // "v;cmdPDF:manual.pdf:2" gives "manual.pdf" and the
                                            // key "manual". If there is no further ':', substring
                                            // throws, and the element and its children are
                                            // skipped.
                                            if (node.command.startsWith("v;cmdPDF:"))
                                            {
                                                String s = node.command;
                                                s = s.substring(9);
                                                s = s.substring(0, s.indexOf(":"));
                                                map.put(s.replace(".pdf", ""), 1);
                                            }
                                        }
                                    }  
                                }
                                // Children are reached only when the label of this element was
                                // handled without an exception.
                                addPdfNames(doc, elem, map);
                            }
                            catch(Exception e1) 
                            {
                            }
                        } 
                    }
                }
            }
            catch (Exception e)
            {
                data.printStackTrace(e);
            }
            return false;
        }        
    }    
    
    
    
    //Others
    private JLabel jLabelStatus;
    private DownloadCookie context = null;
    private DeviceItem list[] = null; 
    /**
     * This is the background for devices that are not online.
     */
    private Color colorBk = Color.GRAY;
    private JRootPane jrp = null;
    private boolean defSendTAR = true;    

    /**
     * One component is reused for every row, so every property is set again on each call to clear
     * the previous row's state.
     */
    class CheckListRendererItem extends JCheckBox implements ListCellRenderer 
    {
        private CheckListRendererItem() {}

        @Override
        public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) 
        {
            setEnabled(list.isEnabled());
            setSelected( ((DeviceItem)value).getSelected());                
            setFont(list.getFont());
            // Online devices get a highlight colour, and the others get the dialog's colorBk.
            setBackground(((DeviceItem)value).getColor());    
            setForeground(list.getForeground());
            setOpaque(true);
            setText(value.toString());
            return this;
        }
    }
    
    
    final class DeviceItem
    {
        private String label;
        private final Boolean         online;
        private boolean   selected = false;

        public DeviceItem(String label, Boolean online) {
            this.label    = label;
            this.online   = online;
        }

        public final boolean getSelected() { return selected; }
        public final void setSelected2(boolean selected) { this.selected = selected; }

        public final Color getColor()
        {
            // online is unboxed here, so it must not be null.
            if (this.online)
                return ProjectData.colorBonjourOnline;
            return DownloadDialog.this.colorBk;
        }

        @Override
        public final String toString() {
            return label;
        }
    }
}
