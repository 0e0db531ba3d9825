/*
 * Renders a table cell as a text pane whose document is a mathDocumentInt, built from the tag
 * variable names and the equation function table. Both constructors load the variable list before
 * calling initme, which reads it.
 */
package org.renvimex.tables.editors;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;

import org.renvimex.datamodule.definition.EquationDef;
import org.renvimex.datamodule.math.mathDocumentInt;
import org.renvimex.editor.svgeditor.svglib.tagStuff;

public class jTextTag extends JTextPane implements TableCellRenderer {

	private final ArrayList variables;
	
	private mathDocumentInt rovnice = null;
	
	/** Creates a new instance of jTextTag */
	public jTextTag() {		
		variables = tagStuff.getVariables(false, "");		
		initme(null);
	}
	
	public jTextTag( String equation) {
		variables = tagStuff.getVariables(false, "");
		initme(equation);
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
			// The cell value is ignored and this one component is returned for every cell, so what
			// shows is whatever document initme last set.
			this.setToolTipText(ResourceBundle.getBundle("org/renvimex/tables/editors/Bundle").getString("ENTER-TAG-OR-EQUATION-EQUATION-STARTS-WITH-AND-CAN-CONTAIN-ONE-TAG-TO-REFERENCE-A-TAG-IN-EQUATION-USE-ADR(TAG)"));
			return this;
	}

	/**
	 * Each call builds and installs a fresh document, replacing the previous one.
	 */
	public final void initme(String equation) {		
		Hashtable hash = new Hashtable();
		Object obj = new Object();
		for (int i = 0; i < variables.size(); i++) {
			// Only the keys matter: every variable name maps to one shared placeholder object, and
			// duplicate names collapse into a single key.
			hash.put((String) variables.get(i), obj);
		}

		Hashtable functionsHash = EquationDef.functionsListHash();
		if (equation == null) {
			rovnice = new mathDocumentInt(hash, functionsHash, Boolean.valueOf(false), Boolean.valueOf(false));
		} else {
			rovnice = new mathDocumentInt(hash, functionsHash, Boolean.valueOf(false), Boolean.valueOf(false), equation );
			
		}
		
		this.setDocument(rovnice);

	}
}
