/*
 * Builds and shows the program's single main window. main creates it on the Swing event thread.
 * The constructor stores the new window in a static field, disposing any earlier one. It then
 * sizes the window to the usable screen, builds the menu bar and lays out the panels. The panels,
 * split pane and menu-state switches are static, so other classes reach them through the getters
 * and menusEnable/savemenuEnable. All of these are null until a frame has been built.
 */
package qualavex.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Main Class for PinMux
 *
 */
public class PinMux extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * The current window; getFrame returns it, and MyMenu uses it to load icons.
	 */
	private static PinMux frame;

	/**
	 * Content areas created empty by initializeComponent. Other classes fill them through the
	 * getters below, and each getter returns null before the first frame is built.
	 */
	private static JPanel panel_tabball;
	private static JPanel panel_tabtable;
	private static JPanel panel_state;
	private static JPanel panel_ioconftext;
	private static JPanel panel_descriptiontable;
	
	private static JSplitPane splitPane_tree;
		
	private static String currVer = "00.01";
	/**
	 * Menu Variable
	 */
	private JMenuBar menuBar;
	/**
	 * Static so the static enable methods can reach them; those methods would fail with a
	 * NullPointerException if called before initializeMenuAndTool has run.
	 */
	private static MyMenu FileMenu;
	private static MyMenu NewDeviceMenu;
	private static MyMenu HelpMenu;
	private static MyMenu ExportMenu;
	private static MyMenuItem DeviceMenuItem_1;
	private static MyMenuItem DeviceMenuItem_2;
	private static MyMenuItem DeviceMenuItem_3;
	private static MyMenuItem DeviceMenuItem_4;
	private static MyMenuItem DeviceMenuItem_5;

	private static MyMenuItem ResetMenuItem;
	private static MyMenuItem LoadMenuItem;
	private static MyMenuItem SaveMenuItem;
	private static MyMenuItem SaveasMenuItem;
	private static MyMenuItem ExportcmsisMenuItem;
	private static MyMenuItem ExportPinlistMenuItem;
	private static MyMenuItem ExitMenuItem;


	private static MyMenuItem BallConfigBigMenuItem;
	private static MyMenuItem BallConfigSmallMenuItem;
	private static MyMenuItem QuickMenuItem;
	private static MyMenuItem AboutMenuItem;
	
	public static PinMux getFrame() {return frame;}
	public static JPanel getPanel_tabball() {return panel_tabball;}
	public static JPanel getPanel_tabtable() {return panel_tabtable;}
	public static JPanel getPanel_ioconftext() {return panel_ioconftext;}
	public static JPanel getPanel_descriptiontable() {return panel_descriptiontable;}
	public static JPanel getPanel_state() {return panel_state;}
	public static JSplitPane getSplitPane_tree() {return splitPane_tree;}
	public static String getCurrVer() {return currVer;}
	
	
	/**
	 * Create the application.
	 */
	public PinMux() {
		// Only one window is kept: an older frame is disposed before this one replaces it. frame
		// must be set before initialize, because initialize and MyMenu both go through it.
		if (frame != null) frame.dispose();
		frame = this;
		initialize();
		frame.setTitle(MyConfig.MY_NAME);
		frame.setVisible(true);
		// Closing the window does nothing by itself: MyActions.formWindowClosing decides what
		// happens, so a cancelled exit leaves the window open.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				MyActions.formWindowClosing(1);
			}
		});
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// The window fills the screen minus system bars. For example, a 1920x1080 screen with a
		// 40-pixel bottom inset gives bounds (0, 0, 1920, 1040).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Insets scrInsets = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		frame.setBounds(scrInsets.left, scrInsets.top, screenSize.width - scrInsets.left - scrInsets.right,  screenSize.height - scrInsets.top - scrInsets.bottom);
		ImageIcon image = new ImageIcon(getClass().getResource(MyConfig.ICONS_PATH+"logo.png"));
		frame.setIconImage(image.getImage());

		frame.getContentPane().setLayout(new BorderLayout(0, 0));
		// The menu bar is built before the panels, and both are finished before the constructor
		// shows the window.
		this.initializeMenuAndTool();
		this.initializeComponent();
	}
	
	/**
	 * Initialize the Menu and Toolbars.
	 */
	private void initializeMenuAndTool() {
		
		// Each item pairs a MyID for text, key and icon with an action from MyActions. Each device
		// item passes its own file path, so the five items differ only by that path.
		menuBar = new JMenuBar();
		FileMenu = new MyMenu(MyConfig.FILE_ID);
		NewDeviceMenu = new MyMenu(MyConfig.DEVICE_ID);
		HelpMenu = new MyMenu(MyConfig.HELP_ID);
		ExportMenu = new MyMenu(MyConfig.EXPORT_ID);
				
		DeviceMenuItem_1 = new MyMenuItem(MyConfig.NEWDEVICE_1_ID, MyActions.NewDeviceAction(MyConfig.NEWDEVICE1_PATH));
		DeviceMenuItem_2 = new MyMenuItem(MyConfig.NEWDEVICE_2_ID, MyActions.NewDeviceAction(MyConfig.NEWDEVICE2_PATH));
		DeviceMenuItem_3 = new MyMenuItem(MyConfig.NEWDEVICE_3_ID, MyActions.NewDeviceAction(MyConfig.NEWDEVICE3_PATH));
		DeviceMenuItem_4 = new MyMenuItem(MyConfig.NEWDEVICE_4_ID, MyActions.NewDeviceAction(MyConfig.NEWDEVICE4_PATH));
		DeviceMenuItem_5 = new MyMenuItem(MyConfig.NEWDEVICE_5_ID, MyActions.NewDeviceAction(MyConfig.NEWDEVICE5_PATH));

		ResetMenuItem = new MyMenuItem(MyConfig.NEW_ID, MyActions.ResetAction());
		LoadMenuItem = new MyMenuItem(MyConfig.LOAD_ID, MyActions.LoadAction());
		SaveMenuItem = new MyMenuItem(MyConfig.SAVE_ID, MyActions.SaveAction());
		SaveasMenuItem = new MyMenuItem(MyConfig.SAVEAS_ID, MyActions.SaveAsAction());


		ExportcmsisMenuItem = new MyMenuItem(MyConfig.EXPORTCMSIS_ID, MyActions.ExportCMSISAction());
		ExportPinlistMenuItem = new MyMenuItem(MyConfig.EXPORTPINLIST_ID, MyActions.ExportPinlistAction());

		ExitMenuItem = new MyMenuItem(MyConfig.EXIT_ID, MyActions.ExitAction());
		
		BallConfigBigMenuItem = new MyMenuItem(MyConfig.BALLBIG_ID, MyActions.BallBigAction());
		BallConfigSmallMenuItem = new MyMenuItem(MyConfig.BALLSMALL_ID, MyActions.BallSmallAction());
		QuickMenuItem = new MyMenuItem(MyConfig.Quick_ID, MyActions.QuickStartAction());
		AboutMenuItem = new MyMenuItem(MyConfig.ABOUT_ID, MyActions.AboutAction());

		JSeparator separator = new JSeparator();
		JSeparator separator_1 = new JSeparator();
		JSeparator separator_2 = new JSeparator();
		
		NewDeviceMenu.add(DeviceMenuItem_1);
		NewDeviceMenu.add(DeviceMenuItem_2);
		NewDeviceMenu.add(DeviceMenuItem_3);
		NewDeviceMenu.add(DeviceMenuItem_4);
		NewDeviceMenu.add(DeviceMenuItem_5);
		
		ExportMenu.add(ExportPinlistMenuItem);
		ExportMenu.add(ExportcmsisMenuItem);
		
		FileMenu.add(NewDeviceMenu);
		FileMenu.add(ResetMenuItem);
		FileMenu.add(separator);
		FileMenu.add(LoadMenuItem);
		FileMenu.add(SaveMenuItem);
		FileMenu.add(SaveasMenuItem);
		FileMenu.add(separator_1);
		FileMenu.add(ExportMenu);
		FileMenu.add(separator_2);
		FileMenu.add(ExitMenuItem);
		
		HelpMenu.add(QuickMenuItem);
		HelpMenu.add(AboutMenuItem);
				
		menuBar.add(FileMenu);
		menuBar.add(HelpMenu);
		// The zoom items sit directly on the bar next to the File and Help menus rather than
		// inside a menu.
		menuBar.setLayout(new FlowLayout(8));
		
		menuBar.add(BallConfigSmallMenuItem);
		menuBar.add(BallConfigBigMenuItem);
		menuBar.setBackground(MyConfig.BACKGROUND_COLOR);
		BallConfigSmallMenuItem.setBackground(MyConfig.BACKGROUND_COLOR);
		
		frame.setJMenuBar(menuBar);
		// At start, Close, Save As, Export, both zoom items and Save are disabled. New device,
		// Load, Exit and Help stay usable.
		menusEnable(false);
		savemenuEnable(false);
	}
	
	/**
	 * Switches Close, Save As, the Export submenu and both zoom items together. Save has its own
	 * switch, savemenuEnable, so its state can differ from this group.
	 */
	public static void menusEnable(boolean en) {
		ResetMenuItem.setEnabled(en);
		SaveasMenuItem.setEnabled(en);
		
		ExportMenu.setEnabled(en);

		BallConfigSmallMenuItem.setEnabled(en);
		BallConfigBigMenuItem.setEnabled(en);
	}
	
	public static void savemenuEnable(boolean en) {
		SaveMenuItem.setEnabled(en);
	}
	
	
	/**
	 * Initialize the main window.
	 */
	private void initializeComponent() {

		// The right side holds the tabbed pane and the left side holds a second split pane. A
		// resize weight of 0.5 shares extra width evenly, so widening the window by 100 pixels
		// adds 50 to each side.
		JSplitPane splitPane_main = new JSplitPane();
		frame.getContentPane().add(splitPane_main, BorderLayout.CENTER);
		splitPane_main.setResizeWeight(0.5);
		splitPane_main.setDividerSize(MyConfig.SPLITPANE_DIVIDERSIZE);
		
		JTabbedPane tabbedPane_tab = new JTabbedPane(JTabbedPane.BOTTOM);
		tabbedPane_tab.setBackground(MyConfig.BACKGROUND_COLOR);
		splitPane_main.setRightComponent(tabbedPane_tab);
		
		// Each tab is a scroll pane whose view is a white panel kept in a static field. The tab
		// order is Diagram, Description, PinList, ioconf.h, Log, at indices 0 to 4.
		JScrollPane scrollPane_tabball = new JScrollPane();
		tabbedPane_tab.addTab("Diagram", new ImageIcon(this.getClass().getResource(MyConfig.ICONS_PATH+"diagram.gif")),  scrollPane_tabball, null);			
		
		panel_tabball = new JPanel();
		panel_tabball.setBackground(MyConfig.BACKGROUND_COLOR);
		scrollPane_tabball.setViewportView(panel_tabball);
		
		final JScrollPane scrollPane_descriptiontable = new JScrollPane();
		tabbedPane_tab.addTab("Description", new ImageIcon(this.getClass().getResource(MyConfig.ICONS_PATH+"table.gif")),  scrollPane_descriptiontable, null);
		
		panel_descriptiontable = new JPanel();
		panel_descriptiontable.setBackground(MyConfig.BACKGROUND_COLOR);
		scrollPane_descriptiontable.setViewportView(panel_descriptiontable);

		
		JScrollPane scrollPane_tabtable = new JScrollPane();
		tabbedPane_tab.addTab("PinList", new ImageIcon(this.getClass().getResource(MyConfig.ICONS_PATH+"table.gif")),  scrollPane_tabtable, null);
		
		panel_tabtable = new JPanel();
		panel_tabtable.setBackground(MyConfig.BACKGROUND_COLOR);
		scrollPane_tabtable.setViewportView(panel_tabtable);
		
		JScrollPane scrollPane_ioconftext = new JScrollPane();
		tabbedPane_tab.addTab("ioconf.h", new ImageIcon(this.getClass().getResource(MyConfig.ICONS_PATH+"file.gif")),  scrollPane_ioconftext, null);			
		
		panel_ioconftext = new JPanel();
		panel_ioconftext.setBackground(MyConfig.BACKGROUND_COLOR);
		scrollPane_ioconftext.setViewportView(panel_ioconftext);		
					
		JScrollPane scrollPane_state = new JScrollPane();
		tabbedPane_tab.addTab("Log", new ImageIcon(this.getClass().getResource(MyConfig.ICONS_PATH+"file.gif")),  scrollPane_state, null);			
		
		panel_state = new JPanel();
		panel_state.setBackground(MyConfig.BACKGROUND_COLOR);
		scrollPane_state.setViewportView(panel_state);		
		
		splitPane_tree = new JSplitPane();
		splitPane_main.setLeftComponent(splitPane_tree);
		// A weight of 0.3 gives the left side 30 of every 100 extra pixels and the right side 70.
		splitPane_tree.setResizeWeight(0.3);
		splitPane_tree.setDividerSize(MyConfig.SPLITPANE_DIVIDERSIZE);
		splitPane_tree.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

		JScrollPane scrollPane_module = new JScrollPane();
		splitPane_tree.setLeftComponent(scrollPane_module);
		// These two panels are not kept in fields; other code can reach this area only through
		// getSplitPane_tree.
		JPanel panel_module = new JPanel();
		panel_module.setBackground(MyConfig.BACKGROUND_COLOR);
		scrollPane_module.setViewportView(panel_module);
		
		JScrollPane scrollPane_signal = new JScrollPane();
		splitPane_tree.setRightComponent(scrollPane_signal);
		JPanel panel_signal = new JPanel();
		panel_signal.setBackground(MyConfig.BACKGROUND_COLOR);
		scrollPane_signal.setViewportView(panel_signal);
		
	}
	
	public static void main(String[] args) {
		// Swing components are built on the event dispatch thread. PinMux is created first so the
		// frame exists before MyActions and MyAbout are created. Any exception during startup
		// prints its trace and ends the program with status 1.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					new PinMux();
					new MyActions();
					new MyAbout("/icons/splash.png", 1);
					
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
	}
}
