/*
 * Drives an OSLC dialog. refresh reads the registry's catalog into the provider box. load runs
 * after refresh and on each provider choice, reading that provider's resources into the dialog's
 * list and table. addControls must run first, because both methods rely on the registry field and
 * provider box that it stores.
 */
package app.query;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OslcDialog;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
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
		// Expects the registry field first and the provider box second.
		registry = (JTextField) controls[0];
		providers = (JComboBox) controls[1];
		providers.addActionListener(e -> load());
	}

	public void refresh() {
		try {
			String url = registry.getText().trim();
			// A null catalog becomes an exception carrying the URL and is reported like an
			// unreachable registry.
			ServiceProviderCatalog c = Objects.requireNonNull(client(url).getOslcResource(ServiceProviderCatalog.class), url);
			DefaultComboBoxModel m = new DefaultComboBoxModel(OslcDialog.collectMatchingProviders(dialog, c.getServiceProviders()).toArray());
			// starts at the models provider chosen in OSLC > Setup
			ResourceTypeEntry chosen = OslcDialog.getConfig(dialog).models;
			// The configured entry is preselected on the model before the model is installed;
			// without a configured entry the box keeps its default selection.
			for (int i = 0; chosen != null && i < m.getSize(); i++)
				if (chosen.compareTo((ResourceTypeEntry) m.getElementAt(i)) == 0) m.setSelectedItem(m.getElementAt(i));
			providers.setModel(m);
		} catch (Exception e) {
			// After a failure the box is emptied, so the load below clears the list.
			providers.setModel(new DefaultComboBoxModel());
			Main.infoError.show("The registry does not answer: " + e.getMessage());
		}
		load();
	}

	private void load() {
		ResourceTypeEntry e = (ResourceTypeEntry) providers.getSelectedItem();
		Object[] found = new Object[0];
		try {
			if (e != null) found = client(e.query.getQueryBase().toString()).getOslcResources(OslcDialog.getArrayClass(dialog));
		} catch (Exception ex) {
			Main.infoError.show("Cannot read the resources: " + ex.getMessage());
		}
		dialog.resourceList.setListData(OslcDialog.setResources(dialog,
				(AuthoredVersionedResource[]) Arrays.copyOf(found, found.length, OslcDialog.getArrayClass(dialog))));
		OslcDialog.getTableController(dialog).refresh();
	}

	private static OslcRestClient client(String url) {
		return new OslcRestClient(OslcDialog.knownProviders, url, "application/rdf+xml", 20000);
	}
}
