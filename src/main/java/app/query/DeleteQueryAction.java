/*
 * An action, labelled from the locale bundle under "v_deleteQuery", that removes the queries
 * selected in the verifier's list.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.QueryListModel;
import com.talvitec.model.core2.RemoveQueriesCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class DeleteQueryAction extends AbstractAction {
	private final Verifier verifier;

	public DeleteQueryAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_deleteQuery"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		QueryListModel list = Verifier.getQueryListModel(verifier);
		// All selected indices go into one RemoveQueriesCommand that the list model executes; with
		// nothing selected, the array is empty.
		list.execute(new RemoveQueriesCommand(list, Verifier.getQueryList(verifier).getSelectedIndices(), verifier));
	}
}
