/*
 * Copies the Archive.zip kept beside this class into the icon folder, unpacks it there and deletes
 * the copied zip. A missing resource returns at once, and any failure is printed rather than
 * thrown.
 */
package org.renvimex.icon;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.unzip;

/**
 * Installs the icons shipped with the module (Archive.zip of this package) into its folder; does
 * nothing when the module ships none.
 */
public class loader {

    public static void createIcon() {
        try (InputStream in = loader.class.getResourceAsStream("Archive.zip")) {
            if (in == null) {
                return;
            }
            File dir = new File(data.getIconDir());
            File zip = new File(dir, "Archive.zip");
            // REPLACE_EXISTING overwrites an Archive.zip already in the folder instead of failing.
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            new unzip().unzipArchive(zip, dir);
            zip.delete();
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }
}
