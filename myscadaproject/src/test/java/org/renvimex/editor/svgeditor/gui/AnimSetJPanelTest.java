/*
 * Tests that OK on the set-command dialog drops rows without a tag and moves the tag references to
 * the tags of the rows kept. The test starts from a list with one Level@PLC1 row and one reference
 * for it on rect1 in view:Main. It retags that row to Pump@PLC1 and adds a row with an empty tag.
 * After OK, only the retagged row remains, Level loses its reference and Pump gains one.
 */
package org.renvimex.editor.svgeditor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import objects.AttrSet;
import objects.AttrSetList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvimex.datamodule.project.Project;

/** The set commands dialog: rows without a tag are dropped, and the tag references follow the rows kept. */
class AnimSetJPanelTest {

    @Test
    void okKeepsTheTaggedRowsAndMovesTheReferences(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        Project p = new Project(home.resolve("Plant").toFile().getPath(), 0);
        p.getData().db.addValue("Level", "Level@PLC1");
        p.getData().db.addValue("Pump", "Pump@PLC1");
        AttrSetList list = new AttrSetList();
        AttrSet old = new AttrSet();
        old.tag = "Level@PLC1";
        list.listUp.add(old);
        // The reference is added before the dialog opens, so OK has an existing count to remove.
        p.getData().db.increaseReference("Level@PLC1", "view:Main", "rect1");

        AnimSetJPanel[] dlg = new AnimSetJPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new AnimSetJPanel(null, true, 1, p, false, "Main", list, "view:", "rect1");
            // The table is the view of the scroll pane that is the first child of the content
            // pane. Column 0 holds the tag and column 1 the value.
            DefaultTableModel m = (DefaultTableModel) ((JTable) ((javax.swing.JScrollPane) dlg[0].getContentPane().getComponent(0)).getViewport().getView()).getModel();
            m.setValueAt("Pump@PLC1", 0, 0);
            m.setValueAt("1", 0, 1);
            // A row whose tag is empty; OK must drop it.
            m.addRow(new Object[]{"", "2", ""});
            dlg[0].jButtonOKActionPerformed(null);
        });

        assertTrue(dlg[0].set);
        assertEquals(1, dlg[0].getAttrSetList().listUp.size());
        assertEquals("1", dlg[0].getAttrSetList().listUp.get(0).src);
        // get returns null because no view:Main entry remains for Level once its only reference is
        // removed.
        assertEquals(null, p.getData().db.getTagUnitForTag("Level@PLC1").getTrView().getViews().get("view:Main"));
        assertEquals(Map.of("rect1", 1), p.getData().db.getTagUnitForTag("Pump@PLC1").getTrView().getViews().get("view:Main"));
    }
}
