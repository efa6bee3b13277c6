/*
 * Flattens a device's modules and signals into the row list the pin table shows, and records side
 * data that the table's renderer and observer read back. createData must run first. Each call
 * replaces the name map, the conflict list and the last-signal list, so the getters return null
 * before any call and the latest call's results after it.
 */
package qualavex.panels.pinlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qualavex.mcudevice.DataSort;
import qualavex.mcudevice.MCU;
import qualavex.mcudevice.Module;
import qualavex.mcudevice.Pin;
import qualavex.mcudevice.Signal;

/**
 * The LPCTable info factory.
 */
public class ITableDataFactory {

	private List lastSignal;// JTable中module的最后一个Signal的Name
	private List conflicts;// 冲突Signal的Name列表
	private Map<String, Object> stringToObjects;

	public List getLastSignal() {
		return lastSignal;
	}

	public Map<String, Object> getStringToObjects() {
		return stringToObjects;
	}

	public void setLastSignal(List lastSignal) {
		this.lastSignal = lastSignal;
	}

	public List getConflicts() {
		return conflicts;
	}

	public void setConflicts(List conflicts) {
		this.conflicts = conflicts;
	}

	public List createData(MCU d) {

		stringToObjects = new HashMap<String, Object>();
		lastSignal = new ArrayList<String>();
		conflicts = new ArrayList<String>();
		List data = new ArrayList();
		List inUsedPins = new ArrayList();
		List<Module> modules = DataSort.transferModule(d.getModules());
		for (int i = 0; i < modules.size(); i++) {
			Module module = modules.get(i);
			stringToObjects.put(module.getName(), module);
			List<Signal> inUsedSignals = new ArrayList<Signal>();
			List<Signal> signals = DataSort.transferSignal(module.getSignals());
			for (int j = 0; j < signals.size(); j++) {
				Signal signal = signals.get(j);

				stringToObjects.put(signal.getName(), signal);
				// 统计冲突signal
				Pin pin = signal.getInUsedPin();
				if (pin != null) {
					inUsedSignals.add(signal);
					List<Signal> choosedSignals = pin.getChoosedSignals();
					if (choosedSignals.size() > 1) {
						for (int k = 0; k < choosedSignals.size(); k++) {
							conflicts.add(choosedSignals.get(k).getName());
						}
					}
				}
				// 记录最后一个signal
				if (j == signals.size() - 1) {
					lastSignal.add(signal.getName());
				}
			}
			// module下没有使用中的signal
			if (inUsedSignals.size() == 0) {
				// A module with no in-use signal adds no rows. A module that has one is followed
				// directly by its in-use signals.
				continue;
			} else {
				module.setInUsedSignals(inUsedSignals);
				data.add(module);
				for (int k = 0; k < inUsedSignals.size(); k++) {
					Signal s = inUsedSignals.get(k);
					// 统计inUsedPins
					if (!inUsedPins.contains(s.getInUsedPin().getName())) {
						inUsedPins.add(s.getInUsedPin().getName());

					}
					data.add(inUsedSignals.get(k));
				}

			}
		}
		// Pins are counted by name, so two signals on one pin count it once.
		d.setInUsedPinNum(inUsedPins.size());
		return data;

	}
}
