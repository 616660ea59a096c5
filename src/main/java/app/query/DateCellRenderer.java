/*
 * Table cell renderer that formats Date values with the dialogs' shared date format and shows any
 * other value unchanged.
 */
package app.query;

import com.talvitec.oslc.OslcDialog;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows dates in the dialogs' date format.
 */
public final class DateCellRenderer extends DefaultTableCellRenderer {
	@Override
	protected void setValue(Object value) {
		super.setValue(value instanceof Date ? OslcDialog.getDateFormat().format(value) : value);
	}
}
