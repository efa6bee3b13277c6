/*
 * Draws the in-use device's pins as a Swing grid of labels inside a panel passed in by the caller.
 * The grid has a one-cell border of column numbers and row letters, and a colour legend sits below
 * it. The panel and the in-use device observe each other. A SignalAndPin update repaints one pin
 * cell, and each pin's right-click menu sends SignalAndPin enable or disable requests back. Left
 * presses highlight every pin in a chosen signal's group. That press state is kept in beforePin
 * and mousePressedCount, which changePinState also reads so a repaint keeps the highlight.
 * bigGroup and smallGroup resize the icons and rebuild everything through initLabels.
 */
package qualavex.panels.ball;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import qualavex.gui.MyConfig;
import qualavex.mcudevice.InUsedMCU;
import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;
import qualavex.mcudevice.SignalAndPin;
import qualavex.mcudevice.State;
import qualavex.panels.console.LPCConsolePanel;

public class LPCDiagramPanel extends Observable implements Observer {
	JFrame jf = new JFrame("balldiagram");
	JTextArea jta = new JTextArea(6, 35);
	JLabel[] jl = new JLabel[10];
	private JPanel jPanel;
	private JPanel jPanelbottom;
	private JPanel jPanelGroup; // 将布局里的jpanel传过来

	private GridLayout gridLayoutAll;
	private int x = 0; // 横向空白
	private int y = 0; // 纵向空白
	private MCU device;
	/**
	 * Grid cells in row-major order, col*row of them. Pin cells are the interior ones, reached
	 * through changeListPinIToLabelArrayI and changeLabelArrayIToListPinI.
	 */
	private JLabel[] labels;
	/**
	 * Device columns and rows plus two, leaving one border cell on each side for the number and
	 * letter labels.
	 */
	private int col;
	private int row;

	private Icon focusedIcon;
	private Icon conflictedIcon;
	private Icon availableIcon;
	private Icon inUsedIcon;
	private Icon notMuxedIcon;
	private Icon ballNoteIcon;

	/**
	 * Upper bound for the cell size, used by bigGroup and by the constructor's screen-based
	 * sizing.
	 */
	private int iconwidthMax = 80;
	private int iconheightMax = 80;

	/**
	 * The constructor overwrites both minimums with its starting size minus 2, so smallGroup can
	 * shrink the cells by at most two steps from the start.
	 */
	private int iconwidthMin = 30;
	private int iconheightMin = 30;

	private int iconwidth = 40;
	private int iconheight = 40;

	private int width;
	private int height;

	/**
	 * The two trailing HTML line breaks add empty lines under each letter, which lifts the letter
	 * above the middle of its border cell.
	 */
	private String row_name[] = { "<html>A<br/><br/></html>", "<html>B<br/><br/></html>", "<html>C<br/><br/></html>", "<html>D<br/><br/></html>", "<html>E<br/><br/></html>",
			"<html>F<br/><br/></html>", "<html>G<br/><br/></html>", "<html>H<br/><br/></html>", "<html>J<br/><br/></html>", "<html>K<br/><br/></html>", "<html>L<br/><br/></html>",
			"<html>M<br/><br/></html>", "<html>N<br/><br/></html>", "<html>P<br/><br/></html>", "<html>R<br/><br/></html>", "<html>T<br/><br/></html>", "<html>U<br/><br/></html>",
			"<html>V<br/><br/></html>", "<html>W<br/><br/></html>", "<html>Y<br/><br/></html>", "<html>AA<br/><br/></html>", "<html>AB<br/><br/></html>", "<html>AC<br/><br/></html>",
			"<html>AD<br/><br/></html>", "<html>AE<br/><br/></html>", "<html>AF<br/><br/></html>", "<html>AG<br/><br/></html>" };
	
	/**
	 * Pin whose signal group was last highlighted by a left press. It pairs with
	 * mousePressedCount, where 1 means that highlight is showing.
	 */
	private Pin beforePin = null;
	private int mousePressedCount = 0;

	/**
	 * Grows the cells by one pixel and rebuilds the whole grid, then returns the new size. Past
	 * iconheightMax the size is clamped and nothing is rebuilt, so repeated calls at the limit
	 * keep returning 80.
	 */
	public int bigGroup() {
		iconwidth++;
		iconheight++;
		if (iconheight > iconheightMax) {
			iconheight = iconheightMax;
			iconwidth = iconwidthMax;
		} else {
			// Drops the previous grid, legend and layout children, because initLabels adds new
			// panels to jPanelGroup on every call.
			jPanelGroup.removeAll();

			col = device.getCol() + 2;
			row = device.getRow() + 2;
			// Reallocated because initLabels writes every index of labels.
			labels = new JLabel[col * row];

			initLabels(1);
		}
		return iconheight;
	}

	/**
	 * Mirror of bigGroup. Starting at 49, with a minimum of 47, two calls rebuild at 48 and 47. A
	 * third call clamps back to 47 and skips the rebuild.
	 */
	public int smallGroup() {

		iconwidth--;
		iconheight--;
		if (iconheight < iconheightMin) {
			iconheight = iconheightMin;
			iconwidth = iconwidthMin;
		} else {
			jPanelGroup.removeAll();

			col = device.getCol() + 2;
			row = device.getRow() + 2;
			labels = new JLabel[col * row];

			initLabels(1);
		}
		return iconheight;
	}

	/**
	 * Maps a pin-list index to its interior cell by skipping the top border row, the left border
	 * cell, and two border cells per completed device row. With 4 device columns (col 6): pin 0
	 * gives 7, pin 3 gives 10, and pin 4 gives 4+2+7 = 13, which is row 2, column 1.
	 */
	private int changeListPinIToLabelArrayI(int iFromPinList) {
		return iFromPinList + (iFromPinList / (col - 2)) * 2 + col + 1;
	}

	/**
	 * Inverse of the mapping above, valid only for interior cells. With col 6, cell 13 gives
	 * 13-6+1-4 = 4, and cell 7 gives 0.
	 */
	private int changeLabelArrayIToListPinI(int iFromLabelArray) {
		return iFromLabelArray - col + 1 - iFromLabelArray / col * 2;
	}

	/**
	 * 构造方法，初始化panel
	 */
	public LPCDiagramPanel(JPanel jPanelGroup) {
		// Two-way link: this panel receives pin-state changes from the in-use device, and the
		// device receives the SignalAndPin requests sent by the right-click menus.
		InUsedMCU.getTheInUsedDevice().addObserver(this);
		this.addObserver(InUsedMCU.getTheInUsedDevice());
		this.jPanelGroup = jPanelGroup;
		// The device is read once here. A later MCU notification in update only clears the panel
		// and does not reload it.
		device = InUsedMCU.getDevice();
		col = device.getCol() + 2;
		row = device.getRow() + 2;
		labels = new JLabel[col * row];

		// 获得屏幕的分辨率，计算图标大小。
		Dimension srcSize = Toolkit.getDefaultToolkit().getScreenSize();
		Insets srcInsets = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		// Fits the grid plus three extra rows into the usable screen height. For example, 1040
		// usable pixels and a 16-row device (row 18) give 1040/21 = 49.
		iconheight = (srcSize.height - srcInsets.top - srcInsets.bottom) / (row + 3);
		// Below 40 the size is reduced by two more pixels, then the result is clamped to the range
		// 30 to iconheightMax.
		if(iconheight < 40)
			iconheight=iconheight-2;
		if(iconheight < 30)
			iconheight = 30;
		if(iconheight > iconheightMax)
			iconheight = iconheightMax;
		
		// Cells are square. The shrink limit is set relative to this starting size.
		iconwidth = iconheight;
		iconwidthMin = iconheight - 2;
		iconheightMin = iconheight - 2;

		initLabels(1);
	}

	/**
	 * Builds fresh grid and legend panels in jPanelGroup from the current icon size and device
	 * pins. When para is 1, the pin and border labels are filled in. Any other value lays out
	 * blank cells only.
	 */
	public void initLabels(int para) {
		jPanel = new JPanel();
		jPanelbottom = new JPanel();

		// Pixel size of the whole grid, col by row cells. The layout below subtracts 15 from each
		// side to allow for the 15-pixel leading gap.
		width = (device.getCol() + 2) * iconwidth;
		height = (device.getRow() + 2) * iconheight;

		jPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		// jPanel sits above the 530x40 legend panel. Both are placed 15 pixels from the left and
		// top at fixed preferred sizes, and the remaining vertical space is left empty.
		GroupLayout gl_panel = new GroupLayout(jPanelGroup);
		gl_panel.setHorizontalGroup(gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				gl_panel.createSequentialGroup().addGap(15).addGroup(gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel, GroupLayout.PREFERRED_SIZE, width-15, GroupLayout.PREFERRED_SIZE)
					.addComponent(jPanelbottom, GroupLayout.PREFERRED_SIZE, 530, GroupLayout.PREFERRED_SIZE))));
		gl_panel.setVerticalGroup(gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				gl_panel.createSequentialGroup().addGap(15).addGroup(gl_panel.createSequentialGroup().addComponent(jPanel, GroupLayout.PREFERRED_SIZE, height-15, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanelbottom, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)).addContainerGap(
				0, Short.MAX_VALUE)));

		jPanelGroup.setLayout(gl_panel);

		// One grid slot per label. The labels are added in index order, which matches the
		// row-major indexing used by the conversions.
		gridLayoutAll = new GridLayout(row, col, x, y);
		jPanel.setLayout(gridLayoutAll);
		jPanelbottom.setLayout(new FlowLayout(10));

		Font ballPinFont;
		Font ballNoteFont;

		// Picks the large icon set at 56 or more, the middle set from 42 to 55, and the small set
		// below 42, each with matching fonts.
		if (iconwidth >= 42 && iconheight >= 42) {
			if (iconwidth >= 56 && iconheight >= 56) {
				focusedIcon = new ImageIcon(getClass().getResource("/icons/circle_orange.png"));
				conflictedIcon = new ImageIcon(getClass().getResource("/icons/circle_red.png"));
				availableIcon = new ImageIcon(getClass().getResource("/icons/circle_blue.png"));
				inUsedIcon = new ImageIcon(getClass().getResource("/icons/circle_green.png"));
				notMuxedIcon = new ImageIcon(getClass().getResource("/icons/circle_grey.png"));
				ballNoteIcon = new ImageIcon(getClass().getResource("/icons/ball_note.png"));
				ballPinFont = new Font("Arial", Font.BOLD, 9);

				ballNoteFont = new Font("Arial", Font.BOLD, 14);
			} else {
				focusedIcon = new ImageIcon(getClass().getResource("/icons/circle_orange2.png"));
				conflictedIcon = new ImageIcon(getClass().getResource("/icons/circle_red2.png"));
				availableIcon = new ImageIcon(getClass().getResource("/icons/circle_blue2.png"));
				inUsedIcon = new ImageIcon(getClass().getResource("/icons/circle_green2.png"));
				notMuxedIcon = new ImageIcon(getClass().getResource("/icons/circle_grey2.png"));
				ballNoteIcon = new ImageIcon(getClass().getResource("/icons/ball_note2.png"));
				// The note font grows with the cell size. At 55, diff is 4 and the font is 13. At
				// 42, (55-42)/3 = 4, so diff is 0 and the font is 9.
				int diff = 4 - (55 - iconwidth) / 3;
				ballPinFont = new Font("Arial", Font.BOLD, 8);
				ballNoteFont = new Font("Arial", Font.BOLD, 9 + diff);
			}
		} else {
			focusedIcon = new ImageIcon(getClass().getResource("/icons/circle_orange3.png"));
			conflictedIcon = new ImageIcon(getClass().getResource("/icons/circle_red3.png"));
			availableIcon = new ImageIcon(getClass().getResource("/icons/circle_blue3.png"));
			inUsedIcon = new ImageIcon(getClass().getResource("/icons/circle_green3.png"));
			notMuxedIcon = new ImageIcon(getClass().getResource("/icons/circle_grey3.png"));
			ballNoteIcon = new ImageIcon(getClass().getResource("/icons/ball_note2.png"));
			ballPinFont = new Font("Arial", Font.BOLD, 7);
			ballNoteFont = new Font("Arial", Font.BOLD, 9);
		}
		// 一些标签的显示
		JLabel[] legendLabels = new JLabel[10];
		// Icon and caption pairs, with captions coloured like the states they explain. The loop
		// below adds them in this order.
		legendLabels[0] = new JLabel(notMuxedIcon);
		legendLabels[1] = new JLabel(" NOT_MUX ");
		legendLabels[1].setForeground(MyConfig.NOTMUX_COLOR);
		legendLabels[2] = new JLabel(availableIcon);
		legendLabels[3] = new JLabel(" AVAILABLE ");
		legendLabels[3].setForeground(MyConfig.AVAILABLE_COLOR);
		legendLabels[4] = new JLabel(inUsedIcon);
		legendLabels[5] = new JLabel(" IN_USE ");
		legendLabels[5].setForeground(MyConfig.INUSE_COLOR);
		legendLabels[6] = new JLabel(conflictedIcon);
		legendLabels[7] = new JLabel(" CONFLIT ");
		legendLabels[7].setForeground(MyConfig.CONFLIT_COLOR);
		legendLabels[8] = new JLabel(focusedIcon);
		legendLabels[9] = new JLabel(" FOCUS ");
		legendLabels[9].setForeground(MyConfig.FOCUS_COLOR);

		for (int i = 0; i < 10; i++) {
			jPanelbottom.add(legendLabels[i]);
			legendLabels[i].setFont(new Font("Arial", Font.BOLD, 14));

		}

		/* 封装器件图 */
		for (int i = 0; i < col * row; i++) {
			// Every cell is created and added in index order, so the GridLayout positions match
			// the label indices.
			if (para == 1) {
				// Interior test: not in the first or last row and not in the first or last column.
				// Only these cells map to pins.
				if (i > col && i < (col * (row - 1)) && i % col != 0 && i % col != col - 1) {

					// Icon and text follow the pin's state. NOT_MUXED shows the pin name, IN_USE
					// shows the first chosen signal, and the other states show blank text.
					switch (device.getPins().get(changeLabelArrayIToListPinI(i)).getState()) {
						case NOT_MUXED: {
							labels[i] = new JLabel(notMuxedIcon);
							jPanel.add(labels[i]);
							labels[i].setText(device.getPins().get(changeLabelArrayIToListPinI(i)).getName());
							break;
						}
						case AVAILABLE: {
							labels[i] = new JLabel(availableIcon);
							jPanel.add(labels[i]);
							labels[i].setText("   ");
							break;
						}

						case IN_USE: {
							labels[i] = new JLabel(inUsedIcon);
							jPanel.add(labels[i]);
							labels[i].setText(device.getPins().get(changeLabelArrayIToListPinI(i)).getChoosedSignals().get(0).getName());
							break;
						}

						case CONFLICTED: {
							labels[i] = new JLabel(conflictedIcon);
							jPanel.add(labels[i]);
							labels[i].setText("    ");
							break;
						}
					}

					// Cell text uses the small pin font, and the text sits under the icon (see the
					// alignment settings below).
					labels[i].setFont(ballPinFont);

					// Joins the pin's signal names, each followed by ". ", for the tooltip. The
					// chosen list below is built the same way.
					String optionalSignals = "";
					for (int j = 0; j < device.getPins().get(changeLabelArrayIToListPinI(i)).getSignals().size(); j++) {
						optionalSignals += device.getPins().get(changeLabelArrayIToListPinI(i)).getSignals().get(j).getName();
						optionalSignals += ". ";
					}

					String choosedSignals = "";
					for (int j = 0; j < device.getPins().get(changeLabelArrayIToListPinI(i)).getChoosedSignals().size(); j++) {
						choosedSignals += device.getPins().get(changeLabelArrayIToListPinI(i)).getChoosedSignals().get(j).getName();
						choosedSignals += ". ";
					}

					// The tooltip numbers pins from 1, so pin-list index 0 appears as No.1.
					labels[i].setToolTipText("<html>" + device.getName() + " No." + (1 + changeLabelArrayIToListPinI(i)) + "<br/>" + "PinName: "
							+ device.getPins().get(changeLabelArrayIToListPinI(i)).getName() + "<br/>Optional: " + optionalSignals + "<br/>Choosed: " + choosedSignals + "<br/>State: "
							+ device.getPins().get(changeLabelArrayIToListPinI(i)).getState() + "</html>");

					// 添加右键
					JPopupMenu pop = new JPopupMenu();
					// Each pin cell gets its own popup and adapter. The adapter holds this Pin so
					// its menu and highlights act on it.
					labels[i].add(pop);
					labels[i].addMouseListener(new MyMouseAdapter(pop, labels[i], device.getPins().get(changeLabelArrayIToListPinI(i))));
				} else {
					// Border cell: blank, or a column number or row letter in the note font.
					labels[i] = new JLabel();
					jPanel.add(labels[i]);
					labels[i].setFont(ballNoteFont);
					// Top border: cell i shows i, numbering the columns 1 to col-2. The corners
					// stay empty.
					if (i > 0 && i < col - 1) {
						labels[i].setText(i + "");
					} else if (i > (row - 1) * col && i < row * col - 1) {
						// Bottom border: repeats the same column numbers, offset by the start of
						// the last row.
						labels[i].setText((i - (col * (row - 1))) + "");
					} else if (i > col - 1 && i < col * row - 1) {
						// Left and right border cells of the middle rows. The top-right corner
						// fails i > col-1, and the bottom-right corner fails the upper bound.
						if (i % col == 0 || i % col == col - 1) {
							// Skips the bottom-left corner, which otherwise passes the left-column
							// test.
							if (i != col * (row - 1)) {
								// Grid row r (1-based) takes row_name[r-1]. The names skip some
								// letters, so a name is not simply the letter at that position.
								// The 27 entries limit the device to 27 rows.
								labels[i].setText(row_name[(i / col) - 1]);
							}
						}
					}
				}
			} else {
				// Blank cell when para is not 1.
				labels[i] = new JLabel();
				jPanel.add(labels[i]);
			}

			// Opaque so that each label paints the shared background colour itself.
			labels[i].setOpaque(true);
			labels[i].setVerticalTextPosition(SwingConstants.BOTTOM);
			labels[i].setHorizontalTextPosition(SwingConstants.CENTER);// 图径方向水平居中
			labels[i].setHorizontalAlignment(SwingConstants.CENTER);// 文字在格里水平居中
			labels[i].setBackground(MyConfig.BACKGROUND_COLOR);
		}

		jPanel.setBackground(MyConfig.BACKGROUND_COLOR);
		jPanelbottom.setBackground(MyConfig.BACKGROUND_COLOR);
		jPanelGroup.setBackground(MyConfig.BACKGROUND_COLOR);

	}

	/**
	 * Repaints the one cell of the pin in a SignalAndPin notification and writes its new state to
	 * the console. The pin's id is used as its index in the device pin list.
	 */
	public void changePinState(SignalAndPin signalAndPin) {
		LPCConsolePanel.getPanelConsole().infoChangedPin(signalAndPin.getPin().getBallname() + " is ");

		String optionalSignals = "";
		// Pin id to cell index. It is converted back below for lookups, which yields the same id.
		int i = changeListPinIToLabelArrayI(signalAndPin.getPin().getId());
		for (int j = 0; j < device.getPins().get(changeLabelArrayIToListPinI(i)).getSignals().size(); j++) {
			optionalSignals += device.getPins().get(changeLabelArrayIToListPinI(i)).getSignals().get(j).getName();
			optionalSignals += ". ";
		}

		String choosedSignals = "";
		for (int j = 0; j < device.getPins().get(changeLabelArrayIToListPinI(i)).getChoosedSignals().size(); j++) {
			choosedSignals += device.getPins().get(changeLabelArrayIToListPinI(i)).getChoosedSignals().get(j).getName();
			choosedSignals += ". ";
		}

		labels[i].setToolTipText("<html>" + device.getName() + " No." + (1 + changeLabelArrayIToListPinI(i)) + "<br/>" + "PinName: "
				+ device.getPins().get(changeLabelArrayIToListPinI(i)).getName() + "<br/>Optional: " + optionalSignals + "<br/>Choosed: " + choosedSignals + "<br/>State: "
				+ device.getPins().get(changeLabelArrayIToListPinI(i)).getState() + "</html>");

		// Pin类中有Id
		switch (device.getPins().get(signalAndPin.getPin().getId()).getState()) {
			// Each state sets the icon, and every state except IN_USE blanks the text. IN_USE
			// shows the pin's first chosen signal.
			case NOT_MUXED: {
				labels[changeListPinIToLabelArrayI(signalAndPin.getPin().getId())].setIcon(notMuxedIcon);
				labels[changeListPinIToLabelArrayI(signalAndPin.getPin().getId())].setText("    ");
				break;
			}
			case AVAILABLE: {
				labels[changeListPinIToLabelArrayI(signalAndPin.getPin().getId())].setIcon(availableIcon);
				labels[changeListPinIToLabelArrayI(signalAndPin.getPin().getId())].setText("    ");
				// The console line continues the "<ball> is " text written at the start. IN_USE
				// and CONFLICTED also append the chosen signals.
				LPCConsolePanel.getPanelConsole().infoAvailable(device.getPins().get(signalAndPin.getPin().getId()).getState() + "");
				break;

			}
			case IN_USE: {
				labels[changeListPinIToLabelArrayI(signalAndPin.getPin().getId())].setIcon(inUsedIcon);
				labels[changeListPinIToLabelArrayI(signalAndPin.getPin().getId())].setText(signalAndPin.getPin().getChoosedSignals().get(0).getName());
				LPCConsolePanel.getPanelConsole().infoInUsed(device.getPins().get(signalAndPin.getPin().getId()).getState() + "");
				LPCConsolePanel.getPanelConsole().info(",   as: " + choosedSignals);
				break;

			}
			case CONFLICTED:
				labels[changeListPinIToLabelArrayI(signalAndPin.getPin().getId())].setIcon(conflictedIcon);
				labels[changeListPinIToLabelArrayI(signalAndPin.getPin().getId())].setText("    ");
				LPCConsolePanel.getPanelConsole().infoConflict(device.getPins().get(signalAndPin.getPin().getId()).getState() + "");
				LPCConsolePanel.getPanelConsole().info(",   as: " + choosedSignals);
				break;
		}
		
		// 如果当前引脚被选中，则关联的引脚置为聚集态
		if (mousePressedCount == 1 && beforePin != null && beforePin.getChoosedSignals().size() == 1) {
			// A highlight is showing, so every pin of the highlighted group is set back to the
			// focus icon. This overrides the state icons just set and keeps the highlight through
			// the change.
			int numOfSignal = beforePin.getChoosedSignals().get(0).getParent().getInUsedSignals().size();
			for (int j = 0; j < numOfSignal; j++) {
				int pinid = beforePin.getChoosedSignals().get(0).getParent().getInUsedSignals().get(j).getInUsedPin().getId();
				labels[changeListPinIToLabelArrayI(pinid)].setIcon(focusedIcon);
			}
			return;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// An MCU notification only empties jPanelGroup. A SignalAndPin notification repaints one
		// cell.
		if (arg instanceof MCU) {
			jPanelGroup.removeAll();
		} else if (arg instanceof SignalAndPin) {
			changePinState((SignalAndPin) arg);
		}
	}
	
 
	/**
	 * Mouse handling for one pin cell. Left presses toggle the group highlight, and a right click
	 * opens a menu for enabling and disabling signals.
	 */
	class MyMouseAdapter extends MouseAdapter {
		JPopupMenu jPop;
		JLabel jl;
		Pin pin;// 为了让其下拉菜单知道自己要控制哪个按钮。

		public MyMouseAdapter(JPopupMenu pop, JLabel labeli, Pin pinIn) {
			jPop = pop;
			jl = labeli;
			pin = pinIn;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			 // Pressing a different pin resets the toggle, so the first press on any pin always
			 // shows its highlight. A second press on the same pin hides it.
			 if (e.getButton() == MouseEvent.BUTTON1) {
				if(beforePin != pin)
					mousePressedCount = 0;
				if (mousePressedCount == 0) {
					mousePressedCount = 1;
					// Restores the previous pin's group to its state icons. Only CONFLICTED is
					// kept, and every other state shows the in-use icon.
					if (beforePin != null && beforePin.getChoosedSignals().size() == 1) {
						int numOfSignal = beforePin.getChoosedSignals().get(0).getParent().getInUsedSignals().size();
						for (int i = 0; i < numOfSignal; i++) {
							int pinid = beforePin.getChoosedSignals().get(0).getParent().getInUsedSignals().get(i).getInUsedPin().getId();
							if(beforePin.getChoosedSignals().get(0).getParent().getInUsedSignals().get(i).getInUsedPin().getState() == State.CONFLICTED)
								labels[changeListPinIToLabelArrayI(pinid)].setIcon(conflictedIcon);
							else
								labels[changeListPinIToLabelArrayI(pinid)].setIcon(inUsedIcon);
						}
					}
					
					// The group is taken as the pins of the in-use signals reported by the chosen
					// signal's getParent(). It is highlighted only when exactly one signal is
					// chosen.
					beforePin = pin;
					if (pin.getChoosedSignals().size() == 1) {
						int numOfSignal = pin.getChoosedSignals().get(0).getParent().getInUsedSignals().size();
						for (int i = 0; i < numOfSignal; i++) {
							int pinid = pin.getChoosedSignals().get(0).getParent().getInUsedSignals().get(i).getInUsedPin().getId();
							labels[changeListPinIToLabelArrayI(pinid)].setIcon(focusedIcon);
						}
					}
				} else if (mousePressedCount == 1) {
					// Second press on the same pin: the highlight is removed. beforePin stays set,
					// so the next press shows the highlight again.
					mousePressedCount = 0;
					
					if (pin.getChoosedSignals().size() == 1) {
						int numOfSignal = pin.getChoosedSignals().get(0).getParent().getInUsedSignals().size();
						for (int i = 0; i < numOfSignal; i++) {
							int pinid = pin.getChoosedSignals().get(0).getParent().getInUsedSignals().get(i).getInUsedPin().getId();
							if(pin.getChoosedSignals().get(0).getParent().getInUsedSignals().get(i).getInUsedPin().getState() == State.CONFLICTED)
								labels[changeListPinIToLabelArrayI(pinid)].setIcon(conflictedIcon);
							else
								labels[changeListPinIToLabelArrayI(pinid)].setIcon(inUsedIcon);
						}
					}
				}
			 }
		}

		@Override
		public void mouseClicked(MouseEvent e) {

			// 单击右键弹出下拉菜单 3其实是右键
			if (e.getButton() == MouseEvent.BUTTON3) {
				// The menu is rebuilt on each right click, so it reflects the pin's current
				// signals and choices.
				jPop.removeAll();// 清空旧的菜单项，重新添加
				int countOfSignals = pin.getSignals().size();
				JCheckBoxMenuItem[] signalsItems = new JCheckBoxMenuItem[countOfSignals];
				for (int m = 0; m < countOfSignals; m++) {
					// m不能直接在内部类中使用，需复制为局部变量
					int mTemp = m;

					// mTemp fixes the index each listener reports, since the loop variable cannot
					// be captured.
					ItemListener itemListener = new ItemListener() {
						@Override
						public void itemStateChanged(ItemEvent ei) {
							int state = ei.getStateChange();
							if (state == ItemEvent.SELECTED) {

								// whoSend 2 and all false mark a single-signal request from this
								// panel. disable false asks for the signal to be enabled.
								SignalAndPin sap = new SignalAndPin();
								sap.setWhoSend(2);
								sap.setPin(pin);
								sap.setSignal(pin.getSignals().get(mTemp));
								sap.setDisable(false);
								sap.setAll(false);
								// Observable sends nothing unless setChanged is called first.
								setChanged();
								notifyObservers(sap);
							} else// 取消选中则禁用该信号
							{
								// Unchecking sends the same request with disable true.
								SignalAndPin sap = new SignalAndPin();
								sap.setWhoSend(2);
								sap.setPin(pin);
								sap.setSignal(pin.getSignals().get(mTemp));
								sap.setDisable(true);
								sap.setAll(false);
								setChanged();
								notifyObservers(sap);
							}
						}
					};

					signalsItems[m] = new JCheckBoxMenuItem(pin.getSignals().get(m).getName());
					signalsItems[m].addItemListener(itemListener);
					// The listener is already attached, so pre-checking a chosen signal also runs
					// it and sends an enable request for that signal.
					if (pin.getChoosedSignals().contains(pin.getSignals().get(m)))
						signalsItems[m].setSelected(true);
					jPop.add(signalsItems[m]);
				}
				// Shows the menu at the click point, in the clicked label's coordinates.
				jPop.show(e.getComponent(), e.getX(), e.getY());// 输入组建的x,y坐标
			}

		}

	}

}
