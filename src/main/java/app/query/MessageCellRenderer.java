/*
 * Renders table cells that hold Problem objects as the problem's message text.
 */
package app.query;

import com.talvitec.engine.Problem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a problem's message, red for errors.
 */
public final class MessageCellRenderer extends DefaultTableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col) {
		Problem p = (Problem) value;
		// The superclass styles the cell from the message string rather than the Problem, and the
		// foreground set next overrides its colour.
		super.getTableCellRendererComponent(table, p.getMessage(), selected, focus, row, col);
		// Only the type "error" is red; every other type is dark orange.
		setForeground(p.getType().equals("error") ? Color.red : Color.orange.darker());
		return this;
	}
}
