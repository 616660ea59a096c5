/*
 * An action, labelled from the locale bundle, that only delegates to Verifier.createQuery for the
 * given verifier.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class NewQueryAction extends AbstractAction {
	private final Verifier verifier;

	public NewQueryAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_newQuery"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Verifier.createQuery(verifier);
	}
}
