/*
 * A "Cancel" action for an OSLC dialog that only disposes the dialog.
 */
package app.query;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the dialog.
 */
public final class DialogCancelAction extends AbstractAction {
	private final OslcDialog dialog;

	public DialogCancelAction(OslcDialog dialog) {
		super("Cancel");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
