/*
 * A mouse listener on the query list that opens a popup of the verifier's query actions when the
 * platform's popup trigger occurs. The trigger is checked on both press and release because
 * platforms differ on which of them is the trigger.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * Right-click menu of the query list, offering the verifier's query actions.
 */
public final class QueryPopupMenu extends MouseAdapter {
	private final Verifier verifier;
	private JPopupMenu menu;

	public QueryPopupMenu(Verifier verifier) {
		this.verifier = verifier;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		show(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		show(e);
	}

	private void show(MouseEvent e) {
		if (!e.isPopupTrigger()) return;
		JList list = (JList) e.getComponent();
		int row = list.locationToIndex(e.getPoint());
		// A right-click on an unselected row selects just that row, while a click on a selected
		// row keeps the whole multi-selection for the actions.
		if (row >= 0 && !list.isSelectedIndex(row)) list.setSelectedIndex(row);
		if (menu == null) {
			// built on first use: the actions are created after this menu
			menu = new JPopupMenu();
			menu.add(verifier.checkQueryAction);
			menu.add(verifier.newQueryAction);
			menu.add(verifier.deleteQueryAction);
			menu.add(verifier.toggleCommentsAction);
			menu.addSeparator();
			menu.add(verifier.newQueriesAction);
			menu.add(verifier.importQueriesAction);
			menu.add(verifier.exportQueriesAction);
		}
		menu.show(list, e.getX(), e.getY());
	}
}
