package qualavex.gui;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser that shows the files of one extension and remembers whether the last dialog it
 * showed was approved.
 */
class MyFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	private boolean selected = false;

	public MyFileChooser(String extension) {
		super();
		setFileFilter(new FileNameExtensionFilter("*." + extension, extension));
	}

	/**
	 * showOpenDialog and showSaveDialog both end here.
	 */
	@Override
	public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
		int result = super.showDialog(parent, approveButtonText);
		selected = result == APPROVE_OPTION;
		return result;
	}

	public boolean getSelected() {
		return selected;
	}
}
