/*
 * Keeps the dialog it was made for and, on refresh, tells that dialog's table model that all data
 * changed, so the table rereads every row.
 */
package app.query;

import com.talvitec.oslc.OslcDialog;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Shows the dialog's resources in its table.
 */
public final class TableController implements ResourceController {
	private final OslcDialog dialog;

	public TableController(OslcDialog dialog) {
		this.dialog = dialog;
	}

	public void setParent(JDialog parent) {
	}

	public void addControls(JComponent... controls) {
	}

	public void refresh() {
		OslcDialog.getTableModel(dialog).fireTableDataChanged();
	}
}
