package org.renvimex.myscadaproject;
import java.io.File;
import java.util.ArrayList;
import javax.swing.JOptionPane;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.Element;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class Utility
{
	/**
	 * Opens the FTP connection on its own thread; when run ends, running is false whether the
	 * connection succeeded or not.
	 */
	final static class FtpConnectThread extends Thread
	{
		private ProjectData.device device = null;
		
		public FtpConnectThread( ProjectData.device device )
		{
			this.device = device;
		}
		
		public boolean running = true;
		/**
		 * Non-null after run only if connect returned without throwing; stays null when device is
		 * null.
		 */
		public BoxFTPClient com = null;
		@Override
		public final void run()
		{
			try
			{
				if( device != null )
				{
					com = new BoxFTPClient();
					if( com != null )
					{
						com.connect( device.ip, device.port, device.ftpName, device.ftpPassword );
					}
				}
			}
			catch( Exception ex )
			{
				try
				{
					// Failure to disconnect is only logged, and the logged exception is the
					// original connect failure.
					com.disconnect();
				}
				catch( Exception ex2 )
				{
					data.printStackTrace(ex);
				}
				// Null signals a failed connection to whoever reads com.
				com = null;
			}
			running = false;
		}
	}
	
	//*****************************************************************************************************
	// import
	
	public static void importProject( String zipPath, String projPath, javax.swing.ImageIcon projIcon )
	{
		try
		{
			File zipFile = new File( zipPath );
			File projFile = new File( projPath );
			data.getFileName( zipFile ); // pro nastaveni fileName
			Project originalProj = null;
			for( Project p : data.projects )
			{
				// Paths are compared case-insensitively on their absolute form, so an import into
				// an existing project's folder overwrites that project.
				if( p.getPathProj().equalsIgnoreCase( projFile.getAbsolutePath() ) )
				{
					// Any answer other than Yes, including closing the dialog, leaves the existing
					// project untouched.
					if( JOptionPane.showConfirmDialog(
							WindowManager.getDefault().getMainWindow(), 
							java.lang.String.format( java.util.ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString( "PROJECT-S-WILL-BE-OVERWRITE-FROM-IMPORTED-PROJECT"), 
									p.getName(), zipFile.getName(), p.getName() ), 
							java.util.ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString( "IMPORT-PROJECT" ), 
							JOptionPane.YES_NO_OPTION, 
							JOptionPane.INFORMATION_MESSAGE, 
							projIcon ) != 0 )
						return;
					originalProj = p;
					// Windows are closed and the old folder deleted before unzipping, so no files
					// from the old project remain among the imported ones.
					Utility.closeAllWindow(p);
					org.renvimex.datamodule.Utility.deleteDir(p.getPathProj());
					break;
				}
			}

			// vytvori adresar pro projekt
			if( !new File( projFile.getAbsolutePath() ).exists() )
			{
				new File( projFile.getAbsolutePath() ).mkdirs();
			}

			org.renvimex.editor.visu.VisuFile.dirFromZip( zipFile.getAbsolutePath(), projFile.getAbsolutePath() );

			if( originalProj == null ) // novy projekt
			{
				// A new import is always created as type 0, a regular project.
				originalProj = new Project(projFile.getAbsolutePath(), 0 );
				
				Utility.addProject(originalProj);
				Utility.selectNode( originalProj, null, null, null, 0 );
			}
			else // prepsaní existujícího projektu
			{
				java.util.ArrayList<String> idErrorList = new java.util.ArrayList<String>();
				// The existing Project object is re-read in place and keeps its place in
				// data.projects; id errors are collected and shown only after the tree is
				// repainted and selected.
				originalProj.getData().readProject( idErrorList );
				
				Utility.repaintStrom(  );
				Utility.selectNode( originalProj, null, null, null, 0 );

				if( !idErrorList.isEmpty() )
				{
					org.renvimex.datamodule.Utility.showIdError(idErrorList);
				}
			}
		}
		catch( Exception ex )
		{ 
			// Every failure is only logged; callers get no signal that the import failed.
			data.printStackTrace(ex); 
		}
	}
	
	//*****************************************************************************************************
	// get selected project from ProjectTopComponent
	
	public static class SelectedProject
	{
		public int type = 0;
		public static final int TypeEmpty = 0;
		public static final int TypeProject = 1;
		public static final int TypeProjectCategory = 2;
		public static final int TypeProjectElement = 3;
		public static final int TypeProjectPart = 4;
		public static final int TypeLibrary = 5;
		public static final int TypeRenvimexLibrary = 6;
		public static final int TypeIcon = 7;
		public static final int TypeDevice = 8;
		
		public Project project = null;
		public String category = "";
		public String element = "";
		public String part = "";
		
		public SelectedProject( Project project, int type )
		{
			this.project = project;
			this.type = type;
		}
		
		public int getType()
		{
			// Only TypeProject is refined by depth, with the deepest non-empty field winning
			// (part, then element, then category). Other types are returned as set, and a null
			// project always gives TypeEmpty.
			if( project != null )
				if( type == TypeProject )
				{
					if( !part.isEmpty() )
						return TypeProjectPart;
					else if( !element.isEmpty() )
						return TypeProjectElement;
					else if( !category.isEmpty() )
						return TypeProjectCategory;
					else
						return TypeProject;
				}
				else
					return type;
			else
				return TypeEmpty;
		}
		
		public String getPath( )
		{
			String path = "";
			if( project != null )
			{
				path = project.getName();
				// Segments are appended only while the outer ones are non-empty, e.g. "Demo",
				// "Scripts", "Main" gives "Demo/Scripts/Main"; a part is ignored when element is
				// empty.
				if( !category.isEmpty() )
				{
					path += "/" + category;
					if( !element.isEmpty() )
					{
						path += "/" + element;
						if( !part.isEmpty() )
							path += "/" + part;
					}
				}
			}
			return path;
		}
	}
	
	public static SelectedProject getSelectedProject( )
	{
		try
		{
			ProjectTopComponent projectTC = null;
			TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
			if( tc != null )
				projectTC = (ProjectTopComponent) tc;
			if( projectTC != null )
			{
				ExplorerManager em = projectTC.getExplorerManager();
				Node[] nodes = em.getSelectedNodes();
				if( nodes != null && nodes.length > 0 )
				{
					//
					// na prvni nulte pozici je vybrany uzel
					//
					ArrayList<Node> nodesArray = new ArrayList<Node>();
					// The list runs from the selected node up to the root, so the root is last and
					// the project node is at size-2.
					nodesArray.add( nodes[0] );
					Node parentNode = nodes[0].getParentNode();
					while( parentNode != null )
					{
						nodesArray.add( parentNode );
						parentNode = parentNode.getParentNode();
					}
					// celkovy pocet uzlu musi byt alespon 2
					if( nodesArray.size() < 2 )
						return null;
					// zjisti projekt
					for( Project p : data.projects )
						if (p.getType() == 0) {
						            if (p.getName().equalsIgnoreCase(((Node) nodesArray.get(nodesArray.size() - 2)).getDisplayName())) {
						                if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... project ").append(p.getName()).toString());
										return createSelectedProject(p, nodesArray, SelectedProject.TypeProject);
						            }
						          } else if (p.getType() == 1) {
						            if (p.getName().equalsIgnoreCase(((Node) nodesArray.get(nodesArray.size() - 2)).getDisplayName())) {
						              if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... library ").append(p.getName()).toString());
										return createSelectedProject(p, nodesArray, SelectedProject.TypeLibrary);
						            }
						          } else if (p.getType() == 4) {
						            if (p.getName().equalsIgnoreCase(((Node) nodesArray.get(nodesArray.size() - 2)).getDisplayName())) {
						              if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... renvimex library ").append(p.getName()).toString());
										return createSelectedProject(p, nodesArray, SelectedProject.TypeRenvimexLibrary);
						            }
						          } else if (p.getType() == 3) {
						            if (p.getName().equalsIgnoreCase(((Node) nodesArray.get(nodesArray.size() - 2)).getDisplayName())) {
						              if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... icon ").append(p.getName()).toString());
										return createSelectedProject(p, nodesArray, SelectedProject.TypeIcon);
						            }
						          } else if ((p.getType() == 2) && 
						          (p.getName().equalsIgnoreCase(((Node) nodesArray.get(nodesArray.size() - 2)).getDisplayName())))
						          {
						            if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... device ").append(p.getName()).toString());
						            return createSelectedProject(p, nodesArray, SelectedProject.TypeDevice);
						          }
				}
			}
		}
		catch( Exception ex )
		{
			data.printStackTrace(ex);
		}
		// Also reached when nothing is selected, no project matches, or an exception occurs.
		return null;
	}
  private static SelectedProject createSelectedProject(Project project, ArrayList<Node> nodesArray, int type) {
	    SelectedProject sp = new SelectedProject(project, type);
	    try
	    {
		    // Levels are counted from the root end: size-3 is the category, size-4 the element,
		    // size-5 the part. With six or more nodes, the selected node itself is deeper than
		    // part and is not recorded.
		    if (nodesArray.size() >= 3)
		      sp.category = ((Node)nodesArray.get(nodesArray.size() - 3)).getDisplayName();
		    if (nodesArray.size() >= 4)
		      sp.element = ((Node)nodesArray.get(nodesArray.size() - 4)).getDisplayName();
		    if (nodesArray.size() >= 5)
		      sp.part = ((Node)nodesArray.get(nodesArray.size() - 5)).getDisplayName();
	    }
	    catch( Exception ex )
	    {
	    }
	    // If reading a display name throws, the remaining fields stay "", so getType reports a
	    // shallower level.
	    return sp;
	  }
  
  
	// -------------------------------------------------------------------------------------------
	// Projects, Libraries, Devices
	
	public static org.renvimex.myscadaproject.node.Category[] getCategories(Project project)
	{
		// A fresh array of new Category objects bound to the given project is built on every call.
		org.renvimex.myscadaproject.node.Category[] categories = new org.renvimex.myscadaproject.node.Category[13];

		categories[0] = new Category( "Views", "org/renvimex/myscadaproject/icon/views.png", project, false );
		categories[1] = new Category( "Layouts", "org/renvimex/myscadaproject/icon/layouts.png", project, false );
		categories[2] = new Category( "Documents", "org/renvimex/myscadaproject/icon/HelpBook.png", project, false );
		categories[3] = new Category( "Trends", "org/renvimex/myscadaproject/icon/trend.png", project, false );
		categories[4] = new Category( "AdvancedTrends", "org/renvimex/myscadaproject/icon/trend.png", project, false );
		categories[5] = new Category( "Alarms", "org/renvimex/myscadaproject/icon/alarm.png", project, true );
		categories[6] = new Category( "CASAlarms", "org/renvimex/myscadaproject/icon/alarm.png", project, true );
		categories[7] = new Category( "Datalogs", "org/renvimex/myscadaproject/icon/datalog.png", project, false );
		categories[8] = new Category( "Tags Database", "org/renvimex/myscadaproject/icon/database.png", project, true );
		categories[9] = new Category( "Connections", "org/renvimex/myscadaproject/icon/connect.png", project, true );
		categories[10] = new Category( "Scripts", "org/renvimex/myscadaproject/icon/script.png", project, false );
		categories[11] = new Category( "Sounds", "org/renvimex/myscadaproject/icon/sound.png", project, false );
		categories[12] = new Category( "Users", "org/renvimex/myscadaproject/icon/users.png", project, true );

		return categories;
	}
	
	public static org.renvimex.myscadaproject.node.Element[] getElementScript(org.renvimex.myscadaproject.node.Category category)
	{
		// A fresh set of nine Element children of the given category is built on every call.
		org.renvimex.myscadaproject.node.Element[] elements = new org.renvimex.myscadaproject.node.Element[9];
		
		elements[0] = new Element( category, "Script Variables Tables", "org/renvimex/myscadaproject/icon/scriptVariables.png", false );
		elements[1] = new Element( category, "PLC Variables Tables", "org/renvimex/myscadaproject/icon/scriptVariables.png", false );
		elements[2] = new Element( category, "Main", "org/renvimex/myscadaproject/icon/scriptMain.png", true );
		elements[3] = new Element( category, "Timed", "org/renvimex/myscadaproject/icon/timer.png", false );
		elements[4] = new Element( category, "Quit", "org/renvimex/myscadaproject/icon/scriptQuit.png", true );
		elements[5] = new Element( category, "Includes", "org/renvimex/myscadaproject/icon/brackets.png", false );
		elements[6] = new Element( category, "UserFiles", "org/renvimex/myscadaproject/icon/scriptUserFile.png", false );
		elements[7] = new Element( category, "Accesses", "org/renvimex/myscadaproject/icon/scriptAccess.png", true );
		elements[8] = new Element( category, "Samples", "org/renvimex/myscadaproject/icon/help.png", false );
		
		return elements;
	}
}
