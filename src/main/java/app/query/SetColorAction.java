package app.query;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Gives the menu's element the colour named by the item's action command (#RRGGBB).
 */
public final class SetColorAction extends AbstractAction {
	private final PopupMenuBase menu;

	public SetColorAction(PopupMenuBase menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		menu.element.getCommandManager().execute(Command.set(menu.element, "color", java.awt.Color.decode(e.getActionCommand())));
	}
}
