/*
 * Loads a saved pin-mux design back into a device. It reads the chip name from the design file and
 * rebuilds the device from the bundled "/device/<chip>.pmx" resource through ImportDeviceXML.
 * Then, for each Signals entry under each Peripheral, it matches the module and signal by
 * case-insensitive name and adds the signal to the pin selected by BallNumber. Pin, signal and
 * module states are updated as it goes, and the layout read is the one ExportCustomXML writes.
 */
package qualavex.filemanage;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Module;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;
import qualavex.mcudevice.State;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("all")
public class ImportCustomXML {
	/**
	 * The device should start without pins, because the device load appends its pins to the list
	 * that BallNumber indexes.
	 */
	public static void run(String xmlFile, MCU device) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		// the design file comes from the user, so external entities and DTDs are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new File(xmlFile));
		Element RootList = doc.getDocumentElement();
		NodeList ChipList = RootList.getElementsByTagName("Chip");
		// Only the first Chip element is used.
		String ChipName = ChipList.item(0).getTextContent();
	
		// The chip name forms a classpath resource path; for example, Chip text "ABC" loads
		// "/device/ABC.pmx".
		ImportDeviceXML.fromXMLToDevice("/device/" + ChipName + "."
				+ "pmx", device);

		NodeList PeripheralList = RootList.getElementsByTagName("Peripheral");
		for (int i = 0; i < PeripheralList.getLength(); i++) {
			Element peripheralNode = (Element) PeripheralList.item(i);
			Node periNameAttr = peripheralNode.getAttributes().getNamedItem(
					"Name");
			Module module = null;
			// Module names match case-insensitively, and the first match wins.
			for (int m = 0; m < device.getModules().size(); m++) {
				if (device.getModules().get(m).getName()
						.equalsIgnoreCase(periNameAttr.getTextContent())) {
					module = device.getModules().get(m);
					break;
				}
			}
			NodeList altModeList = peripheralNode
					.getElementsByTagName("Signals");
			for (int j = 0; j < altModeList.getLength(); j++) {
				Node ballNumberAtrr = altModeList.item(j).getAttributes()
						.getNamedItem("BallNumber");
				Node signalAtrr = altModeList.item(j).getAttributes()
						.getNamedItem("Signal");
				Signal signal = null;
				for (int n = 0; n < module.getSignals().size(); n++) {
					if (module.getSignals().get(n).getName()
							.equalsIgnoreCase(signalAtrr.getTextContent())) {
						signal = module.getSignals().get(n);
						break;
					}
				}
				// BallNumber is a zero-based index into the pin list. This matches export, since
				// the device load creates each pin with an id equal to its position.
				Pin pin = device.getPins().get(Integer.valueOf(ballNumberAtrr.getTextContent()));
				pin.getChoosedSignals().add(signal);
				// The new state depends on how many signals the pin now holds. With one, the pin
				// and signal become IN_USE; with two or more, they become CONFLICTED. Signals
				// already on the pin keep their state.
				if (pin.getChoosedSignals().size() == 1) {
					pin.setState(State.IN_USE);
					signal.setState(State.IN_USE);
				} else if (pin.getChoosedSignals().size() > 1) {
					pin.setState(State.CONFLICTED);
					signal.setState(State.CONFLICTED);
				}

				// The module state is recomputed from all its signals: any CONFLICTED wins,
				// otherwise any IN_USE, otherwise AVAILABLE. For example, signals IN_USE,
				// AVAILABLE and CONFLICTED give a CONFLICTED module.
				int numOfConflict = 0;
				int numOfInUsed = 0;
				for (int numOfChoosedSignal = 0; numOfChoosedSignal < signal
						.getParent().getSignals().size(); numOfChoosedSignal++) {
					if (signal.getParent().getSignals()
							.get(numOfChoosedSignal).getState() == State.CONFLICTED)
						numOfConflict++;
					else if (signal.getParent().getSignals()
							.get(numOfChoosedSignal).getState() == State.IN_USE) {
						numOfInUsed++;
					}
				}
				if (numOfConflict > 0)
					signal.getParent().setState(State.CONFLICTED);
				else if (numOfInUsed > 0) {
					signal.getParent().setState(State.IN_USE);
				} else {
					signal.getParent().setState(State.AVAILABLE);
				}

				// Binding the pin on the signal is what ExportCustomXML checks when deciding which
				// signals to write.
				signal.setInUsedPin(pin);
			}
		}
	}
}
