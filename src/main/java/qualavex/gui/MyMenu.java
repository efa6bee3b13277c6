/*
 * Builds a JMenu from a MyID, setting text, mnemonic and icon only when each is given. It loads
 * the icon through PinMux.getFrame(), so it must be built after the frame is stored.
 */
package qualavex.gui;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

/**
 * Control Class for Menu of Win frame
 *
 */
class MyMenu extends JMenu {
	private static final long serialVersionUID = 1L;

	public MyMenu(MyID id) {
		super();
		setBackground(MyConfig.BACKGROUND_COLOR);
		if (id.name != null) setText(id.name);
		if (id.key != KeyEvent.VK_UNDEFINED) setMnemonic(id.key);
		if (id.image != null) setIcon(new ImageIcon(PinMux.getFrame().getClass().getResource(id.image)));
	}
}
