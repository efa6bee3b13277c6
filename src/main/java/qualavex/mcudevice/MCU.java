package qualavex.mcudevice;

import java.util.LinkedList;
import java.util.List;

/**
 * The device: its package grid, its pins in row-major order and the modules whose signals the
 * pins can carry.
 */
public class MCU {

	private String name;

	private Shape shape;

	private int row;

	private int col;

	/**
	 * Distinct pins with at least one chosen signal, as last counted by the pin list.
	 */
	private int inUsedPinNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Takes the Sharp text of the device file, a name of the Shape enum.
	 */
	public void setShape(String shape) {
		this.shape = Shape.valueOf(shape);
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public List<Pin> getPins() {
		return pins;
	}

	public List<Module> getModules() {
		return modules;
	}

	public void setModules(List<Module> modules) {
		this.modules = modules;
	}

	public int getInUsedPinNum() {
		return inUsedPinNum;
	}

	public void setInUsedPinNum(int inUsedPinNum) {
		this.inUsedPinNum = inUsedPinNum;
	}

	/**
	 * The number of this device's pins that are CONFLICTED now.
	 */
	public int getConflictNum() {
		int num = 0;
		for (int i = 0; i < pins.size(); i++) {
			if (pins.get(i).getState() == State.CONFLICTED) {
				num++;
			}
		}
		return num;
	}

	private List<Pin> pins = new LinkedList<Pin>();
	private List<Module> modules = new LinkedList<Module>();

}
