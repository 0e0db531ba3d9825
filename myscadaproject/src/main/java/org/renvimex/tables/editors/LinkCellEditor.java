/*
 * Edits a table cell through a borderless button that opens a modal link dialog, seeded with the
 * cell's current text and row. The dialog's text becomes the cell's new value.
 * getTableCellEditorComponent must run before a click, because it stores the text and row that
 * actionPerformed passes to the dialog. After editing stops, every opened top component in every
 * window mode gets a reload signal.
 */
package org.renvimex.tables.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.renvimex.datamodule.ProjectData;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class LinkCellEditor extends AbstractCellEditor implements ActionListener, TableCellEditor {		
		private final JButton button;
		private int row = 0;		
		private ProjectData data = null;		
		private boolean digit = false;		
		private String text;		
		private Color bgColor = null;

		
		/** Creates a new instance of LinkCellEditor */
		public LinkCellEditor(ProjectData data, boolean digit, Color bgColor) {
			this.data = data;
			this.digit = digit;
			this.bgColor = bgColor;
			button = new JButton();
			button.setBackground(Color.WHITE);
			button.setActionCommand("edit");
			button.addActionListener(this);
			button.setBorderPainted(false);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if ("edit".equals(e.getActionCommand())) {
				// The dialog is modal, so setVisible below blocks until it closes;
				// getCellEditorValue here still returns the text stored when editing began.
				org.renvimex.datamodule.editors.LinkJDialog dialog = new org.renvimex.datamodule.editors.LinkJDialog(WindowManager.getDefault().getMainWindow(), true, data, row, digit, (String) getCellEditorValue(), bgColor, false);
				TopComponent top = null;
				if ((top = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
					dialog.setLocationRelativeTo(top.getRootPane());
					
				}
				dialog.setVisible(true);				
				// Read only after the modal dialog has closed; fireEditingStopped then makes the
				// table fetch this value through getCellEditorValue.
				this.text = dialog.getText();
				fireEditingStopped();
				// Walks every window mode and fires a reload property change on each opened top
				// component, so other views can refresh after the edit.
				Iterator it = WindowManager.getDefault().getModes().iterator();
				while (it.hasNext()) {
					for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents((Mode) it.next())) {
						tc.firePropertyChange("CASAlarmsTopComponent_Reload", false, true);
					}
				}
			}
		}		
		
		@Override
		public Object getCellEditorValue() {			
			return text;
		}	
		

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {			
			// The cast assumes the column holds String values; a null value passes through
			// unchanged.
			this.text = (String) value;			
			this.row = row;
			return button;
		}
		



	}
