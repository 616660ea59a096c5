/*
 * Fills the setup dialog's requirement, model and query-suite boxes from the providers that a
 * registry lists. addControls must run before refresh, because refresh enables OK through the
 * button that addControls stores.
 */
package app.query;

import com.talvitec.gui.Main;
import com.talvitec.oslc.OSLCSetup;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;

import org.eclipse.lyo.oslc4j.client.OslcRestClient;
import org.eclipse.lyo.oslc4j.core.model.ServiceProviderCatalog;

/**
 * Lists the registry's providers of requirements, models and query suites in the setup dialog;
 * OK is enabled once a registry answered.
 */
public final class DefaultResourceController implements ResourceController {
	private final OSLCSetup setup;
	private JComponent ok;

	public DefaultResourceController(OSLCSetup setup) {
		this.setup = setup;
	}

	public void setParent(JDialog parent) {
	}

	/** The refresh button and the OK button. */
	public void addControls(JComponent... controls) {
		// Expects at least two controls, the second being OK; OK stays disabled until a refresh
		// finds something.
		ok = controls[1];
		ok.setEnabled(false);
	}

	public void refresh() {
		Map map = OSLCSetup.getResourceTypeMap(setup);
		// The setup's shared map is emptied first, so a failed call leaves no providers from an
		// earlier registry.
		map.clear();
		try {
			String url = OSLCSetup.getRegistryControl(setup).getText().trim();
			// A null catalog becomes an exception carrying the URL, so it is reported like a
			// network failure.
			ServiceProviderCatalog c = Objects.requireNonNull(new OslcRestClient(OSLCSetup.knownProviders, url, "application/rdf+xml", 20000)
					.getOslcResource(ServiceProviderCatalog.class), url);
			OSLCSetup.mergeInto(map, OSLCSetup.collectCapabilities(c.getServiceProviders()));
		} catch (Exception e) {
			Main.infoError.show("The registry does not answer: " + e.getMessage());
		}
		// The boxes are refilled even after a failure, and a type with no providers gets an empty
		// box.
		fill(OSLCSetup.getRequirementBox(setup), (Set) map.get(OSLCSetup.requirementSuiteType));
		fill(OSLCSetup.getModelBox(setup), (Set) map.get(OSLCSetup.talvitecModelType));
		fill(OSLCSetup.getQueryBox(setup), (Set) map.get(OSLCSetup.talvitecSuiteType));
		ok.setEnabled(!map.isEmpty());
		setup.pack();
	}

	private static void fill(JComboBox box, Set entries) {
		box.setModel(entries == null ? new DefaultComboBoxModel() : new DefaultComboBoxModel(entries.toArray()));
	}
}
