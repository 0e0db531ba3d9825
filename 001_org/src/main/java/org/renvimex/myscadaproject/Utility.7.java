package org.renvimex.myscadaproject;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.editor.visu.VisuFile;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.svg.SVGDocument;

/**
 * The tag collections here are raw types.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Utility {
	/**
	* vlakno na spojeni s FTP; po skonceni se running nastavi na false
	* 
	* @see    Thread
	* @see    BoxFTPClient 
	* @see    org.renvimex.datamodule.ProjectData.device 
	*/
	static final class FtpConnectThread extends Thread {
		/**
		 * Set to false only when run() ends.
		 */
		public boolean running = true;
		public BoxFTPClient ftpClient = null;
		private org.renvimex.datamodule.ProjectData.device device = null;
		/**
		* konstruktor
		*/
		public FtpConnectThread(org.renvimex.datamodule.ProjectData.device device) {
			this.device = device;
		}
		/**
		* hlavni metoda vlakna
		*/
		@Override
		public final void run() {
			if (device != null) {
				try {
					ftpClient = new BoxFTPClient();
					if (ftpClient != null)
						ftpClient.connect(device.ip, device.port, device.ftpName, device.ftpPassword);
				} catch (Exception ex) {
					try {
						// Releases a partly opened connection. If that also fails, the original
						// connect exception is printed.
						ftpClient.disconnect();
					} catch (Exception ex2) {
						data.printStackTrace(ex);
					}
					ftpClient = null;
				}
			}
			// running becomes false after every attempt, successful or not. A waiting thread
			// should check ftpClient only after running is false; it is null on failure or when no
			// device was given.
			running = false;
		}
	}
	/**
	* trida reprezentujici obrazovku, tag, alias a element
	* 
	* @see	 Project
	* @see	 ProjectData.obrazovka 
	* @see	 VisuFile 
	*/
	public static class tagdata {
		/**
		 * Holds the view, tag with connection, alias and element, in constructor argument order.
		 */
		public String view, tagcon, alias, element;
		/**
		* konstruktor
		*/
		public tagdata(String eno, String dwo, String tri, String ctyri) {
			view = eno;
			tagcon = dwo;
			alias = tri;
			element = ctyri;
		}
	}
	/**
	* ziska seznam pouzitych tagu v projektu
	* @param prj projekt se kterym pracujeme
	* @param apoms seznam, do ktereho se ukladaji zaznamy ve tvaru obrazovka;hodnota z VisuFile.findTagsMem()
	* @param actScreen obrazovka, jejiz tagy se maji nacist (pokud je actScreen i actLayout null, prochazi se cely projekt)
	* @param actLayout layout, jehoz tagy se maji nacist (pokud je actScreen=null)
	* @param tagConnections mapa, do ktere se ukladaji pouzite tagy ve tvaru tag@connection
	* @param equations mapa rovnic
	* @param findTagsInFile mapa predavana do VisuFile.findTagsMem()
	* @return Object[radek][6] tabulka pouzitych tagu
	*/
	public static Object[][] getProjectTags(Project prj, ArrayList<String> apoms, Object actScreen, Object actLayout, HashMap<String, Integer> tagConnections, HashMap<String, String> equations, HashMap<String, String> findTagsInFile) {
		// Starts as an empty table with six columns: source, tag, connection, trend names, use
		// count, alias.
		Object[][] retTags = new Object[0][6];
		if (apoms != null)
			apoms.clear();
		// Screens and layouts open in an editor are read from the live canvas document, so unsaved
		// edits count. Each one found is removed from the local copies, so the loops below read
		// only the rest from disk and no screen is counted twice.
		if (actScreen == null && actLayout == null) {
			// These are copies, so removing open screens from them leaves the project's own lists
			// unchanged.
			ArrayList<ProjectData.obrazovka> obrazovky = new ArrayList();
			ArrayList<ProjectData.obrazovka> layouty = new ArrayList();
			for (ProjectData.obrazovka obr : prj.getData().obrazovky)
				obrazovky.add(obr);
			for (ProjectData.obrazovka obr : prj.getData().layoutObr)
				layouty.add(obr);
			Set set = WindowManager.getDefault().getModes();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Mode mode = (Mode) iter.next();
				for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
					String path = null;
					if (tc.getClass() == svgviewTopComponent.class) {
						svgviewTopComponent svgtc = (svgviewTopComponent) tc;	
						File file = new File(svgtc.getFilePath());
						path = file.getAbsolutePath();
						// A file directly in the project folder is a screen. A file one folder
						// deeper, the "Layouts" folder read below, is a layout.
						if (prj.getPathProj().equals(file.getParent())) {
							SVGDocument doc = (SVGDocument) svgtc.svgHandle.getCanvas().getDocument();
							if (doc != null) {
								int idx = prj.getData().obrazovkyIndex(RenvimexJS.getFileName(file));
								if (idx >= 0) {
									ProjectData.obrazovka obr = prj.getData().obrazovky.get(idx);
									retTags = appendScreenTags(prj, doc, obr, retTags, apoms, path + ".mem", tagConnections, equations, obr.name, false, findTagsInFile);
									obrazovky.remove(obr);
								}
							}
						} else if (prj.getPathProj().equals(new File(file.getParent()).getParent())){
							SVGDocument doc = (SVGDocument) svgtc.svgHandle.getCanvas().getDocument();
							if (doc != null) {
								for (ProjectData.obrazovka obr : prj.getData().layoutObr)
									if (obr.name.equals(RenvimexJS.getFileName(file))) {
										retTags = appendScreenTags(prj, doc, obr, retTags, apoms, path + ".mem", tagConnections, equations, obr.name, true, findTagsInFile);
										layouty.remove(obr);
										break;
									}
							}
						}
					}
				}
			}
			for (ProjectData.obrazovka obr : obrazovky) {
				// A screen that fails to load is logged and skipped; the rest are still read.
				try {
					String parser = XMLResourceDescriptor.getXMLParserClassName();
					SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
					File file = new File(prj.getPathProj(), obr.name + ".svg");
					SVGDocument doc = factory.createSVGDocument(Utilities.toURI(file).toASCIIString());
					if (doc != null) {
						retTags = appendScreenTags(prj, doc, obr, retTags, apoms, file.getAbsolutePath() + ".mem", tagConnections, equations, obr.name, false, findTagsInFile);
					}
				} catch (Exception ex) {
					data.printStackTrace(ex);
				}
			}
			for (ProjectData.obrazovka obr : layouty) {
				try {
					String parser = XMLResourceDescriptor.getXMLParserClassName();
					SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
					File file = new File(prj.getPathProj() + File.separator + "Layouts", obr.name + ".svg");
					SVGDocument doc = factory.createSVGDocument(Utilities.toURI(file).toASCIIString());
					if (doc != null) {
						retTags = appendScreenTags(prj, doc, obr, retTags, apoms, file.getAbsolutePath() + ".mem", tagConnections, equations, obr.name, true, findTagsInFile);
					}
				} catch (Exception ex) {
					data.printStackTrace(ex);
				}
			}
		} else if (actScreen != null) {
			// Only an object whose class is exactly ProjectData.obrazovka is read. Any other type
			// adds nothing.
			if (actScreen.getClass().equals(ProjectData.obrazovka.class)) {
				try {
					String parser = XMLResourceDescriptor.getXMLParserClassName();
					SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
					File file = new File(prj.getPathProj(), ((ProjectData.obrazovka) actScreen).name + ".svg");
					SVGDocument doc = factory.createSVGDocument(Utilities.toURI(file).toASCIIString());
					if (doc != null) {
						retTags = appendScreenTags(prj, doc, (ProjectData.obrazovka) actScreen, retTags, apoms, file.getAbsolutePath() + ".mem", tagConnections, equations, ((ProjectData.obrazovka) actScreen).name, false, findTagsInFile);
					}
				} catch (Exception ex) {
					data.printStackTrace(ex);
				}
			}
		} else if (actLayout != null) {
			try {
				String parser = XMLResourceDescriptor.getXMLParserClassName();
				SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
				// The cast is inside the try, so an actLayout of another type is logged and the
				// table stays empty.
				File file = new File(prj.getPathProj() + File.separator + "Layouts", ((ProjectData.obrazovka) actLayout).name + ".svg");
					SVGDocument doc = factory.createSVGDocument(Utilities.toURI(file).toASCIIString());
				if (doc != null) {
					retTags = appendScreenTags(prj, doc, (ProjectData.obrazovka) actLayout, retTags, apoms, file.getAbsolutePath() + ".mem", tagConnections, equations, ((ProjectData.obrazovka) actLayout).name, true, findTagsInFile);
				}
			} catch (Exception ex) {
				data.printStackTrace(ex);
			}
		}
		
		if (actScreen == null && actLayout == null) {
			HashMap trendMap = new HashMap();		
			String[] tn;
			String tagImport, tagTrend;
			for (ProjectData.trend trnd : prj.getData().trendy) {
				for (ProjectData.trendTag trt : trnd.tags) {
					tagImport = trt.tag ;
					tagImport += "@" + trnd.connection;
					// Maps "tag@connection" to the quoted names of every trend using it. For
					// example, tag T1 on c1 in trends A and B gives "\"A\",\"B\"".
					tagTrend = trendMap.get(tagImport) != null ? (String)trendMap.get(tagImport) : "";
					if (tagTrend != null && !tagTrend.isEmpty())
						tagTrend += ",";
					tagTrend += "\"" + trnd.name + "\"";						
					trendMap.put(tagImport, tagTrend);
				}
			}
			Iterator trendIter = trendMap.entrySet().iterator();
			Map.Entry trendEntry;		
			while (trendIter.hasNext()) {
				trendEntry = (Map.Entry)trendIter.next();
				try {
					if ((tn = ((String)(trendEntry.getKey())).split("@")) != null) {
						// Only keys that split into exactly tag and connection become rows. A tag
						// or connection containing "@" is skipped.
						if (tn.length == 2) {
							retTags = appendRow(retTags, "iOS trend:", tn[0], tn[1], (String)(trendEntry.getValue()), "0", "");
						}
					}
				} catch (Exception ex) {
					;
				}
			}
		}
		
		if (actScreen == null && actLayout == null) {
			// The iOS alarm row is added only when an alarm tag is set.
			String tagImportAlarms = prj.getData().alarmyCon.tag;
			if (tagImportAlarms != null && !tagImportAlarms.isEmpty())
				retTags = appendRow(retTags, "iOS alarm:", tagImportAlarms, prj.getData().alarmyCon.connection, "", "0", "");
		}
		
		if (actScreen == null && actLayout == null) {
			HashMap<String, String> casAlarmTags = new HashMap<String, String>();
			ArrayList<String> aliases, tags;
			for (ProjectData.alarmCAS caal : prj.getData().alarmyCAS.alarms) {
				tags = new ArrayList();
				aliases = new ArrayList();
				if (caal.tag.startsWith("=")) {
					VisuFile.addName2equation(equations, caal.tag, "CAS alarm:" + caal.alias);
					tags = data.findTags(caal.tag, false);
					aliases = data.findAliases(caal.alias, false);
				} else {
					tags.add(caal.tag);
					aliases.add(caal.alias);
				}
				// Aliases are padded with "" so every tag found in an equation has an alias slot.
				while (aliases.size() < tags.size())
					aliases.add("");
				int ix = 0;
				for (String t : tags) {
					// A tag without "@" gets the CAS alarm connection and is recorded in
					// tagConnections with value 1. In this case tagConnections must not be null.
					if (t.split("@").length < 2) {
						t += "@" + prj.getData().settings.casAlarmsConnection;
						tagConnections.put(t, 1);
					}
					// The key is "tag@connection;alias" and the value is a use count kept as a
					// string. For example, "P1@c1" used twice with no alias gives key "P1@c1;" and
					// value "2".
					String f = t + ";";
					if (ix < aliases.size())
						f += aliases.get(ix);
					String ccc = casAlarmTags.get(f);
					if (ccc == null)
						ccc = "0";
					Integer xxx = 0;
					try {
						xxx = Integer.parseInt(ccc);
					} catch (Exception ex) {
						;
					}
					casAlarmTags.put(f, Integer.valueOf(++xxx).toString());
					ix++;
				}
			}
			Iterator iter = casAlarmTags.entrySet().iterator();
			Map.Entry entry;
			String[] nms, tn;
			String aliasid;
			while (iter.hasNext()) {
				entry = (Map.Entry)iter.next();
				// String.split drops trailing empty parts, so "P1@c1;" yields one element and the
				// alias stays "". Only text before a second ";" or "@" survives the split.
				nms = ((String)(entry.getKey())).split(";");
				aliasid = "";
				if (nms.length > 1)
					aliasid = nms[1];
				if ((tn = nms[0].split("@")) != null) {
					if (tn.length > 0) {
						retTags = appendRow(retTags, "CAS alarm:", tn[0], tn.length > 1 ? tn[1] : "", "", (String)(entry.getValue()), aliasid);
					}
				}
			}
		}

		if (actScreen == null && actLayout == null) {
			for (ProjectData.datalog dtlg : prj.getData().datalogs) {
				// The map is created for each datalog, so use counts and rows are per datalog.
				HashMap<String, String> datalogTags = new HashMap<String, String>();
				ArrayList<String> aliases, tags;
				for (ProjectData.datalogTag dltg : dtlg.tags) {
					tags = new ArrayList();
					aliases = new ArrayList();
					if (dltg.tag.startsWith("=")) {
						VisuFile.addName2equation(equations, dltg.tag, "datalog:" + dtlg.name);
						tags = data.findTags(dltg.tag, false);
						aliases = data.findAliases(dltg.alias, false);
					} else {
						tags.add(dltg.tag);
						aliases.add(dltg.alias);
					}
					int ix = 0;
					for (String t : tags) {
						if (t.split("@").length < 2) {
							t += "@" + dtlg.connection;
							tagConnections.put(t, 1);
						}
						String f = t + ";";
						if (ix < aliases.size())
							f += aliases.get(ix);
						String ccc = datalogTags.get(f);
						if (ccc == null)
							ccc = "0";
						Integer xxx = 0;
						try {
							xxx = Integer.parseInt(ccc);
						} catch (Exception ex) {
							;
						}
						datalogTags.put(f, Integer.valueOf(++xxx).toString());
						ix++;
					}
				}
				Iterator iter = datalogTags.entrySet().iterator();
				Map.Entry entry;
				String[] nms, tn;
				String aliasid;
				while (iter.hasNext()) {
					entry = (Map.Entry)iter.next();
					nms = ((String)(entry.getKey())).split(";");
					aliasid = "";
					if (nms.length > 1)
						aliasid = nms[1];
					if ((tn = nms[0].split("@")) != null) {
						if (tn.length > 0) {
							retTags = appendRow(retTags, "datalog: " + dtlg.name, tn[0], tn.length > 1 ? tn[1] : "", "", (String)(entry.getValue()), aliasid);
						}
					}
				}
			}
		}
		
		// scripts ---
		if (actScreen == null && actLayout == null) {
			for (ProjectData.scriptVariables svs : prj.getData().scripts.variablesScript) {
				retTags = appendScriptTags(retTags, svs, false, tagConnections, equations);
			}
		}
		
		if (actScreen == null && actLayout == null) {
			for (ProjectData.scriptVariables svs : prj.getData().scripts.variablesPLC) {
				retTags = appendScriptTags(retTags, svs, true, tagConnections, equations);
			}
		}
		
		return retTags;
	}
    /**
    * provede zpracovani seznamu pouzitych tagu ve skriptu
    * 
    * @param pomocny Object[][] pole dosud nalezenych tagu
    * @param svs promenne skriptu, ktere se maji prozkoumat
    * @param jePLC je to plc nebo script?
    * @param tagConnections mapa, kam se tagum bez connection vklada klic tag@connection s hodnotou 1 (u scriptu se bere jako connection "script") 
    * @param equations mapa rovnic
    * @return Object[radek][6] tabulka tagu rozsirena o tagy skriptu
    */
	private static Object[][] appendScriptTags(Object[][] pomocny, ProjectData.scriptVariables svs, boolean jePLC, HashMap<String, Integer> tagConnections, HashMap<String, String> equations) {
		HashMap<String, String> scriptTags = new HashMap<String, String>();
		ArrayList<String> aliases, tags;
		// An exception while counting drops every row of this script. One while emitting keeps the
		// rows already appended.
		try {
			for (ProjectData.scriptVariablesTag dltg : svs.tags) {
				tags = new ArrayList();
				aliases = new ArrayList();
				if (dltg.tag.startsWith("=")) {
					VisuFile.addName2equation(equations, dltg.tag, "script:" + svs.name);
					tags = data.findTags(dltg.tag, false);
					aliases = data.findAliases(dltg.alias, false);
				} else {
					tags.add(dltg.tag);
					aliases.add(dltg.alias);
				}
				int ix = 0;
				for (String t : tags) {
					// PLC tags without a connection take the PLC's connection; script tags get the
					// pseudo connection "script". Only these completed tags are recorded in
					// tagConnections.
					if (t.split("@").length < 2) {
						if (jePLC) //u PLC se doplni connection, jinak se jedna o script
							t += "@" + svs.connection;
						else
							t += "@script";
						if (tagConnections != null)
							tagConnections.put(t, 1);
					} else {
						// For a script, a tag that names a connection other than "script" is moved
						// to the script's own connection, keeping only the part before the first
						// "@"; for example "T1@plc1" becomes "T1@" + svs.connection.
						if (!jePLC && !t.endsWith("@script")) 
							t = t.split("@")[0] + "@" + svs.connection;
					}
					String f = t + ";";
					if (ix < aliases.size())
						f += aliases.get(ix);
					String ccc = scriptTags.get(f);
					if (ccc == null)
						ccc = "0";
					Integer xxx = 0;
					try {
						xxx = Integer.parseInt(ccc);
					} catch (Exception ex) {
					}
					scriptTags.put(f, Integer.valueOf(++xxx).toString());
					ix++;
				}
			}
			Iterator iter = scriptTags.entrySet().iterator();
			Map.Entry entry;
			String[] nms, tn;
			String aliasid;
			while (iter.hasNext()) {
				entry = (Map.Entry)iter.next();
				nms = ((String)(entry.getKey())).split(";");
				aliasid = "";
				if (nms.length > 1)
					aliasid = nms[1];
				if ((tn = nms[0].split("@")) != null) {
					if (tn.length > 0) {
						pomocny = appendRow(pomocny, "script: " + svs.name, tn[0], tn.length > 1 ? tn[1] : "", "", (String)(entry.getValue()), aliasid);
					}
				}
			}
		} catch (Exception ex) {
			data.printStackTrace(ex);
		}
		return pomocny;
	}
	/*
	*		metoda na vlozeni zaznamu tagu do pomocne tabulky do metody getProjectTags()
	*/
	private static Object[][] appendRow(Object[][] src, Object col1, Object col2, Object col3, Object col4, Object col5, Object col6) {
             // Every append builds a new array one row longer, so callers must keep the returned
             // table. Source rows need at least 6 columns.
             Object[][] dst = new Object[src.length + 1][6];
			int ix = 0;
			if (src.length > 0) {
				for (final Object[] aSrc : src) {
					System.arraycopy(aSrc, 0, dst[ix++], 0, 6);
				}
			}
			String col2str = (String)col2;
			// Leading "*" marks are stripped from the tag column, so "**T1" is stored as "T1".
			while (col2str.startsWith("*"))
				col2str = col2str.substring(1);
			dst[ix][0] = col1;
			dst[ix][1] = col2str;
			dst[ix][2] = col3;
			dst[ix][3] = col4;
			dst[ix][4] = col5;
			dst[ix][5] = col6;
            return dst;
	}
	
	/*
	*		metoda na vlozeni vice zaznamu tagu do pomocne tabulky do metody getProjectTags()
	*/
	private static Object[][] appendScreenTags(Project prj, SVGDocument doc, ProjectData.obrazovka obr, Object[][] pomocny, ArrayList<String> apoms, String fileName, HashMap<String, Integer> tagConnections, HashMap<String, String> equations, String objIDs, boolean layout, HashMap<String, String> findTagsInFile) {
		ArrayList<String> aliasy = new ArrayList();
		Object[][] obTags = VisuFile.findTagsMem(prj, doc, aliasy, obr.connection, fileName, false, tagConnections, equations, objIDs, layout, findTagsInFile);
		if (obTags != null) {
			if (obTags.length > 0) {
				for (Object[] obTag : obTags) {
					// Column 1 is the prefix from findTagsMem followed by the screen name. The use
					// count column is fixed at "0".
					pomocny = appendRow(pomocny, obTag[3] + obr.name, obTag[0], obTag[1], obTag[2], "0", obTag[4]);
				}
				// Aliases are added as "screen;alias" only when the screen yielded at least one
				// tag.
				if (apoms != null)
					for (String a : aliasy)
						apoms.add(obr.name + ";" + a);
			}
		}
		return pomocny;
	}
	
	public static void readTagsFromProject(Project currentPrj, Project devsPrj, TagDatabase tagy, Object devPLC, HashMap<String, Integer> tagConnections) {
		// aTags and devSCR are passed as null here, and currentPrj goes in as the last argument.
		readTagsFromProject(devsPrj, tagy, null, devPLC, null, tagConnections, false, currentPrj);
	}
	
	public static void readTagsFromProject(Project devsPrj, TagDatabase tagy, ArrayList<tagdata> aTags, Object devPLC, Object devSCR, HashMap<String, Integer> tagConnections) {
		readTagsFromProject(devsPrj, tagy, aTags, devPLC, devSCR, tagConnections, false, null);
	}
	
}
