package org.renvimex.myscadaproject.dialogs;

import com.google.gson.Gson;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import org.renvimex.datamodule.CaseInsensitiveMap;
import org.renvimex.datamodule.DatalogToJson;
import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.openide.util.HelpCtx;

public class DownloadDialog extends ResizeUndecoratedJDialog implements HelpCtx.Provider {
    private JLabel jLabelStatus;   

    private DownloadCookie context = null;

    private JRootPane jrp=null;

    /* polozka seznamu zarizeni */
    final class DeviceItem {	
	private String label;
	private final Boolean online;
	private boolean selected=false;

	/**
	 * online must not be null, because getColor unboxes it.
	 */
	public DeviceItem(String label,Boolean online) {
	    super();
	    this.label=label;
	    this.online=online;
	}

	public final boolean getSelected() {
	    return selected;
	}

	public final void setSelected2(boolean s) {
	    selected=s;
	}

	public final Color getColor() {
	    Color c;
	    if (online) c=ProjectData.colorBonjourOnline;				
	    else c=colorBk;    
	    return c;
	}

	@Override
	public final String toString() {
	    return label;
	}  
    }

    final class DownloadThread extends Thread {

	public boolean running = false;

	/**
	 * This fills the project's ".visu" staging directory for one device and returns its result.
	 * Work stops at the next check whenever running is cleared. A null detail, a detail with
	 * "starylogger", and ViewsToSubdir2Box together select the directory layout.
	 */
	private RenvimexJS.MakeVisuRet prepareDownload(HashMap<String,String> detail, ProjectData.device dev,String fName,boolean file,boolean prefix,BoxFTPClient client,String version,boolean oldVersion,HashMap<String,String> fonts) {
	    RenvimexJS.MakeVisuRet ret = new RenvimexJS.MakeVisuRet();

	    CaseInsensitiveMap trends = new CaseInsensitiveMap();
	    CaseInsensitiveMap cas = new CaseInsensitiveMap();
	    ArrayList<String> trq = new ArrayList<String>();
	    // Index 0 of trq is a legend line, not a subscription. New entries are therefore numbered
	    // trq.size()-1 before they are added. With only the legend present, size is 1, so the
	    // first entry gets number 0 and is stored at index 1 as "0'...".
	    trq.add("trqID'connID'refresh'tag~count;tag#A#B#C~count;tag##equation~count;...['alarm1;alarm2;...['datalogNumber]]");	    
	    String srqData="";
	    int progress=0;
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILES-FOR-DOWNLOADING"));
	    String projectID="";
	    HashMap<String,Integer> usedTags=new HashMap<String,Integer>();
	    // The project ID check only runs when ProjectData.CheckProjectID is set and the device is
	    // not old. An empty ID from the device skips the prompt. Yes continues the download, and
	    // No returns with errorString set.
	    if (ProjectData.CheckProjectID) {
		if (!oldVersion) {  
		    projectID=fetchProjectId(dev.ip,client);
		    if (!projectID.isEmpty() && !projectID.equals(context.project.getData().settings.projectID)) {
			if (JOptionPane.showConfirmDialog(jrp,ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-ID-NOT-EQUAL"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-ID-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")))==JOptionPane.YES_OPTION) {        		}
			else {
			    ret.errorString = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-ID-ERROR");
			    return ret;
			}  
		    }
		}
	    }
	    /* vymazani visu */
	    File dir = new File(context.project.getPathProj()+".visu");
	    // The staging directory is deleted and recreated on every run, so nothing from an earlier
	    // download stays in it.
	    org.renvimex.datamodule.Utility.deleteDir(dir.getAbsolutePath());
	    dir.mkdirs();
	    if (!running) return ret;
	    HashMap<String,String> pripojeni = new HashMap<String,String>();
	    HashMap<String,String> spojeniMap2Info = new HashMap<String,String>();
	    // getSpojeWrites fills pripojeni, and spojeniMap2Info is its inverse. If two keys share a
	    // value, only one of them survives.
	    ArrayList<ProjectData.spojeni> connections1 = data.getSpojeWrites(context.project,pripojeni);
	    for (Map.Entry<String,String> entry : pripojeni.entrySet()) {
		String key = entry.getKey();
		String value = entry.getValue();
		spojeniMap2Info.put(value,key);
	    }
	    String base = context.project.getPathProj()+".visu"+File.separatorChar;
	    // The prefix is epoch seconds, zero-padded to ten digits, plus "_", which gives 11
	    // characters. For example 12345 seconds becomes "0000012345_". The length check on the
	    // stored prefix below relies on this.
	    String timeBase = String.format("%010d_",System.currentTimeMillis()/1000);  /* zaklad vsech souboru */
	    //  zapis nebo zjisteni cisla timeBase projektu
	    String md5Proj = org.renvimex.myscadaproject.Utility.md5Dir(context.project.getPathProj());
	    String line[];
	    // Parameter 0 holds "md5/prefix". The stored prefix is reused only while the hash of the
	    // project directory still matches and the stored part is 11 characters ending in "_".
	    // Otherwise a new prefix is stored and the project list is saved. Every file name written
	    // below depends on this prefix.
	    if ((line = context.project.getParam(0).split("/"))!=null && line.length>=2 && (line[0].equals(md5Proj) && line[1].length()==11 && line[1].endsWith("_"))) {
		timeBase = line[1];
	    }
	    else {
		context.project.setParam(0,md5Proj+"/"+timeBase);
		data.saveProjects(data.projects);
	    }
	    if (!prefix) timeBase = "";
	    HashMap<String,Integer> spojeniMap = new HashMap<String,Integer>();
	    ArrayList<String> spojeniOrder = new ArrayList<String>();
	    // The position in connections1 is the connection number used in every trq, srq and log
	    // entry built below.
	    for (int i=0;i<connections1.size();i++) {
		ProjectData.spojeni p = connections1.get(i);
		spojeniMap.put(p.alias,Integer.valueOf(i));
		spojeniOrder.add(p.alias);
	    }
	    List<ProjectData.datalog> datalogs2 = new ArrayList<ProjectData.datalog>();
	    // Datalogs without tags are left out. The rest are copied and renumbered from 1 without
	    // gaps, and these numbers go into the trq entries. The project's own datalogs are not
	    // changed.
	    int logN=1;
	    for (ProjectData.datalog logData : (List<ProjectData.datalog>) (List) context.project.getData().datalogs) {
		if (!logData.tags.isEmpty()) {
		    ProjectData.datalog l = new ProjectData.datalog();
		    l.copy(logData);
		    l.number=logN++;
		    datalogs2.add(l);
		}
	    } 
	    BufferedWriter fos=null;
	    try {
		// Each connection line starts with "\n", so the file has no trailing newline.
		fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"connections.crq"),"UTF-8"));
		String path;
		fos.write("PLC Type;Parameters");
		Integer rack;
		for (ProjectData.spojeni p : connections1) {
		    // Serial Modbus uses slot as a 1-based index into serialDev and serialParams. The
		    // value "---" for Hw or Sw is written as 0.
		    if (p.type.intValue()==ProjectData.TYPE_MBSer.no) {   /* seriovy modbus */
			String s = "\n"+p.type+";";
			s+="Alias:"+p.alias;
			s+=",Dev:"+ProjectData.serialDev[p.slot.intValue()-1];
			try {/* vcetne Hw a Sw */
			    line = context.project.getData().settings.serialParams[p.slot.intValue()-1].split(";");
			    s+="," + "Speed:"+line[0];
			    s+="," + "Parity:"+line[1];
			    s+="," + "Stopbit:"+line[2];
			    s+="," + "Databit:"+line[3];
			    s+="," + "Hw:"+((line[4].equals("---"))?"0":line[4]);
			    s+="," + "Sw:"+((line[5].equals("---"))?"0":line[5]);
			}
			catch(Exception ex){ }
			fos.write(s);
			continue;
		    }
		    path="";		
		    String ip = p.ip;
		    String port = p.melsec_port.toString();
		    rack = p.rack;

		    // These PLC types default their path when empty: "1,<slot>" with rack forced to 1
		    // here, and "1,0" for the types below.
		    if (p.type.intValue()==ProjectData.TYPE_Control.no) {  		   
			if (p.path.isEmpty()) path="1,"+p.slot;
			else path=p.path;
			rack=1;
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_Compact.no) {  		   
			if (p.path.isEmpty()) path="1,0";
			else path=p.path;
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_Micro.no) {  		   
			if (p.path.isEmpty()) path="1,0";
			else path=p.path;
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_SLC500.no) {  		   
			if (p.path.isEmpty()) path="1,0";
			else path=p.path;
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_PLC5.no) {  		   
			if (p.path.isEmpty()) path="1,0";
			else path=p.path;
		    }

		    /* OPCUA */
		    else if (p.type.intValue()==ProjectData.TYPE_OPCUA.no) {   
			ip="";
			path = p.path;
			port="";
		    }
		    else if (p.type.intValue()==ProjectData.TYPE_S7New.no) {   
			if (p.siemensType.contains("LOGO!")) {   /* LOGO */				
			    port = "0";
			}
		    }

		    // Every non-digit in the path becomes an apostrophe, so "1,0" becomes "1'0". OPCUA
		    // paths are left verbatim.
		    if (p.type.intValue()!=ProjectData.TYPE_OPCUA.no) path=path.replaceAll("[^0-9]","'");  // OPCUA neumoznuje opravu cest

		    String t;
		    // Old devices get S7New connections under the S7 type number.
		    if (p.type.intValue()==ProjectData.TYPE_S7New.no && oldVersion) t = "\n"+ProjectData.TYPE_S7.no;
		    else t = "\n"+p.type;
		    String type = t+";";
		    type+="Alias:"+p.alias;  	 
		    type+=",IP:"+ip;
		    type+=",Slot:"+p.slot; 
		    type+=",Path:"+path;
		    type+=",Rack:"+rack;
		    type+=",Port:"+port; 
		    type+=",Network:"+p.melsec_network;   
		    type+=",Station:"+p.melsec_station;   
		    type+=",Module:"+p.melsec_module;  
		    type+=",IOModule:"+p.melsec_iomodule; 
		    type+=",CPUTimer:"+p.melsec_cputimer;  
		    type+=",OptWindow:"+p.optwindow;
		    type+=",Optimized:"+p.melsec_optimized; 
		    /* OPCUA */
		    if (p.type.intValue()==ProjectData.TYPE_OPCUA.no) { 
			type+=",User:"+ p.opcuauser;
			type+=",Psw:"+ p.opcuapass;
			// Only the file names alias.cer and alias.key are referenced here. The files
			// themselves are copied from the project root further down.
			type+=",Certificate:" + (p.certificate.isEmpty()? "": (p.alias+".cer"));
			type+=",PrivateKey:" + (p.privateKey.isEmpty()? "": (p.alias+".key"));
		    }
		    fos.write(type);
		}
		fos.flush();
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (fos!=null) try {fos.close();} catch (Exception ee) {}
	    }
	    // In the subdirectory layout, each subdirectory is created and given an empty.txt so it
	    // exists and is not empty.
	    if (detail!=null && detail.get("starylogger")==null) {
		if (ProjectData.ViewsToSubdir2Box==true) {
		    String s = context.project.getPathProj()+".visu"+File.separatorChar;
		    for (String lower : ProjectData.subDir) {	   
			try {new File(s+lower).mkdirs(); } catch (Exception e) {}
			VisuFile.saveText(s+lower+File.separatorChar+"empty.txt","empty");
		    }
		}
	    }
	    /* nove soubory z aplikace SvgJS */
	    String svgJsMewPath = context.project.getPathProj()+".visu"+File.separatorChar+"SvgJsMew";
	    try {new File(svgJsMewPath+File.separator+"Layouts").mkdirs(); } catch (Exception e) {}
	    HashMap viewTrq=new HashMap();
	    for (ProjectData.obrazovka obr : (Iterable<ProjectData.obrazovka>) (Iterable) context.project.getData().obrazovky) { 		   
		if (!running) break;
		String oPath = context.project.getPathProj()+".visu"+File.separatorChar;
		String oName;   		  
		if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true) ) {
		    // An access level from 0 to 9 selects the subdirectory with that digit as its name.
		    // Any other value goes to the last subDir entry.
		    if (obr.viewAcess.intValue()>=0 && obr.viewAcess.intValue()<=9) oName=String.valueOf(obr.viewAcess);  /* globalni */
		    else oName=ProjectData.subDir[ProjectData.subDir.length-1];
		    oPath=oPath+oName+File.separatorChar;
		}
		String path1 = context.project.getPathProj()+File.separatorChar+obr.name;
		String path2 = oPath+timeBase+obr.name;
		/* mem a js k kontrole */
		File f;
		String str = "";
		BufferedReader br = null;
		BufferedWriter ww = null;
		// The unchanged mem file goes into SvgJsMew. The prefixed copy is rewritten so that every
		// line ends in "\n" and lines ending in ";" get a trailing space. If reading fails,
		// whatever was read so far is still written.
		if ((f=new File(path1+".svg.mem")).exists()==true && f.length()>0) {
		    org.renvimex.datamodule.Utility.fileCopy(path1+".svg.mem",svgJsMewPath+File.separator+f.getName());
		    /* korekce mem souboru pro spravne nacitani scriptu */
		    try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(path1+".svg.mem"),"UTF-8"));
			String line2;
			while ((line2=br.readLine())!=null) {
			    str = str + line2;
			    if (line2.endsWith(";")) str = str + " ";  // pridani mezery na konec radku
			    str = str + "\n";
			}
		    }
		    catch (Exception e) {
			data.printStackTrace(e);
		    }
		    finally {
			try {if (br!=null) br.close(); } catch (Exception e) {}
		    }

		    try {
			ww = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path2+".svg.mem"),"UTF-8"));
			ww.write(str);
			ww.flush();
		    }
		    catch (IOException e) {
			data.printStackTrace(e);
		    }
		    finally {
			try {if (ww!=null) ww.close(); } catch (Exception e) {}
		    }

		}
		if ((f=new File(path1+".svg.js")).exists()==true && f.length()>0) {
		    org.renvimex.datamodule.Utility.fileCopy(path1+".svg.js",path2+".svg.js");
		    org.renvimex.datamodule.Utility.fileCopy(path1+".svg.js",svgJsMewPath+File.separatorChar+f.getName());
		}
		/* EFF - efekty */
		if ((f=new File(path1+".eff")).exists()==true) {
		    org.renvimex.datamodule.Utility.fileCopy(path1+".eff",context.project.getPathProj()+".visu"+File.separatorChar+timeBase+obr.name+".eff");
		}
		if ((f=new File(path1+".svg.key")).exists()==true) {
		    org.renvimex.datamodule.Utility.fileCopy(path1+".svg.key",context.project.getPathProj()+".visu"+File.separatorChar+timeBase+obr.name+".svg.key");
		}
		HashMap tagUsedByView = new HashMap();
		VisuFile.makeVizuFile(context.project,oPath,obr,tagUsedByView,timeBase,trends,spojeniMap,trq,detail,connections1,pripojeni,null,true,viewTrq,dev,fonts);
		for(Map.Entry entry : (Set<Map.Entry>) tagUsedByView.entrySet()) {
		    String value = (String) entry.getKey();
		    usedTags.put(value, Integer.valueOf(0));
		}
		jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    }
	    VisuFile.getTrqListScriptMem(context.project,trq,connections1,pripojeni);   /* vytvoreni odkazu z MEM souboru */
	    // This count covers view and mem-script entries only, because trends, datalogs and alarms
	    // add theirs later.
	    ret.noViewLinks=trq.size()-1;
	    if (!running) return ret;

	    /* zapis viewTrq.json */
	    Gson gson = new Gson(); 
	    String json = gson.toJson(viewTrq,HashMap.class);
	    VisuFile.saveText(base+"viewTrq.json",json);
	    /* ulozeni potrebnych fontu */
	    if ((ProjectData.NewFonts==true) && fonts!=null && !fonts.isEmpty())  {
		File vFdir2 = new File(context.project.getPathProj(),"Fonts");
		try {
		    vFdir2.mkdirs();  
		} catch (Exception e) {} 
		String css="";
		String cssName = context.project.getPathProj()+".visu"+File.separator+ProjectData.subDir[ProjectData.subDir.length-1]+File.separator;
		for(Map.Entry<String,String> entr : fonts.entrySet()) {
		    String src=data.fontsTTF.getFontFilePath(entr.getKey());
		    if (src!=null) {
			String trg=vFdir2.getAbsolutePath()+File.separator+(new File(src)).getName();
			if ((new File(trg)).exists()==false)  org.renvimex.datamodule.Utility.fileCopy(src,trg);
			org.renvimex.datamodule.Utility.fileCopy(src,cssName+(new File(src)).getName());
			css=css + "@font-face{font-family:\""+entr.getKey()+"\";"+"src:url(\""+(new File(src)).getName()+"\");}\n";
		    }
		}
		VisuFile.saveText(cssName+"fonts.css", css);  
	    }	       
	    /* ZIP soubor SvgJsMem */
	    HashMap zipFromNames = new HashMap<String,String>();
	    zipFromNames.put("svgjsmem.zip", "");
	    VisuFile.dirToZip(svgJsMewPath,base+"SvgJsMem.zip",true,zipFromNames);
	    org.renvimex.datamodule.Utility.deleteDir(svgJsMewPath);
	    // Each log alias of a trend becomes a trq entry "conn'refresh'tags", and an existing
	    // identical entry is reused. srqData collects the trq numbers separated by ";". An unknown
	    // alias falls back to connection 0.
	    for (ProjectData.trend trend : (List<ProjectData.trend>) (List) context.project.getData().trendy) {   
		if (!running) return ret;
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+trend.name+".trend",base+timeBase+trend.name+".trend");
		Map<String,String> logList = new HashMap<String,String>();
		HashMap connT = VisuFile.getTrendConn(context.project,context.project.getPathProj()+File.separatorChar+trend.name+".trend",trends,cas,logList);    
		for(Map.Entry entry : (Set<Map.Entry>) connT.entrySet()) {
		    String value = (String) entry.getKey();
		    usedTags.put(value, Integer.valueOf(0));
		}
		for(Map.Entry<String,String> entry : logList.entrySet()) {  /* projdi log tagu */
		    String val = entry.getKey();   // alias logu
		    String value = entry.getValue();   // tag+typ
		    int j=0;
		    for (int i=0;i<connections1.size();i++) {
			if (val.equalsIgnoreCase((connections1.get(i)).alias)) {
			    j=i;
			    break;
			}
		    }
		    if (!srqData.isEmpty()) srqData=srqData+";";
		    String txt = j+"'"+trend.refresh+"'"+value;
		    Integer n = RenvimexJS.checkTrqNo(trq,txt);
		    if (n.intValue()<0) {
			n=Integer.valueOf(trq.size()-1);
			trq.add(n.toString()+"'"+txt);
		    }
		    srqData=srqData+n.toString();
		}
		jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    }
	    if (!running) return ret;
	    // With detail null the datalog translation is written to the root. With the subdirectory
	    // layout it is written beside the subdirectory copy. With starylogger only the root .trnd
	    // copy is made.
	    for (trendAdv trend : (List<trendAdv>) (List) context.project.getData().trendyAdv) { 
		if (!running) return ret;
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+trend.name+".trnd",base+timeBase+trend.name+".trnd");
		if (detail==null)
		    context.project.getData().writeTrendsAdvDatalog(trend,base+timeBase,datalogs2);   /* preklad datalog tagu a log aliasu atd */	  
		else if (detail.get("starylogger")==null) {
		    if (ProjectData.ViewsToSubdir2Box==true) {
			String s = base;
			if (trend.viewAccess.intValue()>=0 && trend.viewAccess.intValue()<=9) s+=String.valueOf(trend.viewAccess);
			else s += ProjectData.subDir[ProjectData.subDir.length-1];
			org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+trend.name+".trnd",s+File.separatorChar+timeBase+trend.name+".trnd");
			context.project.getData().writeTrendsAdvDatalog(trend,s+File.separatorChar+timeBase,datalogs2);
		    }
		}
		jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    }
	    if (!running) return ret;
	    /* zapis InitConfigStruct */
	    InitConfigStruct initConf=new InitConfigStruct();
	    BufferedReader br = null;
	    fos = null;
	    try {
		if ((new File(context.project.getPathProj()+File.separatorChar+"views.csv")).exists()==true) {	   
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"views.csv"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"views.csv"),"UTF-8"));
		    String s="";
		    while ((s=br.readLine())!=null) {
			// The header line is written back unchanged. Column 1 is the view name and gets the
			// prefix. Columns 3 to 6 and 11 feed InitConfig. A field that is a single space is
			// written empty. A row too short for columns 5 and 6, or with non-numeric values
			// there, ends the copy at that row.
			if (!s.toLowerCase().startsWith("refresh;name;description;connection alias")) {
			    s=data.removeZeroString(s);
			    String[] f2 = s.split(";");
			    boolean fit2page=true;
			    if (f2.length>=12) {
				fit2page=(f2[11].equalsIgnoreCase("yes"));
			    }
			    initConf.viewsAccesses.add(new InitConfigViewsStruct(timeBase+f2[1],f2[1],Integer.valueOf(Integer.parseInt(f2[5])),Integer.valueOf(Integer.parseInt(f2[6])),f2[3],Boolean.valueOf((f2[4].equalsIgnoreCase("yes"))),Boolean.valueOf(fit2page))); 
			    s="";
			    for (int i=0;i<f2.length;i++) {
				if (!s.isEmpty()) s+=";";
				if (i==1) s+=timeBase+f2[i];
				else if (!f2[i].equals(" ")) s+=f2[i];
			    }
			    /* doplneni */
			    if (f2.length<12) {
				for (int i=f2.length;i<12;i++) {
				    switch(i) {
				    case 9:
					s+=";"+"No";
					break;
				    case 10:
					s+=";"+"fittopage";
					break;
				    case 11:
					s+=";"+"YES";
					break;
				    default:
					s+="; ";
				    }	     
				}			    
			    }
			}
			fos.write(data.removeZeroString(s+"\n")); 
		    }
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));

	    br = null;
	    fos = null;
	    try {
		if ((new File(context.project.getPathProj()+File.separatorChar+"trends.csv")).exists()==true) {	   
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"trends.csv"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"trends.csv"),"UTF-8"));
		    String s="";
		    boolean header=true;
		    while ((s=br.readLine())!=null) {
			String newS=null;
			// The first line is the header and is copied as is. Every later line is a trend name,
			// written with the prefix, with access -1 when no trend has that name.
			if (header==true) {
			    newS=s+"\n";
			}
			else {
			    InitConfigTrendsStruct initConfTrends = new InitConfigTrendsStruct(timeBase+s,s,-1);
			    int t1;
			    if ((t1 = context.project.getData().trendyIndex(s))>=0) {
				ProjectData.trend t = (ProjectData.trend) context.project.getData().trendy.get(t1);
				if (t!=null) {
				    initConfTrends = new InitConfigTrendsStruct(timeBase+s,s,t.viewAcess);
				}
			    }
			    initConf.definiedTrends.add(initConfTrends);
			    newS=timeBase+s+"\n";
			}
			fos.write(data.removeZeroString(newS));
			header=false;
		    }
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));

	    br = null;
	    fos = null;
	    try {
		if ((new File(context.project.getPathProj()+File.separatorChar+"trendsAdv.csv")).exists()==true) {	   
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"trendsAdv.csv"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"trendsAdv.csv"),"UTF-8"));
		    String s="";
		    boolean header=true;
		    while ((s=br.readLine())!=null) {
			String newS=null;
			if (header==true) {
			    newS=s+"\n";
			}
			else {
			    InitConfigTrendsStruct initConfTrendsAdv = new InitConfigTrendsStruct(timeBase+s,s,-1);
			    int t1;
			    if ((t1 = context.project.getData().trendyAdvIndex(s))>=0) {
				trendAdv t = (trendAdv) context.project.getData().trendyAdv.get(t1);
				if (t!=null) {
				    initConfTrendsAdv = new InitConfigTrendsStruct(timeBase+s,s,t.viewAccess);
				}
			    }
			    initConf.definiedTrendsAdv.add(initConfTrendsAdv);
			    newS=timeBase+s+"\n";
			}
			fos.write(data.removeZeroString(newS));
			header=false;
		    }
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));

	    br = null;
	    fos = null;
	    try {
		if ((new File(context.project.getPathProj()+File.separatorChar+"setting.txt")).exists()==true) {	   
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"setting.txt"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"setting.txt"),"UTF-8"));
		    String s="";
		    while ((s=br.readLine())!=null) {
			String[] f2;
			// "startupscreen <type>;<name>" gets the prefix on the name. Type "v" means view, and
			// anything else means trend.
			if (s.toLowerCase().startsWith("startupscreen")) {
			    f2 = s.split(" ",2);
			    s=f2[0]+" ";
			    f2 = f2[1].split(";",2);
			    s+=f2[0]+";";
			    s+=timeBase+f2[1];
			    initConf.init_page=timeBase+f2[1];
			    initConf.init_type=(f2[0].equalsIgnoreCase("v"))?"view":"trend";
			}
			// Existing configinsvg lines are dropped because "configInSvg YES" is appended once at
			// the end.
			if (!s.toLowerCase().startsWith("configinsvg")) {
			    s=data.removeZeroString(s);
			    fos.write(s+"\n"); 
			}
			// These checks see the line as written, after the startupscreen rewrite. A keyword
			// with no value ends the copy, except for the numeric ones, which only skip the value.
			if (s.toLowerCase().startsWith("lockenabled")) {
			    f2 = s.split(" ",2);
			    initConf.lockEnabled=f2[1].equalsIgnoreCase("yes");
			}
			else if (s.toLowerCase().startsWith("viewaccess")) {
			    f2 = s.split(" ",2);
			    try{     
				initConf.globalViewAccess=Integer.parseInt(f2[1]);
			    }
			    catch (Exception ex){}
			}
			else if (s.toLowerCase().startsWith("writeaccess")) {
			    f2 = s.split(" ",2);
			    try{     
				initConf.globalWriteAccess=Integer.parseInt(f2[1]);
			    }
			    catch (Exception ex){}
			}
			else if (s.toLowerCase().startsWith("useractionaccess")) {
			    f2 = s.split(" ",2);
			    try{     
				initConf.userActionAccess=Integer.parseInt(f2[1]);
			    }
			    catch (Exception ex){}
			}
			else if (s.toLowerCase().startsWith("errorbox")) {
			    f2 = s.split(" ",2);
			    initConf.errorBox=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimedefault")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeDefault=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimeonlinealarms")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeOnlineAlarms=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimealarmhistory")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeAlarmHistory=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimedatalogs")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeDatalogs=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimeuseractions")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeUserActions=f2[1];
			}	
			else if (s.toLowerCase().startsWith("datetimetrends")) {
			    f2 = s.split(" ",2);
			    initConf.dateTimeTrends=f2[1];
			}	
			else if (s.toLowerCase().startsWith("refreshcas1")) {
			    f2 = s.split(" ",2);
			    initConf.refreshCAS1=f2[1];
			}	
			else if (s.toLowerCase().startsWith("refreshcas2")) {
			    f2 = s.split(" ",2);
			    initConf.refreshCAS2=f2[1];
			}	
			else if (s.toLowerCase().startsWith("refreshcas3")) {
			    f2 = s.split(" ",2);
			    initConf.refreshCAS3=f2[1];
			}				    
		    }
		    fos.write("configInSvg YES\n"); 
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally {
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }		   
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));

	    br = null;
	    fos = null;
	    try {  /* uzivatele */
		if ((new File(context.project.getPathProj()+File.separatorChar+"list.acc")).exists()==true) {	   
		    String s = "";
		    Integer uc=Integer.valueOf(9);
		    /* ID uzivatelu */
		    Integer id;
		    s = "renvimex;PASSWORD_MD5_PLACEHOLDER;"+uc+"; ; ;PASSWORD_APR1_PLACEHOLDER;YES";
		    id = context.project.getData().users.mapID.getID("renvimex");
		    s = s + ";" + String.valueOf(id);
		    s+=";YES;YES;YES";
		    s+="\n";
		    s = data.removeZeroString(s);
		    String line2;
		    String adminOld = "";
		    String[] v = null;
		    long versionData = 0;
		    int lowVesion=1; 
		    String versionS = null;
		    if (detail!=null) {
			try {versionS=detail.get("version");} catch (Exception ee) {}
		    }
		    if ((versionS==null || versionS.isEmpty())) {  
			if (version!=null && !version.isEmpty()) versionS=version;
		    }
		    // The version is accepted only as exactly three dot-separated parts and is encoded as
		    // a*1000000+b*1000+c. For example "6.2.2" gives 6002002, which clears lowVesion. A
		    // part that does not parse defaults to 5, 0 or 1. Any other shape leaves versionData
		    // at 0, which skips the check and keeps lowVesion at 1.
		    if(versionS!=null && !versionS.isEmpty() && (v=versionS.split("\\."))!=null && v.length==3) {
			int i1,i2,i3;
			try{i1=Integer.parseInt(v[0]);} catch (Exception ee) {i1=5;}
			try{i2=Integer.parseInt(v[1]);} catch (Exception ee) {i2=0;}
			try{i3=Integer.parseInt(v[2]);} catch (Exception ee) {i3=1;}
			versionData=i1*1000000+i2*1000+i3;
			if (versionData>=6002002) lowVesion=0;
		    }
		    /* kontrola verze zarizeni proti verzi editoru */
		    if (versionData >= 6000000) {
			if ((ProjectData.DownloadToBoxFromVersion!=null) && (versionData != ProjectData.DownloadToBoxFromVersion.longValue())) {
			    Long l1 = ProjectData.DownloadToBoxFromVersion/1000000;
			    String s1 = l1.toString();
			    Long l2 = (ProjectData.DownloadToBoxFromVersion-l1*1000000)/1000;
			    s1+="."+l2.toString();
			    s1+="."+String.valueOf((ProjectData.DownloadToBoxFromVersion-l1*1000000-l2*1000));
			    if (versionData<ProjectData.DownloadToBoxFromVersion) { 
				if(JOptionPane.showConfirmDialog(jrp,String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-LOW-EDITOR-VERSION"),s1,fName,versionS), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")))==JOptionPane.YES_OPTION);
				else {
				    ret.errorString=String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-BAD"), versionS); 						    
				    return ret;
				}
			    }
			    else {
				if (JOptionPane.showConfirmDialog(jrp,String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-HIGH-EDITOR-VERSION"),fName,versionS,s1), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")))==JOptionPane.YES_OPTION);
				else {
				    ret.errorString=String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DESIGNER-VERSION-BAD"),s1); 						    
				    return ret;
				}
			    }
			}
		    }
		    // The extra admin row is written only when AdminFirstUser is off and the device
		    // version is below 6.2.2 or unknown.
		    if (!ProjectData.AdminFirstUser && lowVesion==1) {
			adminOld ="admin;PASSWORD_MD5_PLACEHOLDER;"+uc+"; ; ;PASSWORD_APR1_PLACEHOLDER;NO";  					  
			id = context.project.getData().users.mapID.getID("admin");
			adminOld = adminOld + ";" + String.valueOf(id);
			adminOld+=";YES;YES;YES";
			adminOld+="\n";
			adminOld = data.removeZeroString(adminOld);
		    }
		    br = new BufferedReader(new InputStreamReader(new FileInputStream(context.project.getPathProj()+File.separatorChar+"list.acc"),"UTF-8"));
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"list.acc"),"UTF-8"));
		    // The fixed renvimex row always comes first, then the optional admin row, then the
		    // project's own rows.
		    fos.write(s);    /* renvimex */
		    if (!adminOld.isEmpty()) fos.write(adminOld);   /* nekam na zacatek */
		    while ((line2=br.readLine())!=null) {
			line2 = data.removeZeroString(line2);
			fos.write(line2+"\n");  
		    }
		    fos.flush();
		}
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    finally{
		if (br!=null) try {br.close();} catch (Exception e) {}
		if (fos!=null) try {fos.close();} catch (Exception e) {}
	    }		   

	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"list.accid",base+"list.accid");  
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"groups.csv",base+"groups.csv");  /* skupiny */
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    /* datalogs list */
	    String prfx2 = timeBase+context.project.getData().settings.projectID+"_";  
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"datalogViews.txt",base+prfx2+"datalogViews.txt");
	    // The prefixed copy is always made. The unprefixed one is made only when detail is null.
	    if (detail==null) {
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"datalogViews.txt",base+"datalogViews.txt");
	    }
	    if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true)) {
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"datalogViews.txt",base+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+prfx2+"datalogViews.txt");
	    }
	    /* skupiny datalogu */
	    for (datalogView dv : (Iterable<datalogView>) (Iterable) context.project.getData().datalogViews) {       		
		if (!running) break;
		InitConfigDatalogViewsStruct dvS = new InitConfigDatalogViewsStruct(dv.name,dv.datalog);
		initConf.datalogViews.add(dvS);
	    }
	    /* bez aktivnich policek */
	    context.project.getData().writeDatalogs(base+prfx2+"datalogs.csv",datalogs2,false);  
	    if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true)) {
		context.project.getData().writeDatalogs(base+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+prfx2+"datalogs.csv",datalogs2,false);
	    }
	    /* dlg soubory */
	    for (ProjectData.datalog d : datalogs2) {    	        	
		if (!running) break;
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+d.name+".dlg",base+d.name+".dlg");	
		InitConfigDatalogStruct dlS = new InitConfigDatalogStruct(d.name,d.viewAccess);
		initConf.datalog.add(dlS);
		org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+d.name+".dlgid",base+d.name+".dlgid");
		// For the old logger, only the dlg files and InitConfig entries are produced, with no trq
		// or log rewrite.
		if (detail!=null && (detail.get("starylogger")!=null)) continue;    /* pro stary logger */
		HashMap<String,String> logList = new HashMap<String,String>();
		HashMap<String,String> logListId = new HashMap<String,String>();
		ArrayList<String> logDData = new ArrayList<String>();

		String alias;
		long refresh;
		refresh= d.refreshLog;
		String log = d.connection;

		for(ProjectData.datalogTag t : (List<ProjectData.datalogTag>) (List) d.tags) {
		    // refresh is shared by the whole datalog. Once any tag has hysteresis, every alias
		    // entry of this datalog uses refreshRead, including tags that came before it.
		    if (t.hysteresis) {
			refresh=d.refreshRead;
		    }    
		    ArrayList<String> list2 = new ArrayList();
		    if (t.tag.startsWith("=")) {
			list2=data.findTags(t.tag,false);   
		    }
		    else {   
			list2.add(t.tag);
		    }
		    for(String l : list2) {
			alias=log;
			// "@alias" on a tag overrides the datalog connection. A pripojeni value "alias;rest"
			// replaces the alias and prefixes the tag with "rest".
			line = l.split("@");
			if (line.length>1) alias=line[1];
			String[] line2;
			String nas = "";
			String tmp;
			if ((tmp=pripojeni.get(alias))!=null) {
			    line2=tmp.split(";",2);  /* odstraneni aliasu */
			    if (line2.length>0) alias=line2[0];
			    if (line2.length>1) nas=line2[1];
			}		
			String s = logList.get(alias);
			if (s!=null && !s.isEmpty()) s+=";";
			else s="";
			s+=RenvimexJS.correctTagByConn(context.project,nas+line[0],alias)+"~1"; 
			logList.put(alias,s);
			/* radek dlg: pozice tagu v poradi spojeni */
			String row = t.name+";"+alias+"."+String.valueOf(s.split(";").length-1)+";"+t.unit+";"+(t.hysteresis.booleanValue()?"YES":"NO")+";"+t.deltaAbs+";"+t.id+";"+l+";"+t.format+";"+t.description+";"+(t.digital.booleanValue()?"YES":"NO");
			while (row.contains(";;")) row=row.replace(";;","; ;");
			logDData.add(row);
		    }
		}
		for(Map.Entry<String,String> entry : logList.entrySet()) {
		    String key = entry.getKey();
		    String value = entry.getValue();
		    int j=0;
		    for (int i=0;i<connections1.size();i++) {
			if (key.equalsIgnoreCase((connections1.get(i)).alias)) {
			    j=i;
			    break;
			}
		    }
		    // Each connection alias of a datalog gets one trq entry: "conn'refresh'tags''number".
		    // The "''" leaves the alarm list empty so the datalog number sits in the last
		    // position, as the legend describes. An alias not found in connections1 falls back to
		    // connection 0.
		    String txt = String.valueOf(j)+"'"+refresh+"'"+value+"''"+d.number;
		    Integer n = RenvimexJS.checkTrqNo(trq,txt);
		    if (n.intValue()<0) {
			n=Integer.valueOf(trq.size()-1);
			trq.add(n.toString()+"'"+txt);
		    }
		    logListId.put(key,n.toString());
		}
		/* soubor logu */
		String fn = base+prfx2+d.name+".dlg";
		fos = null;
		try {
		    fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fn),"UTF-8")); 
		    fos.write("Alias;Tag;Unit;Hysteresis;DeltaAbs;ID;TagName;Format;Description;Digital\n");	   
		    for(String l : logDData) {
			String col[];
			String idTag[];
			String correctName;
			l = data.removeZeroString(l+" ");
			// The limit of 10 keeps any extra ";" inside the last column. A row is dropped if it
			// lacks 10 columns, lacks "alias.pos", or has an alias with no trq number.
			col = l.split(";",10);
			if (col.length!=10) continue;
			idTag=col[1].trim().split("\\.",2);
			if (idTag.length!=2) continue;
			correctName = logListId.get(idTag[0]);	    
			if (correctName==null || correctName.isEmpty()) continue; 
			String s = String.format("%s;%s.%s;%s;%s;%s;%s;%s;%s;%s;%s\n",col[0].trim(),correctName,idTag[1],col[2].trim(),col[3].trim(),col[4].trim(),col[5].trim(),col[6].trim(),col[7].trim(),col[8].trim(),col[9].trim());
			s = data.removeZeroString(s);
			// A row with an empty name gets a leading space.
			if (s.startsWith(";")) s=" "+s;  // zadna akce - jen tagname nebo hodnota
			fos.write(s);
		    }
		} 
		catch (Exception e){
		    data.printStackTrace(e);
		}
		finally {
		    try {if (fos!=null) fos.flush();}  catch (Exception ee) {}
		    try {if (fos!=null) fos.close();} catch (Exception eee) {}
		}
		// The dlg file built here under the prfx2 name is also copied under the plain prefix, into
		// the access subdirectory when one applies.
		String d2=base;
		if (detail!=null && ProjectData.ViewsToSubdir2Box==true) {
		    if (d.viewAccess.intValue()>=0 && d.viewAccess.intValue()<=9) d2+=String.valueOf(d.viewAccess);  /* globalni */
		    else d2 += ProjectData.subDir[ProjectData.subDir.length-1];
		}
		org.renvimex.datamodule.Utility.fileCopy(fn,d2+File.separatorChar+timeBase+d.name+".dlg");
	    }
	    json = DatalogToJson.getJson(context.project,datalogs2,context.project.getData().datalogViews);
	    if (detail==null) VisuFile.saveText(base+"datalogs.json", json);
	    else VisuFile.saveText(base+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+"datalogs.json", json);

	    ProjectData.TypeSerials serials = new ProjectData.TypeSerials();   /* kopie informaci o seriovych kanalech */
	    // A serial channel with missing or short parameters is left out without notice.
	    for (int i=0;i<ProjectData.serialType.length;i++) {			
		try {  
		    ProjectData.TypeDev t = ProjectData.serialType[i];
		    line = context.project.getData().settings.serialParams[i].split(";");
		    ProjectData.TypeSerial s = new ProjectData.TypeSerial(t.name,t.no,line[0],line[1],line[2],line[3],line[4],line[5]);  /* vcetne Hw a Sw */
		    serials.serials.add(s);
		}
		catch (Exception ee) {
		}
	    }
	    ProjectData.writeSerials(base+"serials.txt",serials);
	    initConf.spojeniMap2Info=spojeniMap2Info;
	    /* info o aktualnim projektu */
	    initConf.projId=context.project.getData().settings.projectID;
	    // This is the prefix without its underscore, and it is empty when prefix is false.
	    initConf.prefix=timeBase.replace("_","");
	    initConf.alarmSound=context.project.getData().settings.alarmSound;
	    initConf.alarmSoundRepeat=context.project.getData().settings.alarmSoundRepeat.toString();
	    // "%.2f" uses the default locale, so the decimal separator follows the system settings.
	    initConf.alarmSoundVolume=String.format("%.2f",context.project.getData().settings.alarmSoundVolume);
	    initConf.alarmSoundSeverity=context.project.getData().settings.alarmSoundSeverity.toString();
	    initConf.layoutType=context.project.getData().settings.layoutType;
	    initConf.iconType=context.project.getData().settings.iconType;
	    for (ProjectData.userOne u : (ArrayList<ProjectData.userOne>) (ArrayList) context.project.getData().users.users) {	      
		InitConfigUsersStruct us = new InitConfigUsersStruct(u.name,u.level,u.mail,u.tel,u.hidden);
		initConf.users.add(us);
	    }
	    initConf.connections=spojeniOrder;
	    initConf.casAlarmsViewAccess=context.project.getData().settings.casAlarmsViewAccess;
	    gson = new Gson();           
	    json = gson.toJson(initConf,InitConfigStruct.class);
	    if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true))	
		VisuFile.saveText(base+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+"init.conf", json);
	    else VisuFile.saveText(base+"init.conf", json);

	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"tag.db",base+"tag.db");
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"tags.csv",base+"tags.csv");
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"cas.csv",base+"cas.csv");
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"cas.csvid",base+"cas.csvid");
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"alarms.csv",base+"alarms.csv"); 
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"alarmsConnection.csv",base+"alarmsConnection.csv"); 
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    if (oldVersion) convertConnectionsCsv(context.project.getPathProj()+File.separatorChar,base);
	    else org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"connections.csv",base+"connections.csv");
	    /* certifikaty a privatni klice */
	    FileFilter fileFilter = new FileFilter() {
		    @Override
		    public boolean accept(File file) {
			if(!file.isDirectory() && (file.getName().endsWith(".cer") || file.getName().endsWith(".key"))) {
			    return true;
			}
			return false;
		    }
		};	       
	    // This copies every .cer and .key file from the project root. These are the names
	    // referenced in connections.crq.
	    File[] f = (new File(context.project.getPathProj())).listFiles(fileFilter);
	    for(File ff : f){
		org.renvimex.datamodule.Utility.fileCopy(ff.getAbsolutePath(),base+ff.getName());    /* vsechny jiz definovane klice a certifikaty */
	    }	 
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PREPARING-FILE-FOR-DOWNLOADING")+(++progress));
	    HashMap Layouts;
	    Layouts = new HashMap<String,String>();   
	    Layouts.put("layouts.zip",""); 
	    VisuFile.dirToZip(context.project.getPathProj()+File.separatorChar+"Layouts",base+"Layouts.zip",true,Layouts);  
	    HashMap Fonts;
	    Fonts = new HashMap<String,String>();   
	    Fonts.put("Fonts.zip",""); 
	    VisuFile.dirToZip(context.project.getPathProj()+File.separatorChar+"Fonts",base+"Fonts.zip",true,Fonts); 
	    /* pdf dokumenty */
	    File[] pdfs;
	    HashMap<String,Integer> docNames = collectPdfNames();
	    (new File(base+"Documents")).mkdirs();
	    pdfs = data.loadFiles(context.project.getPathProj()+File.separatorChar+"Documents","pdf");   
	    if (pdfs!=null) {
		for (File fileDoc : pdfs) {
		    if (docNames.get(data.getFileName(fileDoc))!=null) org.renvimex.datamodule.Utility.fileCopy(fileDoc.getAbsolutePath(),base+"Documents"+File.separatorChar+fileDoc.getName());
		}
	    }
	    (new File(base+"Scripts"+File.separatorChar+"Includes")).mkdirs();
	    (new File(base+"Scripts"+File.separatorChar+"UserFiles")).mkdirs();    
	    HashMap<String,String> info=new HashMap<String,String> ();
	    for(ProjectData.scriptVariables scV : (Iterable<ProjectData.scriptVariables>) (Iterable) context.project.getData().scripts.variablesScript) {
		for(ProjectData.scriptVariablesTag t: (ArrayList<ProjectData.scriptVariablesTag>) (ArrayList) scV.tags) {
		    // Init values are "|"-separated and padded with "|0" up to the number of entries. For
		    // example "1|2" with number 4 becomes "1|2|0|0". A number that does not parse means 1,
		    // so no padding is added.
		    String reg = t.initValue;
		    String regs[]=reg.split("\\|");
		    Integer num=1;
		    try{num=Integer.parseInt(t.number);} catch (Exception ex) {}
		    for(int l=regs.length;l<num;l++) {
			reg=reg+"|0";
		    }
		    info.put(t.tag.replace("@script",""),reg);
		}
	    }
	    /* vystup csv */
	    json="Tag;InitValue";
	    // HashMap order decides the row order, so it can change between runs.
	    for(Map.Entry<String,String> entry : info.entrySet())   json+="\n"+entry.getKey()+";"+entry.getValue();
	    fos = null;
	    try {
		fos= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"Scripts"+File.separatorChar+prfx2+"initValue.csv"),"UTF-8"));
		fos.write(json); 
		fos.flush();  
	    }
	    catch (IOException ee) {	    
		data.printStackTrace(ee);
	    }
	    finally {
		try {if (fos!=null) fos.close(); } catch (Exception ee) {}
	    }
	    boolean renvimexJsOldFormat=false; 
	    Boolean writeRenvimexJs = true;
	    String scrp = RenvimexJS.getRenvimexJS(context.project,trq,detail,new RenvimexJS().getRenvimexStream(),renvimexJsOldFormat);
	    String scrp2 = org.renvimex.datamodule.Utility.getScriptsJs(context.project,renvimexJsOldFormat);
	    fos = null;
	    try {
		fos= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"Scripts"+File.separatorChar+"scripts.js"),"UTF-8"));
		fos.write(scrp2); 
		fos.flush();
	    }
	    catch (Exception ee) {	    
		data.printStackTrace(ee);
	    }
	    finally {
		try {if (fos!=null) fos.close(); } catch (Exception ee) {}
	    }
	    if (writeRenvimexJs) {
		fos = null;
		try {
		    fos= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"Scripts"+File.separatorChar+"renvimex"),"UTF-8"));
		    fos.write(scrp); 
		    fos.flush();
		}
		catch (Exception ee) {	    
		    data.printStackTrace(ee);
		}
		finally {
		    try {if (fos!=null) fos.close(); } catch (Exception ee) {}
		}
	    }
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"script.acc",base+"script.acc");  
	    HashMap Scripts; 
	    Scripts = new HashMap<String,String>();   
	    Scripts.put("scripts.zip",""); 
	    VisuFile.dirToZip(context.project.getPathProj()+File.separatorChar+"Scripts",base+"Scripts"+File.separatorChar+"Scripts.zip",true,Scripts);   
	    try {
		File[] files1;
		// Names starting with "." are skipped, directories are copied whole, and empty files are
		// left out. A missing directory ends the loop through the caught exception.
		files1 = (new File(context.project.getPathProj()+File.separatorChar+"Scripts"+File.separatorChar+"Includes")).listFiles();   // kopie vsech souboru a adresaru
		for (File ff : files1) {
		    if  (ff.getName().startsWith(".")) continue;
		    else if (ff.isDirectory()) {
			org.renvimex.datamodule.Utility.dirCopy(ff,new File(base+"Scripts"+File.separatorChar+"Includes"+File.separatorChar+ff.getName()));  // kopie adresare celeho
		    }
		    else if (ff.length()>0) org.renvimex.datamodule.Utility.fileCopy(ff.getAbsolutePath(),base+"Scripts"+File.separatorChar+"Includes"+File.separatorChar+ff.getName());  /* jen kdyz neco obsahuje */
		}
	    } catch (Exception ee) {
		data.printStackTrace(ee);
	    }
	    try {
		File[] files1;
		files1 = (new File(context.project.getPathProj()+File.separatorChar+"Scripts"+File.separatorChar+"UserFiles")).listFiles();   // kopie vsech souboru a adresaru
		for (File ff : files1) {
		    if  (ff.getName().startsWith(".")) continue;
		    else if (ff.isDirectory()) {
			org.renvimex.datamodule.Utility.dirCopy(ff,new File(base+"Scripts"+File.separatorChar+"UserFiles"+File.separatorChar+ff.getName()));  // kopie adresare celeho
		    }
		    else if (ff.length()>0) org.renvimex.datamodule.Utility.fileCopy(ff.getAbsolutePath(),base+"Scripts"+File.separatorChar+"UserFiles"+File.separatorChar+ff.getName());  /* jen kdyz neco obsahuje */
		}
	    } catch (Exception ee) {
		data.printStackTrace(ee);
	    }
	    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj()+File.separatorChar+"scripts.csv",base+"scripts.csv");
	    /* zvuky */
	    docNames = collectSoundNames();
	    File dir2= new File(base+"sounds");
	    dir2.mkdirs();
	    File[] files = data.loadFiles(context.project.getPathProj()+File.separatorChar+"sounds","mp3");       
	    for (File o : files) {
		if (docNames.get(data.getFileName(o))!=null) org.renvimex.datamodule.Utility.fileCopy(o.getAbsolutePath(),base+"sounds"+File.separatorChar+o.getName());
	    }
	    files = data.loadFiles(context.project.getPathProj()+File.separatorChar+"sounds","ogg");       
	    for (File o : files) {
		if (docNames.get(data.getFileName(o))!=null) org.renvimex.datamodule.Utility.fileCopy(o.getAbsolutePath(),base+"sounds"+File.separatorChar+o.getName());
	    }
	    /* tagy CAS alarmu podle spojeni a refresh */
	    HashMap<String,String> casSubscription = new HashMap<String,String>();
	    for (int i=0;i<context.project.getData().alarmyCAS.alarms.size();i++) {
		ProjectData.alarmCAS alarm = (ProjectData.alarmCAS) context.project.getData().alarmyCAS.alarms.get(i);
		ArrayList<String> list2 = new ArrayList();
		if (alarm.tag.startsWith("=")) {
		    list2=data.findTags(alarm.tag,false);   
		}
		else list2.add(alarm.tag);    
		for(String tag : list2) {
		    if ((line=tag.split("@"))==null || line.length!=2) continue;
		    String alias=line[1]; 
		    String[] nas;
		    String nasUplny="";
		    String tmp;
		    if ((tmp=pripojeni.get(alias))!=null) {
			nas=tmp.split(";",2);
			if (nas.length>0) alias=nas[0];
			if (nas.length>1) nasUplny=nas[1];
		    }
		    String key = alias+"@"+alarm.refresh;
		    String s = casSubscription.get(key);
		    String s2="";
		    String i1="";
		    String[] parts;
		    if (s!=null && (parts = s.split("'"))!=null && parts.length==2) {
			s2=parts[0];
			i1=parts[1];
		    }
		    boolean find=false;
		    for (String sss : s2.split(";")) {
			if (sss.equalsIgnoreCase(nasUplny+line[0]+"~1")) {
			    find=true;
			    break;
			}
		    }
		    if (find==false) {
			if (!s2.isEmpty()) s2+=";";
			s2+=RenvimexJS.correctTagByConn(context.project,nasUplny+line[0],key)+"~1";
		    }
		    if (!i1.isEmpty()) i1+=";";
		    i1+=String.valueOf(i);
		    casSubscription.put(key,s2+"'"+i1);
		}
	    }
	    /* prekodovani tagu do trq */
	    HashMap<String,String> tags2trq = new HashMap<String,String>();
	    for(Map.Entry<String,String> entry : casSubscription.entrySet()) {
		String key = entry.getKey();
		String value = entry.getValue();
		if ((line=key.split("@"))==null || line.length!=2) continue; 
		int j=0;
		for (int i=0;i<connections1.size();i++) {
		    if (line[0].equalsIgnoreCase((connections1.get(i)).alias)) {
			j=i;
			break;
		    }
		}
		String value2 = value;
		String[] parts = value.split("'");
		if (parts.length==2) {
		    /* odstraneni stejnych cisel alarmu */
		    LinkedHashMap<String,Integer> ids = new LinkedHashMap<String,Integer>();
		    for(String ttt : parts[1].split(";")) ids.put(ttt,1);
		    String joined="";
		    for(Map.Entry<String,Integer> e : ids.entrySet()) {
			if (!joined.isEmpty()) joined+=";";
			joined+=e.getKey();
		    }
		    value2 = parts[0]+"'"+joined;
		}
		String s = j+"'"+line[1]+"'"+value2;
		Integer n = RenvimexJS.checkTrqNo(trq,s);
		if (n.intValue()<0) {
		    n=Integer.valueOf(trq.size()-1);
		    trq.add(n.toString()+"'"+s); 
		}
		String[] line3 = value2.split("'");
		if (line3.length>=2) {
		    String[] tagList = line3[0].split(";");
		    for (int i=0;i<tagList.length;i++) {
			String[] tagParts = tagList[i].split("\\~");
			// Each key "tag@alias" maps to "trqNo.position". For example, the second tag of trq
			// entry 4 gives "4.1". The alarm rows below look tags up through this map.
			tags2trq.put(tagParts[0]+"@"+line[0],n.toString()+"."+String.valueOf(i));  
		    }
		}
	    }
	    /* legenda */
	    String s1 = "alarmID'trq.pos'Severity'Area'ActivationText'DeactivationText'MinValue'MinValue+-'MaxValue'MaxValue+-'Refresh'Type'Format'Delay'Hide'Link'Parameter";
	    for (int i=0;i<context.project.getData().alarmyCAS.alarms.size();i++) {
		ProjectData.alarmCAS alarm = (ProjectData.alarmCAS) context.project.getData().alarmyCAS.alarms.get(i);
		/* prekodovani tagu */
		String correctName2=""; 
		String correctName1="";  //tagy funkce
		if (!alarm.tag.startsWith("=")) {
		    // A plain tag with no CAS subscription falls back to its prefixed name instead of a
		    // trq position.
		    correctName2=tags2trq.get(VisuFile.addPrefix2Tag(alarm.tag,pripojeni));
		    if (correctName2==null) correctName2=VisuFile.addPrefix2Tag(alarm.tag,pripojeni);
		}
		else {
		    // "adr(" is normalised to lowercase first so the replacement below matches. Each
		    // referenced tag that has a trq position becomes x1, x2 and so on, in the order
		    // findTags returns them. The positions of those tags are collected for the extra 17th
		    // column. Tags without a position stay in the equation as written.
		    String equation = new String(alarm.tag);
		    equation = equation.replaceAll("(a|A)(d|D)(r|R)\\(","adr(");
		    Integer n = 1;
		    ArrayList<String> tags = data.findTags(equation,true);
		    for (String t:tags) {
			// substring(4, length-1) removes the leading "adr(" and the trailing ")" from the
			// found tag.
			String t2=tags2trq.get(VisuFile.addPrefix2Tag(t.substring(4,t.length()-1),pripojeni));
			if (t2 != null) {
			    if (!correctName1.isEmpty()) correctName1+=";";
			    correctName1+=t2; 
			    String old = "adr("+t.substring(4,t.length()-1)+")";
			    String new2 = "x"+n.toString();
			    n++;
			    equation = equation.replace(old,new2);	
			}
		    }
		    correctName2=equation;		
		}
		s1+="\n";
		s1+=String.format("%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s'%s",alarm.id,correctName2,alarm.severity,alarm.area,alarm.message,alarm.device,alarm.min,alarm.minHyst,alarm.max,alarm.maxHyst,alarm.refresh,alarm.type,alarm.format,alarm.delay,alarm.hide,alarm.link);
		if (!correctName1.isEmpty()) s1+="'"+correctName1;
	    }
	    /* spojeni podle aliasu */
	    HashMap<String,ProjectData.spojeni> c = new HashMap<String,ProjectData.spojeni>();
	    for (ProjectData.spojeni sp : connections1) {
		c.put(sp.alias, sp);
	    }
	    String s2="";
	    // Every trq entry after the legend at index 0 is rewritten only when a tag got an
	    // engineering unit or the connection has a prefix. In that case field 1 changes from the
	    // position in connections1 to the connection's id. Otherwise the position is written
	    // unchanged. A negative connection number keeps the "$n$" alias form. Any exception while
	    // handling an entry drops that entry from the .trq text without notice.
	    for (int i=0;i<trq.size();i++) {
		try {
		    String s=trq.get(i);
		    if (i>0) {     /* kontrola startadres */
			String line11[]=null;
			String line22[]=null;
			String adr="";
			String joi="";
			int address;
			int num=-1;
			ProjectData.spojeni conn = null;
			line11=s.split("'");
			num = Integer.valueOf(line11[1]).intValue();
			String alias="";
			String tagPrefix = "";
			if (num>=0) {
			    alias = connections1.get(num).alias;
			    conn = c.get(alias);
			    if (conn!=null) {
				num = conn.id;
				tagPrefix = conn.prefix;
			    }
			}
			else {
			    alias="$"+(-num)+"$";   /* soucasne data */
			}
			try{address=Integer.parseInt(line11[2]);} catch (Exception e1) {address=-1;}
			line11 = line11[3].split(";");
			for (String l:line11) {
			    line22 = l.split("\\~");		   
			    String tag=data.upravaTaguSjednoceniZpet(line22[0]+"@"+alias,pripojeni);
			    TagUnit tu = context.project.getData().db.getTagUnitForTag(tag);
			    if (!adr.isEmpty()) adr+=";";
			    if (tu!=null && !tu.getEngunit().isEmpty() && !(tu.getEngunit().equalsIgnoreCase("Not Set")) && address>=0) {	       
				tag = tagPrefix+line22[0]+tu.getEngunit()+"~"+line22[1];  
				joi = "YES"; 
			    }
			    else tag=tagPrefix+l;
			    adr += tag;
			}
			if ((!joi.isEmpty()) || !tagPrefix.isEmpty()) {
			    String s3 = "";
			    line11 = s.split("'");
			    for (int l=0;l<line11.length;l++) {
				if (l>0) s3+="'";
				if (l==1) s3+=num;
				else if (l==3) s3+=adr;
				else s3+=line11[l];
			    }
			    s=s3;
			}
		    }
		    s2+=s+"\n";	
		} catch (Exception ee) {}
	    }
	    // The .trq file is written only if it has lines, and the .srq only if trends logged tags.
	    // The .arq is always written.
	    if (!s2.isEmpty()) VisuFile.saveText(context.project.getPathProj()+".visu"+File.separatorChar+timeBase+context.project.getData().settings.projectID+".trq",data.removeZeroString(data.removeZeroStringApostrof(s2)));
	    if (!srqData.isEmpty()) VisuFile.saveText(context.project.getPathProj()+".visu"+File.separatorChar+timeBase+context.project.getData().settings.projectID+".srq",data.removeZeroStringApostrof(srqData));
	    VisuFile.saveText(context.project.getPathProj()+".visu"+File.separatorChar+timeBase+context.project.getData().settings.projectID+".arq",data.removeZeroStringApostrof((s1)));
	    try {
		String lastInfo = context.project.getPathProj()+".visu"+File.separatorChar+"last_download.info";
		fos = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(lastInfo),"UTF-8"));
		try {
		    Calendar date = Calendar.getInstance();
		    long t = date.getTimeInMillis();
		    // This writes epoch seconds minus the local zone and DST offsets. At UTC+1 without
		    // DST, for example, the value is 3600 less than the epoch.
		    String s = String.valueOf((t-date.get(Calendar.ZONE_OFFSET)-date.get(Calendar.DST_OFFSET))/1000);
		    fos.write(s,0,s.length());
		    fos.flush();
		} 
		catch (Exception e) {
		    data.printStackTrace(e);
		}
		fos.close();   
		if (detail!=null && (detail.get("starylogger")==null) && (ProjectData.ViewsToSubdir2Box==true)) 
		    org.renvimex.datamodule.Utility.fileCopy(lastInfo,context.project.getPathProj()+".visu"+File.separatorChar+ProjectData.subDir[ProjectData.subDir.length-1]+File.separatorChar+"last_download.info");
	    }
	    catch (Exception e) {
		data.printStackTrace(e);
	    }
	    /* sql */
	    BufferedWriter fos2 = null;
	    ArrayList<String> sql2 = new ArrayList<String>();
	    jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-TAGS-AND-CONNECTION-IN-RENVIMEX-BOX"));
	    HashMap incompleteLoggers=new HashMap();
	    HashMap logger=new HashMap();
	    ArrayList spojeni=new ArrayList();
	    HashMap duplicitySpojeni=new HashMap();
	    HashMap sqlExecuteOrig=new HashMap();
	    // For the old logger, the box is queried. Otherwise the connection list comes from the
	    // trend tags and the loggers from their alias part.
	    if (detail!=null && (detail.get("starylogger")!=null)) {   
		Utility.getTestSpojeni(dev.ip,dev.serNo,1,trends,connections1,incompleteLoggers,logger,spojeni,duplicitySpojeni,sqlExecuteOrig);   // 1- visu
	    }
	    else {
		for(Map.Entry entry : (Set<Map.Entry>) (Set) trends.entrySet()) {
		    String value = (String) entry.getKey();
		    spojeni.add(value);   // originalni jmeno s aliasem
		    if (value.contains("@")) logger.put(value.split("@")[1],Integer.valueOf(1));
		}
	    }
	    /* kontrola duplicity mezi projektem a boxem */
	    if (detail!=null && (detail.get("starylogger")!=null) && incompleteLoggers.size()>0) {
		String hlaska = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DUPLICATE-CONNECTION-IN-PROJECT-S-AND-RENVIMEX-BOX-S"),context.project.getName(),fName);
		for(Map.Entry entry : (Set<Map.Entry>) incompleteLoggers.entrySet()) {
		    String key=(String) entry.getKey();
		    String value=(String) entry.getValue();
		    hlaska+="\n  \""+key+"\":  "+value;
		}
		JOptionPane.showMessageDialog(jrp,hlaska, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DUPLICATE-CONNECTION"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
		return ret; 
	    }
	    // The old logger receives its SQL as statements, each ending in ";\n".
	    if (detail!=null && (detail.get("starylogger")!=null)) {   
		try {			
		    sql2.add("SET NAMES UTF8");
		    sql2.add("DELETE FROM `l_histosql`.`PLC` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("DELETE FROM `l_histosql`.`MODBUS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("DELETE FROM `l_histosql`.`MBS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");     
		    sql2.add("DELETE FROM `l_histosql`.`PLC_SIEMENS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("DELETE FROM `l_histosql`.`MELSECQ` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");    
		    sql2.add("DELETE FROM `l_histosql`.`TOYOPUC` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");    
		    sql2.add("DELETE FROM `l_histosql`.`DEFINITION` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("DELETE FROM `l_histosql`.`SD_DEFINITION` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
		    sql2.add("UPDATE `l_histosql`.`serials` SET `used`=\"0\" WHERE `used`>\"10\" AND `used`<\"20\"");

		    String tablePrefix="visu_";
		    Utility.addExecute(sql2,tablePrefix,true,connections1,logger,spojeni,cas,true,duplicitySpojeni,sqlExecuteOrig);
		    fos2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(base+"sql.exec"),"UTF-8"));
		    for(String st:sql2) {
			String s="";		    
			s=st+";\n";
			fos2.write(s,0,s.length());
		    }
		    fos2.flush();
		    fos2.close();
		}
		catch (IOException e) {
		    data.printStackTrace(e);
		}
	    }
	    // The staging directory is zipped only after every other file has been written, so this
	    // must stay the last file step.
	    if (file) {
		zipFromNames = new HashMap<String,String>();
		zipFromNames.put("project.zip", "");
		VisuFile.dirToZip(context.project.getPathProj()+".visu",base+"project.zip",zipFromNames);
	    }
	    // ok is set only here, so every earlier return reports failure or cancellation.
	    ret.ok = true;
	    return ret;
	}


    }
}
