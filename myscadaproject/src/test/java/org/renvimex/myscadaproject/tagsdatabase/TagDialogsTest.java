/*
 * Checks the two shared tag dialogs on a project built by TagsDatabaseWindowTest.plant, reading
 * and closing messages with its closeMessage and finding components with its find helper.
 * showDialog returns false for a known tag and leaves the full tag in tagModifiedConn. For an
 * unknown tag it asks before adding it. The picker lists only the given connection's tags and
 * writes the pick back into the text field.
 */
package org.renvimex.myscadaproject.tagsdatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabaseDialog;
import org.renvimex.editor.svgeditor.gui.AnimTagJDialog;

/** The tag dialogs every editor uses: the add-to-database question and the tag picker. */
class TagDialogsTest {

    @Test
    void enteredTagsGetTheirConnectionAndUnknownOnesAreOffered(@TempDir Path home) throws Exception {
        Project p = TagsDatabaseWindowTest.plant(home);
        p.getData().db.addValue("Lvl", "Level@PLC1");

        // "Level" on connection PLC1 forms "Level@PLC1", which is already in the database, so
        // showDialog returns false without asking.
        assertFalse(TagDatabaseDialog.showDialog(p, "Level", "PLC1"));
        assertEquals("Level@PLC1", TagDatabaseDialog.tagModifiedConn);
        // The alias "Lvl" with no connection resolves to the same tag.
        assertFalse(TagDatabaseDialog.showDialog(p, "Lvl"));
        assertEquals("Level@PLC1", TagDatabaseDialog.tagModifiedConn);

        // showDialog runs off the test thread because its question blocks until it is answered.
        CompletableFuture<Boolean> r = CompletableFuture.supplyAsync(() -> TagDatabaseDialog.showDialog(p, "Pump", "PLC2"));
        assertEquals(String.format(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("ADD-TAG-TO-TAGDB-TEXT"), "Pump@PLC2"),
                TagsDatabaseWindowTest.closeMessage());
        // closing the question cancels
        assertTrue(r.get());
        // After the cancelled question the database still lacks Pump@PLC2.
        assertFalse(p.getData().db.hasTag("Pump@PLC2"));
    }

    @Test
    void pickerListsTheConnectionsTagsAndReturnsThePickedOne(@TempDir Path home) throws Exception {
        Project p = TagsDatabaseWindowTest.plant(home);
        p.getData().db.addValue("Lvl", "Level@PLC1", "tank level", "m", "", "");
        p.getData().db.addValue("Flow", "Flow@PLC2");
        JTextField field = new JTextField("x");
        AnimTagJDialog[] d = new AnimTagJDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // Passing "PLC1" limits the list to that connection's tags, so Flow@PLC2 is left out
            // and a single row shows.
            d[0] = new AnimTagJDialog(null, false, field, "Tag", "", p.getPathProj() + File.separator + "a", "PLC1", false, false);
            JTable t = TagsDatabaseWindowTest.find(d[0].getContentPane(), JTable.class).get(0);
            assertEquals(1, t.getRowCount());
            t.setRowSelectionInterval(0, 0);
            for (javax.swing.JButton b : TagsDatabaseWindowTest.find(d[0].getContentPane(), javax.swing.JButton.class)) {
                // Clicking the button labelled OK with row 0 selected applies the pick.
                if (b.getText().equals("OK")) b.doClick();
            }
        });
        assertTrue(d[0].apply);
        assertEquals("Level@PLC1", field.getText());
        // The picked tag unit carries the description given to addValue.
        assertEquals("tank level", d[0].tagUnit.getDescription());
    }
}
