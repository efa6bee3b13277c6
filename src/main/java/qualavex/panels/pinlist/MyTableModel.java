/*
 * Builds the same four-column cell array as LPCTablePanel.createData from a list of modules and
 * signals, but as an AbstractTableModel subclass, and module rows show only the bare module name.
 * Cells are computed once in the constructor, so later changes to the list do not show.
 */
package qualavex.panels.pinlist;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import qualavex.mcudevice.Module;
import qualavex.mcudevice.Signal;

public class MyTableModel extends AbstractTableModel {
	private List data;
	final String[] columnNames = { "Signal", "ID", "Pin", "SharedSignals" };
	Object tableData[][] = new Object[][] {};

	public MyTableModel(List data) {
		this.data = data;
		// Replaces the empty initial array with one row per list entry.
		tableData = new Object[data.size()][4];
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i) instanceof Module) {
				Module module = (Module) data.get(i);
				tableData[i][0] = module.getName();
			} else if (data.get(i) instanceof Signal) {
				Signal signal = (Signal) data.get(i);
				tableData[i][0] = signal.getName();
				tableData[i][1] = signal.getInUsedPin().getBallname();
				tableData[i][2] = signal.getInUsedPin().getName();
				// The shared-signal text follows the panel's rule: the pin's other signals in
				// parentheses, such as "(a ,  c)" for row b of pin signals a, b, c, and empty text
				// for a single-signal pin.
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
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Reads the constructor's array directly, so indices outside it throw
		// ArrayIndexOutOfBoundsException.
		return tableData[rowIndex][columnIndex];
	}

}
