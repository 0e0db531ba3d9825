/*
 * Collects the TrueType font families found in the operating system's font folders into a
 * family-to-path map, registers the files in data.getFontsDir() with the AWT graphics environment,
 * and returns a sorted array of family names plus ProjectData.logicalFonts. init drives the
 * sequence: findFontFiles gathers candidate files, each one is parsed to read its family,
 * registerFontFiles then adds application fonts through the shared data.fontsTTF instance, and
 * buildFontNames assembles the result. The map is the only state, and getShortName and
 * getFontFilePath read it, so they return null until init or addRegisteredFont has filled it.
 */
package org.renvimex.datamodule;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.SystemUtils;

public class FontTTFExtractor {

	private HashMap<String, String> fontsMap = new HashMap<String, String>();

	/*
	 * Function that build string array with font names
	 */
	public String[] init() {

		List<File> fontFiles = findFontFiles();
		// The map is rebuilt on every call, so families added earlier through addRegisteredFont
		// are dropped until registerFontFiles adds them again.
		fontsMap = new HashMap<String, String>();
		Font font = null;
		// Read the names of all fonts.
		for (File file : fontFiles) {
			try {
				if (!fontsMap.containsValue(file.getAbsolutePath())) {
					font = Font.createFont(Font.TRUETYPE_FONT,
							new File(file.getAbsolutePath()));

					// Keyed by family, so when two files share a family (for example regular and
					// bold faces), only the path of the last file read is kept.
					fontsMap.put(font.getFamily(), file.getAbsolutePath());
				}
			} catch (FontFormatException e) {
				// A file that cannot be parsed is reported and skipped, and the loop continues
				// with the next file.
				data.printStackTrace(e);
			} catch (IOException e) {
				data.printStackTrace(e);
			}
		}

		registerFontFiles();

		return buildFontNames();
	}
	
	private static void registerFontFiles()
	{
		try {
			Font font;
			
			// The single try around the loop means that the first file that fails to load ends
			// registration for all remaining files.
			for (File file : new File(data.getFontsDir()).listFiles() )
			{
				font = Font.createFont(Font.TRUETYPE_FONT, file);
				
				// A family already in the shared map, whether from the system folders or from an
				// earlier registration, is not registered again.
				if (data.fontsTTF.getFontFilePath(font.getFamily()) == null)
				{
					GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
					ge.registerFont(font);
	
					// The rebuilt name array returned by addRegisteredFont replaces data.fonts, so
					// the visible list includes the new family.
					data.fonts = data.fontsTTF.addRegisteredFont(font.getFamily(), file.getAbsolutePath());
				}
			}
			
		} catch (Exception e) {
			// registration stops silently on the first error
		}
	}

	/*
	 * Function that builds list of TrueType font files found in the system font folders
	 */
	private static List<File> findFontFiles() {
	       // Both cases are listed because FileUtils extension matching is case-sensitive, so a
	       // name such as "font.Ttf" is still not found.
	       String[] exts = {"ttf", "TTF"};
	        
	       String[] fontFolders = null;
	        
	        if (SystemUtils.IS_OS_WINDOWS) {
	            fontFolders = new String[] {System.getenv("WINDIR") + "\\Fonts" };
	        } else if (SystemUtils.IS_OS_MAC_OSX || SystemUtils.IS_OS_MAC){
	        	fontFolders = new String[] {System.getProperty("user.home") + File.separator + "Library/Fonts", "/Library/Fonts", "/System/Library/Fonts" };
	        } else if (SystemUtils.IS_OS_LINUX) {
	            fontFolders = new String[] {System.getProperty("user.home") + File.separator + ".fonts", "/usr/share/fonts/truetype" , "/usr/local/share/fonts/truetype"};
	        }

	        List<File> files = new ArrayList<File>();

	        for (String location : fontFolders) {
	            File folder = new File(location);
	            try {
	                // Recursive listing also picks up fonts in subfolders, such as a per-family
	                // directory under /usr/share/fonts/truetype; a folder that cannot be listed is
	                // skipped without affecting the others.
	                files.addAll(FileUtils.listFiles(folder, exts, true));
	            } catch (Exception e) {
	            	// do nothing
	            }
	        }
	        
	        return files;
	}
	
	public HashMap<String, String> getFontsMap() {		
		return fontsMap;
	}

	/*
	 * Function that build string array with available font names
	 */
	private String[] buildFontNames()
	{
		// The array holds every family plus every logical font, for example 3 families and 5
		// logical fonts give 8 slots, and a name found in both lists appears twice.
		String[] fontNames = new String[fontsMap.size() + ProjectData.logicalFonts.length];

		int index = 0;
		
        for (Map.Entry<String, String> entry : fontsMap.entrySet()) {
        	fontNames[index++] = entry.getKey();
        }
        
		for (String logFont : ProjectData.logicalFonts)
			fontNames[index++] = logFont;		
		
		// Natural String order is case-sensitive, so names starting with uppercase letters sort
		// before lowercase ones.
		Arrays.sort(fontNames);
		
		return fontNames;
	}

	/*
	 * Return font file name without path and extension
	 */
	public String getShortName(String fontName)
	{
			// For a stored path ending in "fonts/arial.ttf", this returns "arial"; an unknown
			// family yields null.
			return FilenameUtils.getBaseName(fontsMap.get(fontName));
	}
	
	public String getFontFilePath(String fontName)
	{		
			return fontsMap.get(fontName);
	}

	/**
	 * Adds or replaces the entry for this family and returns a freshly sorted name array that
	 * includes it.
	 */
	public String[] addRegisteredFont(String fontName, String filePath) {
		fontsMap.put(fontName, filePath);
		
		return buildFontNames();
	}
}
