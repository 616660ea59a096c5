/*
 * An action labelled Open that passes the dialog's selected resource to its callback.
 */
package app.query;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hands the selected resource to the dialog's callback and closes.
 */
public final class OpenAction extends AbstractAction {
	private final OslcDialog dialog;

	public OpenAction(OslcDialog dialog) {
		super("Open");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int row = OslcDialog.getSelectedRow(dialog);
		// It does nothing when no row is selected (negative) or when the stored row is past the
		// end of the resource array.
		if (row < 0 || row >= OslcDialog.getResources(dialog).length) return;
		// The dialog closes before the resource is fetched by its about URI, and with no callback
		// it just closes.
		dialog.dispose();
		if (OslcDialog.getCallback(dialog) != null)
			OslcDialog.getCallback(dialog).selected(dialog.fetchResource(OslcDialog.getResources(dialog)[row].getAbout()));
	}
}
