/*
 * Moves a component's attribute rows between an AttrComponent list and a five-column JTable.
 * setTableComponent builds the editable model, column widths and type editor, then fills the rows.
 * attrTableToData reads every row back into a list. The type is stored as an index into types and
 * shown as that string, so both calls need the same types array.
 */
package org.renvimex.editor.svgeditor;

import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import objects.AttrComponent;
import objects.AttrComponentInside;

import org.renvimex.datamodule.ProjectDataConstants;

public class svgcomponentTopComponentLogic
{

public static void setTableComponent(AttrComponent s, JTable t, String[] types, DefaultCellEditor attrTableEditor)
{
	String[] colName;
	int rows = 0;
	// With no component or no list, the table gets headers and no rows.
	if (s != null && s.list!=null)
	{
		rows = s.list.size();
	}
	colName = new String[]
	{
	    ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("VARIABLE"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("NAME"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("DESC"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("VALUE"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("TYPE")
	};
	t.setModel(new DefaultTableModel(new Object[rows][colName.length], colName)
	{

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return true;
		}
		public String getColumnName(int col)
		{
			return colName[col];
		}
	});
	t.setGridColor(ProjectDataConstants.tableGridColor);
	//nastav sirky stlpcov
	int[] tableDataMinCol = new int[]
	{
		60, 60, 60, 100, 50
	};
	int[] tableDataMaxCol = new int[]
	{
		0, 0, 0, 0, 70
	};
	int[] tableDataPrefCol = new int[]
	{
		80, 80, 100, 150, 50
	};
	for (int i = 0; i < colName.length; i++)
	{
		TableColumn column = t.getColumnModel().getColumn(i);
		column.setMinWidth(tableDataMinCol[i]);
		// A max of 0 means no cap, so only the type column is limited, to 70 pixels.
		if (tableDataMaxCol[i] > 0)
		{
			column.setMaxWidth(tableDataMaxCol[i]);
		}
		if (tableDataPrefCol[i] > 0)
		{
			column.setWidth(tableDataPrefCol[i]);
			column.setPreferredWidth(tableDataPrefCol[i]);
		}
	}
	//nastav editor na type
	//Set up the editor for the type cells.
	TableColumn typeColumn = t.getColumnModel().getColumn(4);
	typeColumn.setCellEditor(attrTableEditor);
	// Column reordering is off, so the fixed indexes 0 to 4 used here and in attrTableToData keep
	// matching their columns.
	t.getTableHeader().setReorderingAllowed(false);
	if (s != null)
	{
		if (s.uniqueID == null || s.uniqueID.isEmpty())
		{
			// A missing ID is replaced by the first 10 hex characters of a random UUID with its
			// dashes removed.
			s.uniqueID = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
		}
		if (rows > 0)
		{
			for (int i = 0; i < s.list.size(); i++)
			{
				AttrComponentInside ai = s.list.get(i);
				t.setValueAt(ai.variableName, i, 0);
				t.setValueAt(ai.name, i, 1);
				t.setValueAt(ai.desc, i, 2);
				t.setValueAt(ai.value, i, 3);

				// nastav text 
				int ind = ai.type;
				// An out-of-range type falls back to types[0]; e.g. type 5 with three types shows
				// types[0].
				if (ind < 0 || ind >= types.length)
				{
					ind = 0;
				}
				t.setValueAt(types[ind], i, 4);
			}
		}
	}
}

public static void attrTableToData(List<AttrComponentInside> list, JTable t, String[] types)
{
	// The list is emptied first, so it ends with exactly one entry per table row.
	list.clear();
	for (int i = 0; i < t.getRowCount(); i++)
	{
		AttrComponentInside ai = new AttrComponentInside();
		ai.variableName = (String) t.getValueAt(i, 0);
		ai.name = (String) t.getValueAt(i, 1);
		ai.desc = (String) t.getValueAt(i, 2);
		ai.value = (String) t.getValueAt(i, 3);

		// zisti kod z textu 
		ai.type = 0;
		for (int j = 0; j < types.length; j++)
		{
			if (((String) (t.getValueAt(i, 4))).compareTo(types[j]) == 0)
			{
				ai.type = j;
				break;
			}
		}

		list.add(ai);
	}
}
}
