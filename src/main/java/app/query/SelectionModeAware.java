/*
 * A callback for code that reacts when the query selection mode changes between single and
 * multiple.
 */
package app.query;

public interface SelectionModeAware {
	void updateSelectionMode(SelectionInfo info);
}
