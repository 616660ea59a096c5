package app.query;

import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.Command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Turns on or off the flag named first in the item's action command, such as urgent.
 */
public final class SetPropertyAction extends AbstractAction {
	private final PopupMenuBase menu;

	public SetPropertyAction(PopupMenuBase menu) {
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String name = e.getActionCommand().split(",")[0];
		menu.element.getCommandManager().execute(Command.set(menu.element, name, !menu.element.hasFlag(name)));
	}
}
