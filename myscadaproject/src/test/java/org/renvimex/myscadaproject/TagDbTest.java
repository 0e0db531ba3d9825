/*
 * Checks tag.db in two ways. First, refreshing references writes each tag's fields together with
 * the places that use it, and a fresh Project reads them back. Second, a tag.db holding garbage
 * leaves the tag database empty and shows a message. The property change the explorer receives
 * then rebuilds the database from the project's trends and connections. Both tests use
 * plantWithTrend, which saves connection PLC1 and trend T1 using tag Level.
 */
package org.renvimex.myscadaproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.myscadaproject.action.RefreshReferencesAction;
import org.renvimex.myscadaproject.cookie.AddTagsDbCookie;

/** tag.db: written with the references of the project and read back; an unreadable one is reported and rebuilt. */
class TagDbTest {

    @Test
    void tagDbIsWrittenWithTheReferencesAndReadBack(@TempDir Path home) {
        System.setProperty("user.home", home.toString());
        File dir = plantWithTrend(home);
        Project p = new Project(dir.getPath(), 0);
        // The arguments are alias, tag, description, unit, format and engineering unit. The
        // engineering unit type is not given and is read back as Linear.
        p.getData().db.addValue("Level", "Level@PLC1", "tank level", "m", "%.2f", "#2#1#0");

        // A null event is enough here. The refresh counts T1 as the only use of Level, giving
        // reference number 1.
        new RefreshReferencesAction(new AddTagsDbCookie(p)).actionPerformed(null);

        TagUnit tu = new Project(dir.getPath(), 0).getData().db.getTagUnitForAlias("Level");
        assertEquals(List.of("Level@PLC1", "tank level", "m", "%.2f", "#2#1#0", "Linear"),
                List.of(tu.getTag(), tu.getDescription(), tu.getUnit(), tu.getFormat(), tu.getEngunit(), tu.getEngunitType()));
        assertEquals(1, tu.getReferenceNo());
        assertEquals("iOS trend:T1;", tu.getReferenceString());
    }

    @Test
    void unreadableTagDbIsReportedAndRebuiltFromTheProject(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = plantWithTrend(home);
        // Written after plantWithTrend, so only tag.db is unreadable while the trend and
        // connection files stay valid.
        Files.writeString(new File(dir, "tag.db").toPath(), "not a tag database");
        Project p = new Project(dir.getPath(), 0);
        // Registering the project lets the explorer and the read of tag.db find it by path.
        data.projects = new Project[]{p};
        ProjectTopComponent[] tc = new ProjectTopComponent[1];
        SwingUtilities.invokeAndWait(() -> tc[0] = new ProjectTopComponent());

        // The failed read leaves the tag list empty instead of partially filled.
        assertTrue(p.getData().db.getDbTag().isEmpty());
        assertEquals(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("TAGDB-DONT-READED"), ProjectListTest.closeMessage());
        // what readTagDb fires at the explorer window once the message is closed
        SwingUtilities.invokeAndWait(() -> tc[0].firePropertyChange("renviMexTagDBReadFromProject#" + dir.getAbsolutePath(), false, true));

        // The rebuild names the tag from the trend tag Level and the trend's connection PLC1, and
        // keeps Level as its alias.
        TagUnit tu = p.getData().db.getTagUnitForTag("Level@PLC1");
        assertEquals("Level", tu.getAlias());
        assertEquals("iOS trend:T1;", tu.getReferenceString());
        // After the rebuild, the 15th semicolon-separated field of PLC1's line in connections.csv
        // holds 1.
        assertEquals("1", Files.readAllLines(new File(dir, "connections.csv").toPath()).get(0).split(";")[14]);
    }

    /** a project with connection PLC1 (S7, option window 5) and trend T1 showing the tag Level */
    private static File plantWithTrend(Path home) {
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        // The connection and the trend are each written to their own file, which both tests then
        // read through a fresh Project.
        ProjectData d = new Project(dir.getPath(), 0).getData();
        ProjectData.spojeni c = new ProjectData.spojeni();
        c.alias = "PLC1";
        c.type = ProjectData.TYPE_S7New.no;
        c.optwindow = 5;
        d.getSpoje().add(c);
        d.writeSPOJe();
        ProjectData.trend t = new ProjectData.trend();
        t.name = "T1";
        t.connection = "PLC1";
        ProjectData.trendTag tt = new ProjectData.trendTag();
        tt.tag = "Level";
        t.tags.add(tt);
        d.trendy.add(t);
        d.writeTrends();
        return dir;
    }
}
