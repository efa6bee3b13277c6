/*
 * Writes a plain-text pin table for the current device, obtained from InUsedMCU, in four
 * fixed-width columns: pin number, pin name, module and signal. A pin with several chosen signals
 * produces one row per signal, and a pin with none produces one row with blank module and signal
 * columns. The whole table is built in a buffer and written in one go. Write failures are printed
 * and swallowed, not thrown to the caller. The two run overloads differ only in how the target
 * file is given.
 */
package qualavex.filemanage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;

public class ExportPinList {
	
	public static void run(String filename) {
		// Rows follow the device's pin list order.
		List<Pin> pins = InUsedMCU.getDevice().getPins();
		StringBuffer content = new StringBuffer();
		// The header uses the same column widths as the data rows. %n gives the platform's line
		// separator.
		content.append(formatString(0, "PinID")).append(formatString(1, "PinName"))
				.append(formatString(2, "Module")).append(formatString(3, "Signal")).append(String.format("%n"));
		for (int pin_idx = 0; pin_idx < pins.size(); pin_idx++) {
			Pin pin = pins.get(pin_idx);
			List<Signal> signals = pin.getChoosedSignals();
			if (signals.size() != 0) {
				for (int i = 0, n = signals.size(); i < n; i++) {
					Signal s = signals.get(i);
					// Pin ids are shown one-based, so id 0 prints as "1". The module column comes
					// from the signal's parent.
					content.append(formatString(0, pin.getId()+1 + ""))
							.append(formatString(1, pin.getName()))
							.append(formatString(2, s.getParent().getName()))
							.append(formatString(3, s.getName()))
							.append(String.format("%n"));
				}
			} else {
				String pinName = pin.getName();
				// A null name becomes a single space so that formatString can measure its length
				// when padding.
				if (pinName == null) {
					pinName = " ";
				}
				content.append(formatString(0, pin.getId()+1 + ""))
						.append(formatString(1, pinName))
						.append(formatString(2, ""))
						.append(formatString(3, ""))
						.append(String.format("%n"));
			}
		}
		// The file is overwritten. The close in finally runs whether or not the write succeeded.
		FileWriter fw = null;
		try {
			fw = new FileWriter(new File(filename));
			fw.write(content.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void run(File filename) {
		List<Pin> pins = InUsedMCU.getDevice().getPins();
		StringBuffer content = new StringBuffer();
		content.append(formatString(0, "PinID")).append(formatString(1, "PinName"))
				.append(formatString(2, "Module")).append(formatString(3, "Signal")).append(String.format("%n"));
		for (int pin_idx = 0; pin_idx < pins.size(); pin_idx++) {
			Pin pin = pins.get(pin_idx);
			List<Signal> signals = pin.getChoosedSignals();
			if (signals.size() != 0) {
				for (int i = 0, n = signals.size(); i < n; i++) {
					Signal s = signals.get(i);
					content.append(formatString(0, pin.getId()+1 + ""))
							.append(formatString(1, pin.getName()))
							.append(formatString(2, s.getParent().getName()))
							.append(formatString(3, s.getName()))
							.append(String.format("%n"));
				}
			} else {
				String pinName = pin.getName();
				if (pinName == null) {
					pinName = " ";
				}
				content.append(formatString(0, pin.getId()+1 + ""))
						.append(formatString(1, pinName))
						.append(formatString(2, ""))
						.append(formatString(3, ""))
						.append(String.format("%n"));
			}
		}
		FileWriter fw = null;
		try {
			fw = new FileWriter(filename);
			fw.write(content.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Pads str with trailing spaces to a column width: 8 for column 0, 24 for column 1, 12 for
	 * column 2, and none for the last column. A longer value is not cut; it pushes the later
	 * columns right. For example, column 0 with "12" gets 6 spaces, making an 8-character field.
	 */
	private static String formatString(int col, String str) {
		StringBuffer sb = new StringBuffer();
		sb.append(str);
		int count = 10;	// default
		if (col == 0) { // PinID
			count = 8 - str.length();
		} else if (col == 1) {	// PinName
			count = 24 - str.length();
		} else if (col == 2) {	// Module
			count = 12 - str.length();
		} else if (col == 3) {	// Signal
			count = 0;
		}
		while (count > 0) {
			sb.append(" ");
			count--;
		}
		return sb.toString();
	}

}
