package com.talvitec.gui.editor;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.JTextField;

/**
 * A text field bound to one property of an element; Enter or leaving the field changes it by a
 * command.
 */
public class DomTextField extends JTextField {
	private Element element;
	private String property;

	public DomTextField() {
		addActionListener(e -> commit());
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
	}

	private void commit() {
		if (element != null && !getText().equals(Objects.toString(element.getPropertyValue(property), "")))
			element.getCommandManager().execute(Command.set(element, property, getText()));
	}

	public final void setElement(Element element, String property) {
		this.element = element;
		this.property = property;
		updateElement();
	}

	/** Shows the property's current value. */
	public final void updateElement() {
		if (element != null) setText(Objects.toString(element.getPropertyValue(property), ""));
	}
}
