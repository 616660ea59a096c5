/*
 * An action that sets the popup menu element's color property to null through the element's
 * command manager.
 */
package app.query;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Gives the menu's element its default colour back.
 */
public final class SetDefaultColorAction extends AbstractAction {
	private final PopupMenuBase menu;

	public SetDefaultColorAction(PopupMenuBase menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Null is stored rather than a colour, and it goes through the command manager like the
		// element's other property edits.
		menu.element.getCommandManager().execute(Command.set(menu.element, "color", null));
	}
}
