/*
 * Shows a dialog that lists the tags used by the SVG view open in the editor, in three columns:
 * tag, connection and element ID. The table is filled in a task deferred to the event thread,
 * which passes the canvas document, the .mem file path and the shared list to
 * VisuFile.findTagsMem. When no rows come back, the task sets noTag and closes the dialog. A click
 * on a column header sorts the rows, and a click on a row steps a highlight through the element
 * IDs in its third column and selects the matching element on the canvas. The Save button writes
 * the header line followed by the strings in list to a UTF-8 CSV file.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.jdesktop.layout.GroupLayout;
import org.renvimex.datamodule.ProjectDataConstants;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.hmi.svgeditor.Editor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class UsedTagsDialog  extends JDialog implements HelpCtx.Provider
{

	/** Creates new form UsedTagsDialog */
	public UsedTagsDialog(java.awt.Frame parent, boolean modal, Project project, String basePath, String filename, String memFilePath)
	{
		super(parent, modal);
		initComponents();
		setFocusable(true);
		// Each click on any header flips the sort direction, even when the column changes;
		// starting from false, the first click sorts with ascending = true.
		jTableInfo.getTableHeader().addMouseListener(new MouseListener()
			{
				public final void mouseClicked(java.awt.event.MouseEvent e)
				{
					TableColumnModel tcm = jTableInfo.getColumnModel();
					int viewCol = tcm.getColumnIndexAtX(e.getX());
					ascending = !ascending;
					ProjectDataConstants.sortAllRowsBy((DefaultTableModel) jTableInfo.getModel(), viewCol, ascending);
				}

				public final void mousePressed(java.awt.event.MouseEvent e)
				{
				}

				public final void mouseReleased(java.awt.event.MouseEvent e)
				{
				}

				public final void mouseEntered(java.awt.event.MouseEvent e)
				{
				}

				public final void mouseExited(java.awt.event.MouseEvent e)
				{
				}
			});
		// The "USED-TAGS-IN-VIEW-S" text is formatted with the file name after every ".svg" has
		// been removed.
		this.setTitle(String.format(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("USED-TAGS-IN-VIEW-S"), filename.replace(".svg", "")));
		jTableInfo.getTableHeader().setReorderingAllowed(false);
		try
		{
			// The .mem suffix is appended here, so memFilePath must be given without it.
			final String memFile = memFilePath + ".mem";
			// The anonymous Runnable has no access to the constructor parameters, so init copies
			// project, basePath and the .mem path into fields and returns the Runnable itself.
			SwingUtilities.invokeLater(
				new Runnable()
				{
					private Project project;
					private String basePath;
					private String memFile;

					public final void run()
					{
						SVGDocument currentDoc = (SVGDocument) Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().getDocument();
						// Returns the rows for the table; the same list object is passed in, and
						// the Save button later writes its entries.
						Object[][] data = VisuFile.findTagsMem(project, currentDoc, list, basePath, memFile, true, null, null, "",false,null);
						if (data != null && data.length > 0)
						{
							final String colName[] = {ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("TAG"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("CONNECTION"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("ELEMENT-ID")};
							// Set up the table to be uneditable
							DefaultTableModel model = new DefaultTableModel(data, colName)
							{
								// Rows are read-only, but setValueAt still writes to a
								// DefaultTableModel, which the row-highlight code relies on.
								public boolean isCellEditable(int rowIndex, int mColIndex)
								{
									return false;
								}

								public String getColumnName(int columnIndex)
								{
									return colName[columnIndex];
								}
								Class[] types =
								{
									String.class, String.class, String.class
								};

								public Class getColumnClass(int columnIndex)
								{
									return types[columnIndex];
								}
							};
							jTableInfo.setModel(model);
						}
						else
						{
							// Set only inside this deferred task, so it becomes true after the
							// constructor has already returned.
							noTag = true;
							dispose();
						}
					}

					public Runnable init(Project project, String basePath, String filename)
					{
						this.project = project;
						this.basePath = basePath;
						this.memFile = filename;
						return this;
					}
				}.init(project, basePath, memFile));
		}
		catch (Exception e)
		{
			data.printStackTrace(e);
		}
	}
	/**
	 * Index of the row clicked last; -1 means no row has been clicked yet.
	 */
	private int zobrazenRow = -1;
	/**
	 * Counter that advances on repeated clicks of the same row and wraps at the number of quoted
	 * IDs.
	 */
	private int zobrazenEl = 0;
	/**
	 * Java runs these field initializers before the constructor body, so list is non-null when the
	 * deferred task receives it.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private boolean ascending = false;
	public boolean noTag = false;

	public HelpCtx getHelpCtx()
	{
		return new HelpCtx("org.renvimex.manual.gui");
	}
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		jScrollPane1 = new JScrollPane();
		jTableInfo = new JTable();
		jButtonClose = new JButton();
		jButtonSave = new JButton();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(NbBundle.getMessage(UsedTagsDialog.class, "UsedTagsDialog.title"));
		// Placeholder model with three read-only String columns; the deferred task replaces it
		// with a model that uses localized headers.
		jTableInfo.setModel(new DefaultTableModel(
				new Object[][]
				{
				},
				new String[]
				{
					"Tag", "Connection", "Element ID"
				})
		{
			Class[] types = new Class[]
			{
				String.class, String.class, String.class
			};
			boolean[] canEdit = new boolean[]
			{
				false, false, false
			};

			@Override
			public Class getColumnClass(int columnIndex)
			{
				return types[columnIndex];
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit[columnIndex];
			}
		});
		jTableInfo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		jTableInfo.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jTableInfo.addMouseListener(new MouseAdapter()
			{

				public final void mouseClicked(MouseEvent evt)
				{
					try
					{
						int row = jTableInfo.getSelectedRow();
						
						// A click on a different row resets the counter; a repeated click on the
						// same row advances it.
						if (zobrazenRow == row)
						{
							if (row >= 0)
							{
								String s = (String) jTableInfo.getValueAt(row, 2);
								// Splits on the "," between quoted IDs: "\"a\",\"b\"" gives two
								// values.
								String values[] = s.split("\",\"");
								zobrazenEl++;
								if (zobrazenEl >= values.length)
								{
									zobrazenEl = 0;
									//vynulovat vsecko
								}
							}
						}
						else
						{
							zobrazenRow = row;
							zobrazenEl = 0;
						}
						// Highlighting only runs when the clicked row's ID cell contains a quote
						// character; the loop then rewrites every row's third cell.
						if (row >= 0 && ((String) jTableInfo.getValueAt(row, 2)).contains("\""))
						{
							for (int i = 0; i < jTableInfo.getRowCount(); i++)
							{
								String s = (String) jTableInfo.getValueAt(i, 2);
								s=s.replace("<html>","");
								s=s.replace("</html>","");
								if (i == zobrazenRow)
								{
									// Finds the piece that starts with "<b>", which is the ID
									// highlighted last; -1 when none is highlighted.
									int found=-1;
									String values[] = s.split(",");
									for(int oo=0;oo<values.length;oo++)
									{
										if(values[oo].startsWith("<b>") )
										{
											found=oo;
											break;
										}
									}
									s = s.replace("<b><span style=\"background-color:teal\">", "");
									s = s.replace("</span></b>", "");
									values = s.split(",");
									
									// Moves to the next ID with wrap-around: with "a","b","c" and
									// "b" highlighted, "c" is highlighted next and then "a"; with
									// none highlighted, -1 becomes 0, so the first ID is
									// highlighted first.
									found++;
									if(found>=values.length)
										found=0;	
									s="";
									for(int oo=0;oo<values.length;oo++)
									{
										if (!s.isEmpty())
											s=s+",";
										if(oo==found)
										{
											s=s+"<b><span style=\"background-color:teal\">"+values[oo]+"</span></b>";
											//oznacit ten elemnt v canvasu
											SVGDocument doc=(SVGDocument)Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().getDocument();
											
											// The quotes are removed to get the bare SVG id; the
											// element is selected and the handles manager is
											// notified only when the document contains that id.
											Element e=doc.getElementById(values[oo].replace("\"",""));
											if(e!=null)
											{
												Editor.getEditor().getHandlesManager().getCurrentHandle().getSelection().handleSelection(e, false, true);
												Editor.getEditor().getHandlesManager().handleChanged();
											}
										}
										else
										{
											s=s+values[oo];
										}
									}
									s="<html>" + s + "</html>";
									jTableInfo.setValueAt(s, i, 2);
								}
								else
								{
									// Every other row loses its highlight tags, so at most one ID
									// in the table is highlighted at a time.
									s = s.replace("<b><span style=\"background-color:teal\">", "");
									s = s.replace("</span></b>", "");
									s="<html>" + s + "</html>";
									jTableInfo.setValueAt(s, i, 2);
								}
							}
						}
					}
					catch (Exception e)
					{
						data.printStackTrace(e);
					}
				}
			});
		jScrollPane1.setViewportView(jTableInfo);

		jButtonClose.setText(NbBundle.getMessage(UsedTagsDialog.class, "UsedTagsDialog.jButtonClose.text")); // NOI18N
		jButtonClose.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				jButtonCloseActionPerformed(evt);
			}
		});

		jButtonSave.setText(NbBundle.getMessage(UsedTagsDialog.class, "UsedTagsDialog.jButtonSave.text")); // NOI18N
		jButtonSave.setToolTipText(NbBundle.getMessage(UsedTagsDialog.class, "UsedTagsDialog.jButtonSave.toolTipText")); // NOI18N
		jButtonSave.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				jButtonSaveActionPerformed(evt);
			}
		});

		// The table fills the dialog and grows with it; Save and Close sit on one row underneath,
		// with a flexible gap between them.
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 602, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(jButtonSave).addPreferredGap(
				org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButtonClose).addContainerGap()));
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE).addPreferredGap(
				org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jButtonSave).add(org.jdesktop.layout.GroupLayout.TRAILING, jButtonClose)).addContainerGap()));
		pack();
	}

	private void jButtonSaveActionPerformed(ActionEvent e)
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setDialogTitle(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("SAVE-USED-TAGS"));
		fc.setFileFilter(new FileNameExtensionFilter(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("CSV-FILE"), "csv"));
		Frame ww = WindowManager.getDefault().getMainWindow();// parent frame
		if (fc.showSaveDialog(ww) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				// The file is written exactly where the user chose; a cancelled chooser writes
				// nothing.
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fc.getSelectedFile()), "UTF-8"));
				out.write("Tag;Connection;Element ID\n");
				for (String s : list)
				{
					// Each string is written as it is, with no separator or newline added, so
					// every entry in list must already end its own CSV line.
					out.write(s, 0, s.length());
				}
				out.flush();
				out.close();
			}
			catch (Exception exe)
			{
				data.printStackTrace(exe);
			}
		}
	}

	private void jButtonCloseActionPerformed(ActionEvent evt)
	{
		this.dispose();
	}
	// Variables declaration
	private JButton jButtonClose;
	private JButton jButtonSave;
	private JScrollPane jScrollPane1;
	private JTable jTableInfo;
	// End of variables declaration
}
