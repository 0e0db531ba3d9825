/*
 * Builds the JavaScript text for a project: a header of global assignments followed by the
 * contents of renvimex.js. getRenvimexJS renumbers the non-empty datalogs, turns script and PLC
 * variables into a "__tables" string through addVariableRequest, and serialises the datalogs to
 * JSON through the nested Datalogs, Datalog and DatalogTag classes. addVariableRequest uses
 * checkTrqNo to share request numbers in the caller-owned trqList, which grows with each new
 * request, so the same list passed across calls lets identical requests reuse their numbers.
 * getFileName splits a file name into base and extension.
 */
package org.renvimex.datamodule;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.util.OS;
import org.renvimex.datamodule.project.Project;

public class RenvimexJS {
	
	public InputStream getRenvimexStream()
	{
		// Resolved relative to this class's package; the result is null when the resource is
		// absent.
		return this.getClass().getResourceAsStream("renvimex.js");
	}

	public static String getRenvimexJS(Project project, ArrayList<String> trqList, InputStream stream, boolean isOSVisible) {
		return getRenvimexJS(project, trqList, null, stream, isOSVisible);
	}
	
	public static String getRenvimexJS(Project project, ArrayList<String> trqList, HashMap<String, String> connToAnalogue, InputStream stream, boolean isOSVisible) {
		String ret = "";
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		String key="";
		
		// Datalogs are copied so that renumbering leaves the project's own objects untouched; the
		// numbering skips empty logs, so the sequence empty, non-empty, non-empty yields 1 and 2.
		List<ProjectData.datalog> pomDat = new ArrayList<ProjectData.datalog>();
		int ind = 1;
		for (ProjectData.datalog logr : project.getData().datalogs)
		{			
			if (logr.tags.isEmpty()) continue; 
			ProjectData.datalog newLogr = new ProjectData.datalog();
			newLogr.copy(logr);
			newLogr.number = ind++;			
			pomDat.add(newLogr);
		}
		
		HashMap<String, String> connToPLC = new HashMap<String, String>();
		// connToPLC is handed to getSpojeWrites before either addVariableRequest call reads it.
		ArrayList<ProjectData.spojeni> writeVariables = data.getSpojeWrites(project, connToPLC);
		ret = addVariableRequest(project, project.getData().scripts.variablesScript, writeVariables, trqList, "", connToPLC);
		// Passing the script result as ret appends the PLC entries after it, separated by '^'.
		ret = addVariableRequest(project, project.getData().scripts.variablesPLC, writeVariables, trqList, ret, connToPLC);
	
		// Values are inserted unescaped between double quotes in the generated script.
		sb.append("__projectID=\""+project.getData().settings.projectID+"\";\n\n");
		sb.append("__tables=\""+ret+"\";\n\n");
		
		sb.append("__datalogs="+toDatalogsJson(pomDat)+";\n\n");
		
		if (isOSVisible)
		{
			String architecture = System.getProperty("sun.arch.data.model");
			if (OS.isLinux())
			{	
				sb.append("__renviMexConfig.os=\"LINUX\";\n");
				
				// Only the value "64" selects lin64; any other reported data model selects lin32.
				if (architecture.equals("64"))
					sb.append("__renviMexConfig.binFolder=\""+data.getBinaryDir("lin64", null)+"\";\n\n");
				else
					sb.append("__renviMexConfig.binFolder=\""+data.getBinaryDir("lin32", null)+"\";\n\n");
			} else if (OS.isMacOSX())
			{
				sb.append("__renviMexConfig.os=\"APPLE\";\n");
				sb.append("__renviMexConfig.binFolder=\""+data.getBinaryDir("mac", null)+"\";\n\n");
			} else if (OS.isWindows())
			{
				sb.append("__renviMexConfig.os=\"WINDOWS\";\n");
				sb.append("__renviMexConfig.binFolder=\""+data.getBinaryDir("win32", null)+"\";\n\n");
			}
		}
		/**
		 * Get renvimex.js from the home directory or from the given stream
		 */
		try
		{
			// The "starylogger" entry returns the header alone, without renvimex.js and without
			// the final newline.
			if (connToAnalogue != null && connToAnalogue.get("starylogger") != null) return sb.toString();
			
			String nazev = data.getHomeDir()+File.separatorChar+"renvimex.js";
			InputStream is = null;
			// The home-directory renvimex.js is used only when the flag is set and the file exists.
			// Otherwise the caller's stream is read.
			if (ProjectData.TagsJsFromDirectory && (new File(nazev)).exists())
			{
				is = new FileInputStream(nazev);
			} else is = stream;

		    try {
		    	// The platform default charset is used here, unlike the UTF-8 reading in
		    	// GlobalData.
		    	reader = new BufferedReader(new InputStreamReader(is));
		    	// Each line is re-terminated with "\n", so CRLF input comes out with LF endings.
		    	while ((key = reader.readLine()) != null)
		    		sb.append(key).append("\n");	
		    } catch (Exception e) {
		    	data.printStackTrace(e);
		    }
		    
			try
			{
		    	if (reader != null) reader.close();
			} catch (Exception e){}
		}
		catch (Exception e)
		{
			data.printStackTrace(e);
		}
		
	    sb.append("\n");

		return sb.toString();
	}
	
	public static String addVariableRequest (Project project, ArrayList<ProjectData.scriptVariables> variables, ArrayList<ProjectData.spojeni> writeVariables, ArrayList<String> trqList, String ret, HashMap<String, String> connToPLC)
	{		
		for (ProjectData.scriptVariables var : variables)
		{
			String tags = "";
			String request = "";
			
			String selConn = var.connection;
			if (connToPLC != null) {
				// The first ';' field of the mapped value replaces the alias, so "PLC2;ctrl"
				// selects "PLC2".
				String connTo = connToPLC.get(selConn);				
				if (connTo != null) {
					String tmp[] = connTo.split(";");
					if (tmp.length > 0)
						selConn = tmp[0];
				}
			}		
			for (ProjectData.scriptVariablesTag tag : var.tags)
			{
				try
				{				
					// A non-numeric number throws, is reported and skips only this tag; empty tags
					// and numbers of 0 or less are skipped as well.
					int index = Integer.parseInt(tag.number);

					if (tag.tag.isEmpty()) continue;
					if (index <= 0) continue;

					ArrayList<String> analogTags = new ArrayList<String>();					
					
					// A leading "=" marks a tag expression that data.findTags expands into several
					// tags; any other tag is used as it is.
					if (tag.tag.startsWith("="))
					{
						analogTags = data.findTags(tag.tag, false);
					} else {
						analogTags.add(tag.tag);
					}
					
					for (String analogTag : analogTags)
					{
						if (!tags.isEmpty()) tags = tags + ";";
						
						String correct = applyConnectionMap(analogTag, connToPLC);
						
						String pom[] = correct.split("@");
						
						//zalohuji nezmenene tagy
						tags = tags + correctTagByConn(project, pom[0],selConn) + "~" + String.valueOf(index);

						if (!request.isEmpty()) request = request + ";";										
						// Each request entry has the form label|tag@connection|number|type, joined
						// by ';'.
						request = request + tag.name + "|" + pom[0] + "@" + pom[1] + "|" + String.valueOf(index) + "|" + tag.type;					
					}
				} catch (Exception e){data.printStackTrace(e);}
			}
			
			if (tags.isEmpty()) continue;
			
			// Connection index 0 is used when no write connection alias matches,
			// case-insensitively.
			int iSpojeni = 0;
			for (int i = 0; i < writeVariables.size(); i++)
			{
				if (selConn.equalsIgnoreCase(writeVariables.get(i).alias))
				{
					iSpojeni = i;
					break;
				}
			}						
			
			// The key joins the connection index with the tag set, so the same tags on the same
			// connection map to one request number.
			String key = String.valueOf(iSpojeni)+"'500'"+tags;
			Integer iTrq = checkTrqNo(trqList, key);
									
			if (iTrq < 0)
			{				
				// With n entries already in the list the new number is n-1, for example 4 entries
				// give 3.
				iTrq = (trqList.size() - 1);	
				trqList.add(iTrq.toString() + "'" + key);
			}
			
			if (!ret.isEmpty()) ret = ret + "^";
			
			// Entries have the form number'variable'connection'requests and are joined by '^'.
			ret = ret + iTrq.toString() + "'" + var.name + "'" + selConn + "'" + request;
		}		
		return ret;
	}
	
	/**
	 * With "tag@PLC1" and a map entry PLC1 → "PLC2;ctl", the result is "ctltag@PLC2"; without a
	 * second field the prefix is empty, and a name without '@' is returned unchanged.
	 */
	private static String applyConnectionMap (String name, HashMap<String, String> connToAnalogue)
	{	
		if (connToAnalogue != null)
		{
			try {
				String[] pom = name.split("@");
				String spojeni = connToAnalogue.get(pom[1]);				
				if (spojeni != null) {
					String tmp[] = spojeni.split(";");
					
					String control = "";
					if (tmp.length > 1) {
						control = tmp[1];
					}
					name = control + pom[0] + "@" + tmp[0];						
				}
			} catch (Exception e) {}
		}
		
		return name;
	}
	 
	/**
	 * Returns the number before the first quote of the first entry whose remainder equals request,
	 * or -1; the limit of 2 keeps quotes inside the key, such as "'500'", intact.
	 */
	public static Integer checkTrqNo(ArrayList<String> trqList, String request)
	{
		String trq[];
		Integer trqNo = -1;					
		for (String trqLine : trqList)
		{											
			trq = trqLine.split("'", 2);
			// jsme uz pridali driv pozadavek? Pokud ano tak ho nebudeme pridavat tezce
			if (trq.length == 2)
			{
				if (trq[1].equals(request))
				{
					trqNo = Integer.parseInt(trq[0]);
					break;
				}
			}
		}
		return trqNo;
	}
	
	public static String correctTagByConn(Project project, String tag, String conn)
	{
		if (project != null)
		{
			int type = ProjectData.TYPE_Unknown.no;
			for (ProjectData.spojeni pomSpoj : project.getData().getSpoje())
			{
				if (pomSpoj.alias.equals(conn))
				{
					type = pomSpoj.type;
					break;
				}				
			}
		}
		return tag;
	}
	
	/**
	 * Ids run from 1 in list order and entries are keyed by datalog name, so a later log with the
	 * same name replaces the earlier one; on any error the result is an empty string.
	 */
	private static String toDatalogsJson(List<ProjectData.datalog> pomDat) {
		String ret = "";
		
		try {
			Datalogs logs = new Datalogs();
			Integer index = 1;
			
			for (ProjectData.datalog src : pomDat) {
				Datalog dst = new Datalog();
				dst.id = index.toString();				
				index++;
								
				for (ProjectData.datalogTag t : src.tags) {
					dst.tags.add(new DatalogTag(t.id, t.name, t.format));
				}
				
				logs.datalogs.put(src.name, dst);			
			}
			
			Gson gson = new Gson();
			ret = gson.toJson(logs, Datalogs.class);								
			// Gson writes {"datalogs":{...}}, and dropping its first 12 characters and the final
			// brace leaves only the inner map object.
			ret = ret.substring(12, ret.length()-1);
		} catch (Exception e) {}
		
		return ret;
	}
	
	/**
	 * Splits at the last dot: "a.b.txt" gives {"a.b","txt"}, "readme" gives {"readme",""}, and
	 * ".bashrc" gives {"","bashrc"}.
	 */
	public static String[] getFileName(String file)
	{
		String[] ret = { "", "" };
		
		int iPos = file.lastIndexOf(".");
		if (iPos < 0) {
			ret[0] = file;
		} else {
			try {
				ret[0] = file.substring(0, iPos);
			} catch (Exception e) { ret[0] = ""; }
			try {
				ret[1] = file.substring(iPos+1);
			} catch (Exception e) { ret[1] = ""; }
		}
		
		return ret;
	}
	
	public static String getFileName(File file)
	{
		// Only the file's own name is split, so directory parts are never included in the result.
		return getFileName(file.getName())[0];
	}
	
	/**
	 * Json file structures 
	 */
	
	public static class MakeVisuRet
	{
		public boolean ok = false;
		public int noViewLinks = 0;
		public String errorString="";		
	}
	
	public static class Datalogs
	{
		/**
		 * The field name produces the JSON key that toDatalogsJson strips by length, so renaming
		 * it would change that offset.
		 */
		public Map<String, Datalog> datalogs = new HashMap<String, Datalog>();
	}
	
	public static class Datalog
	{
		public Datalog()
		{
			
		}
		
		public String id = "";
		public List<DatalogTag> tags = new ArrayList<DatalogTag>();
	}
	
	public static class DatalogTag
	{
		public DatalogTag(String _id, String _name)
		{
			// The two-argument form gives the tag an empty format.
			id = _id; name = _name; format = "";
		}
		
		public DatalogTag(String _id, String _name, String _format)
		{
			id = _id; name = _name; format = _format;
		}
		
		public String id = ""; 
		public String name = "";
		public String format = "";
	}	
}
