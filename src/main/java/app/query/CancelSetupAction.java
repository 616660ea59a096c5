/*
 * A "Cancel" action for the setup dialog that only disposes the dialog and stores nothing from it.
 */
package app.query;

import com.talvitec.oslc.OSLCSetup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the setup without storing.
 */
public final class CancelSetupAction extends AbstractAction {
	private final OSLCSetup dialog;

	public CancelSetupAction(OSLCSetup dialog) {
		super("Cancel");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
