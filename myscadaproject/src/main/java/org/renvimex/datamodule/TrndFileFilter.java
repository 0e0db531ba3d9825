package org.renvimex.datamodule;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A filename filter to filter in files ending with the
 * extension .trnd or .trnd2 (case insensitive)
 */
final class TrndFileFilter implements FilenameFilter {

	/**
	 * Test whether a file (whose name is given by name) should be included
	 * in a file list
	 * @param f The directory of the passed file
	 * @param name The filename part of the passed file (without any '/')
	 * @return boolean True if the file should be included in the list
	 */
	public final boolean accept(File f, String name) {
		// Both endings are tested separately because .trnd2 does not end with .trnd; a bare name
		// of .trnd also passes.
		if (!name.toLowerCase().endsWith(".trnd") && !name.toLowerCase().endsWith(".trnd2"))
			return false;
		return true;
	}
}
