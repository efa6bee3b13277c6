/*
 * Holds the display-side summary of one MCU: its name, its TreeModules, the names of conflicting
 * signals and how many distinct pins are in use. ITreeDataFactory fills it through the setters,
 * and LPCTreePanel reads the modules, conflicts and pin count.
 */
package qualavex.panels.tree;

import java.util.List;

/**
 * treeNode Device Object which simplify from MCU object
 */
public class TreeDevice {
	
	private String name; 

	private List<TreeModule> allModules;

	private List<TreeModule> visibleModules;

	/**
	 * Untyped list; as filled by ITreeDataFactory, it holds signal names.
	 */
	private List conflicts;

	private int inUsedPinNum;
	
	
	public List getConflicts() {
		return conflicts;
	}

	public void setConflicts(List conflicts) {
		this.conflicts = conflicts;
	}

	public int getInUsedPinNum() {
		return inUsedPinNum;
	}

	public void setInUsedPinNum(int inUsedPinNum) {
		this.inUsedPinNum = inUsedPinNum;
	}

	
	public TreeDevice(){

	}
	
	public TreeDevice(String name){
		this.name = name;
	}
	
	public List<TreeModule> getAllModules() {
		return allModules;
	}

	public void setAllModules(List<TreeModule> allModules) {
		this.allModules = allModules;
	}

	public List<TreeModule> getVisibleModules() {
		return visibleModules;
	}

	public void setVisibleModules(List<TreeModule> visibleModules) {
		this.visibleModules = visibleModules;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
