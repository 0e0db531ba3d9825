/*
 * Keeps application-wide view switches and remembered "move" selections in static fields. readData
 * loads five Yes/No switches from global.txt in the home directory, and writeData saves them as
 * lines of the form "Key Value", so a file written by writeData reads back to the same values.
 * setElementMove records a name per element kind together with a project name, and getElementMove
 * returns those names only for that same project.
 */
package org.renvimex.datamodule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.swing.JToggleButton;

public class GlobalData {
	
	public static void readData()
	{
		String nazev = data.getHomeDir()+File.separatorChar+"global.txt";
		File globalFile = new File(nazev);
		// Without the file, the defaults declared below stay in effect.
		if (!globalFile.exists()) return;
		String s;
		String cast[];
	    BufferedReader reader = null;
	    try {
	    	reader = new BufferedReader(new InputStreamReader(new FileInputStream(nazev), "UTF-8"));
	    	while ((s = reader.readLine()) != null)
	    	{
	    		// The limit of 2 splits only at the first space; keys match case-insensitively,
	    		// unknown keys are ignored, and any value other than "Yes" in some case, such as
	    		// "no" or "true", sets the switch to false.
	    		cast = s.split(" ", 2);
	    		if (cast[0].equalsIgnoreCase("GUIResources")) {
	    			// A known key with no space after it leaves cast with one element, so this
	    			// index throws and reading stops, keeping the switches already set.
	    			showGUIResources = (cast[1].equalsIgnoreCase("Yes"));
	    			continue;
	    		}
	    		if (cast[0].equalsIgnoreCase("GUILibraries")) {
	    			showGUILibraries = (cast[1].equalsIgnoreCase("Yes"));
	    			continue;
	    		}
	    		if (cast[0].equalsIgnoreCase("Overview")) {
	    			showOverview = (cast[1].equalsIgnoreCase("Yes"));
	    			continue;
	    		}
	    		if (cast[0].equalsIgnoreCase("Layers")) {
	    			showLayers = (cast[1].equalsIgnoreCase("Yes"));
	    			continue;
	    		}
	    		if (cast[0].equalsIgnoreCase("ShowAlias")) {
	    			showAlias = (cast[1].equalsIgnoreCase("Yes"));
	    			continue;
	    		}
	    		
	    	}
	    	reader.close();
	    	
	    } catch (Exception e) {
	    	data.printStackTrace(e);
	    } 
	}
	
	public static void writeData()
	{
		String nazev = data.getHomeDir()+File.separatorChar+"global.txt";
	    BufferedWriter writer = null;
	    try {
	    	// FileOutputStream truncates the file, so it always ends up holding exactly these five
	    	// lines in this order.
	    	writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(nazev), "UTF-8"));
	    	// The "\n" ending is written on every platform, and readLine in readData accepts it.
	    	writer.write(String.format("GUIResources %s\n",(showGUIResources ? "Yes" : "No")) );
	    	writer.write(String.format("GUILibraries %s\n",(showGUILibraries ? "Yes" : "No")) );
	    	writer.write(String.format("Overview %s\n",(showOverview ? "Yes" : "No")) );
	    	writer.write(String.format("Layers %s\n",(showLayers ? "Yes" : "No")) );
	    	writer.write(String.format("ShowAlias %s\n", (showAlias ? "Yes" : "No")));
	    	writer.flush();
	    } catch (IOException e) {
	    	data.printStackTrace(e);
	    } 
	    finally
	    {
	    	try
	    	{
	    		writer.close();
	    	} catch (Exception e){}
	    }		
	}
	
	/**
	 * Default values apply when global.txt is missing or lacks a key.
	 */
	static public Boolean showGUIResources = true;
	static public Boolean showGUILibraries = true;	
	static public Boolean showOverview = true;
	static public Boolean showLayers = false;
	static public Boolean showAlias = false;
	
	/**
	 * An empty string means nothing is remembered for that kind.
	 */
	private static String moveProject = "";
	private static String moveView = "";
	private static String moveTrend = "";
	private static String moveAdvTrend = "";
	
	public final static int MoveElementView = 0;
	public final static int MoveElementTrend = 1;
	public final static int MoveElementAdvTrend = 2;	
	public final static int MoveProject = 3;
	
	public static String getElementMove(String projectName, int element)
	{
		// The project selector returns the remembered project whatever projectName is passed.
		if (element == GlobalData.MoveProject)
			return moveProject;
		
		// Other kinds are returned only for the remembered project, for example a view stored for
		// "A" yields "" when asked for "B".
		if (moveProject.equals(projectName))
		{
			switch(element)
			{
				case GlobalData.MoveElementView:
					return moveView;
					
				case GlobalData.MoveElementTrend:
					return moveTrend;
					
				case GlobalData.MoveElementAdvTrend:
					return moveAdvTrend;
			}
		}
		
		return "";
	}
	
	public static void setElementMove(String projectName, String name, String type, int element)
	{				
		// The project is updated on every call, even when the element code is not matched or the
		// view type does not match.
		moveProject = projectName;			
		switch(element)
		{
			case GlobalData.MoveElementView:
				// A view name is stored only when its type equals this icon path; other types keep
				// the previous view name.
				if (type.equals("org/renvimex/myscadaproject/icon/view.png"))
					moveView = name;
				break;
				
			case GlobalData.MoveElementTrend:
				moveTrend = name;					
				break;
				
			case GlobalData.MoveElementAdvTrend:
				moveAdvTrend = name;					
				break;
		}				
	}
	
	public static JToggleButton toggleButtonTagAlias = new JToggleButton("");
}
