/*
 * An action, labelled from the locale bundle, that removes all of the verifier's queries in one
 * command and then selects the first row of the query list.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.QueryListModel;
import com.talvitec.model.core2.RemoveQueriesCommand;

import java.awt.event.ActionEvent;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;

public final class NewQueriesAction extends AbstractAction {
	private final Verifier verifier;

	public NewQueriesAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_newQueries"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new query set replaces the queries of the document with one empty query.
		QueryListModel list = Verifier.getQueryListModel(verifier);
		// The index array covers the whole list, e.g. size 3 gives {0, 1, 2}, and the list's
		// execute runs the removal as a single command.
		list.execute(new RemoveQueriesCommand(list, IntStream.range(0, list.size()).toArray(), verifier));
		Verifier.getQueryList(verifier).setSelectedIndex(0);
	}
}
