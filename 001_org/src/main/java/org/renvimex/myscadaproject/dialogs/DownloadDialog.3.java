package org.renvimex.myscadaproject.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.bonjour.Bonjour;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.check.CheckProject;
import org.renvimex.myscadaproject.check.CheckProjectSettingDialog;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.openide.util.HelpCtx;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Undecorated dialog that sends the current project to the devices ticked in jListDevice. The work
 * runs on a DownloadThread, and the dialog also provides a help context.
 */
public class DownloadDialog extends ResizeUndecoratedJDialog implements HelpCtx.Provider {

	private DownloadCookie context = null;
	private DeviceItem[] list = null;
	private DownloadThread downloadThread = null;
	private JRootPane jrp = null;
	/**
	 * Snapshot of jCheckBoxTar taken at the start of each run, so toggling the box during a
	 * download does not change how the running transfer is sent.
	 */
	private boolean defSendTAR = true;

	private Bonjour bonjour = null;

	/**
	 * Opens the project-check settings only when ProjectData.CheckProjectEnable is set. Otherwise
	 * it just shows an information message.
	 */
	static void checkSettingsActionPerformed(DownloadDialog dialog, ActionEvent event) {
		if (ProjectData.CheckProjectEnable) {
			CheckProjectSettingDialog settingDialog = new CheckProjectSettingDialog(WindowManager.getDefault().getMainWindow(), true, dialog.context.project, true, false);
			TopComponent component = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
			if (component != null) {
				settingDialog.setLocationRelativeTo(component.getRootPane());
			}
			settingDialog.setVisible(true);
			return;
		}
		JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("UNAVAILABLE-FUNCTION-NEXT-RELEASE"), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("UNAVAILABLE-FUNCTION"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(dialog.getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
	}

	static void closeActionPerformed(DownloadDialog dialog, ActionEvent event) {
		//A running download is only asked to stop, otherwise the dialog closes
		if (dialog.downloadThread != null && dialog.downloadThread.isAlive()) {
			// In run() this flag is read only while the selected devices are being collected.
			// Transfers already under way still finish, and the result is still shown.
			dialog.downloadThread.running = false;
			return;
		}
		dialog.closeDialog();
	}

	/**
	 * Runs the optional project check, collects the selected devices, sends the project to each of
	 * them and reports the result. The button, progress bar and list are restored at the end even
	 * if an exception escapes.
	 */
	final class DownloadThread extends Thread {

		public boolean running = false;

		private DownloadThread() {
		}

		@Override
		public final void run() {
			running = true;

			jListDevice.setEnabled(false);
			defSendTAR = jCheckBoxTar.isSelected();
			try {
				//Turn the download button into a stop button
				jButtonDownload.setText("Stop Downloading");
				jButtonDownload.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png")));

				jProgressBarDownload.setVisible(true);
				jProgressBarDownload.setIndeterminate(true);

				try {

					//Devices to send the project to
					ArrayList<ProjectData.device> devices = new ArrayList<ProjectData.device>();
					jProgressBarDownload.setIndeterminate(true);

					if (jCheckBoxCheck.isSelected()) {

						jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-PROJECT"));

						// Starts empty so that a check that throws still gives getErrorNo a map to
						// count.
						Map errorReport = new HashMap();
						try {
							CheckProject cp = new CheckProject(context.project);
							errorReport = cp.check();
						} catch (Exception e) {
							data.printStackTrace(e);
						}

						CheckProject.errorNoStruct ens = CheckProject.getErrorNo(errorReport);
						// The choice is offered only when the check found at least one error or
						// warning.
						if (ens.all > 0) {
							String[] but = new String[]{
									ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DownloadDialog.jButtonDownload.text"),
									ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("REPAIR-PROJECT"),
									ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CancelDownload")
								};
							// Button order maps to the return value: but[0] is YES, but[1] is NO
							// and but[2] is CANCEL. Repair is the default button. Closing the
							// window returns CLOSED_OPTION, which falls into the default branch
							// and continues the download.
							int co = JOptionPane.showOptionDialog(jrp, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-HAS-ERRORS"), ens.errors, ens.warnings), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-ERROR"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, but, but[1]);

							switch (co) {
								case JOptionPane.NO_OPTION: {
									//but[1]
									final Map errorMap = errorReport;
									// The check view is opened through invokeLater, so it appears
									// on the event thread after this dialog is disposed.
									SwingUtilities.invokeLater(new java.lang.Runnable() {

										@Override
										public final void run() {
											CheckProject.showCheckProjectTopComponent(getOuter().context.project, errorMap);
										}
									});
									dispose();
									return;
								}
								case JOptionPane.CANCEL_OPTION: {
									//but[2]
									dispose();
									return;
								}
								default: {
									//but[0]

								}
							}
						}

					}//Kontroly projektu

					//Collect the selected devices, including those found via Bonjour
					boolean projektUzJest = false;
					// Index into data.devices that must advance for every list item, selected or
					// not. The first data.devices.size() items are configured devices, and the
					// rest are Bonjour entries. For example, with 3 configured devices, item 4 is
					// the second Bonjour entry.
					int poradi = 0;
					for (DeviceItem item : list) {

						if (!running) {
							break;
						}

						if (!item.selected) {
							poradi++;
							continue;
						} else {
							ProjectData.device dev = null;
							if (poradi >= data.devices.size()) {
								String[] rs = item.label.split(" ");
								if ((rs.length > 1) && (bonjour != null)) {
									// Iteration over the discovered list is serialised with other
									// code that locks zamekJmdns.
									synchronized (bonjour.zamekJmdns) {
										List devLoc = bonjour.getDevicesBonjour();
										for (Iterator it = devLoc.iterator(); it.hasNext();) {
											ProjectData.device check = (ProjectData.device) it.next();
											if (check.ip.equals(rs[rs.length - 1])) {
												dev = check;
												break;
											}
										}
									}
								}
							} else {
								dev = (ProjectData.device) data.devices.get(poradi);
							}

							// An entry whose Bonjour device can no longer be found is dropped
							// without any message.
							if (dev != null) {
								devices.add(dev);
								// User passwords are checked only when at least one selected
								// device is a renviMex Box or myLOGGER.
								if (dev.type.equalsIgnoreCase("renviMex Box") || dev.type.equalsIgnoreCase("myLOGGER")) {
									projektUzJest = true;
								}
							}
						}
						poradi++;
					}

					//Check the passwords of the project users
					String badDownloadNot = "";
					if (projektUzJest) {
						jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-USERS"));
						//USERS
						String firstBadUser = getFirstUnprotectedUserName();
						// An empty name means no unprotected user was found.
						if (!firstBadUser.isEmpty()) {
							JOptionPane.showMessageDialog(jrp, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("USER-HAS-BAD-PASSWORD"), firstBadUser), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
							badDownloadNot = badDownloadNot + ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("BAD-PROJECT-USER");
							closeDialog();
						}
					}

					String errorString = "";

					//Send the project to the devices
					HashMap idMap = new HashMap();
					for (ProjectData.device dev : devices) {

						try {
							// FTP credentials come from the matching device type, and "Desktop"
							// uses the "renviMex Pro" entry. If no type matches, the device keeps
							// its existing credentials.
							for (ProjectData.TypeDevice type : ProjectData.typeDeviceArray) {
								if (type.name.equalsIgnoreCase(dev.type) || (dev.type.equalsIgnoreCase("Desktop") && type.name.equalsIgnoreCase("renviMex Pro"))) {
									dev.ftpName = type.ftpName;
									dev.ftpPassword = type.ftpPassword;
									break;
								}
							}

							String devName = dev.alias;
							if ((devName == null) || devName.isEmpty()) {
								if (dev.type.equalsIgnoreCase("Desktop")) {
									devName = "renviMex Pro" + " " + dev.ip;
								} else {
									devName = dev.type + " " + dev.ip;
								}
							}
							jLabelStatus.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CHECKING-SELECTED-DEVICE-S"), devName));

							BoxFTPClient ftp = Utility.connectDevice(dev, false, defSendTAR);
							if ((ftp != null) && ftp.isConnected()) {

								String deviceType = "";

								//Checking the device ID
								HashMap system = null;
								// For Box/myLOGGER the type comes from the system DB. The reported
								// "sn" must equal dev.serNo or the fixed value in the condition.
								// The product number (read from "pn", else "PN") prefix then
								// decides the type: BOX or BEX gives Logger, PNL gives Panel, and
								// anything else gives "Bad device type".
								if (dev.type.equalsIgnoreCase("renviMex Box") || dev.type.equalsIgnoreCase("myLOGGER")) {
									system = Utility.getSystemDB(dev, ftp);

									if (!system.isEmpty()) {
										String serNo = (String) system.get("sn");
										if ((serNo != null) && (dev.serNo.equals(serNo) || "A15703F5X394".equals(serNo))) {
											String product = (String) system.get("pn");
											if (product == null) {
												product = (String) system.get("PN");
											}

											if (product.startsWith("BOX")) {
												deviceType = "Logger";
											} else if (product.startsWith("BEX")) {
												deviceType = "Logger";

											} else if (product.startsWith("PNL")) {
												deviceType = "Panel";
											} else {
												deviceType = "Bad device type";
											}
										} else {
											deviceType = "Bad serNo";
										}
									}
								}

								// Reached for every other device type, and for a Box/myLOGGER
								// whose system DB came back empty.
								if (deviceType.isEmpty()) {
									deviceType = Utility.getDeviceType(dev, ftp, false);
								}

								try {
									// Every branch calls writeMapIds before its transfer. The IDs
									// are therefore marked sent and saved even when that transfer
									// then fails.
									if (deviceType.equalsIgnoreCase("Logger")) {

										writeMapIds();

										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisu(dev, devName, ftp, defSendTAR, system, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("android")) {

										HashMap lic = Utility.getLicFile(dev, ftp);
										// A licence without VERZE is given "5" before an Android
										// download.
										if (!lic.containsKey("VERZE")) {
											lic.put("VERZE", "5");
										}

										writeMapIds();

										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithLinks(dev, devName, ftp, true, true, (HashMap<String, String>) lic, false, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("renviMex Pro") || deviceType.equalsIgnoreCase("Desktop")) {
										HashMap lic = Utility.getLicFile(dev, ftp);

										writeMapIds();

										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithVersion(dev, devName, ftp, ProjectData.NewLoggerOnlyZip || defSendTAR, (HashMap<String, String>) lic, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("RaspberryPI")) {

										HashMap lic = Utility.getLicFile(dev, ftp);

										writeMapIds();

										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithVersion(dev, devName, ftp, ProjectData.NewLoggerOnlyZip || defSendTAR, (HashMap<String, String>) lic, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("Panel")) {

										HashMap lic = Utility.getLicFile(dev, ftp);

										writeMapIds();

										org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithVersion(dev, devName, ftp, ProjectData.NewLoggerOnlyZip || defSendTAR, (HashMap<String, String>) lic, idMap);
										if (!tmp.ok) {
											if (tmp.errorString.isEmpty()) {
												errorString = errorString + devName + "\n";
											} else {
												errorString = errorString + devName + " (" + tmp.errorString + ")\n";
											}
										}

									} else if (deviceType.equalsIgnoreCase("Apple")) {

										writeMapIds();

										// An Apple device is sent by one of three methods, chosen
										// by what the connection reports: appleStack first, then
										// appleZip, and otherwise downloadProjectTo.
										if (ftp.appleStack) {
											HashMap lic = Utility.getLicFile(dev, ftp);

											org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithVersion(dev, devName, ftp, ProjectData.NewLoggerOnlyZip || defSendTAR, (HashMap<String, String>) lic, idMap);
											if (!tmp.ok) {
												if (tmp.errorString.isEmpty()) {
													errorString = errorString + devName + "\n";
												} else {
													errorString = errorString + devName + " (" + tmp.errorString + ")\n";
												}
											}

										} else if (ftp.appleZip) {

											org.renvimex.datamodule.RenvimexJS.MakeVisuRet tmp = downloadVisuWithLinks(dev, devName, ftp, true, false, null, true, idMap);
											if (!tmp.ok) {
												errorString = errorString + devName + "\n";
											}

										} else if (!downloadProjectTo(dev, devName, ftp)) {
											errorString = errorString + devName + "\n";
										}

									} else if (deviceType.equalsIgnoreCase("Bad serNo")) {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("BAD-DEVICE'S-SERIAL-NUMBER-FOR-S"), devName);
									} else if (deviceType.equalsIgnoreCase("Bad device type")) {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("BAD-DEVICE'S-TYPE-FOR-S"), devName);
									} else if (deviceType.equalsIgnoreCase("Locked") || deviceType.equalsIgnoreCase("Apple Locked")) {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PROJECT-IN-DEVICE-S-IS-LOCKED"), devName);
									} else if (deviceType.isEmpty()) {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UNAVAILABLE-DEVICE-S"), devName);
									} else {
										badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("INCOMPATIBLE-DEVICE-S-(S-TYPE)-WITH-RENVIMEX-EDITOR"), devName, deviceType);
									}
								} catch (Exception e) {
									data.printStackTrace(e);
								}

								// Disconnect is attempted after every connected device, and its
								// errors are ignored.
								try {
									ftp.disconnect();
								} catch (Exception e) {
								}
							} else {
								badDownloadNot = badDownloadNot + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("UNAVAILABLE-DEVICE-S"), devName);
							}
						} catch (Exception e) {
							data.printStackTrace(e);
						}

						if (idMap != null) {
							idMap = null;
						}
					}

					jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SHOWING-RESULT"));
					jProgressBarDownload.setIndeterminate(false);

					//Displays the results
					if (badDownloadNot.isEmpty() && errorString.isEmpty()) {
						javax.swing.JOptionPane.showMessageDialog(jrp, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ENDED-SUCCESSFULLY"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-SUCCESSFULL"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/ok100.png")));
						closeDialog();
					} else {
						String text = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ENDED-WITH-ERROR");
						if (!badDownloadNot.isEmpty()) {
							text = text + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-CONNECTED-DEVICE-S-PLEASE-CHECK-IP-AND-PORT-SETTING"), badDownloadNot);
						}
						if (!errorString.isEmpty()) {
							text = text + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("TRANSFER-ERROR-TO-DEVICE-S"), errorString);
						}
						JOptionPane.showMessageDialog(jrp, text, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
					}

					jLabelStatus.setText("");

				} catch (Exception e) {
					data.printStackTrace(e);
				}

				//Restore the download button
				jButtonDownload.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DOWNLOAD-TO-DEVICES"));
				jButtonDownload.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png")));

				jProgressBarDownload.setIndeterminate(false);
			} catch (Exception e) {
				data.printStackTrace(e);
			}

			// Runs after both catch blocks, so the list is re-enabled whatever happened.
			jListDevice.setEnabled(true);
			jLabelStatus.setText("");
		}

		/**
		 * Marks the user, CAS alarm and datalog IDs as sent and writes each set to the project
		 * data.
		 */
		private void writeMapIds() {
			DownloadDialog.this.context.project.getData().users.mapID.setSent();
			DownloadDialog.this.context.project.getData().writeUsersID();

			DownloadDialog.this.context.project.getData().alarmyCAS.mapID.setSent();
			DownloadDialog.this.context.project.getData().writeCASAlarmsID();

			for (ProjectData.datalog log : (List<ProjectData.datalog>) DownloadDialog.this.context.project.getData().datalogs) {
				log.mapID.setSent();
			}
			DownloadDialog.this.context.project.getData().writeDatalogsID();
		}
	}

	/**
	 * One row of jListDevice. Its position in the list ties it to data.devices or to a Bonjour
	 * entry.
	 */
	final class DeviceItem {

		private String label;
		final private Boolean online;
		private boolean selected = false;

		public DeviceItem(String label, Boolean online) {
			this.label = label;
			this.online = online;
		}

		public final boolean getSelected() {
			return selected;
		}

		public final void setSelected(boolean b) {
			selected = b;
		}

		public final Color getColor() {
			// online must not be null, because unboxing a null Boolean throws
			// NullPointerException.
			if (online) {
				return ProjectData.colorBonjourOnline;
			} else {
				return DownloadDialog.this.colorBk;
			}
		}

		@Override
		final public String toString() {
			return label;
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonDownload;
    private javax.swing.JCheckBox jCheckBoxCheck;
    private javax.swing.JCheckBox jCheckBoxTar;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JList jListDevice;
    private javax.swing.JProgressBar jProgressBarDownload;
    // End of variables declaration//GEN-END:variables
}
