package app.query;

import javax.swing.JComponent;
import javax.swing.JDialog;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;

/**
 * Fills the controls of an OSLC dialog from the registry.
 */
public interface ResourceController {
	void setParent(JDialog parent);

	void addControls(JComponent... controls);

	void refresh();

	/** The resources of a type that an OSLC URL serves. */
	static Object[] read(String url, Class<?> type) throws Exception {
		Model m = ModelFactory.createDefaultModel();
		m.read(url);
		return JenaModelHelper.fromJenaModel(m, type);
	}
}
