/*
 * Holds one shared MCU selection model: a static device, a static conflict counter and a modified
 * flag, reached through getTheInUsedDevice. Changes arrive as direct calls to
 * chooseASignalWithAPin or cancelChoosedSignal. They can also arrive through update, which maps an
 * incoming SignalAndPin onto this device's own pin and signal, matching by ball name and signal
 * name, then applies it with changeDeviceState. Each change notifies observers with the
 * SignalAndPin, Pin or MCU involved. setDevice or changeDevice has to run before any pin method,
 * since all of them read the static device.
 */
package qualavex.mcudevice;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * This class choose one signal for a pin of the model-MCU.
 * */
public class InUsedMCU extends Observable implements Observer {

	/**
	 * Raised by chooseASignalWithAPin for each extra signal on a pin and lowered by
	 * cancelChoosedSignal; setDevice copies it from the device.
	 */
	private static int ConflictNum = 0;
	public static int getConflictNum() {
		return ConflictNum;
	}

	public static void setConflictNum(int conflictNum) {
		ConflictNum = conflictNum;
	}

	/**
	 * Set to true by changeDeviceState and cancelChoosedSignal; only setModifed clears it.
	 */
	private boolean isModifed = false;
	public boolean isModifed() {
		return isModifed;
	}

	public void setModifed(boolean isModifed) {
		this.isModifed = isModifed;
	}

	private static final InUsedMCU the_instance = new InUsedMCU();
	private static MCU device;

	private InUsedMCU(){}//私有化构造函数
	/**
	 * Unlike changeDevice, this copies the device's conflict count and sends no notification.
	 */
	public  static void setDevice(MCU devicein){
		InUsedMCU.device=devicein;
		InUsedMCU.setConflictNum(InUsedMCU.device.getConflictNum());
	}
	public static MCU getDevice(){
		return device;
	}



	public static InUsedMCU getTheInUsedDevice(){
		return the_instance;
	}

	/**
	 * 通过这个方法来切换MCU设备;
	 * 直接输入MCU类型即可。
	 * */
	public void changeDevice(MCU d){
		InUsedMCU.device=d;
		// setChanged must come first, because Observable.notifyObservers does nothing while the
		// changed flag is clear.
		setChanged();
		notifyObservers(device);
	}
	/**
	 * 切换管脚的状态，
	 * 1.signalAndPin的isDisable为true
	 * 则其Pin和Signal间的关系会删除
	 * 2.signalAndPin的isDisable为false
	 * 则其Pin和Signal间的关系会建立
	 * */
	public void changeDeviceState(SignalAndPin  signalAndPin){
		if(signalAndPin.isDisable()){
			signalAndPin.getPin().deleteOneChoosedSignal(signalAndPin.getSignal());
			signalAndPin.getSignal().setInUsedPin(null);
			setChanged();
			notifyObservers(signalAndPin);
		}else{
			signalAndPin.getPin().addOneChoosedSignal(signalAndPin.getSignal());
			signalAndPin.getSignal().setInUsedPin(signalAndPin.getPin());
			setChanged();
			signalAndPin.isAll();
			notifyObservers(signalAndPin);
		}

		this.setModifed(true);
	}
	/**
	 * 把indexOfPins的pin对应的pinChooseSignal设置为signal
	 * */
	public void chooseASignalWithAPin(Signal signal, int indexOfPins ){
		// There is no duplicate check here. Every signal beyond the first on a pin adds one to
		// ConflictNum, and cancelChoosedSignal takes one off for each of them.
		signal.setInUsedPin(device.getPins().get(indexOfPins));
		device.getPins().get(indexOfPins).getChoosedSignals().add(signal);

		// A second signal on the same pin, size 2, marks the pin CONFLICTED.
		if(device.getPins().get(indexOfPins).getChoosedSignals().size()>1){
			device.getPins().get(indexOfPins).setState(State.CONFLICTED);
			ConflictNum++;
		}
		else{
			device.getPins().get(indexOfPins).setState(State.IN_USE);
		}
		// A fresh SignalAndPin leaves isDisable false and whoSend at 0.
		SignalAndPin signalAndPin = new SignalAndPin();
		signalAndPin.setPin(device.getPins().get(indexOfPins));
		signalAndPin.setSignal(signal);

		setChanged();
		notifyObservers(signalAndPin);
	}
	/**
	 * 将PinChoose设为"无配置" 
	 * */
	public void cancelChoosedSignal(Signal signal){
		// The signal must have an in-use pin; with none, pin is null and the call below throws
		// NullPointerException.
		Pin pin = signal.getInUsedPin();   //欲取消选择的signal所属的pin

		signal.setInUsedPin(null);

		pin.getChoosedSignals().remove(signal);//删除该pin对应的已选功能

		if(pin.getChoosedSignals().size()==0){   //当该pin的可选功能为0则该pin状态为可用
			pin.setState(State.AVAILABLE);
		}
		else if(pin.getChoosedSignals().size()==1){  //当该pin的可用功能为1则该pin状态为已选择
			pin.setState(State.IN_USE);  
			// Every removal that leaves at least one selected signal lowers the counter, as every
			// signal beyond the first raised it.
			ConflictNum--;
		}
		else if(pin.getChoosedSignals().size()>1){  //当该pin的可用功能大于1则该pin状态为冲突
			pin.setState(State.CONFLICTED);
			ConflictNum--;
		}
		this.setModifed(true);
		setChanged();
		// Observers get the Pin here, not a SignalAndPin; update in this class acts only on
		// SignalAndPin and List arguments.
		notifyObservers(pin);
	}
	/**
	 * 这个函数不需要人为调用
	 * 功能：对收到的SignalAndPin信号进行处理.
	 * */
	@Override
	public void update(Observable o, Object arg) {
		if(arg instanceof SignalAndPin){
			SignalAndPin tosandp = null;
			// A ball name of a single space makes the event be ignored.
			if(((SignalAndPin)arg).getPin().getBallname().equals(" ")){
				return;
			}
			tosandp = getSignalAndPinFromSignalAndPin(((SignalAndPin)arg));

			changeDeviceState(tosandp);

		}
		else if(arg instanceof List){
			// Only the first element's ball name is checked; the whole list is then applied in
			// order.
			if(((SignalAndPin)( (List<?>)arg).get(0)).getPin().getBallname().equals(" ")){
				return;
			}
			SignalAndPin sandp = null;
			SignalAndPin tosandp = null;
			List<?> list = (List<?>)arg;
			for(int j=0; j<list.size(); j++){
				sandp = (SignalAndPin)list.get(j);
				tosandp = getSignalAndPinFromSignalAndPin(sandp);
				changeDeviceState(tosandp);
			}
		}
	}
	/**
	 * One reused instance: each lookup overwrites and returns this same object, so a caller has to
	 * finish with it before the next lookup.
	 */
	private SignalAndPin toSignalAndPin =new SignalAndPin();
	private SignalAndPin getSignalAndPinFromSignalAndPin(SignalAndPin from){
		Pin toPin = null;
		Signal toSignal =null;
		String pinBallname = from.getPin().getBallname();
		String signalName = from.getSignal().getName();

		// Pins with a null ball name are skipped and the rest are matched ignoring case. Within
		// the matched pin the last signal with a matching name wins, and with no match the pin and
		// signal are set to null.
		for(int i=0;i<device.getPins().size();i++){
			if(device.getPins().get(i).getBallname()==null){
				continue;
			}
			if(device.getPins().get(i).getBallname().equalsIgnoreCase(pinBallname)){
				toPin = device.getPins().get(i);
				for(int j=0;j<toPin.getSignals().size();j++){
					if(toPin.getSignals().get(j).getName().equalsIgnoreCase(signalName)){
						toSignal = toPin.getSignals().get(j);
					}
				}
				break;
			}
		}
		toSignalAndPin.setWhoSend(from.getWhoSend());
		toSignalAndPin.setDisable(from.isDisable());
		toSignalAndPin.setPin(toPin);
		toSignalAndPin.setSignal(toSignal);
		toSignalAndPin.setAll(from.isAll());

		return toSignalAndPin;
	}
	/**
	 * 输入pin的ballname，返回这个pin可用的signal
	 * */
	public List<Signal> getChoosedSignalList(String pinBallname){
		Pin toPin = null;

		for(int i=0;i<device.getPins().size();i++){
			if(device.getPins().get(i).getBallname()==null){
				continue;
			}
			if(device.getPins().get(i).getBallname().equalsIgnoreCase(pinBallname)){
				toPin = device.getPins().get(i);
				break;
			}
		}
		if(toPin==null){
			return null;
		}
		// This is the pin's own list, so changing it changes the pin.
		return toPin.getChoosedSignals();
	}

}
