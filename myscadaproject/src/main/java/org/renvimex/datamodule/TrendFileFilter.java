package org.renvimex.datamodule;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A filename filter to filter in files ending with the
 * extension .trend (case insensitive)
 */
final class TrendFileFilter implements FilenameFilter {

	/**
	 * Test whether a file (whose name is given by name) should be included
	 * in a file list
	 * @param f The directory of the passed file
	 * @param name The filename part of the passed file (without any '/')
	 * @return boolean True if the file should be included in the list
	 */
	public final boolean accept(File f, String name) {
		// Case is folded first, so DATA.TREND passes, while data.trend.bak fails because only the
		// ending is checked.
		if (!name.toLowerCase().endsWith(".trend")) return false;
		return true;
	}
}
