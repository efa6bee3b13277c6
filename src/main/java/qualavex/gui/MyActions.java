/*
 * Provides the main window's menu handlers as static factories that return ActionListeners,
 * together with a shared save helper and the close and reset logic. All handlers share static
 * state: three file choosers for design (pmx), header (h) and pin list (txt) files, and currFile,
 * the design file last loaded or saved as. A new or loaded device replaces the model held by
 * InUsedMCU, its observers are cleared, and new panels are built on the main window's containers.
 * Before a device is replaced, a modified design triggers a Yes/No/Cancel save prompt. tryToSave
 * checks the extension, directory, permission and overwrite before choosing an exporter by type.
 */
package qualavex.gui;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import qualavex.filemanage.ExportCMSIS;
import qualavex.filemanage.ExportCustomXML;
import qualavex.filemanage.ExportPinList;
import qualavex.filemanage.ImportCustomXML;
import qualavex.filemanage.ImportDeviceXML;
import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.MCU;
import qualavex.panel.description.LPCDescriptionPanel;
import qualavex.panels.ball.LPCDiagramPanel;
import qualavex.panels.console.LPCConsolePanel;
import qualavex.panels.ioconf.LPCIoconfPanel;
import qualavex.panels.pinlist.LPCTablePanel;
import qualavex.panels.tree.LPCTreePanel;

/**
 * Action listeners for the menu items of the main window.
 */

public class MyActions {

	/**
	 * Holds the ball diagram panel of the current device and is replaced on each new or loaded
	 * device. It stays null until one of those happens, and the Big and Small icon actions call
	 * it.
	 */
	private static LPCDiagramPanel panelBallDiagram;
	private static MyFileChooser DesignFileChooser;
	private static MyFileChooser HeaderFileChooser;
	private static MyFileChooser PinListFileChooser;
	/**
	 * A null value means the design has no file yet, so save prompts open a chooser instead of
	 * writing in place. Load and Save As set it, and a new device clears it.
	 */
	private static File currFile = null;

	/**
	 * Creates the three shared choosers, one for each type tryToSave handles. The handlers read
	 * these static fields, so an instance must be constructed before the first menu action.
	 */
	public MyActions() {
		DesignFileChooser = new MyFileChooser("pmx");
		HeaderFileChooser = new MyFileChooser("h");
		PinListFileChooser = new MyFileChooser("txt");
	}

	/*
	 * New Device Menu Item.
	 */
	public static ActionListener NewDeviceAction(final String xmlFile) {
		// When the design is modified, the user is asked to save first. Yes with no current file
		// opens the save chooser, and Yes with a file writes to it in place. No keeps going and
		// discards the changes, while Cancel or closing the dialog stops the action.
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// This ends false when the user cancels, closes a dialog, picks no file in the
				// chooser or a save fails.
				boolean createNew = true;

				// If xml has been modified, prompt to save file
				if (InUsedMCU.getTheInUsedDevice().isModifed()) {
					if (currFile == null) {
						Object[] options = { "Yes", "No", "Cancel" };
						int n = JOptionPane.showOptionDialog(PinMux
								.getFrame(), "Save file before creating new file?",
								"PinMux", JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[0]);

						if (n == JOptionPane.YES_OPTION) {
							try {
								DesignFileChooser.showSaveDialog(PinMux
										.getFrame());
							} catch (HeadlessException e1) {
								e1.printStackTrace();
							}
							// After a successful save the device from NEWDEVICE1_PATH is loaded
							// here. createNew is still true, so the block below then loads xmlFile
							// over it. A cancelled or failed save keeps the current design.
							if (DesignFileChooser.getSelected() == true && tryToSave(
									DesignFileChooser.getSelectedFile(), "pmx", true)) {
								HeaderFileChooser.setCurrentDirectory(DesignFileChooser
										.getCurrentDirectory());
								PinListFileChooser.setCurrentDirectory(DesignFileChooser
										.getCurrentDirectory());
								
								MCU newMCU = new MCU();
								try {
									ImportDeviceXML.fromXMLToDevice(
											MyConfig.NEWDEVICE1_PATH, newMCU);
									PinMux.getFrame().setTitle(
											"PinMux - " + newMCU.getName());
									PinMux.menusEnable(true);
									InUsedMCU.getTheInUsedDevice().deleteObservers();
									InUsedMCU.getTheInUsedDevice()
											.changeDevice(newMCU); // 设置信息和硬件
									currFile = null;
									// Each panel constructor receives its host container from
									// PinMux. The ball panel is kept in panelBallDiagram so the
									// icon-size actions can reach it.
									panelBallDiagram = new LPCDiagramPanel(PinMux
											.getPanel_tabball()); // 添加观察者为视觉面板
									new LPCTreePanel(PinMux.getSplitPane_tree());
									new LPCTablePanel(PinMux
											.getPanel_tabtable());
									new LPCDescriptionPanel(PinMux
											.getPanel_descriptiontable());
									new LPCIoconfPanel(PinMux
											.getPanel_ioconftext());
									LPCConsolePanel
											.setPanelConsole(PinMux
													.getPanel_state(), MyConfig.CONSOLE_FONT_SIZE, MyConfig.CONSOLE_LINES);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								createNew = false;
							}
						} else if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
							createNew = false;
						}
					} else { // file name exists, just save and continue
						Object[] options = { "Yes", "No", "Cancel" };
						int n = JOptionPane.showOptionDialog(PinMux
								.getFrame(), "Save changes to "
								+ currFile.getName() + "?", "PinMux",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[0]);
						// With a known file, Yes exports straight to it without tryToSave's
						// checks, and an export exception cancels the new device.
						if (n == JOptionPane.YES_OPTION) {
							try {
								ExportCustomXML.run(currFile, InUsedMCU
										.getDevice());
							} catch (Exception e) {
								e.printStackTrace();
								createNew = false;
							}
						} else if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
							createNew = false;
						}
					}
				}
				if (createNew) {
					MCU newMCU = new MCU(); // new device
					try {
						ImportDeviceXML.fromXMLToDevice(xmlFile, newMCU);
						PinMux.getFrame().setTitle(
								"PinMux - " + newMCU.getName());
						PinMux.menusEnable(true);
						InUsedMCU.getTheInUsedDevice().changeDevice(newMCU); // 更新设备信息
						InUsedMCU.getTheInUsedDevice().deleteObservers();
						currFile = null;
						panelBallDiagram = new LPCDiagramPanel(PinMux
								.getPanel_tabball()); // 新设备添加观察者，新球面面板
						new LPCTreePanel(PinMux.getSplitPane_tree());
						new LPCTablePanel(PinMux.getPanel_tabtable());
						new LPCDescriptionPanel(PinMux
								.getPanel_descriptiontable());
						new LPCIoconfPanel(PinMux.getPanel_ioconftext());
						LPCConsolePanel.setPanelConsole(PinMux.getPanel_state(), MyConfig.CONSOLE_FONT_SIZE, MyConfig.CONSOLE_LINES);
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					currFile = null;
				}
			}
		};
	}

	/*
	 * Reset All Changes Menu Item.
	 */
	public static ActionListener ResetAction() {
		// Runs the same save prompt as closing with flag 0, so it opens a new PinMux window
		// instead of exiting.
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				formWindowClosing(0);
			}
		};
	}

	/*
	 * Open Menu Item.
	 */
	public static ActionListener LoadAction() {
		// Uses the same save prompt as NewDeviceAction and then asks for a design file to open.
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// If xml has been modified, prompt to save file
				boolean createNew = true;
				if (InUsedMCU.getTheInUsedDevice().isModifed()) {
					if (currFile == null) {
						Object[] options = { "Yes", "No", "Cancel" };
						int n = JOptionPane.showOptionDialog(
								PinMux.getFrame(),
								"Save file before creating new file?",
								"PinMux", JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[0]);

						if (n == JOptionPane.YES_OPTION) { // Do "Yes" action
							try {
								DesignFileChooser.showSaveDialog(PinMux
										.getFrame());
							} catch (HeadlessException e1) {
								e1.printStackTrace();
							}
							if (DesignFileChooser.getSelected() == true && tryToSave(
									DesignFileChooser.getSelectedFile(), "pmx", true)) {
								HeaderFileChooser.setCurrentDirectory(DesignFileChooser
										.getCurrentDirectory());
								PinListFileChooser.setCurrentDirectory(DesignFileChooser
										.getCurrentDirectory());
								MCU newMCU = new MCU();
								try {
									ImportDeviceXML.fromXMLToDevice(
											MyConfig.NEWDEVICE1_PATH, newMCU);
									PinMux.getFrame().setTitle(
											"PinMux - " + newMCU.getName());
									PinMux.menusEnable(true);
									InUsedMCU.getTheInUsedDevice().deleteObservers();
									InUsedMCU.getTheInUsedDevice()
											.changeDevice(newMCU); // 设置信息和硬件
									currFile = null;
									panelBallDiagram = new LPCDiagramPanel(PinMux
											.getPanel_tabball()); // 添加观察者
									new LPCTreePanel(PinMux.getSplitPane_tree());
									new LPCTablePanel(PinMux
											.getPanel_tabtable());
									new LPCDescriptionPanel(PinMux
											.getPanel_descriptiontable());
									new LPCIoconfPanel(PinMux
											.getPanel_ioconftext());
									new LPCTablePanel(PinMux.getPanel_tabtable());
									
									LPCConsolePanel
											.setPanelConsole(PinMux
													.getPanel_state(), MyConfig.CONSOLE_FONT_SIZE, MyConfig.CONSOLE_LINES);
								} catch (Exception e) {
									e.printStackTrace();
								}
								currFile = null;
							} else {
								createNew = false;
							}
						} else if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
							createNew = false;
						}

					} else { // file name exists, just save and continue
						Object[] options = { "Yes", "No", "Cancel" };
						int n = JOptionPane.showOptionDialog(PinMux
								.getFrame(), "Save changes to "
								+ currFile.getName() + "?", "PinMux",
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options,
								options[0]);
						if (n == JOptionPane.YES_OPTION) {
							try {
								ExportCustomXML.run(currFile, InUsedMCU
										.getDevice());
							} catch (Exception e) {
								e.printStackTrace();
								createNew = false;
							}
						} else if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
							createNew = false;
						}
					}
				}
				// The open dialog appears only after the save prompt has passed, so a cancelled
				// prompt never shows it.
				if (createNew) {
					MCU anotherMCU = new MCU();
					int result = DesignFileChooser.showOpenDialog(PinMux
							.getFrame());
					// Only an approved dialog opens a file. Any other result leaves the current
					// design untouched.
					if (result == MyFileChooser.APPROVE_OPTION) {
						String path = DesignFileChooser.getSelectedFile()
								.getPath();
						HeaderFileChooser.setCurrentDirectory(DesignFileChooser
								.getCurrentDirectory());
						PinListFileChooser.setCurrentDirectory(DesignFileChooser
								.getCurrentDirectory());
						try {
							// currFile is set after the import, so a failed import leaves it on
							// the design that is still open.
							ImportCustomXML.run(path, anotherMCU);
							currFile = new File(path);
							
							PinMux.getFrame().setTitle("PinMux - " + anotherMCU.getName());
							InUsedMCU.getTheInUsedDevice().changeDevice(anotherMCU); // 设置设备
							// Only the panels created below stay attached to the device.
							InUsedMCU.getTheInUsedDevice().deleteObservers();
							panelBallDiagram = new LPCDiagramPanel(PinMux
									.getPanel_tabball());
							new LPCTreePanel(PinMux.getSplitPane_tree());
							new LPCTablePanel(PinMux.getPanel_tabtable());
							new LPCDescriptionPanel(PinMux
									.getPanel_descriptiontable());
							new LPCIoconfPanel(PinMux
									.getPanel_ioconftext());
							LPCConsolePanel.setPanelConsole(PinMux
									.getPanel_state(), MyConfig.CONSOLE_FONT_SIZE, MyConfig.CONSOLE_LINES);
							// The Save menu is enabled here because currFile now names a file that
							// Save can write.
							PinMux.menusEnable(true);
							PinMux.savemenuEnable(true);
							InUsedMCU.getTheInUsedDevice().changeDevice(anotherMCU); // ！！再次更新模型，更新观察者
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	/*
	 * Save Current Menu Item.
	 */
	public static ActionListener SaveAction() {
		// Writes to currFile's path without tryToSave's checks and then clears the modified flag.
		// If the export throws, the flag stays set.
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					ExportCustomXML.run(currFile.getPath(), InUsedMCU.getDevice());
					InUsedMCU.getTheInUsedDevice().setModifed(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/*
	 * Save Change to a New File Menu Item.
	 */
	public static ActionListener SaveAsAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Pre-fills a default file name, and the chooser keeps whatever directory it was
				// last in.
				DesignFileChooser.setSelectedFile(new File("MyDesign.pmx"));

				int result = DesignFileChooser.showSaveDialog(PinMux.getFrame());
				if (result == MyFileChooser.APPROVE_OPTION) {
					String path = DesignFileChooser.getSelectedFile().getPath();
					HeaderFileChooser.setCurrentDirectory(DesignFileChooser
							.getCurrentDirectory());
					PinListFileChooser.setCurrentDirectory(DesignFileChooser
							.getCurrentDirectory());
					try {
						// Save rewrites currFile, so it names the file tryToSave writes, once that
						// write has happened.
						File file = new File(path.toLowerCase().endsWith(".pmx") ? path : path + ".pmx");
						// A declined overwrite or a failed write returns false, which leaves
						// currFile, the modified flag and the Save menu unchanged.
						if (tryToSave(file, "pmx", true)) {
							currFile = file;
							InUsedMCU.getTheInUsedDevice().setModifed(false);
							PinMux.savemenuEnable(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/*
	 * Export CMSIS header File Menu Item.
	 */
	public static ActionListener ExportCMSISAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				HeaderFileChooser.setSelectedFile(new File("Ioconf.h"));

				int result = HeaderFileChooser.showSaveDialog(PinMux
						.getFrame());
				if (result == MyFileChooser.APPROVE_OPTION) {
					String path = HeaderFileChooser.getSelectedFile()
							.getPath();
					// After an approved export, all three choosers move to the chosen directory so
					// the next dialog of any kind opens there.
					DesignFileChooser.setCurrentDirectory(HeaderFileChooser
							.getCurrentDirectory());
					HeaderFileChooser.setCurrentDirectory(HeaderFileChooser
							.getCurrentDirectory());
					PinListFileChooser.setCurrentDirectory(HeaderFileChooser
							.getCurrentDirectory());
					try {
						File file = new File(path);
						// tryToSave reports its own errors by dialog, and its result is not used
						// here.
						tryToSave(file, "h", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/*
	 * Export Pin List File Menu Item.
	 */
	public static ActionListener ExportPinlistAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				PinListFileChooser.setSelectedFile(new File("PinList.txt"));

				int result = PinListFileChooser.showSaveDialog(PinMux
						.getFrame());
				if (result == MyFileChooser.APPROVE_OPTION) {
					String path = PinListFileChooser.getSelectedFile()
							.getPath();
					// All choosers are moved to the pin list's directory, in the same way as the
					// header export above.
					DesignFileChooser.setCurrentDirectory(PinListFileChooser
							.getCurrentDirectory());
					HeaderFileChooser.setCurrentDirectory(PinListFileChooser
							.getCurrentDirectory());
					PinListFileChooser.setCurrentDirectory(PinListFileChooser
							.getCurrentDirectory());
					try {
						File file = new File(path);
						tryToSave(file, "txt", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/*
	 * Exit Menu Item.
	 */
	public static ActionListener ExitAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A flag other than 0 makes formWindowClosing end the program once the save prompt
				// allows it.
				formWindowClosing(1);
			}
		};

	}

	/*
	 * Big Icon Menu Item.
	 */
	public static ActionListener BallBigAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				panelBallDiagram.bigGroup();
			}
		};
	}

	/*
	 * Small Icon Menu Item.
	 */
	public static ActionListener BallSmallAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				panelBallDiagram.smallGroup();
			}
		};
	}

	/*
	 * Quick Start Menu Item.
	 */
	public static ActionListener QuickStartAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A sel of 1 makes MyAbout show the quick start text and title.
				new MyAbout("/icons/splash.png", 1);
			}
		};
	}

	/*
	 * ABOUT Menu Item.
	 */
	public static ActionListener AboutAction() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A sel of 0 makes MyAbout show the about text and title.
				new MyAbout("/icons/splash.png", 0);
			}
		};
	}

	/*
	 * Writes the current design (pmx), CMSIS header (h) or pin list (txt)
	 * to the file, adding the extension if missing.
	 */
	private static boolean tryToSave(File file, String type,
			boolean overrideCheck) {
		// The extension check ignores case: "Design.PMX" is kept, "design" becomes "design.pmx",
		// and "design.txt" saved as pmx becomes "design.txt.pmx". Returns false on a directory, an
		// unwritable file, a declined overwrite, a failed create or a failed pmx export. Otherwise
		// it returns true, even when the type matched no exporter.
		if (!file.getName().toLowerCase().endsWith("." + type)) {
			file = new File(file.getAbsolutePath() + "." + type);
		}

		// check to see they're not saving as a directory
		if (file.isDirectory()) {
			JOptionPane.showMessageDialog(PinMux.getFrame(),
					"Must be a file, not directory", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// refuse existing files that cannot be written
		if (file.exists() && !file.canWrite()) {
			JOptionPane.showMessageDialog(PinMux.getFrame(),
					"Cannot write to file, permission denied.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// check for overriding an already existing file
		if (overrideCheck) {
			if (file.exists()) {
				int choice = JOptionPane.showConfirmDialog(PinMux
						.getFrame(), "Overwrite file?", "Save As",
						JOptionPane.YES_NO_OPTION);
				// Only an explicit Yes overwrites. No, or closing the confirm dialog, aborts.
				if (choice != JOptionPane.YES_OPTION)
					return false;
			}
		} else { // not override mode
			// Without overrideCheck, an existing file is overwritten without asking. A missing
			// file is created first, so a creation failure is reported before any exporter runs.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(PinMux.getFrame(),
							"Cannot write to file, permission denied.",
							"Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		// save it
		if (type.equals("pmx")) {
			try {
				ExportCustomXML.run(file, InUsedMCU.getDevice());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (type.equals("h")) {
			ExportCMSIS.run(file);
		} else if (type.equals("txt")) {
			ExportPinList.run(file);
		}
		return true;
	}

	/**
	 * A flag of 0 replaces the window with a new PinMux, and any other flag exits the JVM. The
	 * before variable holds the current frame so the end can tell whether a new window was built.
	 * For example, reset with unsaved changes, a No answer and flag 0 builds a new PinMux, the
	 * frame differs and the flag is cleared.
	 */
	public static void formWindowClosing(int flag) {
		PinMux before = PinMux.getFrame();
		if (InUsedMCU.getTheInUsedDevice().isModifed() == true) {
			if (currFile == null) {
				Object[] options = { "Yes", "No", "Cancel" };
				int n = JOptionPane.showOptionDialog(PinMux.getFrame(),
						"Save file before closing?", "PinMux",
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[0]);

				if (n == JOptionPane.YES_OPTION) { // Do "Yes" action
					try {
						DesignFileChooser.showSaveDialog(PinMux.getFrame());
					} catch (HeadlessException e1) {
						e1.printStackTrace();
					}
					// If the chooser returns without a selection, nothing happens and the window
					// and design stay as they were.
					if (DesignFileChooser.getSelected() == true) {
						if (tryToSave(DesignFileChooser.getSelectedFile(),
								"pmx", true)) {
							if (flag != 0)
								System.exit(0);
							else
								new PinMux();
						}
					}
				} else if (n == JOptionPane.NO_OPTION) {
					if (flag != 0)
						System.exit(0);
					else
						new PinMux();
				}

			} else {
				Object[] options = { "Yes", "No", "Cancel" };
				int n = JOptionPane.showOptionDialog(PinMux.getFrame(),
						"Save changes to " + currFile.getName() + "?",
						"PinMux", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options,
						options[0]);
				if (n == JOptionPane.YES_OPTION) {
					try {
						// A failed export returns early, which keeps the window, the design and
						// the modified flag.
						ExportCustomXML.run(currFile, InUsedMCU
								.getDevice());
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					if (flag != 0)
						System.exit(0);
					else
						new PinMux();

				} else if (n == JOptionPane.NO_OPTION) {
					if (flag != 0)
						System.exit(0);
					else
						new PinMux();
				}
			}
			// The modified flag is cleared only when a new window replaced the design. Cancel, a
			// dismissed dialog or a failed save keep it.
			if (PinMux.getFrame() != before)
				InUsedMCU.getTheInUsedDevice().setModifed(false);

		} else {
			// An unmodified design closes or resets at once, with no prompt.
			if (flag != 0)
				System.exit(0);
			else
				new PinMux();
		}
	}

}
