/*
 * Builds a TreeDevice snapshot from an MCU, with one TreeModule per module, one TreeSignal per
 * signal under it, and one TreePin per pin that signal can use. createTreeData walks modules and
 * then their signals in the order DataSort returns them. Along the way it counts selected signals
 * per module, collects distinct in-use pins and records the names of signals that share a pin.
 * formatString pads the labels shown on the panel's module buttons.
 */
package qualavex.panels.tree;

import java.util.ArrayList;
import java.util.List;

import qualavex.mcudevice.DataSort;
import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Module;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;

/**
 * create TreeDevice object from userInputMCU 
 */
public class ITreeDataFactory {
	
	private List allModules;
	
	private TreeDevice treeDevice;
	
	private TreeModule treeModule;
	
	private List inUsedPin;
	
	private List conflicts;
	
	
	/**
	 * Resets the per-call lists at the start, so the same factory builds a fresh tree on each
	 * call; all results are written into the returned TreeDevice.
	 */
	public TreeDevice createTreeData(MCU userInputMCU){
		inUsedPin = new ArrayList();
		conflicts = new ArrayList();
		treeDevice = new TreeDevice(userInputMCU.getName());
		List<Module> modules = DataSort.transferModule(userInputMCU.getModules());

		allModules = new ArrayList();
		
		for(int j=0;j<modules.size();j++){
			TreeModule treeModule = new TreeModule(modules.get(j).getName());
			treeModule.setParent(treeDevice);
			List allSignals = new ArrayList();
			int selectedNum = 0;
			allModules.add(treeModule);
	
			List<Signal> signals = DataSort.transferSignal(modules.get(j).getSignals());
			
			for(int i=0;i<signals.size();i++){
				// A non-null in-use pin marks the signal as selected, and the pin's ball name
				// becomes the signal's shown value.
				Pin pin = signals.get(i).getInUsedPin();
				TreeSignal treeSignal;
				if(pin!=null){
					treeSignal = new TreeSignal(signals.get(i).getName(),pin.getBallname());
					treeSignal.setSelected(true);
					// The contains check keeps each pin only once, so the pin count handed to the
					// device counts distinct pins even when several signals use the same one.
					if(!inUsedPin.contains(pin))
						inUsedPin.add(pin);
					selectedNum +=1;
					List<Signal> choosedSignals = pin.getChoosedSignals();
					// More than one signal chosen on a single pin counts as a conflict, and each
					// such signal name is recorded once.
					if(choosedSignals.size()>1){
						for(int k=0;k<choosedSignals.size();k++){
							if(!conflicts.contains(choosedSignals.get(k).getName())){
								conflicts.add(choosedSignals.get(k).getName());
							}
						}
					}
				}else{
					treeSignal = new TreeSignal(signals.get(i).getName(),"");
					treeSignal.setSelected(false);
				}
				treeSignal.setParent(treeModule);
			
				allSignals.add(treeSignal);
				
				List<Pin> pins = signals.get(i).getPins();
				List allPins = new ArrayList();
				for(int n=0;n<pins.size();n++){
					TreePin treePin = new TreePin(pins.get(n).getBallname());
					allPins.add(treePin);
				}
				treeSignal.setValues(allPins);
			}
			treeModule.setChildren(allSignals);
			treeModule.setSelectedNum(selectedNum);
		}


		treeDevice.setConflicts(conflicts);
		treeDevice.setAllModules(allModules);
		// Left null here; LPCTreePanel tracks visible modules in its own list.
		treeDevice.setVisibleModules(null);
		treeDevice.setInUsedPinNum(inUsedPin.size());
		return treeDevice;
	}
	
	
	/**
	 * pad string with trailing spaces to a width of 18
	 * @param input
	 * @return String
	 */
	public static String formatString(String input){
		StringBuffer sb = new StringBuffer();
		sb.append(input);
		// Example: a 14-character label gets 4 trailing spaces, while a label of 18 or more
		// characters comes back unchanged.
		int count = 18-input.length();
		while(count>0){
			sb.append(" ");
			count--;
		}
		return sb.toString();
	}
}
