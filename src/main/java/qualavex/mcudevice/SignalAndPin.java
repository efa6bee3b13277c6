/*
 * Carries one pin–signal pair between observers. isDisable tells InUsedMCU.changeDeviceState to
 * remove the link rather than add it, while isAll and whoSend are copied across unchanged, and
 * whoSend starts at 0.
 */
package qualavex.mcudevice;

public class SignalAndPin {
	private boolean isDisable;
	private Signal signal;
	private Pin pin;
	private boolean isAll;
	private int whoSend = 0;
	
	
	public int getWhoSend() {
		return whoSend;
	}
	public void setWhoSend(int whoSend) {
		this.whoSend = whoSend;
	}
	public boolean isAll() {
		return isAll;
	}
	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}
	public Signal getSignal() {
		return signal;
	}
	public void setSignal(Signal signal) {
		this.signal = signal;
	}
	public Pin getPin() {
		return pin;
	}
	public void setPin(Pin pin) {
		this.pin = pin;
	}
	public boolean isDisable() {
		return isDisable;
	}
	public void setDisable(boolean isDisable) {
		this.isDisable = isDisable;
	}
	
}
