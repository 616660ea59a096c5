package app.query;

import com.talvitec.oslc.OslcDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;

/**
 * The table toggle of an OSLC dialog: shows the resources as a table with their details.
 */
public final class ResourceDetailsHandler extends WindowAdapter implements ActionListener {
	private final OslcDialog dialog;

	public ResourceDetailsHandler(OslcDialog dialog) {
		this.dialog = dialog;
		dialog.addWindowListener(this);
	}

	@Override
	public void windowOpened(WindowEvent e) {
		((AbstractButton) ResourceFilterHandler.find(dialog, "tableButton")).addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		ResourceFilterHandler.show(dialog, false);
	}
}
