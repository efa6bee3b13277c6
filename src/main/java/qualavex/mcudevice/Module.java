package qualavex.mcudevice;

import java.util.LinkedList;
import java.util.List;

/**
 * A peripheral of the device, such as a UART, with the signals it can route to pins.
 */
public class Module {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(MCU parent) {
		this.parent = parent;
	}

	public List<Signal> getSignals() {
		return signals;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * The signals of this module that have a pin, as last collected by the pin list.
	 */
	public List<Signal> getInUsedSignals() {
		return inUsedSignals;
	}

	public void setInUsedSignals(List<Signal> inUsedSignals) {
		this.inUsedSignals = inUsedSignals;
	}

	private List<Signal> signals = new LinkedList<Signal>();
	private List<Signal> inUsedSignals = new LinkedList<Signal>();
	private State state = State.AVAILABLE;
	private MCU parent;

}
