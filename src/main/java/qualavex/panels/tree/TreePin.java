package qualavex.panels.tree;

/**
 * A ball a signal may go to, as listed in the tree's combo.
 */
public class TreePin {

	private String name;

	public TreePin(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
