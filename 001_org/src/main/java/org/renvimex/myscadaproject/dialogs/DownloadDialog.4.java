package org.renvimex.myscadaproject.dialogs;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.netbeans.api.autoupdate.UpdateElement;
import org.netbeans.api.autoupdate.UpdateManager;
import org.netbeans.api.autoupdate.UpdateUnit;
import org.openide.util.HelpCtx;

/**
 * Resizable undecorated dialog that supplies a help context.
 */
public class DownloadDialog extends ResizeUndecoratedJDialog implements HelpCtx.Provider {

    final class DeviceItem {

	/**
	 * online must not be null, because getColor unboxes it.
	 */
	public DeviceItem(String l, Boolean o) {
	    label = l;
	    online = o;
	}
	private String label;
	private final Boolean online;
	private boolean selected = false;

	public final boolean getSelected() {
	    return selected;
	}

	public final void setSelected2(boolean s) {
	    selected = s;
	}

	/**
	 * Online devices use the online colour, all others the background colour.
	 */
	public final Color getColor() {
	    if (online) {
		return ProjectData.colorBonjourOnline;
	    } else {
		return colorBk;
	    }
	}

	@Override
	public final String toString() {
	    return label;
	}
    }

    private DownloadCookie context = null;
    private JRootPane jrp = null;
//<editor-fold defaultstate="collapsed" desc="Download dialog">

    final class DownloadThread extends Thread {

	private RenvimexJS.MakeVisuRet downloadVisu(ProjectData.device project, String ip, BoxFTPClient ftpClient, boolean renvimexJSDownload, HashMap<String, String> visuFeatures, HashMap<String, String> renvimexJsMap) {
	    RenvimexJS.MakeVisuRet mv = new RenvimexJS.MakeVisuRet();
	    boolean upload = renvimexJSDownload;
	    // Nothing is prepared or sent without a serial number; the user is only told.
	    if ((project.serNo == null) || project.serNo.trim().isEmpty()) {
		JOptionPane.showMessageDialog(jrp, java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-DEFINED-DEVICE'S-SERIAL-NUMBER-RENVIMEX-BOX-MUST-HAVE-SERIAL-NUMBER"), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
	    } else {
		if ((visuFeatures != null) && (!visuFeatures.isEmpty())) {
		    String vers = visuFeatures.get("version");
		    if (vers != null) {
			// Drops the last dotted part, so "2.3.1" is compared as "2.3", the same as the editor
			// version at 78.
			vers = vers.substring(0, vers.lastIndexOf("."));
			try {
			    // ask before downloading when the device runs another editor version
			    for (UpdateUnit uu : UpdateManager.getDefault().getUpdateUnits()) {
				UpdateElement updateElement = uu.getInstalled();
				// Only the first installed module with this code name is compared; the break at 85
				// ends the search. Any exception is logged and the download goes on.
				if (updateElement != null && updateElement.getCodeName().equalsIgnoreCase("org.renvimex.myscadaproject")) {
				    String version = updateElement.getSpecificationVersion();
				    String versionShort = version.substring(0, version.lastIndexOf("."));
				    if ((!versionShort.equals(vers))) {
					if (JOptionPane.showConfirmDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-NOT-EDITOR-VERSION"), versionShort, ip, vers), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) != JOptionPane.YES_OPTION) {
					    mv.ok=false;
					    // Declining returns before anything is prepared or transferred.
					    return mv;
					}
				    }
				    break;
				}
			    }
			} catch (Exception e) {
			    data.printStackTrace(e);
			}
		    }
		} else {
		    visuFeatures = Utility.getVisuTotal(project.ip, project.serNo);
		    if (visuFeatures != null) {
			visuFeatures.put("starylogger", "1");
		    }
		}

		// Caller-supplied features without "starylogger" force a full upload when NewLoggerOnlyZip
		// is set. Features fetched from the device at 93 are marked first, so they never force it.
		if ((visuFeatures != null) && (visuFeatures.get("starylogger") == null) && (org.renvimex.datamodule.ProjectData.NewLoggerOnlyZip)) {
		    upload = true;
		}

		mv = prepareDownload(visuFeatures, project, ip, upload, true, ftpClient, null, false, renvimexJsMap);

		if (mv.ok) {

		    double sizeProj = Utility.getDirSize(new File(context.project.getPathProj() + ".visu"));
		    double mb = sizeProj / (1024 * 1024);
		    int total_space_int = 40;
		    int total_space_int1 = -1;
		    if (visuFeatures != null) {
			try {
			    // The "vizu_total" key is tried before "visu_total". If both are missing or
			    // unparsable, the default of 40 stays.
			    total_space_int = Integer.parseInt(visuFeatures.get("vizu_total"));
			} catch (Exception e) {
			    try {
				total_space_int = Integer.parseInt(visuFeatures.get("visu_total"));
			    } catch (Exception ee) {
			    }
			}
		    }

		    // Allows 90% of the visualisation space, with the fraction dropped: 40 gives 36 and 45
		    // gives 40. The field is then reset to -1 so that a missing or unparsable SD value can
		    // be detected.
		    total_space_int1 = (int) (total_space_int * 0.9);
		    total_space_int = -1;

		    if (visuFeatures != null) {
			try {
			    total_space_int = Integer.parseInt(visuFeatures.get("SDfree"));
			} catch (Exception e) {
			    try {
				total_space_int = Integer.parseInt(visuFeatures.get("sd_free"));
			    } catch (Exception ee) {
			    }
			}
		    }
		    if (total_space_int >= 0) {
			// Keeps a 5% margin on the SD card: 1000 becomes 950.
			total_space_int = (int) (total_space_int * 0.95);
		    }

		    // free SD card space wins over the device's visualisation space
		    total_space_int = total_space_int >= 0 ? total_space_int : total_space_int1;
		    // Limit in MB, compared with the project size in MB. For example 52428800 bytes is
		    // 50.0 MB, so 50.0 MB against a limit of 36 is refused. The English locale keeps a
		    // decimal point in the formatted size.
		    if (mb > total_space_int) {
			JOptionPane.showMessageDialog(jrp, String.format(new java.util.Locale("en"),
				java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECTS-SIZE-F-TOO-LONG-RENVIMEX-BOX-HAS-D-SPACE-FOR-PROJECT"),
				ip, mb, total_space_int),
				java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
			mv.ok=false;
		    } else {
			// SD free space is parsed again only to tell the user that the project goes to the SD
			// card.
			int sd_free = -1;
			if (visuFeatures != null) {
			    try {
				sd_free = Integer.parseInt(visuFeatures.get("SDfree"));
			    } catch (Exception e) {
				try {
				    sd_free = Integer.parseInt(visuFeatures.get("sd_free"));
				} catch (Exception ee) {
				}
			    }
			}
			if (sd_free >= 0) {
			    JOptionPane.showMessageDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECTS-LOADED-TO-SD"),
				    ip),
					    java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-INFO"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
			}
			mv.ok=transferProject(project, ip, ftpClient, upload);
		    }
		}
		
		// Runs whenever a serial number is present, whether preparing or transferring failed or
		// succeeded.
		deleteTemporaryFiles();
	    }
	    return mv;		    
	}

	private RenvimexJS.MakeVisuRet downloadVisuWithLinks(ProjectData.device project, String ip, BoxFTPClient ftpClient, boolean deleteTemporal, boolean copySourcesOfActions, HashMap<String, String> renvimexJsFeatures, boolean renvimexJS_mydownloadByLinks, HashMap<String, String> renvimexJsMap) {
	    String viewVersion = null;
	    if (renvimexJsFeatures != null) {
		viewVersion = renvimexJsFeatures.get("V");
	    }
	    RenvimexJS.MakeVisuRet mv = prepareDownload(null, project, ip, true, copySourcesOfActions, ftpClient, viewVersion, renvimexJS_mydownloadByLinks, renvimexJsMap);
	    if (mv.ok) {
		// Reset so that only the version and link checks below can turn the result back on.
		mv.ok = false;
		// Used as the link limit when "VERZE" is missing or unparsable.
		Integer verze = 5;
		if (renvimexJsFeatures != null) {
		    boolean break_ = true;
		    if (break_ && (viewVersion != null)) {
			String vers = viewVersion.substring(0, viewVersion.lastIndexOf("."));
			try {
			    for (UpdateUnit uu : UpdateManager.getDefault().getUpdateUnits()) {
				UpdateElement updateElement = uu.getInstalled();
				if (updateElement != null && updateElement.getCodeName().equalsIgnoreCase("org.renvimex.myscadaproject")) {
				    String version = updateElement.getSpecificationVersion();
				    String versionShort = version.substring(0, version.lastIndexOf("."));
				    if ((!versionShort.equals(vers))) {
					if (JOptionPane.showConfirmDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-NOT-EDITOR-VERSION"), versionShort, ip, vers), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) != JOptionPane.YES_OPTION) {
					    // A declined version mismatch leaves the result false and skips the link
					    // check.
					    break_ = false;
					}
				    }
				    break;
				}
			    }
			} catch (Exception e) {
			    data.printStackTrace(e);
			}
		    }

		    if (break_) {
			// "VERZE" limits the number of view links; 0 and 1 mean no limit
			String verze_ = renvimexJsFeatures.get("VERZE");
			if (verze_ != null) {
			    try {
				verze = Integer.parseInt(verze_);
			    } catch (Exception e) {
			    }
			    // The raw string is checked, so "0" and "1" pass for any link count. For example,
			    // a limit of "10" with 12 view links is refused.
			    if ((verze_.equals("0")) || (verze_.equals("1")) || (mv.noViewLinks <= verze)) {
				mv.ok = true;
			    }
			} else {
			    mv.ok = true;
			}
		    }
		} else {
		    mv.ok = true;
		}

		if (mv.ok) {
		    mv.ok = transferProject(project, ip, ftpClient, true);
		}
		else if (verze>1){
			JOptionPane.showMessageDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR-MAX-LINK"), mv.noViewLinks, ip, verze),
				java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
		}
	    }

	    deleteTemporaryFiles();

	    return mv;
	}

	private RenvimexJS.MakeVisuRet downloadVisuWithVersion(ProjectData.device project, String ip, BoxFTPClient ftpClient, boolean deleteTemporal, HashMap<String, String> renvimexJsFeatures, HashMap<String, String> renvimexJsMap) {
	    String viewVersion = null;
	    // prepareDownload gets a separate map that holds only the "version" taken from "V".
	    HashMap<String, String> renvimexJsFeatures_ = new HashMap<String, String>();

	    // renvimexJsFeatures must not be null here.
	    viewVersion = renvimexJsFeatures.get("V");
	    if (viewVersion != null) {
		renvimexJsFeatures_.put("version", viewVersion);
	    }
	    // Writes a default limit of 5 into the caller's map when none is given.
	    if (!renvimexJsFeatures.containsKey("VERZE")) {
		renvimexJsFeatures.put("VERZE", "5");
	    }

	    RenvimexJS.MakeVisuRet mv = prepareDownload(renvimexJsFeatures_, project, ip, deleteTemporal, true, ftpClient, null, false, renvimexJsMap);
	    if (mv.ok) {
		mv.ok = false;
		// If "VERZE" cannot be parsed, this 0 stays, so only projects with no view links pass the
		// link check.
		Integer verze = 0;
		if (renvimexJsFeatures != null) {
		    boolean break_ = true;
		    if (break_ && (viewVersion != null)) {
			String vers = viewVersion.substring(0, viewVersion.lastIndexOf("."));
			try {
			    for (UpdateUnit uu : UpdateManager.getDefault().getUpdateUnits()) {
				UpdateElement updateElement = uu.getInstalled();
				if (updateElement != null && updateElement.getCodeName().equalsIgnoreCase("org.renvimex.myscadaproject")) {
				    String version = updateElement.getSpecificationVersion();
				    String versionShort = version.substring(0, version.lastIndexOf("."));
				    if ((!versionShort.equals(vers))) {
					if (JOptionPane.showConfirmDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DEVICE-VERSION-NOT-EDITOR-VERSION"), versionShort, ip, vers), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VERSION-ERROR"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) != JOptionPane.YES_OPTION) {
					    break_ = false;
					}
				    }
				    break;
				}
			    }
			} catch (Exception e) {
			    data.printStackTrace(e);
			}
		    }

		    if (break_) {
			String verze_ = renvimexJsFeatures.get("VERZE");
			if (verze_ != null) {
			    try {
				verze = Integer.parseInt(verze_);
			    } catch (Exception e) {
			    }
			    if ((verze_.equals("0")) || (verze_.equals("1")) || (mv.noViewLinks <= verze)) {
				mv.ok = true;
			    }
			} else {
			    mv.ok = true;
			}
		    }
		} else {
		    mv.ok = true;
		}

		if (mv.ok) {
		    mv.ok = transferProject(project, ip, ftpClient, deleteTemporal);
		}else if (verze>1){
			JOptionPane.showMessageDialog(jrp, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR-MAX-LINK"), mv.noViewLinks, ip, verze),
				java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
		}
	    }

	    deleteTemporaryFiles();
	
	    return mv;
	}
    }

//</editor-fold> 
}
