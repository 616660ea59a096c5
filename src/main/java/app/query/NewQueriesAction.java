package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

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
		Verifier.getQueryListModel(verifier).removeAllElements();
		Verifier.createQuery(verifier);
	}
}
