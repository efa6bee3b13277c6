/*
 * One signal node, holding its name, the ball name of the pin it is using (empty when none),
 * whether it is selected, its parent TreeModule, and one TreePin per pin it can be routed to.
 */
package qualavex.panels.tree;

import java.util.List;

/**
 * Signal data Object which simplify from MCU object
 *
 */
public class TreeSignal {

	private String name;

	/**
	 * Ball name of the in-use pin, or an empty string from the factory when no pin is in use.
	 */
	private String selectedValue;
	
	private boolean isSelected;
	
	private TreeModule Parent;
	
	private List<TreePin> values;
	

	public TreeModule getParent() {
		return Parent;
	}

	public void setParent(TreeModule parent) {
		Parent = parent;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public TreeSignal(){
		
	}
	
	public TreeSignal(String name){
		this.name = name;
	}
	
	public TreeSignal(String name,String selectedValue){
		this.name = name;
		this.selectedValue = selectedValue;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
	
	public List<TreePin> getValues() {
		return values;
	}

	public void setValues(List<TreePin> values) {
		this.values = values;
	}
}
