/*
 * Recomputes how many rows the dialog's resource list shows each time a component is resized, so
 * the list fills its parent's height.
 */
package app.query;

import com.talvitec.oslc.OslcDialog;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fits the rows of the wrapping resource list to its height.
 */
public final class ListResizeListener extends ComponentAdapter {
	private final OslcDialog dialog;

	public ListResizeListener(OslcDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Rectangle cell = dialog.resourceList.getCellBounds(0, 0);
		// The parent's height is divided by the first cell's height, e.g. 200 / 18 = 11 rows, with
		// a floor of 1; an empty list has no cell bounds and is skipped.
		if (cell != null) dialog.resourceList.setVisibleRowCount(Math.max(1, dialog.resourceList.getParent().getHeight() / cell.height));
	}
}
