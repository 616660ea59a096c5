/*
 * An action, labelled from the locale bundle under "v_import", that starts a query import through
 * the verifier.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ImportQueriesAction extends AbstractAction {
	private final Verifier verifier;

	public ImportQueriesAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_import"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Verifier.startImport(verifier);
	}
}
