/*
 * Shows a device's modules in a three-column Swing table, each module optionally followed by its
 * signals. The constructor clears the host panel, loads the sorted modules of the in-use device
 * and calls createTable. createTable fills data through getData, registers this object as an
 * observer of the device, installs the renderers and the button column, and adds the table to the
 * panel in a scroll pane. A click on a module's button toggles it in visibleModules and rebuilds
 * the model, and an MCU notification to update replaces the module list and rebuilds the same way.
 * Column widths are recomputed from the parent's width on every resize and rebuild.
 */
package qualavex.panel.description;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import qualavex.gui.MyConfig;
import qualavex.mcudevice.DataSort;
import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Module;
import qualavex.mcudevice.Signal;

public class LPCDescriptionPanel implements Observer {

    /**
     * Shared with DescriptionTableModel, which reads the headers straight from this field.
     */
    String[] columnNames;

    /**
     * Maps each module name to its Module so that the button column can recover a module from the
     * text in column 1 of a row; filled by getData, where a repeated name overwrites the earlier
     * entry.
     */
    public Map<String, Object> stringToObjects = new HashMap<String, Object>();
    private List<Module> modules;
    private JPanel panel;
    Object[][] data = null;
    /**
     * Modules currently expanded; getData lists signal rows only for modules in this list.
     */
    private List visibleModules = new ArrayList();
    /**
     * Names used to tell module rows from signal rows by the text in column 1; both renderers and
     * the button column test against it.
     */
    private List moduleNameList = new ArrayList();
    JTable table;
    private DefaultTableModel model;

    // constructor
    public LPCDescriptionPanel(JPanel inputJPanel) {
        table = new JTable();
        table.setBackground(MyConfig.BACKGROUND_COLOR);
        table.setRowHeight(25);
        table.setAutoscrolls(true);

        this.panel = inputJPanel;
        // The view of an earlier device would stay on top of this one.
        inputJPanel.removeAll();
        // The column widths are fractions of the parent's width, so they must be recomputed
        // whenever the host panel changes size.
        inputJPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                fitTableColumns();
            }
        });

        // Colums title
        columnNames = new String[]{" ", " ", "Description"};
        // Data
        modules = DataSort.transferModule(InUsedMCU.getDevice().getModules());
        // Create the table
        createTable();

    }

    /**
     * Works in two passes: the first counts rows and the second fills an array of exactly that
     * size. The count is one row per module plus one row per signal of each expanded module. For
     * example, an expanded module with 3 signals and a collapsed module with 2 give 1 + 3 + 1 = 5
     * rows.
     */
    public Object[][] getData() {
        // Get numer of rows by load the visible modules to array
        int k = 0;
        for (int i = 0; i < modules.size(); i++) {
            Module module = modules.get(i);
            stringToObjects.put(module.getName(), module);
            moduleNameList.add(module.getName());
            k += 1; // belong to the controll column
            // This count must match the rows written in the second pass, or data would be too
            // short or leave trailing null rows.
            if (visibleModules.contains(module)) {
                k += module.getSignals().size();
            }
        }

        data = new Object[k][3];
        int row = 0;

        for (int i = 0; i < modules.size(); i++) {
            Module module = modules.get(i);
            // Column 0 of a module row stays null, while signal rows get an empty string there;
            // the button column draws over it either way.
            data[row][1] = module.getName();
            data[row][2] = "";
            // move to the next line, fill the signals
            row++;
            if (visibleModules.contains(module)) {
                // Signals appear in the order DataSort.transferSignal returns, directly under
                // their module.
                List<Signal> signals = DataSort.transferSignal(module.getSignals());
                for (int j = 0; j < signals.size(); j++) {
                    Signal signal = signals.get(j);
                    data[row][0] = "";
                    data[row][1] = signal.getName();
                    data[row][2] = signal.getDescription();
                    row++;
                }
            }
        }
        return data;
    }

    /**
     * Must run after this.panel is set, because fitTableColumns reads the panel's parent width;
     * each call adds this object as an observer once more.
     */
    public void createTable() {
        data = getData();
        InUsedMCU.getTheInUsedDevice().addObserver(this);
        // set customer render
        MyTableCellRenderer cellRenderer = new MyTableCellRenderer();
        // DefaultTableModel keeps its own copy of the rows, so any later change to data needs a
        // new model to become visible.
        model = new DefaultTableModel(data, columnNames);
        table.setModel(model);
        panel.setLayout(new BorderLayout());
        panel.setVisible(true);
        table.setCellSelectionEnabled(false);
        table.getTableHeader().setResizingAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent e) {
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                Point point = e.getPoint();
                int row = table.rowAtPoint(point);
                int column = table.columnAtPoint(point);
                // Columns 0 and 1 show the row's name as a tooltip; column 2 adds the description,
                // so a module row, whose description is empty, reads "name : ".
                if (column == 1) {
                    table.setToolTipText(table.getValueAt(row, 1).toString());
                } else if (column==0){
                    table.setToolTipText(table.getValueAt(row, 1).toString());
                }
                else if (column == 2) {
                    table.setToolTipText(table.getValueAt(row, 1).toString()
                            + " : " + table.getValueAt(row, column).toString());
                }

            }

        });

        // Covers columns 1 and 2; column 0 is taken over next by ButtonColumn, which installs
        // itself as that column's renderer and editor.
        table.setDefaultRenderer(Object.class, cellRenderer);
        new ButtonColumn(table, 0);
        JScrollPane jsp = new JScrollPane();
        jsp.setViewportView(table);
        fitTableColumns();
        panel.add(jsp);
    }

    /**
     * Styles a whole row by its column 1 text: module rows are bold blue Arial 12 and signal rows
     * are black. A separate DefaultTableCellRenderer draws the cell, and this class only changes
     * its colour and font.
     */
    public class MyTableCellRenderer extends DefaultTableCellRenderer {

        Component renderer;
        public final DefaultTableCellRenderer DEFAULT_RENDERER
                = new DefaultTableCellRenderer();

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component renderer = DEFAULT_RENDERER.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            String s = (String) table.getValueAt(row, 1);

            if (moduleNameList.contains(s)) {
                renderer.setForeground(Color.BLUE);
                renderer.setFont(new Font("Arial", Font.BOLD, 12));
            } else {
                renderer.setForeground(Color.BLACK);
            }
            return renderer;
        }

    }

    /**
     * Splits the parent width minus 20 into 1/25, 1/5 and 19/25 and fixes each column to its share
     * by setting min, max and preferred alike. For a width of 520 this gives 20, 104 and 395,
     * totalling 519 after integer division. It expects exactly three columns and a parent to be
     * present.
     */
    public void fitTableColumns() {
        int w = panel.getParent().getWidth() - 20;
        int[] width = new int[]{w / 25, w / 5, 19 * w / 25};

        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            column.setPreferredWidth(width[i]);
            column.setMaxWidth(width[i]);
            column.setMinWidth(width[i]);
        }
    }

    /**
     * Renders column 0 as an open/close button on module rows and nothing on signal rows. Acting
     * as the column's editor, it catches the click and toggles the module's expansion.
     */
    class ButtonColumn extends AbstractCellEditor implements TableCellRenderer,
            TableCellEditor, ActionListener {

        JTable table;
        JButton renderButton;
        JButton editButton;
        private ImageIcon icon;

        public ButtonColumn(JTable table, int column) {
            super();
            this.table = table;
            renderButton = new JButton();

            editButton = new JButton();
            editButton.setFocusPainted(false);
            editButton.addActionListener(this);

            TableColumnModel columnModel = table.getColumnModel();
            columnModel.getColumn(column).setCellRenderer(this);// Ban đầu thì vẽ 1 button rỗng
            columnModel.getColumn(column).setCellEditor(this);// sau khi nhấn chuột thì vẽ 1 button và bắt sự kiện chuột

        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            // module rows get an open/close button, signal rows none
            if (moduleNameList.contains(table.getValueAt(row, 1))) {
                Module m = (Module) stringToObjects.get(table.getValueAt(row, 1));
                if (visibleModules.contains(m)) {
                    // Chooses the icon from the module's current state on every repaint, loading
                    // it from the classpath each time.
                    icon = new ImageIcon(getClass().getResource("/icons/open.jpg"));
                    renderButton.setIcon(icon);
                } else {
                    icon = new ImageIcon(getClass().getResource("/icons/close.jpg"));
                    renderButton.setIcon(icon);
                }
                return renderButton;
            }
            return null;
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            if (moduleNameList.contains(table.getValueAt(row, 1))) {
                return editButton;
            }
            return null;
        }

        public Object getCellEditorValue() {
            return editButton;
        }

        public void actionPerformed(ActionEvent e) {
            // Ends the edit before the model is replaced, so the editor is not left attached to a
            // row of the old model.
            fireEditingStopped();   // stop editing
            JButton button = (JButton) (e.getSource());
            // The clicked module is found through the selected row's name and the stringToObjects
            // map.
            String s = (String) table.getValueAt(table.getSelectedRow(), 1);
            Module m = (Module) stringToObjects.get(s);

            // xử lý ấn button
            if (visibleModules.contains(m)) {
                visibleModules.remove(m);
                button.setIcon(new ImageIcon(getClass().getResource("/icons/close.jpg")));
            } else {
                visibleModules.add(m);
                button.setIcon(new ImageIcon(getClass().getResource("/icons/open.jpg")));
            }

            // rebuild table by changing model
            table.removeAll();
            // A full rebuild: the row count changes when signals are shown or hidden, so new data
            // and a new model are needed.
            data = getData();
            model = new DefaultTableModel(data, columnNames);
            table.setModel(model);
            // setModel recreates the table's columns, which drops column 0's renderer and editor
            // along with the fixed widths, so both are installed again.
            new ButtonColumn(table, 0);
            fitTableColumns();
        }

    }

    /**
     * Reacts only when the notification carries an MCU; any other argument leaves the table
     * unchanged. visibleModules is kept, so a module that is still present and equal stays
     * expanded.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof MCU) {
            MCU d = (MCU) arg;
            this.modules = DataSort.transferModule(d.getModules());
            // rebuild table by changing model
            table.removeAll();

            // rebuild table by changing model
            data = getData();
            model = new DefaultTableModel(data, columnNames);
            table.setModel(model);

            new ButtonColumn(table, 0);
            fitTableColumns();
        }
    }

}
