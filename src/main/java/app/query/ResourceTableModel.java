/*
 * A table model that reads the dialog's resource array and column metadata on every call and keeps
 * no copy of its own.
 */
package app.query;

import com.talvitec.oslc.OslcDialog;

import javax.swing.table.AbstractTableModel;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * The dialog's resources: short title, title and modification date.
 */
public final class ResourceTableModel extends AbstractTableModel {
	private final OslcDialog dialog;

	public ResourceTableModel(OslcDialog dialog) {
		this.dialog = dialog;
	}

	public int getRowCount() {
		// The row count is the current length of the dialog's resource array.
		return OslcDialog.getResources(dialog).length;
	}

	public int getColumnCount() {
		return OslcDialog.getColumnNames(dialog).length;
	}

	@Override
	public String getColumnName(int column) {
		return OslcDialog.getColumnNames(dialog)[column];
	}

	@Override
	public Class getColumnClass(int column) {
		return OslcDialog.getColumnClasses(dialog)[column];
	}

	public Object getValueAt(int row, int column) {
		AuthoredVersionedResource r = OslcDialog.getResources(dialog)[row];
		// Column 0 is the short title, 1 is the title, and any other index is the modified date.
		return column == 0 ? r.getShortTitle() : column == 1 ? r.getTitle() : r.getModified();
	}
}
