/*
 * Loads the 256-ball device into a fresh MCU, makes it the shared in-use device and puts two
 * signals on its last ball so that ball is conflicted. The first test saves that design through
 * both ExportCustomXML.run overloads and reads it back with ImportCustomXML. The second checks the
 * texts that ExportPinList and LPCIoconfPanel build from the shared device, and the colour the pin
 * list gives a conflicted signal.
 */
package qualavex.filemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;
import qualavex.mcudevice.SignalAndPin;
import qualavex.mcudevice.State;
import qualavex.panels.ioconf.LPCIoconfPanel;
import qualavex.panels.pinlist.LPCTablePanel;

/**
 * The design file round trip and the texts of the pin list and ioconf.h for a conflicted pin.
 */
public class FilesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MCU device;
	private Pin p20;

	@Before
	public void assignAConflict() throws Exception {
		device = new MCU();
		ImportDeviceXML.fromXMLToDevice("/device/LPC1850FET256.pmx", device);
		InUsedMCU.getTheInUsedDevice().changeDevice(device);
		// Drops every observer of the shared device, so the state changes below update only the
		// model.
		InUsedMCU.getTheInUsedDevice().deleteObservers();
		// Pins are in row-major order, so index 255 is the last ball of the 16-by-16 grid: P2_0,
		// PinID 256.
		p20 = device.getPins().get(255);
		// Both signals go on the same ball, which makes it CONFLICTED; they are chosen in the
		// order the ball lists them.
		for (Signal s : p20.getSignals()) {
			if (s.getName().equals("U0_TXD") || s.getName().equals("GPIO5[0]")) {
				SignalAndPin sap = new SignalAndPin();
				sap.setPin(p20);
				sap.setSignal(s);
				InUsedMCU.getTheInUsedDevice().changeDeviceState(sap);
			}
		}
	}

	@Test
	public void designFileRoundTripKeepsAssignmentsAndConflicts() throws Exception {
		File design = dir.newFile("d.pmx");
		ExportCustomXML.run(design.getPath(), device);
		// Each overload of run, the path one and the File one, must have closed the file once it
		// returns.
		assertFalse(heldOpen(design));
		ExportCustomXML.run(design, device);
		assertFalse(heldOpen(design));
		MCU loaded = new MCU();
		ImportCustomXML.run(design.getPath(), loaded);
		assertEquals("LPC1850FET256", loaded.getName());
		Pin pin = loaded.getPins().get(255);
		assertEquals(State.CONFLICTED, pin.getState());
		assertEquals(2, pin.getChoosedSignals().size());
		assertEquals(pin, pin.getChoosedSignals().get(0).getInUsedPin());
		assertEquals(1, loaded.getConflictNum());
	}

	@Test
	public void pinListAndIoconfListEachSignalOfAConflictedPin() throws Exception {
		File list = dir.newFile("pins.txt");
		ExportPinList.run(list);
		List<String> lines = Files.readAllLines(list.toPath());
		assertEquals("256     P2_0                    UART0       U0_TXD", lines.get(256));
		assertEquals("256     P2_0                    GPIO5       GPIO5[0]", lines.get(257));
		// An unused pin still gets a line, with its columns filled by spaces.
		assertEquals("1                                           ", lines.get(1));

		String text = LPCIoconfPanel.showContent();
		// Each signal of the conflicted pin is printed on its own line, one straight after the
		// other; %n gives the platform's line break, the one the header text uses.
		assertTrue(text.contains("  PINMUX(P2_0,  1);" + String.format("%n") + "  PINMUX(P2_0,  4);"));
		assertFalse(text.contains("PINMUX(null"));

		JPanel tab = new JPanel();
		new LPCTablePanel(tab);
		JTable table = (JTable) ((JScrollPane) tab.getComponent(0)).getViewport().getView();
		// The first cell of the pin list is drawn red because its pin is conflicted.
		assertEquals(Color.RED, table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getForeground());
	}

	/** Whether this process still has the file open, as Linux lists it under /proc/self/fd. */
	private static boolean heldOpen(File file) throws Exception {
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// The canonical path is compared because a descriptor's link target has every
				// symbolic link in the path resolved.
				if (Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath())) return true;
			} catch (IOException e) {
				// the descriptor was closed while listing
			}
		}
		return false;
	}
}
