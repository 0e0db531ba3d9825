/*
 * Uses a JSpinner with an integer SpinnerNumberModel as the editor for a JTable cell. JTable calls
 * isCellEditable before getTableCellEditorComponent. When editing starts with a keystroke, the
 * typed character replaces the text and the cell's old value is not loaded, so the caret lands
 * after that character. Pressing Enter or stopping the edit commits the text into the spinner.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class SpinnerTableCellEditor extends DefaultCellEditor
{
	private final JSpinner spinner = new JSpinner();
	private final JSpinner.DefaultEditor editor;
	JTextField textField;
	/**
	 * True when the current edit was started by a key press; it stops getTableCellEditorComponent
	 * from overwriting the typed character.
	 */
	boolean valueSet;

	public SpinnerTableCellEditor(int curval, int min, int max, int step)
	{
		super(new JTextField());
		spinner.setModel(new SpinnerNumberModel(curval, min, max,step));
		editor = ((JSpinner.DefaultEditor) spinner.getEditor());
		textField = editor.getTextField();
		textField.addFocusListener(new FocusListener()
			{

				public final void focusGained(FocusEvent e)
				{
					// Deferred so it runs after Swing's own focus handling; position 1 places the
					// caret just after the single typed character.
					SwingUtilities.invokeLater(
						new Runnable()
						{

							public final void run()
							{
								if (valueSet)
								{
									textField.setCaretPosition(1);
								}
							}
						});
				}

				public final void focusLost(FocusEvent e)
				{
				}
			});
		textField.addActionListener(new ActionListener()
			{

				public final void actionPerformed(ActionEvent e)
				{
					stopCellEditing();
				}
			});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if (!valueSet)
		{
			spinner.setValue(value);
		}
		// Focus is requested later because the spinner is not yet placed in the table when this
		// method returns.
		SwingUtilities.invokeLater(
			new Runnable()
			{

				public final void run()
				{
					textField.requestFocus();
				}
			});
		return spinner;
	}

	public boolean isCellEditable(EventObject anEvent)
	{
		if (anEvent instanceof KeyEvent)
		{
			KeyEvent ke = (KeyEvent) anEvent;
			textField.setText(String.valueOf(ke.getKeyChar()));
			valueSet = true;
		}
		else
		{
			valueSet = false;
		}
		return true;
	}

	public Object getCellEditorValue()
	{
		return spinner.getValue();
	}

	public boolean stopCellEditing()
	{
		// Commits the formatted text first, then the spinner, so getCellEditorValue sees the typed
		// number; text outside min..max or not numeric leaves the previous value.
		try
		{
			editor.commitEdit();
			spinner.commitEdit();
		}
		catch (ParseException e)
		{
			// Edited value is invalid, spinner.getValue() will return
			// the last valid value.
		}
		return super.stopCellEditing();
	}
}
