/*
 * Read-only table view over an LPCDescriptionPanel. Every getter reads the panel's current data
 * and columnNames arrays at call time, so rows and headers always follow whatever the panel last
 * built. No cell can be edited.
 */
package qualavex.panel.description;

class DescriptionTableModel {
    final LPCDescriptionPanel panel;

        public DescriptionTableModel(LPCDescriptionPanel panel, Object[][] tableData, String[] columnNames) {
            this.panel = panel;
        }

        public Object getValueAt(int row, int col) {
            return panel.data[row][col];
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public int getRowCount() {
            return panel.data.length;
        }

        public String getColumnName(int column) {
            return panel.columnNames[column];
        }

}
