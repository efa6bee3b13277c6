/*
 * Builds a device model from a device-description XML resource on the classpath. It copies the
 * chip name, shape and grid size into the device and creates one empty pin per grid cell. Then,
 * for each Pin element, it fills the pin at the index computed from its ball name with name, state
 * and comment. Pins marked AVAILABLE have their numbered Signal children parsed into modules and
 * signals, created once per case-insensitive name and linked to pins both ways. Finally, the
 * module list is replaced by DataSort.transferModule's result.
 */
package qualavex.filemanage;

import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import qualavex.mcudevice.DataSort;
import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Module;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;
import qualavex.mcudevice.State;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("all")
public class ImportDeviceXML {
	/**
	 * xmlFile is a classpath resource name; a leading "/" makes it absolute from the classpath
	 * root. Pins are appended to the device's existing pin list.
	 */
	public static void fromXMLToDevice(String xmlFile, MCU device)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		DocumentBuilder builder = factory.newDocumentBuilder();

		Document doc = builder.parse(ImportDeviceXML.class
				.getResourceAsStream(xmlFile));
		Element RootList = doc.getDocumentElement();
		NodeList ChipList = RootList.getElementsByTagName("Chip");
		String ChipName = ChipList.item(0).getTextContent();

		// The shape is read from an element named Sharp.
		NodeList SharpList = RootList.getElementsByTagName("Sharp");
		String Sharp = SharpList.item(0).getTextContent();

		NodeList RowList = RootList.getElementsByTagName("Row");
		int row = Integer.valueOf(RowList.item(0).getTextContent());

		NodeList ColList = RootList.getElementsByTagName("Col");
		int col = Integer.valueOf(ColList.item(0).getTextContent());
		// A one-line summary of the header values is printed to standard output.
		System.out.println("Chip:" + ChipName + ";Sharp:" + Sharp + ";row:"
				+ row + ";col:" + col);

		device.setName(ChipName);
		device.setShape(Sharp);
		device.setRow(row);
		device.setCol(col);

		// One pin is created per grid cell, so id equals list index. For example, 4 rows and 5
		// columns give 20 pins with ids 0 to 19. Cells with no Pin element keep default fields.
		for (int i = 0; i < col * row; i++) {
			Pin pin = new Pin();
			pin.setId(i);
			device.getPins().add(pin);
		}

		NodeList PinList = RootList.getElementsByTagName("Pin");
		for (int i = 0; i < PinList.getLength(); i++) {
			
			Element PinNode = (Element) PinList.item(i);
			String pinName = ((Element) PinNode.getElementsByTagName(
					"PinName").item(0)).getTextContent();
			String pinState = ((Element) PinNode.getElementsByTagName("State")
					.item(0)).getTextContent();
			String pinBallName = ((Element) PinNode
					.getElementsByTagName("BallName").item(0)).getTextContent();
			// Comment is optional and defaults to an empty string; PinName, State and BallName are
			// read unconditionally.
			String pinComment = "";
			if (PinNode.getElementsByTagName("Comment").item(0) != null) {
				pinComment = ((Element) PinNode.getElementsByTagName("Comment")
						.item(0)).getTextContent();
			}
			
			// The ball name selects the pin through the grid index that formStringToNum computes.
			Pin pin = device.getPins().get(
					formStringToNum(pinBallName, device));
			
			pin.setBallname(pinBallName);
			
			pin.setName(pinName);
			// Only a state of "AVAILABLE" (any case) sets the pin state. Any other value leaves it
			// untouched and also skips the pin's signals below.
			if (pinState.equalsIgnoreCase("AVAILABLE")) {
				pin.setState(State.AVAILABLE);
			}
			pin.setComment(pinComment);

			if (pinState.equalsIgnoreCase("AVAILABLE")) {
				// Only children Signal0 through Signal9 are looked up. Missing numbers are
				// skipped, and a Signal10 or higher would be ignored.
				for (int j = 0; j < 10;j++) {
					Element signal = (Element) PinNode.getElementsByTagName("Signal" + j)
							.item(0);
					if (signal == null) {
						continue;
					} 
					signalParse(signal, device, pin);
				}
			}
		}

		List<Module> AllModules = DataSort.transferModule(device.getModules());
		device.setModules(AllModules);
	}

	/**
	 * An entry without a nested Signal element is ignored. Module and Fun are read whenever Signal
	 * is present, and Desc is optional.
	 */
	private static void signalParse(Element signal, MCU device, Pin pin) {
		if (signal.getElementsByTagName("Signal").item(0) == null) {
			return;
		}
		String moduleName = ((Element) signal.getElementsByTagName("Module")
				.item(0)).getTextContent();
		String signalName = ((Element) signal.getElementsByTagName("Signal")
				.item(0)).getTextContent();
		String funName = ((Element) signal.getElementsByTagName("Fun").item(0))
				.getTextContent();
		
		String desc = "";
		if (signal.getElementsByTagName("Desc").item(0) != null) {
			desc = ((Element) signal.getElementsByTagName("Desc").item(0))
					.getTextContent();
		}
		
		// An existing module with the same name, compared case-insensitively, is reused. Otherwise
		// the new one is added to the device, parented and named.
		Module module = new Module();
		boolean containModule = false;
		for (int m = 0; m < device.getModules().size(); m++) {
			if (device.getModules().get(m).getName()
					.equalsIgnoreCase(moduleName)) {
				module = device.getModules().get(m);
				containModule = true;
				break;
			}
		}
		if (containModule == false) {
			device.getModules().add(module);
			module.setParent(device);
			module.setName(moduleName);
		}

		// Signals are likewise shared across pins by name within the module. The description is
		// set only when the signal is first created.
		Signal sig = new Signal();
		boolean containSignal = false;
		for (int m = 0; m < module.getSignals().size(); m++) {
			if (module.getSignals().get(m).getName()
					.equalsIgnoreCase(signalName)) {
				sig = module.getSignals().get(m);
				containSignal = true;
				break;
			}
		}
		if (containSignal == false) {
			module.getSignals().add(sig);
			sig.setName(signalName);
			sig.setParent(module);
			sig.setDescription(desc);
		}

		// The pin-signal link is recorded on both sides. The function name for this pair is stored
		// in the pin's map keyed by the signal.
		sig.getPins().add(pin);
		pin.getSignals().add(sig);
		pin.getSignalAndFunRel().put(sig, funName);
	}

	/**
	 * Converts a ball name such as "C12" to the index row * device column count + col. A letter in
	 * the second position marks a two-letter row whose value is offset by 20. Letter-to-row values
	 * step down by one more after each of the boundaries I, O, Q, S and X. The device's column
	 * count must already be set.
	 */
	private static int formStringToNum(String s, MCU device) {
		s = s.trim();
		int row = 0;
		int col = 0;
		// For example, "AB10": 'B' gives row 1 + 20 = 21, and the fourth character is a digit, so
		// col = 10 - 1 = 9.
		if (s.charAt(1) >= 'A' && s.charAt(1) <= 'Z') {
			if (s.charAt(1) < 'I') {
				row = s.charAt(1) - 'A' + 20;
			} else if (s.charAt(1) < 'O') {
				row = s.charAt(1) - 'A' - 1 + 20;
			} else if (s.charAt(1) < 'Q') {
				row = s.charAt(1) - 'A' - 2 + 20;
			} else if (s.charAt(1) < 'S') {
				row = s.charAt(1) - 'A' - 3 + 20;
			} else if (s.charAt(1) < 'X') {
				row = s.charAt(1) - 'A' - 4 + 20;
			} else if (s.charAt(1) < 'Z') {
				row = s.charAt(1) - 'A' - 5 + 20;
			}
			if (s.length() >= 4 && s.charAt(3) >= '0' && s.charAt(3) <= '9') {
				col = Integer.valueOf(s.substring(2, 4)).intValue() - 1;
			} else {
				col = s.charAt(2) - '1';
			}
		} else {
			// For example, "K3": row = 10 - 1 = 9, and with only two characters col = '3' - '1' =
			// 2. "C12" gives row 2, col 11.
			if (s.charAt(0) < 'I') {
				row = s.charAt(0) - 'A';
			} else if (s.charAt(0) < 'O') {
				row = s.charAt(0) - 'A' - 1;
			} else if (s.charAt(0) < 'Q') {
				row = s.charAt(0) - 'A' - 2;
			} else if (s.charAt(0) < 'S') {
				row = s.charAt(0) - 'A' - 3;
			} else if (s.charAt(0) < 'X') {
				row = s.charAt(0) - 'A' - 4;
			} else if (s.charAt(0) < 'Z') {
				row = s.charAt(0) - 'A' - 5;
			}
			if (s.length() >= 3 && s.charAt(2) >= '0' && s.charAt(2) <= '9') {
				col = Integer.valueOf(s.substring(1, 3)).intValue() - 1;
			} else {
				col = s.charAt(1) - '1';
			}
		}
		// With 5 columns, "K3" maps to 9 * 5 + 2 = 47.
		return row * device.getCol() + col;
	}
}
