/*
 * Drives the running program through its menus, ball popups, module tree, tables and dialogs with
 * the helpers in Gui, one test for each job a user does. Each test starts a fresh main window and
 * then reads the shared in-use device through InUsedMCU alongside what the panels show. Actions
 * that wait on a dialog are queued with clickLater and then answered from the test thread, since
 * the dialog blocks the event thread until it is answered.
 */
package qualavex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qualavex.gui.Gui.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.State;
import qualavex.panels.ball.LPCDiagramPanel;

/**
 * One test for each job of the program, started as its users start it.
 */
public class JobsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void startProgram() throws Exception {
		// Closes the windows of the previous test and clears the modified flag before opening the
		// main window again, so no save prompt is left over from earlier tests.
		start();
	}

	private static Pin pin(String name) {
		for (Pin p : InUsedMCU.getDevice().getPins()) {
			if (name.equals(p.getName())) return p;
		}
		throw new AssertionError("no pin " + name);
	}

	private static String header() {
		for (JLabel l : find(PinMux.getSplitPane_tree(), JLabel.class)) {
			if (l.getText() != null && l.getText().contains("conflicts")) return l.getText();
		}
		throw new AssertionError("no header");
	}

	private static JButton moduleButton(String module) {
		for (JButton b : find(PinMux.getSplitPane_tree(), JButton.class)) {
			// The trailing space stops a module name from matching a longer name that begins with
			// it.
			if (b.getText().startsWith(module + " ")) return b;
		}
		throw new AssertionError("no module " + module);
	}

	private static String ioconf() {
		return find(PinMux.getPanel_ioconftext(), JTextArea.class).get(0).getText();
	}

	private static JTable table(Container tab) {
		return find(tab, JTable.class).get(0);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static String message() throws Exception {
		// dialog() polls for a showing dialog for up to 200 × 50 ms, ten seconds, before failing.
		return (String) find(dialog(), JOptionPane.class).get(0).getMessage();
	}

	private static Window window(String title) {
		for (Window w : Window.getWindows()) {
			// Only MyAbout windows are searched; null means none with that title is showing.
			if (w instanceof MyAbout && w.isShowing() && title.equals(((MyAbout) w).getTitle())) return w;
		}
		return null;
	}

	@Test
	public void start_opensMainWindowAndTheGuide() {
		PinMux frame = PinMux.getFrame();
		assertEquals("PinMux", frame.getTitle());
		assertTrue(frame.isShowing());
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", frame.getJMenuBar().getMenu(1).getText());
		// Until a device is loaded, these six items are disabled and Load is the way in.
		for (String s : new String[] { "Close", "Save", "Save As", "Export...", "Zoom Out", "Zoom In" }) {
			assertFalse(s, item(s).isEnabled());
		}
		assertTrue(item("Load").isEnabled());
		assertTrue(window("Quick Start Guide") != null);
	}

	@Test
	public void newDevice_buildsEveryViewFromTheDeviceFile() throws Exception {
		String[] chips = { "LPC1850FET256", "LPC1830FET256", "LPC1830FET100", "LPC1820FET100", "LPC1810FET100" };
		for (String chip : chips) {
			click(chip);
			// The 256-ball packages are 16 by 16 and the rest 10 by 10, so pins number 256 or 100.
			int n = chip.endsWith("256") ? 16 : 10;
			assertEquals("PinMux - " + chip, PinMux.getFrame().getTitle());
			assertEquals(n * n, InUsedMCU.getDevice().getPins().size());
			boolean lastRow = false, lastColumn = false;
			for (JLabel l : find(PinMux.getPanel_tabball(), JLabel.class)) {
				// The last row label is T on a 16-row grid and K on a 10-row grid; the last column
				// label is the grid size.
				lastRow |= ("<html>" + (n == 16 ? "T" : "K") + "<br/><br/></html>").equals(l.getText());
				lastColumn |= String.valueOf(n).equals(l.getText());
			}
			assertTrue(chip, lastRow && lastColumn);
			assertTrue(header(), header().startsWith(chip + "  [ 0 of " + n * n + " ]  ( 0 conflicts )"));
			assertEquals("UART0 [ 0 of 2 ]", moduleButton("UART0").getText().trim());
			assertEquals(InUsedMCU.getDevice().getModules().size(), table(PinMux.getPanel_descriptiontable()).getRowCount());
			assertEquals(0, table(PinMux.getPanel_tabtable()).getRowCount());
			assertTrue(ioconf().contains("  PINMUX(P2_0,  0);"));
			for (String s : new String[] { "Close", "Save As", "Export...", "Zoom Out", "Zoom In" }) {
				assertTrue(s, item(s).isEnabled());
			}
		}

		click("LPC1850FET256");
		toggle("P2_0", "U0_TXD");
		File existing = dir.newFile("Kept.pmx");
		// Switching chips with unsaved changes asks to save; choosing an existing file and
		// declining to overwrite it cancels the switch, so the old chip and its assignment stay.
		clickLater("LPC1830FET256");
		answer("Yes");
		chooseFile(existing.getPath());
		answer("No");
		assertEquals("PinMux - LPC1850FET256", PinMux.getFrame().getTitle());
		assertEquals(State.IN_USE, pin("P2_0").getState());
	}

	@Test
	public void diagram_laysOutTheRowsAndColumnsOfAnOblongPackage() {
		MCU oblong = new MCU();
		oblong.setRow(2);
		oblong.setCol(3);
		for (int i = 0; i < 6; i++) {
			oblong.getPins().add(new Pin());
		}
		// Detaching observers keeps the already open window from being told about this bare device
		// with nameless pins.
		InUsedMCU.getTheInUsedDevice().deleteObservers();
		InUsedMCU.getTheInUsedDevice().changeDevice(oblong);
		JPanel group = new JPanel();
		new LPCDiagramPanel(group);
		GridLayout grid = (GridLayout) ((Container) group.getComponent(0)).getLayout();
		// The layout grid is two larger each way than the pin grid: 2 rows give 4 and 3 columns
		// give 5.
		assertEquals(4, grid.getRows());
		assertEquals(5, grid.getColumns());
	}

	@Test
	public void diagramPopup_assignsReleasesAndShowsConflicts() throws Exception {
		click("LPC1850FET256");
		// Ball icons follow pin state: green for IN_USE, red for CONFLICTED and blue for
		// AVAILABLE.
		toggle("P2_0", "U0_TXD");
		assertEquals(State.IN_USE, pin("P2_0").getState());
		assertTrue(icon(ball("P2_0")).contains("circle_green"));
		assertEquals("U0_TXD", ball("P2_0").getText());

		toggle("P2_0", "GPIO5[0]");
		assertEquals(State.CONFLICTED, pin("P2_0").getState());
		assertTrue(icon(ball("P2_0")).contains("circle_red"));
		assertTrue(header(), header().contains("(1 conflicts)"));
		assertTrue(ioconf().contains("  PINMUX(P2_0,  4);"));
		// Four rows are the UART0 and GPIO5 module rows, each followed by its one signal on this
		// ball.
		assertEquals(4, table(PinMux.getPanel_tabtable()).getRowCount());
		JTextPane log = find(PinMux.getPanel_state(), JTextPane.class).get(0);
		// The state log names the ball by its grid position, T16, not by its pin name.
		assertTrue(log.getText().contains("T16 is"));
		assertTrue(log.getText().contains("CONFLICTED,   as: U0_TXD. GPIO5[0]."));

		// Releasing both signals, in the reverse order, brings the ball back to AVAILABLE and
		// removes its pin list rows.
		toggle("P2_0", "GPIO5[0]");
		toggle("P2_0", "U0_TXD");
		assertEquals(State.AVAILABLE, pin("P2_0").getState());
		assertTrue(icon(ball("P2_0")).contains("circle_blue"));
		assertTrue(header(), header().contains("(0 conflicts)"));
		assertEquals(0, table(PinMux.getPanel_tabtable()).getRowCount());
	}

	@Test
	public void leftClick_focusesTheBallsOfTheSameModule() throws Exception {
		click("LPC1850FET256");
		toggle("P2_0", "U0_TXD");
		toggle("P2_1", "U0_RXD");
		toggle("P3_0", "SSP0_SCK");
		// A left press turns the balls of the pressed ball's module orange, here both UART0 balls,
		// and leaves SSP0 green; a second press restores them.
		mouse(ball("P2_0"), MouseEvent.BUTTON1);
		assertTrue(icon(ball("P2_0")).contains("circle_orange"));
		assertTrue(icon(ball("P2_1")).contains("circle_orange"));
		assertTrue(icon(ball("P3_0")).contains("circle_green"));
		mouse(ball("P2_0"), MouseEvent.BUTTON1);
		assertTrue(icon(ball("P2_0")).contains("circle_green"));
		assertTrue(icon(ball("P2_1")).contains("circle_green"));
	}

	@Test
	public void moduleTree_assignsSignalsToBalls() throws Exception {
		click("LPC1850FET256");
		// Pressing a module button adds its rows to the tree table; column 2 holds the module and
		// signal names.
		press(moduleButton("UART0"));
		press(moduleButton("I2C1"));
		JTable tree = table(PinMux.getSplitPane_tree());
		// Column 0 of a module row expands its signals, and column 1 of a signal row assigns it to
		// a ball, P2_0 for U0_TXD.
		clickCell(tree, row(tree, 2, "UART0"), 0);
		clickCell(tree, row(tree, 2, "U0_TXD"), 1);
		assertEquals(State.IN_USE, pin("P2_0").getState());
		assertEquals("U0_TXD", ball("P2_0").getText());
		assertEquals("UART0 [1 of 2]", moduleButton("UART0").getText().trim());

		int r = row(tree, 2, "U0_TXD");
		onEdt(() -> {
			tree.changeSelection(r, 3, false, false);
			tree.editCellAt(r, 3);
			tree.editCellAt(r, 3);
			((JComboBox<?>) tree.getEditorComponent()).setSelectedItem("R6");
		});
		assertEquals(State.AVAILABLE, pin("P2_0").getState());
		assertEquals(State.IN_USE, pin("P6_4").getState());
		assertEquals("U0_TXD", ball("P6_4").getText());
		String log = find(PinMux.getPanel_state(), JTextPane.class).get(0).getText();
		// Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the
		// occurrences of "R6 is": the move must be logged exactly once.
		assertEquals(log, 1, log.split("R6 is", -1).length - 1);

		// Column 1 of the I2C1 module row assigns both of its signals at once, to P2_3 and P2_4.
		clickCell(tree, row(tree, 2, "I2C1"), 1);
		assertEquals(State.IN_USE, pin("P2_3").getState());
		assertEquals(State.IN_USE, pin("P2_4").getState());
		assertTrue(ioconf().contains("  PINMUX(P2_4,  1);"));
	}

	@Test
	public void descriptionTab_opensAModuleWithItsSignalTexts() throws Exception {
		click("LPC1850FET256");
		JTable description = table(PinMux.getPanel_descriptiontable());
		int rows = description.getRowCount();
		clickCell(description, row(description, 1, "UART0"), 0);
		// UART0 has two signals, so opening it adds two rows and closing it removes them again.
		assertEquals(rows + 2, description.getRowCount());
		assertEquals("Transmitter output for UART0.", description.getValueAt(row(description, 1, "U0_TXD"), 2));
		clickCell(description, row(description, 1, "UART0"), 0);
		assertEquals(rows, description.getRowCount());
	}

	@Test
	public void pinListTab_listsInUseSignalsAndConflictsInRed() throws Exception {
		click("LPC1850FET256");
		toggle("P2_0", "U0_TXD");
		toggle("P2_0", "GPIO5[0]");
		toggle("P3_0", "SSP0_SCK");
		JTable list = table(PinMux.getPanel_tabtable());
		// Six rows: UART0, GPIO5 and SSP0, each a module row followed by one signal row.
		assertEquals(6, list.getRowCount());
		assertEquals("UART0 [ 1 of 2 ]", list.getValueAt(4, 0));
		assertEquals("U0_TXD", list.getValueAt(5, 0));
		assertEquals("T16", list.getValueAt(5, 1));
		assertEquals("P2_0", list.getValueAt(5, 2));
		// Column 3 lists the other signals the ball can carry.
		assertEquals("(USB0_PWR_EN ,  GPIO5[0] ,  T3_CAP0)", list.getValueAt(5, 3));
		int ssp = row(list, 0, "SSP0_SCK");
		assertEquals(Color.RED, list.prepareRenderer(list.getCellRenderer(5, 0), 5, 0).getForeground());
		assertEquals(Color.BLACK, list.prepareRenderer(list.getCellRenderer(ssp, 0), ssp, 0).getForeground());
	}

	@Test
	public void ioconfTab_printsTheFunctionOfEachChosenSignal() throws Exception {
		click("LPC1850FET256");
		toggle("P2_3", "I2C1_SDA");
		String text = ioconf();
		assertTrue(text.startsWith("#ifndef _PINMUX_H_"));
		assertTrue(text.contains("  PINMUX(P2_3,  1);"));
		// A ball with no chosen signal is still printed, with function 0.
		assertTrue(text.contains("  PINMUX(P2_4,  0);"));
		assertTrue(text.trim().endsWith("#endif"));
	}

	@Test
	public void zoom_rebuildsTheDiagramAPixelPerClickWithinBounds() throws Exception {
		click("LPC1850FET256");
		int width = PinMux.getPanel_tabball().getPreferredSize().width;
		click("Zoom In");
		// One click changes each of the 18 cells across by one pixel, 16 balls and two label
		// columns, so width grows by 18.
		assertEquals(width + 18, PinMux.getPanel_tabball().getPreferredSize().width);
		for (int i = 0; i < 4; i++) {
			click("Zoom Out");
		}
		// Four Zoom Out clicks from width + 18 stop at width − 36, three steps, so the last click
		// hits the lower bound and does nothing.
		assertEquals(width - 2 * 18, PinMux.getPanel_tabball().getPreferredSize().width);
	}

	@Test
	public void saveAsThenSave_writeTheDesignFile() throws Exception {
		click("LPC1850FET256");
		toggle("P2_0", "U0_TXD");
		File design = new File(dir.getRoot(), "MyDesign.pmx");
		clickLater("Save As");
		chooseFile(design.getPath());
		assertTrue(read(design).contains("<Chip>LPC1850FET256</Chip>"));
		// BallNumber is the pin index: 255 for P2_0 and 12 for P3_0.
		assertTrue(read(design).contains("<Signals BallNumber=\"255\" Signal=\"U0_TXD\"/>"));
		assertTrue(item("Save").isEnabled());

		toggle("P3_0", "SSP0_SCK");
		click("Save");
		// After Save As has set the file, Save writes there without a dialog.
		assertTrue(read(design).contains("<Signals BallNumber=\"12\" Signal=\"SSP0_SCK\"/>"));
	}

	@Test
	public void load_restoresTheDeviceWithItsAssignments() throws Exception {
		File design = dir.newFile("Saved.pmx");
		// The design file is written by hand: two peripherals put a signal on ball 69 of the
		// 100-ball chip, P2_0, so it loads conflicted.
		Files.write(design.toPath(), ("<PinMuxDesign><Chip>LPC1820FET100</Chip>"
				+ "<Peripheral Name=\"UART0\"><Signals BallNumber=\"69\" Signal=\"U0_TXD\"/></Peripheral>"
				+ "<Peripheral Name=\"GPIO5\"><Signals BallNumber=\"69\" Signal=\"GPIO5[0]\"/></Peripheral>"
				+ "</PinMuxDesign>").getBytes());
		clickLater("Load");
		chooseFile(design.getPath());
		assertEquals("PinMux - LPC1820FET100", PinMux.getFrame().getTitle());
		assertEquals(State.CONFLICTED, pin("P2_0").getState());
		assertTrue(icon(ball("P2_0")).contains("circle_red"));
		assertTrue(header(), header().contains("( 1 conflicts )"));
		assertEquals(4, table(PinMux.getPanel_tabtable()).getRowCount());
		assertTrue(ioconf().contains("  PINMUX(P2_0,  1);"));
		assertTrue(item("Save").isEnabled());

		File broken = dir.newFile("Broken.pmx");
		Files.write(broken.toPath(), "not a design".getBytes());
		clickLater("Load");
		chooseFile(broken.getPath());
		// A file that fails to load leaves the previous design and its file in place, so Save must
		// not write to the broken file.
		click("Save");
		assertEquals("not a design", read(broken));
		assertEquals("PinMux - LPC1820FET100", PinMux.getFrame().getTitle());
	}

	@Test
	public void exportPinList_writesEveryPin() throws Exception {
		click("LPC1850FET256");
		toggle("P3_0", "SSP0_SCK");
		clickLater("pinList.txt");
		// The name has no extension; the export adds .txt.
		chooseFile(new File(dir.getRoot(), "pins").getPath());
		List<String> lines = Files.readAllLines(new File(dir.getRoot(), "pins.txt").toPath());
		assertEquals(257, lines.size());
		assertEquals("PinID   PinName                 Module      Signal", lines.get(0));
		assertEquals("13      P3_0                    SSP0        SSP0_SCK", lines.get(13));
	}

	@Test
	public void exportHeader_writesTheIoconfText() throws Exception {
		click("LPC1850FET256");
		toggle("P2_3", "I2C1_SDA");
		File header = new File(dir.getRoot(), "Ioconf.h");
		clickLater("ioconf.h");
		chooseFile(header.getPath());
		// The exported file holds exactly the text of the ioconf.h tab.
		assertEquals(ioconf(), read(header));
		assertTrue(read(header).contains("  PINMUX(P2_3,  1);"));
	}

	@Test
	public void close_offersToSaveThenEmptiesTheWindow() throws Exception {
		click("LPC1850FET256");
		File design = new File(dir.getRoot(), "Closed.pmx");
		clickLater("Save As");
		chooseFile(design.getPath());
		toggle("P2_0", "U0_TXD");
		clickLater("Close");
		// The close prompt names the current design file; Yes saves it before the window is
		// emptied.
		assertEquals("Save changes to Closed.pmx?", message());
		answer("Yes");
		assertTrue(read(design).contains("Signal=\"U0_TXD\""));
		assertEquals("PinMux", PinMux.getFrame().getTitle());
		assertTrue(find(PinMux.getPanel_tabball(), JLabel.class).isEmpty());
		assertFalse(item("Close").isEnabled());
	}

	@Test
	public void exit_asksToSaveAndCancelKeepsTheWindow() throws Exception {
		click("LPC1850FET256");
		PinMux frame = PinMux.getFrame();
		toggle("P2_0", "U0_TXD");
		// A WINDOW_CLOSING event stands for the title bar close button; both it and Exit must ask
		// before closing.
		EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Save file before closing?", message());
		answer("Cancel");
		assertTrue(frame.isShowing());
		assertTrue(InUsedMCU.getTheInUsedDevice().isModifed());

		// Toggling the signal back leaves the design marked modified, so Exit still asks.
		toggle("P2_0", "U0_TXD");
		clickLater("Exit");
		assertEquals("Save file before closing?", message());
		answer("Cancel");
		assertTrue(frame.isShowing());
	}

	@Test
	public void help_opensTheGuideAndAbout() throws Exception {
		click("About");
		Window about = window("About PinMuxTool");
		assertTrue(find((MyAbout) about, JEditorPane.class).get(0).getText().contains("PinMuxTool"));
		// The guide opened at start is closed so that the window found next is the one the menu
		// opens.
		window("Quick Start Guide").dispose();
		click("Quick Start Guide");
		assertTrue(find((MyAbout) window("Quick Start Guide"), JEditorPane.class).get(0).getText().contains("How To Start"));
	}

	@Test
	public void savedFilesGetTheirExtensionOnceAndOverwriteIsAsked() throws Exception {
		click("LPC1850FET256");
		toggle("P2_0", "U0_TXD");
		clickLater("Save As");
		// A name without extension is saved as plain.pmx, and later saves go to that file, not to
		// plain.
		chooseFile(new File(dir.getRoot(), "plain").getPath());
		File plain = new File(dir.getRoot(), "plain.pmx");
		assertTrue(read(plain).contains("Signal=\"U0_TXD\""));
		toggle("P3_0", "SSP0_SCK");
		click("Save");
		assertTrue(read(plain).contains("Signal=\"SSP0_SCK\""));
		assertFalse(new File(dir.getRoot(), "plain").exists());

		clickLater("Save As");
		// An extension in capitals is recognised, so no second .pmx is added.
		chooseFile(new File(dir.getRoot(), "UPPER.PMX").getPath());
		assertTrue(new File(dir.getRoot(), "UPPER.PMX").exists());

		toggle("P3_0", "SSP0_SCK");
		clickLater("Save As");
		chooseFile(plain.getPath());
		// Declining to overwrite keeps UPPER.PMX as the current file and the design modified, so
		// the Save that follows writes there and plain.pmx stays as it was.
		answer("No");
		assertTrue(read(plain).contains("Signal=\"SSP0_SCK\""));
		assertTrue(InUsedMCU.getTheInUsedDevice().isModifed());
		click("Save");
		assertTrue(read(plain).contains("Signal=\"SSP0_SCK\""));
		assertFalse(read(new File(dir.getRoot(), "UPPER.PMX")).contains("Signal=\"SSP0_SCK\""));

		toggle("P3_0", "SSP0_SCK");
		clickLater("Save As");
		// Saving into a folder that does not exist fails, and the design stays modified.
		chooseFile(new File(dir.getRoot(), "missing/x.pmx").getPath());
		assertTrue(InUsedMCU.getTheInUsedDevice().isModifed());
	}
}
