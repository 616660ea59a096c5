package app.query;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Enter in the registry field of an OSLC dialog reads the registry again.
 */
public final class RegistryFieldListener extends WindowAdapter {
	private final OslcDialog dialog;

	public RegistryFieldListener(OslcDialog dialog) {
		this.dialog = dialog;
		dialog.addWindowListener(this);
	}

	@Override
	public void windowOpened(WindowEvent e) {
		OslcDialog.getRegistryText(dialog).addActionListener(a -> OslcDialog.getListController(dialog).refresh());
	}
}
