/*
 * An action labelled OK that copies the setup dialog's fields into the shared
 * Main.oslcModelOptions object and then closes the dialog.
 */
package app.query;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OSLCSetup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stores the registry and the chosen providers in the OSLC options and closes.
 */
public final class OkAction extends AbstractAction {
	private final OSLCSetup dialog;

	public OkAction(OSLCSetup dialog) {
		super("OK");
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OslcConfig c = Main.oslcModelOptions;
		// Surrounding whitespace is trimmed from the registry text.
		c.registry = OSLCSetup.getRegistryControl(dialog).getText().trim();
		// Each combo selection is cast to ResourceTypeEntry, and a box with nothing selected
		// stores null.
		c.requirements = (ResourceTypeEntry) OSLCSetup.getRequirementBox(dialog).getSelectedItem();
		c.models = (ResourceTypeEntry) OSLCSetup.getModelBox(dialog).getSelectedItem();
		c.queries = (ResourceTypeEntry) OSLCSetup.getQueryBox(dialog).getSelectedItem();
		// The dialog closes only after all four values are written.
		dialog.dispose();
	}
}
