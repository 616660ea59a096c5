package app.query;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;

import javax.swing.JComboBox;

/**
 * A combo box bound to one property of an element; a choice changes it by a command.
 */
public class ComboBoxField extends JComboBox {
	private Element element;
	private String property;
	private boolean updating;

	public ComboBoxField() {
		addActionListener(e -> {
			Object v = getSelectedItem();
			if (!updating && element != null && v != null && !v.equals(element.getPropertyValue(property)))
				element.getCommandManager().execute(Command.set(element, property, v));
		});
	}

	public final void setElement(Element element, String property) {
		this.element = element;
		this.property = property;
		updateElement();
	}

	/** Shows the property's current value. */
	public final void updateElement() {
		if (element == null) return;
		updating = true;
		setSelectedItem(element.getPropertyValue(property));
		updating = false;
	}
}
