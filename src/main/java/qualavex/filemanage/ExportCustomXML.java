/*
 * Writes the device's current pin assignments to an XML file. The file has a PinMuxDesign root
 * holding a Chip element with the device name, then one Peripheral element per module that has a
 * signal bound to a pin. Each Peripheral holds one Signals element per bound signal, carrying the
 * signal name and the pin id as BallNumber. The document is built in memory with DOM and then
 * written out pretty-printed through the DOM Load and Save serializer. The two run overloads do
 * the same work and differ only in whether the target is a path or a File, and ImportCustomXML
 * reads this layout back.
 */
package qualavex.filemanage;

import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Module;
import qualavex.mcudevice.Signal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

@SuppressWarnings("all")
public class ExportCustomXML {

	/**
	 * Takes the target as a path string. Parser-configuration, serializer and I/O failures are not
	 * handled here; they propagate to the caller.
	 */
	public static void run(String xmlFile, MCU device) throws Exception {
		String ChipName = device.getName();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		doc.setXmlVersion("1.0");
		
		Element PinMuxDesign = doc.createElement("PinMuxDesign");
		
		Element Chip = doc.createElement("Chip");
		Chip.appendChild(doc.createTextNode(ChipName));
		PinMuxDesign.appendChild(Chip);
		
		// Modules are visited in list order, so Peripheral elements appear in the device's module
		// order. Each Peripheral is built before it is known whether it will be kept.
		for (int i = 0; i < device.getModules().size(); i++) {
			Element Peripheral = doc.createElement("Peripheral");
			Peripheral.setAttribute("Name", device.getModules().get(i)
					.getName());
			boolean hasChanged = false;
			for (int j = 0; j < device.getModules().get(i)
					.getSignals().size(); j++) {
				// Only signals with a bound pin are written. The pin id goes out as a decimal
				// string, so id 17 becomes BallNumber="17", which ImportCustomXML uses directly as
				// an index into the pin list.
				if (device.getModules().get(i).getSignals().get(j).getInUsedPin() != null) {
					Element AltMode = doc.createElement("Signals");
					AltMode.setAttribute("Signal", device.getModules()
							.get(i).getSignals().get(j).getName());
					AltMode.setAttribute("BallNumber", device.getModules()
							.get(i).getSignals().get(j).getInUsedPin()
							.getId()
							+ "");
					Peripheral.appendChild(AltMode);
					hasChanged = true;
				}
			}
			// A module with no bound signals is dropped. A device with nothing assigned yields a
			// file holding only the Chip element.
			if (hasChanged) {
				PinMuxDesign.appendChild(Peripheral);
			}
		}

		// The root is attached to the document only after all children are built. It must be
		// attached before serializing, or there is nothing to write.
		doc.appendChild(PinMuxDesign);
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		// The "LS" feature asks the registry for a DOM Load and Save implementation, which
		// supplies both the serializer and the output object below.
		DOMImplementationLS domImplLS = (DOMImplementationLS) registry.getDOMImplementation("LS");
		LSSerializer serializer = domImplLS.createLSSerializer();
		serializer.getDomConfig().setParameter("format-pretty-print", true);
		LSOutput out =  domImplLS.createLSOutput();
		FileWriter fileWriter = new FileWriter(xmlFile);
		// The output is given a character stream, so FileWriter's default charset encodes the
		// text, not the serializer.
		out.setCharacterStream( fileWriter);
		serializer.write(doc,out);
		// Closing the writer flushes any buffered characters to the file.
		fileWriter.close();
	}

	/**
	 * Takes the target as a File; the output is the same as the path variant's.
	 */
	public static void run(File xmlFile, MCU device) throws Exception {
		String ChipName = device.getName();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringElementContentWhitespace(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		doc.setXmlVersion("1.0");
		
		Element PinMuxDesign = doc.createElement("PinMuxDesign");
		
		Element Chip = doc.createElement("Chip");
		Chip.appendChild(doc.createTextNode(ChipName));
		PinMuxDesign.appendChild(Chip);
		
		for (int i = 0; i < device.getModules().size(); i++) {
			Element Peripheral = doc.createElement("Peripheral");
			Peripheral.setAttribute("Name", device.getModules().get(i)
					.getName());
			boolean hasChanged = false;
			for (int j = 0; j < device.getModules().get(i)
					.getSignals().size(); j++) {
				if (device.getModules().get(i).getSignals().get(j).getInUsedPin() != null) {
					Element AltMode = doc.createElement("Signals");
					AltMode.setAttribute("Signal", device.getModules()
							.get(i).getSignals().get(j).getName());
					AltMode.setAttribute("BallNumber", device.getModules()
							.get(i).getSignals().get(j).getInUsedPin()
							.getId()
							+ "");
					Peripheral.appendChild(AltMode);
					hasChanged = true;
				}
			}
			if (hasChanged) {
				PinMuxDesign.appendChild(Peripheral);
			}
		}

		doc.appendChild(PinMuxDesign);
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		DOMImplementationLS domImplLS = (DOMImplementationLS) registry.getDOMImplementation("LS");
		LSSerializer serializer = domImplLS.createLSSerializer();
		serializer.getDomConfig().setParameter("format-pretty-print", true);
		LSOutput out =  domImplLS.createLSOutput();
		FileWriter fileWriter = new FileWriter(xmlFile);
		out.setCharacterStream( fileWriter);
		serializer.write(doc,out);
		fileWriter.close();
	}
}
