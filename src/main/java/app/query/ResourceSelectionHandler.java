/*
 * Listens to selection in both the resource list and the table. It records the selected row in the
 * dialog, fills the detail fields from that resource, and enables Open only when a row is chosen.
 */
package app.query;

import com.talvitec.oslc.OslcDialog;

import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Shows the details of the resource selected in the list or the table.
 */
public final class ResourceSelectionHandler implements ListSelectionListener {
	private final OslcDialog dialog;

	public ResourceSelectionHandler(OslcDialog dialog) {
		this.dialog = dialog;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while the selection is still being dragged.
		if (e.getValueIsAdjusting()) return;
		// The event source decides which view's index is read, and the value returned by
		// setSelectedRow becomes the row used below.
		int row = OslcDialog.setSelectedRow(dialog, e.getSource() == dialog.resourceList ? dialog.resourceList.getSelectedIndex()
				: OslcDialog.getResourceTable(dialog).getSelectedRow());
		// With no selection (-1), a new AuthoredVersionedResource is the source for the fields.
		AuthoredVersionedResource r = row < 0 ? new AuthoredVersionedResource() : OslcDialog.getResources(dialog)[row];
		set(OslcDialog.getAboutText(dialog), r.getAbout());
		set(OslcDialog.getCreatedText(dialog), r.getCreated());
		set(OslcDialog.getModifiedText(dialog), r.getModified());
		set(OslcDialog.getShortTitleText(dialog), r.getShortTitle());
		set(OslcDialog.getTitleText(dialog), r.getTitle());
		set(OslcDialog.getCreatorText(dialog), r.getCreator());
		set(OslcDialog.getDescriptionArea(dialog), r.getDescription());
		// The prior versions replace the contents of the dialog's previous-versions list.
		dialog.prevList.setListData(r.getPriorVersions().toArray());
		OslcDialog.getOpenButton(dialog).setEnabled(row >= 0);
	}

	private static void set(JTextComponent field, Object value) {
		// Null shows as empty text, dates go through the dialog's date format, and anything else
		// uses toString.
		field.setText(value == null ? "" : value instanceof Date ? OslcDialog.getDateFormat().format(value) : value.toString());
	}
}
