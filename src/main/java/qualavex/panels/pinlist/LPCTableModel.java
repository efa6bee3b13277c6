/*
 * Read-only table model that reads cells and column names straight from the owning panel's arrays,
 * so it reflects whichever array the panel built last.
 */
package qualavex.panels.pinlist;

/**
 * 
 * default table model
 * 
 */
class LPCTableModel {
	final LPCTablePanel panel;

	public LPCTableModel(LPCTablePanel panel, Object tableData[][],
			String[] columnNames) {
		this.panel = panel;
	}

	public Object getValueAt(int row, int col) {
		return panel.tableData[row][col];
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public int getRowCount() {
		return panel.tableData.length;
	}

	public String getColumnName(int column) {
		return panel.columnNames[column];
	}

}
