package app.query;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Fills the controls of an OSLC dialog from the registry.
 */
public interface ResourceController {
	void setParent(JDialog parent);

	void addControls(JComponent... controls);

	void refresh();
}
