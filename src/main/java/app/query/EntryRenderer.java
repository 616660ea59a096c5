package app.query;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a provider entry as the provider's title and its query base.
 */
public final class EntryRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
		ResourceTypeEntry e = (ResourceTypeEntry) value;
		return super.getListCellRendererComponent(list, e == null ? "" : e + " (" + e.query.getQueryBase() + ")", index, selected, focus);
	}
}
