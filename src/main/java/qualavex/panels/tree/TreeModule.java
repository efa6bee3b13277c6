/*
 * One module node in the tree, holding its name, the TreeSignals under it, a back link to its
 * TreeDevice, how many of those signals have a pin in use, and flags for display state.
 * LPCTreePanel toggles isShow when the module's button is clicked.
 */
package qualavex.panels.tree;

import java.util.List;

/**
 * Module data Object which simplify from MCU object
 */
public class TreeModule {
	
	private String name;
	
	private boolean isVisible=false;
	
	/**
	 * True while the module is in the panel's visible list, so the signal table shows it.
	 */
	private boolean isShow=false;
	
	private TreeDevice parent;
	
	private List<TreeSignal> children;
	
	private int selectedNum;

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public int getSelectedNum() {
		return selectedNum;
	}

	public void setSelectedNum(int selectedNum) {
		this.selectedNum = selectedNum;
	}

	public TreeDevice getParent() {
		return parent;
	}

	public void setParent(TreeDevice parent) {
		this.parent = parent;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public TreeModule(String name, List<TreeSignal> children) {
		this.name = name;
		this.children = children;
	}
	
	public TreeModule(String name) {
		this.name = name;
	}
	
	public List<TreeSignal> getChildren() {
		return children;
	}

	public void setChildren(List<TreeSignal> children) {
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	

}
