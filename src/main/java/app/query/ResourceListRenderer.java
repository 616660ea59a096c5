/*
 * A list cell renderer for OSLC resources: each cell shows the resource's short title beside the
 * one icon given at construction.
 */
package app.query;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Shows a resource as an icon and its short title.
 */
public final class ResourceListRenderer extends DefaultListCellRenderer {
	private final Icon icon;

	public ResourceListRenderer(Icon icon) {
		this.icon = icon;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
		// The value must be an AuthoredVersionedResource. Passing its short title to the
		// superclass keeps the standard selection and focus styling.
		super.getListCellRendererComponent(list, ((AuthoredVersionedResource) value).getShortTitle(), index, selected, focus);
		setIcon(icon);
		return this;
	}
}
