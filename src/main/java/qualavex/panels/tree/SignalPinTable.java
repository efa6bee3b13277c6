/*
 * Shows a device's modules and signals as a four-column Swing table inside a given panel and keeps
 * it in step with the in-use device through Observer links in both directions. createTable pulls
 * rows from getData and installs a model over the shared data array, plus custom renderers,
 * editors and a resize listener. Checkbox and combo edits change TreeModule and TreeSignal state,
 * the conflict list and the module button colours, then send SignalAndPin messages with whoSend 1.
 * update takes whoSend 2 messages, rebuilds conflicts from the device and recreates the table.
 * createTable must run before update, the editors or tableResized, which all read the lists it
 * stores.
 */
package qualavex.panels.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import qualavex.gui.MyConfig;
import qualavex.mcudevice.DataSort;
import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.Module;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;
import qualavex.mcudevice.SignalAndPin;

public class SignalPinTable extends Observable implements Observer {

	/**
	 * The one table for this object; each createTable gives it a new model, renderers and editors.
	 */
	private JTable table;
	DefaultTableModel model;
	private Icon icon;
	/**
	 * Each button's text must start with a module name followed by a space, because module lookups
	 * split the text at the first space. update writes the label of modules.get(i) into index i,
	 * so the array must follow the order of modules.
	 */
	private JButton[] moduleButtonList;
	private TreeDevice treeDevice;
	/**
	 * Names of signals drawn in the conflict colour. The caller's list object is kept. setConflict
	 * edits it, and update clears and refills it.
	 */
	private List conflicts;
	private JLabel treeLabel;
	MyComboBoxCellEditor editor;
	MyTableCellRenderer cellRenderer;

	/**
	 * One row per table line. Column 0 holds the expand button slot, 1 a Boolean selection, 2 a
	 * module or signal name, and 3 either a " [n of m]" summary or a pin name.
	 */
	Object[][] data = null;
	/**
	 * Indexed by table row. A module row holds null, and a signal row holds its pin choices.
	 */
	JComboBox[] comboBoxs = null;
	JCheckBox[] checkBoxs = null;
	/**
	 * A row counts as a module row exactly when its column 2 text is in this list.
	 */
	public List moduleNamesList; // Type is String

	/**
	 * getData walks these in reverse order to lay out rows, so they must be the modules it counted
	 * as shown.
	 */
	private List visibleModules;
	private List modules;

	MyCheckBoxCellEditor checkBoxEditor;
	private JPanel panel;
	private ComponentAdapter resizeListener;

	/**
	 * Column classes for the model. Boolean on column 1 makes JTable draw it as a checkbox, and
	 * Object on columns 0 and 2 sends them to the Object default renderer.
	 */
	Class[] typeArray = new Class[] { Object.class, Boolean.class, Object.class, JComboBox.class };

	private String[] columnNames;

	/**
	 * Maps a name to its TreeModule or TreeSignal and is filled by getData. Modules and signals
	 * share one key space, so names must be distinct across both for lookups to return the right
	 * type.
	 */
	public Map<String, Object> stringToObjects;
	/**
	 * A count per module name of the child toggles that dealWithModule has queued. Each queued
	 * toggle takes one back off, and while the count is above zero the toggle goes out with isAll
	 * true.
	 */
	public Map<String, Integer> calculateNum;
	/**
	 * Links a combo box to its row's signal name. It is filled when the combo editor opens and
	 * read in itemStateChanged.
	 */
	private Map<JComboBox, String> comboToStrings;
	/**
	 * True for a signal just after its checkbox is ticked. The combo editor then enables the box,
	 * sets the first pin once and clears the flag.
	 */
	public Map<String, Boolean> isFirstSelected;

	private Color conflictColor = MyConfig.CONFLIT_COLOR;
	private Color moduleColor = MyConfig.INUSE_COLOR;
	private Color availableColor = MyConfig.AVAILABLE_COLOR;
	private Color backGroundColor = MyConfig.BACKGROUND_COLOR;

	public Color getConflictColor() {
		return conflictColor;
	}

	public void setConflictColor(Color conflictColor) {
		this.conflictColor = conflictColor;
	}

	public Color getModuleColor() {
		return moduleColor;
	}

	public void setModuleColor(Color moduleColor) {
		this.moduleColor = moduleColor;
	}

	public Color getAvailableColor() {
		return availableColor;
	}

	public void setAvailableColor(Color availableColor) {
		this.availableColor = availableColor;
	}

	public Color getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(Color backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	/**
	 * Registers the in-use device as an observer of this table, so notifySignalAndPinChanged
	 * reaches it, and registers this table as an observer of the device, so device messages come
	 * to update.
	 */
	public SignalPinTable(JPanel inputJPanel) 
	{
		panel = inputJPanel;
		addObserver(InUsedMCU.getTheInUsedDevice());
		InUsedMCU.getTheInUsedDevice().addObserver(this);
		if (calculateNum != null) {
			calculateNum.clear();
		}

		if (isFirstSelected != null) {
			isFirstSelected.clear();
		}

		if (stringToObjects != null) {
			stringToObjects.clear();
		}

		treeDevice = new ITreeDataFactory().createTreeData(InUsedMCU.getDevice());
		stringToObjects = new HashMap<String, Object>();
		comboToStrings = new HashMap<JComboBox, String>();
		calculateNum = new HashMap<String, Integer>();

		isFirstSelected = new HashMap<String, Boolean>();

		table = new JTable();
		table.setBackground(backGroundColor);
		table.setRowHeight(30);
		columnNames = new String[] { " ", " ", " ", " " };
		table.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		// The table goes straight into the panel with no scroll pane, so JTable shows no column
		// header; the header names are blank anyway.
		panel.add(table, BorderLayout.CENTER);
	}

	/**
	 * calculate the table data
	 * 
	 * @return object [][]
	 */
	public Object[][] getData() 
	{
		// First pass: sizes the arrays and registers every module and signal name. A shown module
		// gives one row, plus one per child when expanded. Example: A shown and collapsed with 3
		// children, and B shown and expanded with 2 children, gives k = 1 + 1 + 2 = 4.
		int k = 0;
		for (int i = 0; i < modules.size(); i++) 
		{
			TreeModule module = (TreeModule) modules.get(i);
			stringToObjects.put(module.getName(), module);
			if (module.isShow()) {
				k++;
				if (module.isVisible()) {
					k += module.getChildren().size();
				}
			}
			for (int j = 0; j < module.getChildren().size(); j++) {
				TreeSignal ts = module.getChildren().get(j);
				stringToObjects.put(ts.getName(), ts);
			}
		}

		comboBoxs = new JComboBox[k];
		checkBoxs = new JCheckBox[k];

		data = new Object[k][4];

		int row = 0;
		// Second pass: fills rows from visibleModules, last first, so row must end exactly at k.
		// If visibleModules differs from the shown modules, writes run past the arrays or leave
		// rows null.
		for (int i = visibleModules.size() - 1; i >= 0; i--) 
		{
			TreeModule module = (TreeModule) visibleModules.get(i);
			String moduleName = module.getName();
			checkBoxs[row] = new JCheckBox();
			// A collapsed module gives a single summary row. Its column 1 is ticked only when
			// every child is selected, so a module with no children counts as ticked (0 == 0).
			if (!module.isVisible()) 
			{
				data[row][0] = "";
				if (module.getSelectedNum() == module.getChildren().size()) 
				{
					data[row][1] = new Boolean(true);
				} 
				else 
				{
					data[row][1] = new Boolean(false);
				}
				data[row][2] = moduleName;
				data[row][3] = " [" + module.getSelectedNum() + " of "+ module.getChildren().size() + "]";
				comboBoxs[row] = null;
				row++;
			} 
			else 
			{
				if (module.getSelectedNum() == module.getChildren().size()) 
				{
					data[row][1] = new Boolean(true);
				} 
				else 
				{
					data[row][1] = new Boolean(false);
				}
				data[row][2] = moduleName;
				data[row][3] = " [" + module.getSelectedNum() + " of " + module.getChildren().size() + "]";
				comboBoxs[row] = null;
				row++;
				List<TreeSignal> children = module.getChildren();
				for (int t = 0; t < children.size(); t++) {
					TreeSignal signal = children.get(t);
					// The inner loop rebuilds the same row once for each pin value and only the
					// last combo box is kept. Example: 3 pins means 3 rounds, each adding all 3
					// names. A signal with no values leaves its row null but still uses up a row.
					for (int j = 0; j < signal.getValues().size(); j++) {
						// show all values
						checkBoxs[row] = new JCheckBox();
						if (signal.isSelected()) {
							data[row][1] = new Boolean(true);
						} else {
							data[row][1] = new Boolean(false);
						}
						data[row][2] = signal.getName();

						// show available pins
						comboBoxs[row] = new JComboBox();
						String[] pinNames = new String[signal.getValues().size()];
						for (int m = 0; m < pinNames.length; m++) {
							pinNames[m] = signal.getValues().get(m).getName();
							comboBoxs[row].addItem(pinNames[m]);
						}
						//If the signal is selected, set the combobox can be clicked 
						//else, set combobox disabled and the text displays nothing
						if (signal.isSelected()) 
						{
							comboBoxs[row].setEnabled(true);
							if(signal.getSelectedValue() != null)
							{
								data[row][3] = signal.getSelectedValue();
							}
							else
							{
								// A selected signal with no stored pin shows its first pin.
								data[row][3] = comboBoxs[row].getItemAt(0);
							}
						} 
						else 
						{
							comboBoxs[row].setEnabled(false);
							data[row][3] = "";
						}
					}
					row++;
				}
			}
		}
		return data;
	}

	/**
	 * Stores the inputs, then rebuilds data, the row arrays, the model, the renderers and the
	 * editors on the same JTable. Expanding, collapsing and every update call this again, so all
	 * row-indexed state is recreated each time.
	 */
	public void createTable(JLabel label, List conflicts, List visibleModules, List modules, JButton[] moduleButtons) 
	{
		moduleButtonList = moduleButtons;
		this.modules = modules;
		treeLabel = label;
		this.visibleModules = visibleModules;
		this.conflicts = conflicts;
		data = getData();
		moduleNamesList = new ArrayList();
		for (int i = 0; i < modules.size(); i++) {
			TreeModule module = (TreeModule) modules.get(i);
			moduleNamesList.add(module.getName());
		}

		// These overrides read and write the outer data field rather than the model's own row
		// vectors, so getData, the editors and the model all share one array.
		model = new DefaultTableModel(data, columnNames) {
			public Object getValueAt(int row, int col) {
				if (data != null) {
					return data[row][col];
				}
				return null;
			}

			// Only the name column is read-only; columns 0, 1 and 3 open editors.
			public boolean isCellEditable(int row, int col) {
				if (col != 2) {
					return true;
				} else {
					return false;
				}
			}

			public int getRowCount() {
				return data.length;
			}

			public String getColumnName(int column) {
				return columnNames[column];
			}

			public void setValueAt(Object aValue, int row, int column) {
				data[row][column] = aValue;
				fireTableCellUpdated(row, column);
			}

			public Class getColumnClass(int column) {
				return typeArray[column];
			}
		};

		table.setModel(model);
		TableColumnModel columnModel = table.getColumnModel();

		cellRenderer = new MyTableCellRenderer();
		// This covers the Object-typed columns 0 and 2. ButtonColumn then replaces the renderer on
		// column 0, and column 3 gets a plain renderer below.
		table.setDefaultRenderer(Object.class, cellRenderer);

		// Column 0 is fixed at 23 px for the icon button and column 1 at 40 px for the checkbox.
		// tableResized subtracts both.
		columnModel.getColumn(0).setPreferredWidth(23);
		columnModel.getColumn(0).setMaxWidth(23);
		columnModel.getColumn(0).setMinWidth(23);

		final JCheckBox checkbox = new JCheckBox();
		checkBoxEditor = new MyCheckBoxCellEditor(checkBoxs, checkbox, table);
		columnModel.getColumn(1).setCellEditor(checkBoxEditor);

		columnModel.getColumn(1).setPreferredWidth(40);
		columnModel.getColumn(1).setMaxWidth(40);
		columnModel.getColumn(1).setMinWidth(40);

		TableColumn column = columnModel.getColumn(3);
		editor = new MyComboBoxCellEditor(comboBoxs, table);
		column.setCellEditor(editor);

		DefaultTableCellRenderer columnRenderer = new DefaultTableCellRenderer();
		columnModel.getColumn(3).setCellRenderer(columnRenderer);

		// ButtonColumn installs itself as column 0's renderer and editor in its constructor, so no
		// reference is kept.
		new ButtonColumn(table, 0);
		// Button colours are set from the current conflict list before the label colour.
		checkBoxEditor.setButtonConflict();
		updateLabelColor();
		// Columns are refitted whenever the panel changes size, to 20 pixels narrower than its
		// parent. The listener of the previous build is replaced.
		panel.removeComponentListener(resizeListener);
		resizeListener = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int width = panel.getParent().getWidth() - 20;
				tableResized(width);
			}
		};
		panel.addComponentListener(resizeListener);
	}

	/**
	 * As the loop passes columns 0 and 1 it subtracts their real widths, then columns 2 and 3 each
	 * get half of what is left, fixed. Example: width 500 with widths 23 and 40 leaves 437, so
	 * each gets 437 / 2 = 218.
	 */
	public void tableResized(int width) 
	{
		for (int j = 0; j < table.getColumnCount(); j++) 
		{
			if (j != 0 && j != 1) 
			{
				table.getColumnModel().getColumn(j).setPreferredWidth(width / 2);
				table.getColumnModel().getColumn(j).setMaxWidth(width / 2);
				table.getColumnModel().getColumn(j).setMinWidth(width / 2);
			}
			else
			{
				width = width - table.getColumnModel().getColumn(j).getWidth();
			}
		}
	}

	/**
	 * Builds a one-signal message for observers. whoSend 1 marks messages from this table, and
	 * update acts only on whoSend 2. isDisable true releases the pin and isAll true flags toggles
	 * started by a module-wide checkbox.
	 */
	public SignalAndPin createSignalAndPin(String signalName, String ballName, boolean isDisable, boolean isAll) 
	{

		SignalAndPin sap = new SignalAndPin();
		Signal signal = new Signal();
		signal.setName(signalName);
		sap.setSignal(signal);
		Pin pin = new Pin();
		pin.setBallname(ballName);
		sap.setPin(pin);
		sap.setDisable(isDisable);
		sap.setAll(isAll);
		sap.setWhoSend(1);
		return sap;
	}

	/**
	 * setChanged is needed because Observable.notifyObservers does nothing while the changed flag
	 * is clear; the flag clears again after each notify.
	 */
	public void notifySignalAndPinChanged(List<SignalAndPin> signalAndPins) {
		setChanged();
		notifyObservers(signalAndPins);
	}

	/**
	 * Renders and edits column 0 as an expand or collapse button on module rows. Signal rows get
	 * null from both methods.
	 */
	class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {
		JTable table;
		JButton renderButton;
		JButton editButton;

		public ButtonColumn(JTable columnTable, int column) 
		{
			table = columnTable;
			renderButton = new JButton();
			editButton = new JButton();
			editButton.setFocusPainted(false);
			editButton.addActionListener(this);

			TableColumnModel columnModel = columnTable.getColumnModel();
			columnModel.getColumn(column).setCellRenderer(this);
			columnModel.getColumn(column).setCellEditor(this);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			if (moduleNamesList.contains(table.getValueAt(row, 2))) 
			{
				TreeModule tm = (TreeModule) stringToObjects.get(table.getValueAt(row, 2));
				if (tm.isVisible()) {
					// The icon is loaded from the classpath on every render: open for an expanded
					// module, close for a collapsed one.
					icon = new ImageIcon(this.getClass().getResource("/icons/open.jpg"));
					renderButton.setIcon(icon);
				} else {
					icon = new ImageIcon(this.getClass().getResource("/icons/close.jpg"));
					renderButton.setIcon(icon);
				}
				return renderButton;
			}
			return null;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			if (moduleNamesList.contains(table.getValueAt(row, 2))) {
				return editButton;
			}
			return null;
		}

		/**
		 * JTable stores this returned button in column 0 when editing stops. The renderer ignores
		 * the cell value, so it has no visible effect.
		 */
		public Object getCellEditorValue() {
			return editButton;
		}

		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			// Editing is stopped before the rebuild so the old editor is not left open on a table
			// whose rows change.
			fireEditingStopped();
			JButton button = (JButton) e.getSource();
			// The clicked row is the selected row because the click that opened the editor also
			// selected it.
			String s = (String) table.getValueAt(table.getSelectedRow(), 2);
			TreeModule tm = (TreeModule) stringToObjects.get(s);
			if (!tm.isVisible()) {
				tm.setVisible(true);
			} else {
				tm.setVisible(false);
			}
			// Container.removeAll drops child components such as a live editor, not rows; rows
			// come from the rebuilt model.
			table.removeAll();
			createTable(treeLabel, conflicts, visibleModules, modules, moduleButtonList);

			// A rebuilt model brings new columns, which lose their sizes, so widths are applied
			// again.
			tableResized(panel.getParent().getWidth() - 20);
		}
	}

	/**
	 * Colours module rows by state and signal rows by conflict. One shared DEFAULT_RENDERER serves
	 * every cell, so every branch sets the foreground again on each call.
	 */
	public class MyTableCellRenderer extends DefaultTableCellRenderer 
	{
		Component renderer;
		public final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) 
		{
			Component renderer = DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);

			if (moduleNamesList.contains(table.getValueAt(row, 2))) 
			{
				Color foreground;
				TreeModule tm = (TreeModule) stringToObjects.get(table.getValueAt(row, 2));
				List<TreeSignal> ts = tm.getChildren();
				// A module with no selected signals uses the available colour. Otherwise it uses
				// the conflict colour if any child name is in conflicts, else the module colour.
				if (tm.getSelectedNum() != 0) 
				{
					boolean hasConflict = false;
					for (int i = 0; i < ts.size(); i++) 
					{
						if (conflicts.contains(ts.get(i).getName())) 
						{
							hasConflict = true;
							break;
						}
					}
					if (hasConflict) {
						foreground = getConflictColor();
					} else {
						foreground = getModuleColor();
					}
				} 
				else 
				{
					foreground = getAvailableColor();
				}
				renderer.setForeground(foreground);
				renderer.setFont(new Font("Arial", Font.BOLD, 14));
			} 
			else 
			{
				if (conflicts != null && conflicts.contains(table.getValueAt(row, 2))) {
					Color foreground = getConflictColor();
					renderer.setForeground(foreground);
				} else {
					renderer.setForeground(Color.BLACK);
				}

			}
			return renderer;
		}

		/**
		 * Returns the signals of the device module with this name, or null if none matches. Both
		 * device lists are cast to LinkedList, so any other list type throws ClassCastException.
		 */
		public LinkedList getChildrenOfModule(String module) {
			LinkedList modules = (LinkedList) InUsedMCU.getDevice().getModules();
			for (int i = 0; i < modules.size(); i++) {
				if (((Module) modules.get(i)).getName().equals(module))
					return (LinkedList) ((Module) modules.get(i)).getSignals();
			}
			return null;
		}
	}

	/**
	 * Column 3 editor that hands out the per-row combo boxes instead of its own. The checkbox
	 * editor also calls it directly after a tick change to enable or disable that row's combo and
	 * refresh the module summary.
	 */
	public class MyComboBoxCellEditor extends DefaultCellEditor implements ItemListener {
		JComboBox[] comboBoxs = null;
		JTable table = null;

		public MyComboBoxCellEditor(JComboBox[] comboBoxs, JTable tableIn) {
			super(new JComboBox());
			this.comboBoxs = comboBoxs;
			this.table = tableIn;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) 
		{
			// Module rows have no combo and get null.
			if (!moduleNamesList.contains(table.getValueAt(row, 2))) 
			{
				comboBoxs[row].setBackground(UIManager.getColor("Button.background"));
				// Each edit starts here, so the listener is added once however often the cell is
				// edited.
				comboBoxs[row].removeItemListener(this);
				comboBoxs[row].addItemListener(this);
				comboToStrings.put(comboBoxs[row], (String) table.getValueAt(row, 2));

				String signalName = (String) table.getValueAt(row, 2);
				TreeSignal treeSignal = (TreeSignal) stringToObjects.get(signalName);
				TreeModule parent = treeSignal.getParent();
				int selectedNum = parent.getSelectedNum();
				int total = parent.getChildren().size();
				
				// Ticked row. A combo that is still disabled means this is the first edit after
				// ticking. That path relies on isFirstSelected holding the name, which the
				// checkbox editor sets just before calling here.
				if ((Boolean) table.getValueAt(row, 1)) 
				{
					if (!comboBoxs[row].isEnabled()) 
					{
						if (isFirstSelected.get(signalName).booleanValue()) 
						{
							comboBoxs[row].setEnabled(true);
							if(comboBoxs[row].getSelectedItem() != "")
							{
								table.setValueAt(comboBoxs[row].getItemAt(0), row, 3);
							}
							isFirstSelected.put(signalName, false);
							
							// The parent's row is always above its signals, because getData writes
							// a module row and then its children.
							for (int i = 0; i < row; i++) 
							{
								if (table.getValueAt(i, 2).equals(parent.getName())) 
								{
									// The checkbox editor has already updated the parent's count,
									// so this shows the new state. Example: 2 of 5 plus a tick
									// gives " [3 of 5]".
									String newString = " [" + selectedNum + " of " + total + "]";
									table.setValueAt(newString, i, 3);
									for (int k = 0; k < moduleButtonList.length; k++) 
									{
										String name = moduleButtonList[k].getText();
										String text = name.split(" ")[0].trim();
										if (text.equals(parent.getName())) 
										{
											String newText = ITreeDataFactory.formatString(text + newString);
											moduleButtonList[k].setText(newText);
										}
									}
									break;
								}
							}
						}
					} 
					else 
					{
						// Combo already enabled: show the pin stored in the tree.
						comboBoxs[row].setSelectedItem(treeSignal.getSelectedValue());
					}
					
					// On the first-tick path this stores the first pin just written to column 3.
					treeSignal.setSelectedValue((String) table.getValueAt(row, 3));
				} 
				else 
				{
					// Unticked row: disable the combo and refresh the summary, using the count the
					// checkbox editor already lowered.
					if (comboBoxs[row].isEnabled()) 
					{
						comboBoxs[row].setEnabled(false);
						isFirstSelected.put(signalName, false);
						for (int i = 0; i < row; i++) 
						{
							if (table.getValueAt(i, 2).equals(parent.getName())) 
							{
								String newString = " [" + selectedNum + " of " + total + "]";
								table.setValueAt(newString, i, 3);
								for (int k = 0; k < moduleButtonList.length; k++) 
								{
									String name = moduleButtonList[k].getText();
									String text = name.split(" ")[0].trim();
									if (text.equals(parent.getName())) {
										String newText = ITreeDataFactory.formatString(text + newString);
										moduleButtonList[k].setText(newText);
									}
								}
								break;
							}
						}

					}
				}
				return comboBoxs[row];
			} 
			else 
			{
				return null;
			}
		}

		/**
		 * JTable writes this value into column 3 when editing stops. It is the selected row's pin,
		 * or null when no row is selected, the row has no combo or the combo is disabled.
		 */
		public Object getCellEditorValue() 
		{
			int selRow = table.getSelectedRow();
			if (selRow > -1) 
			{
				if(comboBoxs[selRow] != null)
				{
					if(comboBoxs[selRow].isEnabled())
					{
						return comboBoxs[selRow].getSelectedItem();						
					}
				}
			}
			return null;
		}

		/**
		 * Moving a signal to another pin is sent as a release of the old pin, then a claim of the
		 * new one. The list is reused, so the second notification carries both entries. The tree's
		 * selected value is changed last, so the release still names the old pin. A change of pin
		 * fires a deselect of the old item, then a select of the new; only the select acts.
		 */
		public void itemStateChanged(ItemEvent e) 
		{
			if (e.getStateChange() != ItemEvent.SELECTED)
				return;
			JComboBox comboBox = (JComboBox) e.getSource();
			List<SignalAndPin> list = new ArrayList<SignalAndPin>();
			
			// The name was recorded when the editor opened on this combo.
			String signalName = comboToStrings.get(comboBox);
			TreeSignal ts = (TreeSignal) stringToObjects.get(signalName);
			
			checkBoxEditor.setConflict(signalName, ts.getSelectedValue(), true);
			checkBoxEditor.setButtonConflict();
			list.add(createSignalAndPin(signalName, ts.getSelectedValue(), true, false));
			notifySignalAndPinChanged(list);
			
			checkBoxEditor.setConflict(signalName, (String) comboBox.getSelectedItem(), false);
			checkBoxEditor.setButtonConflict();
			list.add(createSignalAndPin(signalName, (String) comboBox.getSelectedItem(), false, false));
			notifySignalAndPinChanged(list);

			// The label reads its counts from the device after both notifications.
			updateLabel();
			cellRenderer.getTableCellRendererComponent(table, table.getValueAt(0, 2), true, true, 0, 2);
			table.repaint();
			ts.setSelectedValue((String) comboBox.getSelectedItem());

		}
	}

	/**
	 * Column 1 editor in which opening the editor carries out the whole toggle. value is the state
	 * before the click and decides the direction. Module rows go to dealWithModule, and a
	 * collapsed module is first expanded and rebuilt so its child rows exist.
	 */
	public class MyCheckBoxCellEditor extends DefaultCellEditor 
	{
		private JCheckBox checkbox;
		private JCheckBox[] checkBoxs = null;
		private JTable table = null;
		private Boolean all = true;

		public MyCheckBoxCellEditor(final JCheckBox[] checkBox, final JCheckBox checkbox, JTable tableIn) {
			super(checkbox);
			this.checkbox = checkbox;
			// Swaps in a delegate that maps the box to a Boolean. shouldSelectCell is true only
			// for mouse clicks.
			delegate = new EditorDelegate() {
				public void setValue(Object value) {
					checkbox.setSelected(((Boolean) value).booleanValue());
				}

				public Object getCellEditorValue() {
					return new Boolean(checkbox.isSelected());
				}

				public boolean shouldSelectCell(EventObject anEvent) {
					if (anEvent instanceof MouseEvent) {
						MouseEvent e = (MouseEvent) anEvent;
						return e.getID() == MouseEvent.MOUSE_CLICKED;
					}

					return false;
				}
			};
			this.checkBoxs = checkBox;
			this.table = tableIn;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			List<SignalAndPin> list = new ArrayList<SignalAndPin>();

			if (moduleNamesList.contains(table.getValueAt(row, 2))) 
			{
				String moduleName = (String) table.getValueAt(row, 2);
				if (((TreeModule) stringToObjects.get(moduleName)).isVisible()) 
				{
					dealWithModule(value, row, list);
				} 
				else 
				{
					((TreeModule) stringToObjects.get(moduleName)).setVisible(true);
					table.removeAll();
					createTable(treeLabel, conflicts, visibleModules, modules, moduleButtonList);
					tableResized(panel.getParent().getWidth() - 20);
					dealWithModule(value, row, list);
				}
			} 
			else if (!moduleNamesList.contains(table.getValueAt(row, 2))) 
			{
				int selectedNum = 0;
				int total = 0;
				int moduleRow = 0;
				String signalName = (String) table.getValueAt(row, 2);
				TreeSignal treeSignal = (TreeSignal) stringToObjects.get(signalName); // treeSignal is the treeSignal of current row
				TreeModule parent = treeSignal.getParent();
				
				// Finds the parent's row above and its current count. The row is always found
				// because children follow their module.
				for (int i = 0; i < row; i++) 
				{
					if (table.getValueAt(i, 2).equals(parent.getName())) 
					{
						moduleRow = i;
						selectedNum = parent.getSelectedNum();
						total = parent.getChildren().size();
						break;
					}
				}
				
				// Was ticked: clear the selection, lower the parent count, let the combo editor
				// disable the box and refresh the summary, then clear column 3. The pin is read
				// before clearing because the release message needs it.
				if ((Boolean) value) 
				{
					treeSignal.setSelected(false);
					table.setValueAt(new Boolean(false), row, 1);
					treeSignal.setSelectedValue("");
					
					String pin = (String) table.getValueAt(row, 3);
					selectedNum -= 1;
					parent.setSelectedNum(selectedNum);
					editor.getTableCellEditorComponent(table, "", false, row, 3);
					table.setValueAt("", row, 3);
					
					// Single toggle. If the module was full before, untick its box. Example: 4 of
					// 4 becomes 3, and 3 + 1 == 4, so the module row is unticked.
					if (!calculateNum.containsKey(parent.getName())) 
					{
						if (selectedNum + 1 == total) 
						{
							checkBoxs[moduleRow].setSelected(false);
							table.setValueAt(new Boolean(false), moduleRow, 1);
						}
						
						treeSignal.setSelected(false);
						setConflict((String) table.getValueAt(row, 2), pin, true);
						setButtonConflict();

						cellRenderer.getTableCellRendererComponent(table, table.getValueAt(0, 2), true, true,
								0, 2);
						table.repaint();
						list.add(createSignalAndPin((String) table.getValueAt(row, 2), pin, true, false));
						notifySignalAndPinChanged(list);
						updateLabel();
					} 
					else if (calculateNum.containsKey(parent.getName())) 
					{
						int num = calculateNum.get(parent.getName()).intValue();
						if (num > 0) 
						{
							num -= 1;
							calculateNum.put(parent.getName(), num);
							setConflict((String) table.getValueAt(row, 2), pin, true);
							setButtonConflict();
							cellRenderer.getTableCellRendererComponent(table, table.getValueAt(0, 2), true,
									true, 0, 2);
							table.repaint();
							list.add(createSignalAndPin((String) table.getValueAt(row, 2), pin, true, true));
							notifySignalAndPinChanged(list);
							updateLabel();
						} 
						else 
						{
							if (selectedNum + 1 == total) 
							{
								checkBoxs[moduleRow].setSelected(false);
								table.setValueAt(new Boolean(false), moduleRow, 1);
							}
							setConflict((String) table.getValueAt(row, 2), pin, true);
							setButtonConflict();
							cellRenderer.getTableCellRendererComponent(table, table.getValueAt(0, 2), true,
									true, 0, 2);
							table.repaint();
							list.add(createSignalAndPin((String) table.getValueAt(row, 2), pin, true, false));
							notifySignalAndPinChanged(list);
							updateLabel();
						}
					}
				} 
				else 
				{
					// Tick path. isFirstSelected lets the combo editor call below enable the box
					// and put the first pin into column 3, which is then read for the claim.
					table.setValueAt(new Boolean(true), row, 1);
					treeSignal.setSelected(true);
					isSelected = true;
					selectedNum += 1;
					parent.setSelectedNum(selectedNum);
					isFirstSelected.put((String) table.getValueAt(row, 2), true);
					editor.getTableCellEditorComponent(table, "", true, row, 3);
					if (!calculateNum.containsKey(parent.getName())) {
						// Example: 3 of 4 plus a tick gives 4 == 4, so the module box is ticked.
						if (selectedNum == total) {
							checkBoxs[moduleRow].setSelected(true);
							table.setValueAt(new Boolean(true), moduleRow, 1);
						}

						setConflict((String) table.getValueAt(row, 2), (String) table.getValueAt(row, 3), false);
						setButtonConflict();
						cellRenderer.getTableCellRendererComponent(table, table.getValueAt(0, 2), true, true,
								0, 2);
						table.repaint();
						list.add(createSignalAndPin((String) table.getValueAt(row, 2), (String) table.getValueAt(
								row, 3), false, false));
						notifySignalAndPinChanged(list);
						updateLabel();
					} else if (calculateNum.containsKey(parent.getName())) {
						int num = calculateNum.get(parent.getName()).intValue();
						if (num > 0) {
							num -= 1;
							calculateNum.put(parent.getName(), num);
							setConflict((String) table.getValueAt(row, 2), (String) table.getValueAt(row, 3), false);
							setButtonConflict();
							cellRenderer.getTableCellRendererComponent(table, table.getValueAt(0, 2), true,
									true, 0, 2);
							table.repaint();
							list.add(createSignalAndPin((String) table.getValueAt(row, 2), (String) table.getValueAt(
									row, 3), false, true));
							notifySignalAndPinChanged(list);
							updateLabel();
						} else {

							if (selectedNum == total) {
								checkBoxs[moduleRow].setSelected(true);
								table.setValueAt(new Boolean(true), moduleRow, 1);
							}

							setConflict((String) table.getValueAt(row, 2), (String) table.getValueAt(row, 3), false);
							setButtonConflict();
							cellRenderer.getTableCellRendererComponent(table, table.getValueAt(0, 2), true,
									true, 0, 2);
							table.repaint();
							list.add(createSignalAndPin((String) table.getValueAt(row, 2), (String) table.getValueAt(
									row, 3), false, false));
							notifySignalAndPinChanged(list);
							updateLabel();
						}
					}
				}
			}
			delegate.setValue(value);
			return editorComponent;
		}

		/**
		 * Applies a module checkbox click to its children. It relies on the signalNum rows right
		 * after row being this module's children, which holds only when the module is expanded;
		 * the caller makes sure it is. A module with no children is left unchanged.
		 */
		public void dealWithModule(Object value, int row, List list) {
			String moduleName = (String) table.getValueAt(row, 2);

			int signalNum = ((TreeModule) stringToObjects.get(moduleName)).getChildren().size();
			int num = 0;
			// Was fully ticked: untick the module row and send each ticked child through the
			// single-row editor, raising calculateNum first so each goes out with isAll true.
			if ((Boolean) value) 
			{
				if (signalNum != 0) 
				{
					table.setValueAt(new Boolean(false), row, 1);
					for (int i = 1; i <= signalNum; i++) {
						if ((Boolean) table.getValueAt(row + i, 1)) 
						{

							if (calculateNum.containsKey(table.getValueAt(row, 2))) 
							{
								num = calculateNum.get(table.getValueAt(row, 2)).intValue();
							}
							num += 1;
							calculateNum.put((String) table.getValueAt(row, 2), num);
							
							getTableCellEditorComponent(table, value, false, row + i, 1);
						}
					}
				}
			} 
			else if (signalNum != 0) 
			{
				table.setValueAt(new Boolean(true), row, 1);
				// Ticking all: children 1 to signalNum-1 are toggled here and the last child
				// separately. Example: 3 children with the second ticked toggles child 1, skips
				// child 2, then handles child 3 below.
				for (int i = 1; i < signalNum; i++) 
				{
					if (!(Boolean) table.getValueAt(row + i, 1)) 
					{
						if (calculateNum.containsKey(table.getValueAt(row, 2))) 
						{
							num = calculateNum.get(table.getValueAt(row, 2)).intValue();
						}
						num += 1;
						calculateNum.put((String) table.getValueAt(row, 2), num);
						getTableCellEditorComponent(table, value, false, row + i, 1);
					}
				}
				// If the last child is already ticked, a claim with isAll true is sent for it
				// directly. Otherwise its box is set and it is toggled like the others.
				if ((Boolean) table.getValueAt(row + signalNum, 1)) 
				{
					list.add(createSignalAndPin((String) table.getValueAt(row + signalNum, 2),
							(String) table.getValueAt(row + signalNum, 3), false, true));
					notifySignalAndPinChanged(list);
				} else {
					table.setValueAt(!((Boolean) value).booleanValue(), row + signalNum, 1);
					if (calculateNum.containsKey(table.getValueAt(row, 2))) {
						num = calculateNum.get(table.getValueAt(row, 2)).intValue();
					}
					num += 1;
					calculateNum.put((String) table.getValueAt(row, 2), num);
					getTableCellEditorComponent(table, value, false, row + signalNum, 1);
				}
			}
			return;
		}

		/**
		 * Returns the row indexes of module rows as Integers.
		 */
		public ArrayList getModules() 
		{
			ArrayList modules = new ArrayList();
			for (int i = 0; i < table.getRowCount(); i++) 
			{
				if (moduleNamesList.contains(table.getValueAt(i, 2))) 
				{
					modules.add(new Integer(i));
				}
			}
			return modules;
		}

		/**
		 * For each button: a module with nothing selected gets a null background; one with any
		 * child in conflicts gets the conflict colour; otherwise it gets the module colour. The
		 * first word of the button text must be a key in stringToObjects.
		 */
		public void setButtonConflict() 
		{
			for (int i = 0; i < moduleButtonList.length; i++) 
			{
				String moduleName = moduleButtonList[i].getText().split(" ")[0];
				TreeModule module = (TreeModule) stringToObjects.get(moduleName);
				if (module.getSelectedNum() != 0) 
				{
					Boolean conflict = false;
					for (int j = 0; j < module.getChildren().size(); j++) 
					{
						TreeSignal signal = module.getChildren().get(j);
						if (conflicts.contains(signal.getName())) 
						{
							conflict = true;
							moduleButtonList[i].setBackground(getConflictColor());
						}
					}
					if (!conflict) 
					{
						moduleButtonList[i].setBackground(getModuleColor());
					}
				} 
				else 
				{
					moduleButtonList[i].setBackground(null);
				}
			}
		}

		/**
		 * Reads the signals already on the pin from the device. Callers run this before notifying,
		 * so the list does not yet show this change. Release: 2 means this signal and one other,
		 * so both stop conflicting; more than 2 drops only this one; 1 changes nothing. Claim: any
		 * existing user means this signal and all of them conflict.
		 */
		public void setConflict(String signal, String pin, Boolean isDisable) 
		{
			List<Signal> choosedSignals = InUsedMCU.getTheInUsedDevice().getChoosedSignalList(pin);
			if(isDisable)
			{
				if(choosedSignals.size() == 2)
				{
					for(int i=0; i<choosedSignals.size(); i++)
					{
						conflicts.remove(choosedSignals.get(i).getName());
					}
				}
				else if(choosedSignals.size() > 2)
				{
					conflicts.remove(signal);
				}
			}
			else
			{
				if(choosedSignals.size() >= 1)
				{
					for(int i=0; i<choosedSignals.size(); i++)
					{
						if(!conflicts.contains(choosedSignals.get(i).getName()))
						{
							conflicts.add(choosedSignals.get(i).getName());
						}
					}
					if(!conflicts.contains(signal))
					{
						conflicts.add(signal);
					}
				}
				else
				{
					return;
				}
			}
		}
	}

	/**
	 * Update the label text and colour. It uses the conflict colour when there
	 * is one or more conflicts.
	 * 
	 */
	public void updateLabel() 
	{

		// Example text: "Name [5 of 64] (2 conflicts)!", with in-use pins, total pins and the
		// device's conflict count.
		int num = InUsedMCU.getDevice().getConflictNum();
		if (num != 0) {
			treeLabel.setForeground(getConflictColor());
		} else {
			treeLabel.setForeground(null);
		}
		int totalPins = InUsedMCU.getDevice().getPins().size();
		String labelText = InUsedMCU.getDevice().getName() + " [" + InUsedMCU.getDevice().getInUsedPinNum() + " of "
				+ totalPins + "] (" + num + " conflicts)!";
		treeLabel.setText(labelText);
	}

	/**
	 * Sets only the colour; createTable uses it before any label text exists. A null foreground
	 * makes Swing fall back to the parent's colour.
	 */
	public void updateLabelColor() 
	{

		int num = InUsedMCU.getDevice().getConflictNum();
		if (num != 0) {
			treeLabel.setForeground(getConflictColor());
		} else {
			treeLabel.setForeground(null);
		}
	}

	/**
	 * Acts only on single-signal messages with whoSend 2. Tree state changes only when the
	 * selection actually flips, so a repeated message leaves counts unchanged. It then rebuilds
	 * conflicts, the table, the label, the button texts and the widths.
	 */
	public void update(Observable observable, Object arg) {
		if (arg instanceof SignalAndPin) {
			SignalAndPin sap = (SignalAndPin) arg;
			String signal = sap.getSignal().getName();
			String pin = sap.getPin().getBallname();
			if (!sap.isAll() && sap.getWhoSend() ==2) {
				boolean isDisable = sap.isDisable();

				for (int i = 0; i < modules.size(); i++) {
					TreeModule tm = (TreeModule) modules.get(i);
					for (int j = 0; j < tm.getChildren().size(); j++) {
						TreeSignal ts = tm.getChildren().get(j);
						// Every module is searched, so every signal with this name is updated.
						if (ts.getName().equals(signal)) {
							if (ts.isSelected() && isDisable) {
								ts.setSelected(false);
								ts.setSelectedValue(null);
								tm.setSelectedNum(tm.getSelectedNum() - 1);
							} else if (!ts.isSelected() && !isDisable) {
								ts.setSelected(true);
								ts.setSelectedValue(pin);
								tm.setSelectedNum(tm.getSelectedNum() + 1);
							}
						}
					}
				}
				table.removeAll();
				// The conflict list is rebuilt from the device alone: any in-use pin chosen by
				// more than one signal adds all of those names. This happens before
				// setButtonConflict and createTable so they use the new list.
				conflicts.clear();//to refresh the conflicts
				List<Module> transferred = DataSort.transferModule(InUsedMCU.getDevice().getModules());
				for (int i = 0; i < transferred.size(); i++) 
				{
					List<Signal> signals = DataSort.transferSignal(transferred.get(i).getSignals());
					for (int j = 0; j < signals.size(); j++) 
					{
						Pin usedPin = signals.get(j).getInUsedPin();
						if (usedPin != null) 
						{
							List<Signal> choosedSignals = usedPin.getChoosedSignals();
							if(choosedSignals.size() > 1)
							{
								for(int k=0; k<choosedSignals.size(); k++)
								{
									if(!conflicts.contains(choosedSignals.get(k).getName()))
									{
										conflicts.add(choosedSignals.get(k).getName());
									}
								}
							}
						}
					}
				}
				checkBoxEditor.setButtonConflict();
				createTable(treeLabel, conflicts, visibleModules, modules, moduleButtonList);
				updateLabel();
				// Button text is written by index, so button i must belong to modules.get(i).
				for (int i = 0; i < modules.size(); i++) {
					TreeModule module = (TreeModule) modules.get(i);
					int selectedNum = module.getSelectedNum();
					String label = ITreeDataFactory.formatString(module.getName() + " [" + selectedNum + " of "
							+ module.getChildren().size() + "]");
					moduleButtonList[i].setText(label);
				}

				tableResized(panel.getParent().getWidth() - 20);

			}
		}
	}

}
