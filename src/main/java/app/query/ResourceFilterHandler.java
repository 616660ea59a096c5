package app.query;

import com.talvitec.oslc.OslcDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;

/**
 * The list toggle of an OSLC dialog: shows the resources as a list.
 */
public final class ResourceFilterHandler extends WindowAdapter implements ActionListener {
	private final OslcDialog dialog;

	public ResourceFilterHandler(OslcDialog dialog) {
		this.dialog = dialog;
		dialog.addWindowListener(this);
	}

	@Override
	public void windowOpened(WindowEvent e) {
		((AbstractButton) find(dialog, "listButton")).addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		show(dialog, true);
	}

	/** The component of that name in a container. */
	static Component find(Container c, String name) {
		for (Component k : c.getComponents()) {
			Component f = name.equals(k.getName()) ? k : k instanceof Container ? find((Container) k, name) : null;
			if (f != null) return f;
		}
		return null;
	}

	/** Shows the list view or the table view. */
	static void show(OslcDialog d, boolean list) {
		d.resourceList.getParent().getParent().setVisible(list);
		OslcDialog.getResourceTable(d).getParent().getParent().setVisible(!list);
		d.validate();
	}
}
