package app.query;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OslcDialog;

import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.eclipse.lyo.oslc4j.core.model.ServiceProviderCatalog;
import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Lists the registry's providers of the dialog's resource type, and the resources of the chosen one.
 */
public final class ListController implements ResourceController {
	private final OslcDialog dialog;
	private JTextField registry;
	private JComboBox providers;

	public ListController(OslcDialog dialog) {
		this.dialog = dialog;
	}

	public void setParent(JDialog parent) {
	}

	/** The registry field, the provider box, the resource list and table. */
	public void addControls(JComponent... controls) {
		registry = (JTextField) controls[0];
		providers = (JComboBox) controls[1];
		providers.addActionListener(e -> load());
	}

	public void refresh() {
		try {
			ServiceProviderCatalog c = (ServiceProviderCatalog) ResourceController.read(registry.getText().trim(), ServiceProviderCatalog.class)[0];
			providers.setModel(new DefaultComboBoxModel(OslcDialog.collectMatchingProviders(dialog, c.getServiceProviders()).toArray()));
		} catch (Exception e) {
			providers.setModel(new DefaultComboBoxModel());
			Main.infoError.show("The registry does not answer: " + e.getMessage());
		}
		load();
	}

	private void load() {
		ResourceTypeEntry e = (ResourceTypeEntry) providers.getSelectedItem();
		Object[] found = new Object[0];
		try {
			if (e != null) found = ResourceController.read(e.query.getQueryBase().toString(), OslcDialog.getResourceClass(dialog));
		} catch (Exception ex) {
			Main.infoError.show("Cannot read the resources: " + ex.getMessage());
		}
		dialog.resourceList.setListData(OslcDialog.setResources(dialog,
				(AuthoredVersionedResource[]) Arrays.copyOf(found, found.length, OslcDialog.getArrayClass(dialog))));
		OslcDialog.getTableController(dialog).refresh();
	}
}
