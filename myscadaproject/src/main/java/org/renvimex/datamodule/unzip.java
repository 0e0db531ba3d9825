/*
 * Streams each zip entry into outputDir, creating folders as needed and refusing entries that
 * resolve outside it.
 */
package org.renvimex.datamodule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder.
 */
public class unzip {

    public void unzipArchive(File archive, File outputDir) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(archive))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File f = new File(outputDir, entry.getName());
                String base = outputDir.getCanonicalPath();
                String target = f.getCanonicalPath();
                // Canonical paths resolve "..", so an entry "../x" lands outside the folder and is
                // refused. The added separator stops a folder out2 from counting as inside out.
                // Throwing leaves the entries written so far on disk.
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry is outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // A file entry may come without a directory entry before it, so the whole parent
                // chain is created here.
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) out.write(buf, 0, n);
                }
            }
        }
    }
}
