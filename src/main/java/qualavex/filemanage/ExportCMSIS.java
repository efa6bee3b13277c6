package qualavex.filemanage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import qualavex.panels.ioconf.LPCIoconfPanel;

public class ExportCMSIS {

	/**
	 * Writes the ioconf.h text of the current device, as the ioconf.h tab shows it.
	 */
	public static void run(File filename) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(filename);
			fw.write(LPCIoconfPanel.showContent());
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
}
