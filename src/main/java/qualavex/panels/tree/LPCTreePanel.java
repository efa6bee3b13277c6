/*
 * Builds the module selector and the signal/pin table inside a given split pane, for the MCU
 * currently held by InUsedMCU. The constructor turns the device into tree data. create() then
 * fills the left side with one toggle button per module and the right side with a SignalPinTable.
 * Clicking a button flips that module's show flag, adds it to or removes it from visibleModules,
 * rebuilds the table from the visible modules and sets the button border to match. The header
 * label reports in-use pins and conflicts for the device.
 */
package qualavex.panels.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

import qualavex.gui.MyConfig;
import qualavex.mcudevice.InUsedMCU;

public class LPCTreePanel implements ActionListener {
	/**the split pane*/
	private JSplitPane mySplitePane;

	private JLabel headerNoteLabel;
	
	private JPanel labelPanel;
	
	private JPanel buttonPanel;

	private JScrollPane moduleScrollPane;

	private JScrollPane signalScrollPane;

	private JPanel modulesJPanel;

	private JPanel signalTableJPanel;

	private ITreeDataFactory dataFactory;

	private TreeDevice treeDevice;
	
	private List modules;

	private List conflicts;
	
	private LinkedList visibleModules;

	private JButton moduleButtons[];

	private SignalPinTable signalPinTable;
	
	/**
	 * Number of button columns in the module grid; the row count is derived from it.
	 */
	private int buttonColumn = 2;
	
	private Color backGroundColor = MyConfig.BACKGROUND_COLOR;

	public TreeDevice getTreeDevice() {
		return treeDevice;
	}

	public void setTreeDevice(TreeDevice treeDevice) {
		this.treeDevice = treeDevice;
	}
	
	public JButton[] getModuleButtons() {
		return moduleButtons;
	}

	public void setModuleButtons(JButton[] moduleButtons) {
		this.moduleButtons = moduleButtons;
	}

	public LPCTreePanel(JSplitPane inputSplitPane) {
		 this.mySplitePane = inputSplitPane;
		 
		 dataFactory = new ITreeDataFactory();
		 this.treeDevice = dataFactory.createTreeData(InUsedMCU.getDevice());
		 this.modules = treeDevice.getAllModules();
		 this.conflicts = treeDevice.getConflicts();
		 visibleModules = new LinkedList();
		 
		 // create() must run before setHeaderNote(), because create() builds the header label that
		 // setHeaderNote writes to.
		 this.create();
		 setHeaderNote();
	}

	private void create() {
		mySplitePane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

		// The left (module) side receives 30% of any extra space when the split pane is resized.
		mySplitePane.setResizeWeight(0.3);
		moduleScrollPane = new JScrollPane();
		this.mySplitePane.setTopComponent(moduleScrollPane);
		
		modulesJPanel = new JPanel();
		modulesJPanel.setBackground(backGroundColor);
		modulesJPanel.setLayout(new BorderLayout());
		
		labelPanel = new JPanel();
		labelPanel.setBackground(backGroundColor);
		headerNoteLabel = new JLabel();
		labelPanel.add(headerNoteLabel);
	
		buttonPanel = new JPanel();
		
		modulesJPanel.add(labelPanel,BorderLayout.NORTH);
		modulesJPanel.add(buttonPanel);
		setButtonJPanelLayout(buttonPanel,buttonColumn);

		moduleButtons = new JButton[modules.size()];
		
		for (int i = 0; i < modules.size(); i++) {
			TreeModule treeM = ((TreeModule) modules.get(i));
			int selectedNum = treeM.getSelectedNum();
			// Label example: a module named ADC with 2 of 5 signals selected gives "ADC [ 2 of 5
			// ]", which is 14 characters and is padded to 18.
			String buttonText =  ITreeDataFactory.formatString(treeM.getName() + " [ " + selectedNum + " of "
					+ treeM.getChildren().size() + " ]");
			
			moduleButtons[i] = new JButton(buttonText);
			
			moduleButtons[i].setHorizontalTextPosition(AbstractButton.CENTER);
			setModuleButtonBorder(false,moduleButtons[i]);
			moduleButtons[i].addActionListener(this);
			buttonPanel.add(moduleButtons[i]);
		}

		moduleScrollPane.setViewportView(modulesJPanel);

		signalScrollPane = new JScrollPane();

		mySplitePane.setBottomComponent(signalScrollPane);

		signalTableJPanel = new JPanel();
		initSignalPinTable();
		signalScrollPane.setViewportView(signalTableJPanel);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JButton) {
			JButton b = (JButton) e.getSource();
			// Recovers the module name as the text before the first space, which relies on every
			// button label starting with the module name.
			String moduleName = b.getText().split(" ")[0];

			boolean isShow = moduleButtonChoosedAction(moduleName);

			setModuleButtonBorder(isShow,b);
		}
	}

	private void setModuleButtonBorder(boolean isShow, JButton b) {
		if(isShow)
			b.setBorder(new LineBorder(MyConfig.FOCUS_COLOR, 3));
		else
			b.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
					Color.GRAY, Color.GRAY));
	}
	
	/**
	 * Returns the module's new show state. The table is cleared each time but rebuilt only while
	 * at least one module is still visible, so hiding the last module leaves an empty panel.
	 */
	private Boolean moduleButtonChoosedAction(String moduleName) {
		TreeModule module = null;
		for (int i = 0; i < modules.size(); i++) {
			module = (TreeModule) modules.get(i);
			if(module.getName().equals(moduleName)){
				if(module.isShow()) {
					module.setShow(false);
					visibleModules.remove(module);
				} else {
					module.setShow(true);
					visibleModules.add(module);
				}
				break;
			}
		}
		// Hidden while its contents are removed and rebuilt; initSignalPinTable makes it visible
		// again.
		signalTableJPanel.setVisible(false);
		signalTableJPanel.removeAll();
		if(visibleModules.size()!=0)
			initSignalPinTable();

		return module.isShow();
	}

	/**
	 * Creates a new SignalPinTable on each call and passes it the header label, conflicts, visible
	 * and all modules, and the buttons. The table is then sized to the panel width less 30 pixels.
	 */
	private void initSignalPinTable() {
		signalTableJPanel.setBackground(backGroundColor);
		signalPinTable = new SignalPinTable(signalTableJPanel);
		signalPinTable.createTable(headerNoteLabel,conflicts,visibleModules,modules,moduleButtons);

		signalPinTable.tableResized(signalTableJPanel.getWidth()-30);
		signalTableJPanel.setVisible(true);
	}
	
	private void setButtonJPanelLayout(JPanel buttonJPanel,int column) {
		int row = 0;
		// Rows are the ceiling of modules divided by columns; for example, 5 modules in 2 columns
		// give 3 rows.
		if(modules.size()%column==0) {
			row = modules.size()/column;
		} else {
			row = modules.size()/column + 1;
		}
		
		GridLayout buttonLayout = new GridLayout(row,column);
		buttonLayout.setVgap(4);
		buttonLayout.setHgap(4);
		buttonLayout.minimumLayoutSize(buttonJPanel);
		buttonJPanel.setLayout(buttonLayout);
		
	}
	
	private void setHeaderNote(){
		// The conflict count and total pin count come from the device itself, while the in-use pin
		// count comes from the tree data.
		int num =  InUsedMCU.getDevice().getConflictNum();
		int totalPins = InUsedMCU.getDevice().getPins().size();
		
		String labelText = InUsedMCU.getDevice().getName()+ "  [ "+ treeDevice.getInUsedPinNum()+ " of "
						+ totalPins + " ]  ( " + num + " conflicts ) !" ;
		headerNoteLabel.setText(labelText);
	}
}
