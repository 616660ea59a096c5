/*
 * The action behind the setup dialog's Refresh button; it only delegates to the dialog's refresh
 * helper.
 */
package app.query;

import com.talvitec.oslc.OSLCSetup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Reads the providers from the registry.
 */
public final class RefreshAction extends AbstractAction {
	private final OSLCSetup dialog;

	public RefreshAction(OSLCSetup dialog) {
		super("Refresh");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OSLCSetup.getOslcRefresh(dialog).refresh();
	}
}
