/*
 * An action that asks the verifier to verify; its label is read once, at construction, from the
 * verifier's locale bundle under "v_check".
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class CheckQueryAction extends AbstractAction {
	private final Verifier verifier;

	public CheckQueryAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_check"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		verifier.verify();
	}
}
