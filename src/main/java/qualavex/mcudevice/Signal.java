package qualavex.mcudevice;

import java.util.LinkedList;
import java.util.List;

/**
 * One function of a module. It may go to any of its pins; inUsedPin is the one chosen, or null.
 */
public class Signal {

	private String name;

	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Module getParent() {
		return parent;
	}

	public void setParent(Module parent) {
		this.parent = parent;
	}

	public List<Pin> getPins() {
		return pins;
	}

	public Pin getInUsedPin() {
		return inUsedPin;
	}

	public void setInUsedPin(Pin inUsedPin) {
		this.inUsedPin = inUsedPin;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	private List<Pin> pins = new LinkedList<Pin>();
	private Pin inUsedPin;
	private State state = State.AVAILABLE;
	private Module parent;

}
