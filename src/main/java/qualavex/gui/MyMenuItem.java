package qualavex.gui;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * Menu item of the main window, made like MyMenu, that runs the given listener.
 */
class MyMenuItem extends JMenuItem {
	private static final long serialVersionUID = 1L;

	public MyMenuItem(MyID id, ActionListener listener) {
		super();
		if (id.name != null) setText(id.name);
		if (id.key != KeyEvent.VK_UNDEFINED) setMnemonic(id.key);
		if (id.image != null) setIcon(new ImageIcon(PinMux.getFrame().getClass().getResource(id.image)));
		addActionListener(listener);
	}
}
