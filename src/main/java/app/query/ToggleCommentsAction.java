/*
 * Switches the verifier's query list between showing queries and comments, then relabels the
 * toggle button and repaints the list.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ToggleCommentsAction extends AbstractAction {
	private final Verifier verifier;

	public ToggleCommentsAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_toggleComments"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean visible = Verifier.setQueryVisible(verifier, !Verifier.isQueryVisible(verifier));
		// The boolean returned by setQueryVisible picks the label: true gives v_showComments,
		// false v_showQueries.
		Verifier.getToggleButton(verifier).setText(Verifier.getLocaleBundle().getString(visible ? "v_showComments" : "v_showQueries"));
		Verifier.getQueryList(verifier).repaint();
	}
}
