/*
 * Drives the device model through the same path the pin diagram uses. Each test first loads a
 * device description from a .pmx resource into a fresh MCU and installs it as the in-use device.
 * Signals are then assigned or released by passing SignalAndPin messages to InUsedMCU.update,
 * after which the pin, module and conflict state is checked. The pin and signal helpers look
 * elements up by name and fail the test when one is absent.
 */
package qualavex.mcudevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import qualavex.filemanage.ImportDeviceXML;

/**
 * The state rules that assigning and releasing signals rest on, the ball-name mapping of the
 * device files and the name order of modules.
 */
public class DeviceRulesTest {

	private MCU device;

	@Before
	public void loadDevice() throws Exception {
		device = new MCU();
		ImportDeviceXML.fromXMLToDevice("/device/LPC1850FET256.pmx", device);
		InUsedMCU.getTheInUsedDevice().changeDevice(device);
		// Observers are removed after the device change, so the updates sent by the tests reach no
		// listener.
		InUsedMCU.getTheInUsedDevice().deleteObservers();
	}

	static Pin pin(MCU device, String name) {
		for (Pin p : device.getPins()) {
			if (name.equals(p.getName())) return p;
		}
		throw new AssertionError("no pin " + name);
	}

	static Signal signal(Pin pin, String name) {
		for (Signal s : pin.getSignals()) {
			if (name.equals(s.getName())) return s;
		}
		throw new AssertionError("no signal " + name);
	}

	/** Sends what the diagram's popup sends when a signal is ticked or unticked. */
	private void send(String pinName, String signalName, boolean disable) {
		SignalAndPin sap = new SignalAndPin();
		sap.setPin(pin(device, pinName));
		sap.setSignal(signal(pin(device, pinName), signalName));
		sap.setDisable(disable);
		sap.setWhoSend(2);
		InUsedMCU.getTheInUsedDevice().update(null, sap);
	}

	@Test
	public void assigningAndReleasingRecountPinModuleAndConflicts() {
		Pin p20 = pin(device, "P2_0");
		Signal txd = signal(p20, "U0_TXD");
		Signal gpio = signal(p20, "GPIO5[0]");
		// Clearing the flag first lets the check below show that the assignment itself set it.
		InUsedMCU.getTheInUsedDevice().setModifed(false);

		send("P2_0", "U0_TXD", false);
		assertEquals(State.IN_USE, p20.getState());
		assertEquals(State.IN_USE, txd.getParent().getState());
		assertSame(p20, txd.getInUsedPin());
		assertTrue(InUsedMCU.getTheInUsedDevice().isModifed());

		// Choosing an already chosen signal again must not add a second entry.
		send("P2_0", "U0_TXD", false);
		assertEquals(1, p20.getChoosedSignals().size());

		// A second signal on the same pin marks the pin and both modules CONFLICTED and raises the
		// device's conflict count to 1.
		send("P2_0", "GPIO5[0]", false);
		assertEquals(State.CONFLICTED, p20.getState());
		assertEquals(State.CONFLICTED, gpio.getParent().getState());
		assertEquals(1, device.getConflictNum());

		// Releasing TXD leaves GPIO as the pin's only choice, so the pin returns to IN_USE, TXD's
		// module becomes AVAILABLE and the conflict count drops to 0.
		send("P2_0", "U0_TXD", true);
		assertEquals(State.IN_USE, p20.getState());
		assertEquals(State.AVAILABLE, txd.getParent().getState());
		assertEquals(State.IN_USE, gpio.getState());
		assertEquals(State.IN_USE, gpio.getParent().getState());
		assertNull(txd.getInUsedPin());
		assertEquals(0, device.getConflictNum());

		send("P2_0", "GPIO5[0]", true);
		assertEquals(State.AVAILABLE, p20.getState());
		assertEquals(0, p20.getChoosedSignals().size());
	}

	@Test
	public void ballNamesMapToRowMajorIndexesSkippingLetters() throws Exception {
		assertEquals(12, pin(device, "P3_0").getId());     // A13
		assertEquals(139, pin(device, "P2_3").getId());    // J12: no row I
		assertEquals(255, pin(device, "P2_0").getId());    // T16: no rows I, O, Q, S
		MCU small = new MCU();
		ImportDeviceXML.fromXMLToDevice("/device/LPC1820FET100.pmx", small);
		// On 10 columns C10 is 2*10+9=29.
		assertEquals("P2_11", small.getPins().get(29).getName()); // C10 on a 10 x 10 grid
		assertEquals(State.NOT_MUXED, pin(small, "RESET").getState());
		assertEquals(0, pin(small, "RESET").getSignals().size());
	}

	@Test
	public void modulesSortByLettersThenNumber() {
		// UART2 must come before UART10, which plain string order would reverse.
		List<Module> modules = new ArrayList<Module>();
		for (String name : new String[] { "UART10", "SSP1", "UART2", "I2C1", "SCT" }) {
			Module m = new Module();
			m.setName(name);
			modules.add(m);
		}
		List<String> sorted = new ArrayList<String>();
		for (Module m : DataSort.transferModule(modules)) {
			sorted.add(m.getName());
		}
		assertEquals(Arrays.asList("I2C1", "SCT", "SSP1", "UART2", "UART10"), sorted);
	}
}
