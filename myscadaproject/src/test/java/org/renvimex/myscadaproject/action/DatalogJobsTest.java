/*
 * Checks the datalog jobs: adding one through the dialog, copying, the delete steps and renaming.
 * Results are read back through a fresh Project and the per-datalog .dlg and .dlgid files. Each
 * test starts from two saved datalogs, Data with no tags and Boiler with tag temp under id 1. Both
 * datalogs.csv and the id file are written, so the restart sees a complete project.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renvimex.myscadaproject.action.TrendJobsTest.call;
import static org.renvimex.myscadaproject.action.TrendJobsTest.field;
import static org.renvimex.myscadaproject.action.TrendJobsTest.rename;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyDatalogCookie;
import org.renvimex.myscadaproject.dialogs.AddDatalogDialog;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.Element;

/** Datalogs: add, copy, delete, rename, seen in datalogs.csv and the .dlg/.dlgid files after a restart. */
class DatalogJobsTest {

    @TempDir
    Path home;
    Project p;

    @BeforeEach
    void twoDatalogs() {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        p = new Project(dir.getAbsolutePath(), 0);
        p.getData().datalogs.add(new ProjectData.datalog(true, 1, "Data"));
        ProjectData.datalog d = new ProjectData.datalog(false, 2, "Boiler");
        ProjectData.datalogTag t = new ProjectData.datalogTag();
        t.tag = "temp";
        t.id = "1";
        d.tags.add(t);
        // The id map entry matches the tag's id 1, so the id file written below agrees with the
        // tag list.
        d.mapID.ids.put("temp", 1);
        p.getData().datalogs.add(d);
        p.getData().writeDatalogs();
        p.getData().writeDatalogsID();
    }

    private List<String> restart() {
        List<String> l = new ArrayList<>();
        // A new Project on the same folder rereads everything from disk and reports each datalog
        // as name:tag count.
        for (ProjectData.datalog d : new Project(p.getPathProj(), 0).getData().datalogs) l.add(d.name + ":" + d.tags.size());
        return l;
    }

    private boolean files(String name) {
        // A datalog counts as present only when both of its files exist.
        return new File(p.getPathProj(), name + ".dlg").isFile() && new File(p.getPathProj(), name + ".dlgid").isFile();
    }

    @Test
    void addCopyDeleteAndRenameDatalogs() throws Exception {
        AddDatalogDialog dialog = new AddDatalogDialog(null, false, p);
        ((JTextField) field(dialog, "jTextFieldName")).setText("Tank");
        // Adding Tank through the dialog creates its entry and files, so the delete steps below
        // have something to remove.
        call(dialog, "jButtonAddActionPerformed");
        // The copy keeps Boiler's one tag and is named Boiler_copy.
        new CopyDatalogAction(new CopyDatalogCookie(p, "Boiler")).actionPerformed(null);
        // the delete action, once confirmed
        Utility.closeDatalog(p, "Tank");
        Utility.setDefSizeDatalog(p);
        assertFalse(new File(p.getPathProj(), "Tank.dlg").exists());
        assertFalse(new File(p.getPathProj(), "Tank.dlgid").exists());

        Element boiler = new Element(new Category("Datalogs", "", p, false), "Boiler", "", true);
        // rename returns an empty string on success and a non-empty text when refused. Both the
        // existing name Data and a name containing ';' are refused.
        assertEquals("", rename(boiler, "datalog", "Steam"));
        assertFalse(rename(boiler, "datalog", "Data").isEmpty());
        assertFalse(rename(boiler, "datalog", "St;eam").isEmpty());

        // The order is Data, Steam, Boiler_copy: the rename keeps Boiler's place, the copy sits
        // after it, and Tank is gone.
        assertEquals(List.of("Data:0", "Steam:1", "Boiler_copy:1"), restart());
        assertTrue(files("Steam") && files("Boiler_copy") && files("Data"));
        // Renaming moved Boiler's files to the new name, leaving no file under the old one.
        assertFalse(new File(p.getPathProj(), "Boiler.dlg").exists() || new File(p.getPathProj(), "Boiler.dlgid").exists());
    }
}
