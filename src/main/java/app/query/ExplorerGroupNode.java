package app.query;

/**
 * A node grouping the members of a variable.
 */
public class ExplorerGroupNode extends ExplorerNode {
	public ExplorerGroupNode(String label) {
		super(label);
	}
}
