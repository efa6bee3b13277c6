package qualavex.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import qualavex.mcudevice.InUsedMCU;

/**
 * Starts PinMux as PinMux.main does and works its menus, balls, tables and dialogs as a user
 * would.
 */
public class Gui {

	public static void start() throws Exception {
		for (Window w : Window.getWindows()) {
			onEdt(w::dispose);
		}
		InUsedMCU.getTheInUsedDevice().setModifed(false);
		PinMux.main(new String[0]);
		onEdt(() -> { });
	}

	public static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	public static JMenuItem item(String text) {
		JMenuItem item = item(PinMux.getFrame().getJMenuBar(), text);
		if (item == null) throw new AssertionError("no menu item " + text);
		return item;
	}

	private static JMenuItem item(Container menu, String text) {
		for (JMenuItem item : find(menu, JMenuItem.class)) {
			JMenuItem sub = item instanceof JMenu ? item(((JMenu) item).getPopupMenu(), text) : null;
			if (text.equals(item.getText())) return item;
			if (sub != null) return sub;
		}
		return null;
	}

	/** Clicks a menu item that opens no dialog. */
	public static void click(String text) throws Exception {
		press(item(text));
	}

	/** Clicks a menu item whose action waits on a dialog; answer it next. */
	public static void clickLater(String text) {
		EventQueue.invokeLater(() -> item(text).doClick());
	}

	public static void press(AbstractButton b) throws Exception {
		onEdt(b::doClick);
	}

	public static JDialog dialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/** Clicks the button of that text in the dialog showing now, then waits for what follows. */
	public static void answer(String text) throws Exception {
		for (AbstractButton b : find(dialog(), AbstractButton.class)) {
			if (text.equals(b.getText())) {
				press(b);
				onEdt(() -> { });
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Types the path into the file chooser showing now and approves it. */
	public static void chooseFile(String path) throws Exception {
		JFileChooser chooser = find(dialog(), JFileChooser.class).get(0);
		onEdt(() -> find(chooser, JTextField.class).get(0).setText(path));
		answer(chooser.getUI().getApproveButtonText(chooser));
	}

	public static JLabel ball(String pinName) {
		for (JLabel l : find(PinMux.getPanel_tabball(), JLabel.class)) {
			String tip = l.getToolTipText();
			if (tip != null && tip.contains("PinName: " + pinName + "<br/>")) return l;
		}
		throw new AssertionError("no ball " + pinName);
	}

	public static String icon(JLabel ball) {
		return ((javax.swing.ImageIcon) ball.getIcon()).getDescription();
	}

	/** Presses the ball with that mouse button, and right-clicks it for its signal menu. */
	public static void mouse(JLabel ball, int button) throws Exception {
		onEdt(() -> {
			int id = button == MouseEvent.BUTTON3 ? MouseEvent.MOUSE_CLICKED : MouseEvent.MOUSE_PRESSED;
			ball.dispatchEvent(new MouseEvent(ball, id, 0, 0, 5, 5, 1, button == MouseEvent.BUTTON3, button));
		});
	}

	/** Right-clicks the ball and ticks or unticks the signal in its menu. */
	public static void toggle(String pinName, String signal) throws Exception {
		JLabel ball = ball(pinName);
		mouse(ball, MouseEvent.BUTTON3);
		for (Window w : Window.getWindows()) {
			for (JPopupMenu menu : find(w, JPopupMenu.class)) {
				for (JMenuItem item : find(menu, JMenuItem.class)) {
					if (menu.isShowing() && signal.equals(item.getText())) {
						press(item);
						return;
					}
				}
			}
		}
		throw new AssertionError("no signal " + signal + " on " + pinName);
	}

	public static int row(JTable table, int column, String value) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (value.equals(table.getValueAt(r, column))) return r;
		}
		throw new AssertionError("no row " + value);
	}

	/** Clicks a table cell: selects its row, starts its editor and clicks the editor's button. */
	public static void clickCell(JTable table, int row, int column) throws Exception {
		onEdt(() -> {
			table.changeSelection(row, column, false, false);
			table.editCellAt(row, column);
			if (table.getEditorComponent() instanceof AbstractButton) {
				((AbstractButton) table.getEditorComponent()).doClick();
			}
		});
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}
}
