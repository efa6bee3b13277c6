/*
 * Shows the in-use device's active modules and signals as a four-column table and rebuilds it when
 * the device notifies observers. ITableDataFactory.createData produces a flat list of each module
 * followed by its in-use signals; createData here turns that list into tableData, which goes into
 * a fresh DefaultTableModel. The cell renderer reads the factory's name map and the conflict list,
 * so those two and tableData must come from the same factory run, and the constructor and update
 * both keep that order.
 */
package qualavex.panels.pinlist;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import qualavex.gui.MyConfig;
import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.Module;
import qualavex.mcudevice.Signal;
import qualavex.mcudevice.SignalAndPin;

public class LPCTablePanel implements Observer {
	private JTable table;
	private List data;
	/**
	 * Package-visible so LPCTableModel can read it; it is replaced, not changed in place, on each
	 * rebuild.
	 */
	Object tableData[][];
	private List conflicts;

	public List getConflicts() {
		return conflicts;
	}

	public void setConflicts(List conflicts) {
		this.conflicts = conflicts;
	}

	private ITableDataFactory dataFactory;
	private JPanel panel;
	/**
	 * The four names match the four widths in fitTableColumns and the four columns filled by
	 * createData.
	 */
	final String[] columnNames = { "Signal", "ID", "Pin", "SharedSignals" };
	DefaultTableModel model;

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

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	public LPCTablePanel(JPanel inputJPanel) {
		dataFactory = new ITableDataFactory();
		panel = inputJPanel;
		panel.removeAll();
		panel.setBackground(backGroundColor);
		// Must run before the table is built, because the renderer looks up module rows in the
		// factory's name map and conflicts in the list it builds.
		data = dataFactory.createData(InUsedMCU.getTheInUsedDevice().getDevice());
		conflicts = dataFactory.getConflicts();
		this.createTable();
	}

	public void createTable() {

		/*
		 * 注册选择,输入按键更新观察者
		 */
		InUsedMCU.getTheInUsedDevice().addObserver(this);
		// createData also assigns the tableData field itself, so this assignment stores the same
		// array.
		tableData = createData(data);
		/*
		 * 使用table.setDefaultRenderer设置table的显示属性，可以定义的列的字体颜色
		 */
		MyTableCellRenderer cellRenderer = this.new MyTableCellRenderer();
		table = new JTable();
		table.setBackground(backGroundColor);
		table.setRowHeight(25);
		model = new DefaultTableModel(tableData, columnNames);
		table.setModel(model);
		panel.setLayout(new BorderLayout());
		panel.setVisible(true);
		// DefaultTableModel reports Object as the class of every column, so this renderer handles
		// every cell.
		table.setDefaultRenderer(Object.class, cellRenderer);
		JScrollPane jsp = new JScrollPane();
		jsp.setBackground(backGroundColor);
		jsp.setViewportView(table);
		this.fitTableColumns();
		panel.add(jsp);
		panel.setBackground(backGroundColor);
	}

	public void fitTableColumns() {
		// Splits the panel's current width into fixed fifths and tenths; a width of 500 locks the
		// columns at 100, 50, 50 and 300. More than four columns would run past the width array.
		int w = panel.getWidth();
		int width[] = { w / 5, w / 10, w / 10, w * 3 / 5 };
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);// 查找列
			column.setPreferredWidth(width[i]); // 设置宽--尽量要求的宽度
			column.setMaxWidth(width[i]);
			column.setMinWidth(width[i]);
		}
	}

	public Object[][] createData(List data) {

		// Builds one row per list entry. A module row fills only column 0, as "name [ in-use of
		// total ]", and leaves columns 1 to 3 null; the renderer uses that to tell module rows
		// from signal rows.
		int rowNum = data.size();
		tableData = new Object[rowNum][4];

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i) instanceof Module) {
				Module module = (Module) data.get(i);
				int selectedSignalNum = module.getInUsedSignals().size();
				String moduleName = module.getName() + " [ " + selectedSignalNum
						+ " of " + module.getSignals().size() + " ]";
				tableData[i][0] = moduleName;
			} else if (data.get(i) instanceof Signal) {
				Signal signal = (Signal) data.get(i);
				tableData[i][0] = signal.getName();
				tableData[i][1] = signal.getInUsedPin().getBallname();
				tableData[i][2] = signal.getInUsedPin().getName();
				// Lists every other signal of the same pin in parentheses and leaves out the row's
				// own signal. For pin signals a, b, c, row b gives "(a ,  c)" and row c gives "(a
				// ,  b)" through the last-signal branch. With only a and b, row b gives "(a)".
				List<Signal> signals = signal.getInUsedPin().getSignals();
				if (signals.size() == 1) {
					tableData[i][3] = "";
				} else {

					// 0 1 2 3 4 5 6
					// b , c , d , e
					String tempString = "(";
					for (int j = 0; j < signals.size(); j++) {
						if (signals.get(signals.size() - 1).equals(signal)) {// selected signal is last signal
							if (j != signals.size() - 2
									&& j != signals.size() - 1) {// 不是倒数第二
								tempString += signals.get(j).getName() + " ,  ";
							} else if (j == signals.size() - 2) {
								tempString += signals.get(j).getName() + ")";
							}
						} else {
							if (!signals.get(j).equals(signal)) {
								if (j != signals.size() - 1) {
									tempString += signals.get(j).getName() + " ,  ";
								} else {
									tempString += signals.get(j).getName() + ")";
								}
							}
						}
					}
					tableData[i][3] = tempString;
				}
			}
		}

		return tableData;
	}

	/**
	 * 继承DefaultTableCellRenderer,重写
	 * getTableCellRendererComponent(JTable,Object,boolean
	 * ,boolean,int,int)，定义JTable内容显示。
	 * 
	 * 
	 */
	public class MyTableCellRenderer extends DefaultTableCellRenderer {
		Component renderer;
		public final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Delegates to a separate default renderer instance and recolors its component. Each
			// branch sets the foreground because that one component is reused for every cell.
			Component renderer = DEFAULT_RENDERER.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			// A null or empty ID marks a module row.
			if (table.getValueAt(row, 1) == null || table.getValueAt(row, 1).equals("")) {
				Color foreground;

				boolean hasConflict = false;
				// Takes the text before the first space, so "M1 [ 2 of 5 ]" becomes "M1"; the
				// lookup assumes module names contain no space.
				String m = ((String) table.getValueAt(row, 0)).split(" ")[0];
				Module module = (Module) (dataFactory.getStringToObjects().get(m));
				// Checks all of the module's signals against the conflict list, not only the ones
				// in use.
				for (int i = 0; i < module.getSignals().size(); i++) {
					Signal signal = module.getSignals().get(i);
					if (conflicts.contains(signal.getName())) {
						hasConflict = true;
						break;
					}
				}
				if (hasConflict)
					foreground = getConflictColor();
				else
					foreground = getModuleColor();
				// run the SetForegound
				renderer.setForeground(foreground);
				// The default renderer resets the font from the table on each call, so the bold
				// font applies only to module rows.
				renderer.setFont(new Font("Arial", Font.BOLD, 13));
			} else {
				// run the SetForegound
				if (conflicts != null && conflicts.contains(table.getValueAt(row, 0))) {
					Color foreground = getConflictColor();
					renderer.setForeground(foreground);
				} else {
					renderer.setForeground(Color.BLACK);
				}
			}
			return renderer;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// A SignalAndPin notification with isAll set rebuilds only when its signal was the last
		// signal of some module in the previous run. Any other notification, including a device
		// change, always rebuilds.
		if (arg instanceof SignalAndPin) {// signal的输入或增减情况
			SignalAndPin sap = (SignalAndPin)arg;
			String signal = sap.getSignal().getName();
			if(sap.isAll()){
				if (dataFactory.getLastSignal().contains(signal)) {// 增减module
					// The rebuild order matters. The factory run refreshes the name map the
					// renderer reads, and conflicts must then be fetched again because the factory
					// replaced its list; only after that are the array and the new model built.
					data = dataFactory.createData(InUsedMCU.getTheInUsedDevice().getDevice());
					table.removeAll();
					conflicts = dataFactory.getConflicts();
					tableData = createData(data);
					model = new DefaultTableModel(tableData, columnNames);
					table.setModel(model);
					this.fitTableColumns();
				}
			}else{
				data = dataFactory.createData(InUsedMCU.getTheInUsedDevice().getDevice());
				table.removeAll();
				conflicts = dataFactory.getConflicts();
				tableData = createData(data);
				model = new DefaultTableModel(tableData, columnNames);
				table.setModel(model);
				this.fitTableColumns();
			}
		} else {
			data = dataFactory.createData(InUsedMCU.getTheInUsedDevice().getDevice());// 选择或更改device
			table.removeAll();
			conflicts = dataFactory.getConflicts();
			tableData = createData(data);
			model = new DefaultTableModel(tableData, columnNames);
			table.setModel(model);
			this.fitTableColumns();
		}
		table.setBackground(backGroundColor);
		panel.setBackground(backGroundColor);
	}
}
