/*
 * An action, labelled from the locale bundle under "v_export", that hands the query export to the
 * verifier.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ExportQueriesAction extends AbstractAction {
	private final Verifier verifier;

	public ExportQueriesAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_export"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Verifier.exportQueries(verifier);
	}
}
