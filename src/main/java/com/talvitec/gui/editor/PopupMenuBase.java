package com.talvitec.gui.editor;

import com.talvitec.model.core2.Element;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import app.query.XmlUiBuilder;
import app.query.SetColorAction;
import app.query.SetDefaultColorAction;
import app.query.SetPropertyAction;

/**
 * Popup menu built from an XML description, acting on one element.
 */
public class PopupMenuBase extends JPopupMenu {

	public Element element;

	public JMenuItem editItem;

	public JMenuItem deleteItem;

	public JMenu colorMenu;

	public Action editAction;

	public Action deleteAction;


	/**
	 *  Constructor for the PopupMenuBase object
	 *
	 * @param xmlFile    menu description to build from
	 * @param element    element the menu acts on
	 * @param editAction action for editing the element
	 * @param delAction  action for deleting the element
	 */
	public PopupMenuBase(String xmlFile, Element element, Action editAction,
			Action delAction) {
		super();
		this.element = element;
		this.editAction = editAction;
		this.deleteAction = delAction;

		// setColorAction, setDefaultColorAction and setPropertyAction are field initializers, so
		// they exist before the XML is inserted and can be bound by it.
		XmlUiBuilder builder = new XmlUiBuilder(this);
		try {
			builder.insert(xmlFile, this);
		} catch (Exception e) {
			// Build failures are rethrown unchecked, so construction fails outright.
			throw new RuntimeException(e);
		}

		// Set the color selection component state
		if (colorMenu != null) {
			Color color = element.getColor();
			Color defaultColor = element.getPrototype().getColor();
			try {
				// Item 0 is the default-color entry and is drawn in the prototype's color.
				colorMenu.getItem(0).setForeground(defaultColor);
				for (Component m : colorMenu.getMenuComponents()) {
					// Only items bound to setColorAction carry a color; their action command is
					// parsed with Color.decode, and the first match is selected.
					if (((JMenuItem) m).getAction() == setColorAction){
						JRadioButtonMenuItem colorItem = (JRadioButtonMenuItem) m;
						Color c = Color.decode(colorItem.getActionCommand());
						if (c.equals(color)) {
							colorItem.setSelected(true);
							break;
						}
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		// Set the check box state for the element property menu items
		for (Component m : getComponents()) {
			if (m instanceof JCheckBoxMenuItem) {
				JCheckBoxMenuItem cb = (JCheckBoxMenuItem) m;
				if (cb.getAction() == setPropertyAction){
					// The action command is a comma-separated list whose first part is the flag
					// name.
					String name = cb.getActionCommand().split(",")[0];
					cb.setState(element.hasFlag(name));
				}
			}
		}
	}

	//** ACTIONS **** ACTIONS **** ACTIONS **** ACTIONS **** ACTIONS **** ACTIONS **
	public AbstractAction setColorAction = new SetColorAction(this);

	public AbstractAction setDefaultColorAction = new SetDefaultColorAction(
			this);

	public AbstractAction setPropertyAction = new SetPropertyAction(this);

}
