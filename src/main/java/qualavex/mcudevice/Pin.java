/*
 * Models one chip pin: the signals it can carry, the ones chosen for it, and a state taken from
 * how many are chosen (none AVAILABLE, one IN_USE, more CONFLICTED). addOneChoosedSignal and
 * deleteOneChoosedSignal keep that state in step. They also recompute the state of the signal's
 * parent from the states of all its signals. Signals are matched by name ignoring case, so two
 * signals with the same name count as one.
 */
package qualavex.mcudevice;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Pin {
	
	private int id;
	/*
	 *  与芯片引脚一一对应的标识
	 * */
	private String name;
	
	private String ballname; 
	
	private String comment;
	
	public Map<Signal, String> getSignalAndFunRel() {
		return signalAndFunRel;
	}

	public void setSignalAndFunRel(Map<Signal, String> signalAndFunRel) {
		this.signalAndFunRel = signalAndFunRel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
 
	public void setBallname(String ballname) {
		this.ballname = ballname;
	}

	public String getBallname() {
		return ballname;
	}

	

	public List<Signal> getSignals() {
		return signals;
	}

	public void setSignals(List<Signal> signals) {
		this.signals = signals;
	}
	public List<Signal> getChoosedSignals() {
		return choosedSignals;
	}

	public void setChoosedSignals(List<Signal> choosedSignals) {
		this.choosedSignals = choosedSignals;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public MCU getParent() {
		return parent;
	}

	public void setParent(MCU parent) {
		this.parent = parent;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * 从已选信号中移除指定的signal，并更新signal、其所属区域和管脚的状态。
	 * */
	public void deleteOneChoosedSignal(Signal signal){
		// Only the first name match is removed; if no name matches, nothing changes.
		for(int i=0;i<choosedSignals.size();i++){
			if(choosedSignals.get(i).getName().equalsIgnoreCase(signal.getName())){
				// Setting the removed signal AVAILABLE before the count means it no longer adds to
				// its parent's CONFLICTED or IN_USE tally.
				choosedSignals.get(i).setState(State.AVAILABLE);
				//下面几行重新计算signal所属区域的状态
				int numOfConflict = 0;
				int numOfInUsed = 0;
				//在选中的signal中，其pin的所属区域的状态
				for(int numOfChoosedSignal=0;numOfChoosedSignal<choosedSignals.get(i).getParent().
						getSignals().size();numOfChoosedSignal++){
					if(choosedSignals.get(i).getParent().getSignals().get(numOfChoosedSignal).getState()==State.CONFLICTED){
						++numOfConflict;
					}
					else if(choosedSignals.get(i).getParent().getSignals().get(numOfChoosedSignal).getState()==State.IN_USE){
						++numOfInUsed;
					}
				}

				//将pin所属的区域设为新的状态。
				//如果有冲突的置为冲突，
				//如果有选用的置为选用，
				//否则置为可用。
				if(numOfConflict>0){
					choosedSignals.get(i).getParent().setState(State.CONFLICTED);
				}
				else if(numOfInUsed>0){
					choosedSignals.get(i).getParent().setState(State.IN_USE);
				}
				else{
					choosedSignals.get(i).getParent().setState(State.AVAILABLE);
				}
				
				/*以下程序用来设置管脚状态*/
				//从集合中移除
				choosedSignals.remove(i);
				//设置管脚状态
				int len = choosedSignals.size();
				if(len == 0){
					state = State.AVAILABLE;
				}
				else if(len == 1){
					state = State.IN_USE;
					// The signal left on the pin is no longer in conflict, and neither is its module
					// unless another of its signals is.
					Signal rest = choosedSignals.get(0);
					rest.setState(State.IN_USE);
					rest.getParent().setState(State.IN_USE);
					for(Signal other : rest.getParent().getSignals()){
						if(other.getState()==State.CONFLICTED){
							rest.getParent().setState(State.CONFLICTED);
						}
					}
				}
				else if(len > 1){
					// When two or more remain, they keep their states and only the pin's own state
					// is set.
					state = State.CONFLICTED;
				}
				return;
			}
		}
	}

	/**
	 * 把指定的signal加入已选信号，并更新管脚、signal及其所属区域的状态。
	 * */
	public void addOneChoosedSignal(Signal signal){
		// A name already chosen, ignoring case, returns at once with no state change.
		for(int i=0;i<choosedSignals.size();i++){
			if(choosedSignals.get(i).getName().equalsIgnoreCase(signal.getName())){
				return;
			}
		}
		
		choosedSignals.add(signal);
		
		//以下程序用来设置管脚状态
		int len = choosedSignals.size(); 
		// Only the pin and the newly added signal are set here; a signal chosen earlier stays
		// IN_USE even when a second one turns the pin CONFLICTED.
		if(len == 0){
			state = State.AVAILABLE;
			signal.setState(State.AVAILABLE);
		}
		else if(len == 1){
			state = State.IN_USE;
			signal.setState(State.IN_USE);
		}
		else if(len > 1){
			state = State.CONFLICTED;
			signal.setState(State.CONFLICTED);
		}
		
		//下面几行重新计算signal所属区域的状态
		int numOfConflict = 0;
		int numOfInUsed = 0;
		//在选中的signal中，其pin的所属区域的状态
		for(int numOfChoosedSignal=0;numOfChoosedSignal<signal.getParent().
				getSignals().size();numOfChoosedSignal++){
			if(signal.getParent().getSignals().get(numOfChoosedSignal).getState()==State.CONFLICTED){
				++numOfConflict;
			}
			else if(signal.getParent().getSignals().get(numOfChoosedSignal).getState()==State.IN_USE){
				++numOfInUsed;
			}
		}

		//将pin所属的区域设为新的状态。
		//如果有冲突的置为冲突，
		//如果有选用的置为选用，
		//否则置为可用。
		if(numOfConflict>0){
			signal.getParent().setState(State.CONFLICTED);
		}
		else if(numOfInUsed>0){
			signal.getParent().setState(State.IN_USE);
		}
		else{
			signal.getParent().setState(State.AVAILABLE);
		}
		
	
	}



	private List<Signal> signals = new LinkedList<Signal>();                  //一个引脚有多重功能，每一个功能实例化成为一个signal类
	/**
	 * Kept in step with state by the two methods above; setChoosedSignals replaces the list
	 * without updating state.
	 */
	private List<Signal> choosedSignals = new LinkedList<Signal>();
	/**
	 * A pin stays NOT_MUXED until a signal is added or removed or setState is called.
	 */
	private State state=State.NOT_MUXED;
	private MCU parent;
	/** 
	 * 信号与其功能描述的映射表
	 */
	private Map<Signal,String> signalAndFunRel = new HashMap<Signal, String>(); 

}
