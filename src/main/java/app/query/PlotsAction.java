/*
 * An action that shows the verifier's last verification result as text in an information dialog.
 */
package app.query;

import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public final class PlotsAction extends AbstractAction {
	private final Verifier verifier;

	public PlotsAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_plots"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The data of the last verification, or a note that there is none.
		QueryVerificationResult r = verifier.getVerificationResult();
		// A null result shows the v_noPlots text, and otherwise the whole message is the result's
		// toString. The v_plots key gives both the action label and this title.
		JOptionPane.showMessageDialog(verifier, r == null ? Verifier.getLocaleBundle().getString("v_noPlots") : r.toString(),
				Verifier.getLocaleBundle().getString("v_plots"), JOptionPane.INFORMATION_MESSAGE);
	}
}
