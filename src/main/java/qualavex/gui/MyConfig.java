/*
 * Holds the program's shared settings as constants: the program name, fonts, classpath folders for
 * icons and device files, file extensions, split-pane divider width, colours, and one MyID per
 * menu or item. A MyID carries display text, a mnemonic key and an optional icon path, which
 * MyMenu applies when it builds a menu. The device file paths are built from these constants, so
 * each new-device entry and its file stay matched by name.
 */
package qualavex.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

/**
 * config class of PinMux.
 *
 */
public interface MyConfig {
	
	
	public static final String MY_NAME = "PinMux";
	
	/**
	 * Three Arial bold fonts at 12, 16 and 8 points.
	 */
	public static final Font My_Font = new Font("Arial", Font.BOLD, 12);
	public static final Font My_BigFont = new Font("Arial", Font.BOLD, 16);
	public static final Font My_SmallFont = new Font("Arial", Font.BOLD, 8);		
	
	/**
	 * Both folders start with a slash, so Class.getResource looks them up from the classpath root
	 * rather than from this package; for example ICONS_PATH+"new.gif" resolves to
	 * "/icons/new.gif".
	 */
	public static final String ICONS_PATH = "/icons/";
	public static final String DEVICE_PATH = "/device/";

	/**
	 * Extensions carry no dot; the dot is added where a path is built.
	 */
	public static final String FILE_TYPE = "pmx";
	public static final String FILE_TYPE_TEXT = "txt";
	public static final String FILE_TYPE_C = "h";
	
	
	/**
	 * Divider width in pixels, used by both split panes in PinMux.
	 */
	public static final int SPLITPANE_DIVIDERSIZE = 3;
	
	public static final int CONSOLE_FONT_SIZE = 15;
	public static final int CONSOLE_LINES = 200;
	
	
	public static final Color BACKGROUND_COLOR = Color.WHITE;
	public static final Color BACKGROUND_COLOR2 = Color.WHITE;
	
	public static final Color NOTMUX_COLOR = Color.GRAY;
	
	public static final Color CONFLIT_COLOR = Color.RED;
	public static final Color AVAILABLE_COLOR = Color.BLUE;
	public static final Color INUSE_COLOR = Color.GREEN;
	public static final Color FOCUS_COLOR = Color.ORANGE;

	/**
	 * Every icon path here is looked up as a classpath resource when its menu is built, so the
	 * named file must be present under /icons/; a null image means no icon.
	 */
	public static final MyID FILE_ID = new MyID("File", KeyEvent.VK_F, null);
	public static final MyID DEVICE_ID = new MyID("New", KeyEvent.VK_N, ICONS_PATH+"new.gif");
	public static final MyID TOOL_ID = new MyID("Tool", KeyEvent.VK_T, null);
	public static final MyID DIAGRAM_ID = new MyID("Diagram", KeyEvent.VK_D, ICONS_PATH+"diagram.gif");
	public static final MyID HELP_ID = new MyID("Help", KeyEvent.VK_H, null);
	public static final MyID EXPORT_ID = new MyID("Export...", KeyEvent.VK_P, ICONS_PATH+"export_wiz.gif");
	
	public static final MyID NEW_ID = new MyID("Close", KeyEvent.VK_C, null);
	public static final MyID LOAD_ID = new MyID("Load", KeyEvent.VK_L, ICONS_PATH+"opentype.gif");
	public static final MyID SAVE_ID = new MyID("Save", KeyEvent.VK_S, ICONS_PATH+"save_edit.gif");
	public static final MyID SAVEAS_ID = new MyID("Save As", KeyEvent.VK_E, ICONS_PATH+"saveas.gif");
	
	/**
	 * A key of VK_UNDEFINED means no mnemonic, because MyMenu only calls setMnemonic for a defined
	 * key.
	 */
	public static final MyID NEWDEVICE_1_ID = new MyID("LPC1850FET256", KeyEvent.VK_UNDEFINED, ICONS_PATH+"cpu.png");
	public static final MyID NEWDEVICE_2_ID = new MyID("LPC1830FET256", KeyEvent.VK_UNDEFINED, ICONS_PATH+"smd.png");
	public static final MyID NEWDEVICE_3_ID = new MyID("LPC1830FET100", KeyEvent.VK_UNDEFINED, ICONS_PATH+"cpu.png");
	public static final MyID NEWDEVICE_4_ID = new MyID("LPC1820FET100", KeyEvent.VK_UNDEFINED, ICONS_PATH+"smd.png");
	public static final MyID NEWDEVICE_5_ID = new MyID("LPC1810FET100", KeyEvent.VK_UNDEFINED, ICONS_PATH+"cpu.png");
	/**
	 * Each path is "/device/" + the entry's name + ".pmx", so renaming an entry also renames the
	 * file it loads. These lines must stay below the IDs they read, since naming a static field
	 * before its declaration is an illegal forward reference.
	 */
	public static final String NEWDEVICE1_PATH = DEVICE_PATH+NEWDEVICE_1_ID.name+"."+FILE_TYPE;
	public static final String NEWDEVICE2_PATH = DEVICE_PATH+NEWDEVICE_2_ID.name+"."+FILE_TYPE;
	public static final String NEWDEVICE3_PATH = DEVICE_PATH+NEWDEVICE_3_ID.name+"."+FILE_TYPE;
	public static final String NEWDEVICE4_PATH = DEVICE_PATH+NEWDEVICE_4_ID.name+"."+FILE_TYPE;
	public static final String NEWDEVICE5_PATH = DEVICE_PATH+NEWDEVICE_5_ID.name+"."+FILE_TYPE;
		
	public static final MyID EXPORTCMSIS_ID = new MyID("ioconf.h", KeyEvent.VK_N, null);
	
	
	public static final MyID EXPORTPINLIST_ID = new MyID("pinList.txt", KeyEvent.VK_P, null);

	
	public static final MyID EXIT_ID = new MyID("Exit", KeyEvent.VK_F4, null);
	
	public static final MyID BALLBIG_ID = new MyID("Zoom In", KeyEvent.VK_I, ICONS_PATH+"zoom_in.png");
	public static final MyID BALLSMALL_ID = new MyID("Zoom Out", KeyEvent.VK_O, ICONS_PATH+"zoom_out.png");
	public static final MyID Quick_ID = new MyID("Quick Start Guide", KeyEvent.VK_Q, ICONS_PATH+"quick.gif");
	public static final MyID ABOUT_ID = new MyID("About", KeyEvent.VK_B, ICONS_PATH+"help.gif");
	
	

}
