package app.query;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows where a problem is, in italics.
 */
public final class ErrorLocationCellRenderer extends DefaultTableCellRenderer {
	public ErrorLocationCellRenderer() {
		setFont(getFont().deriveFont(java.awt.Font.ITALIC));
	}
}
