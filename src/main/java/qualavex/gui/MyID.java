package qualavex.gui;

/**
 * Label, mnemonic key and icon path of a menu or menu item.
 */
public class MyID {

	final String name;
	final int key;
	final String image;

	public MyID(String name, int key, String image) {
		this.name = name;
		this.key = key;
		this.image = image;
	}
}
