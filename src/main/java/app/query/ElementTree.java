/*
 * Shows a document as a tree and keeps it in step with two shared selections: the current document
 * and the selected element. A change of document, or a command executed on it, rebuilds the whole
 * model. A change of the selection only re-marks the matching row. Clicking a row writes its user
 * object into the selection.
 */
package app.query;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Navigation tree of a document: its declarations, each template with its declarations, and the
 * system declarations. Choosing a row selects that element.
 */
public final class ElementTree extends JTree implements Observer {
	private final ElementSelection document, selected;
	/**
	 * Set while the tree is rebuilt or reselected, so the selection events this causes are not
	 * written back into the selection.
	 */
	private boolean updating;

	public ElementTree(ElementSelection document, ElementSelection selected) {
		this.document = document;
		this.selected = selected;
		setRootVisible(false);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener(e -> {
			if (!updating && e.getNewLeadSelectionPath() != null)
				selected.set(((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject());
		});
		document.addObserver(this);
		selected.addObserver(this);
		update(document, document.get());
	}

	/** Rebuilds on a new document or a change of it, and follows the selection. */
	public void update(Observable o, Object arg) {
		// Commands on the new document then notify this tree as well, which rebuilds it.
		if (o == document && arg != null) ((Document) arg).getCommandManager().addObserver(this);
		updating = true;
		if (o != selected) {
			Document d = (Document) document.get();
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(d);
			if (d != null) {
				root.add(new DefaultMutableTreeNode(d.getProperty("declaration")));
				for (AbstractTemplate t : d.getTemplates() == null ? Collections.<AbstractTemplate>emptyList() : d.getTemplates()) {
					DefaultMutableTreeNode n = new DefaultMutableTreeNode(t);
					n.add(new DefaultMutableTreeNode(t.getProperty("declaration")));
					root.add(n);
				}
				root.add(new DefaultMutableTreeNode(d.getProperty("system")));
			}
			setModel(new DefaultTreeModel(root));
			// getRowCount grows as rows expand, so nested rows are expanded as well.
			for (int i = 0; i < getRowCount(); i++) expandRow(i);
		}
		clearSelection();
		// Rows match by identity of the user object; if no row matches, nothing stays selected.
		for (int i = 0; i < getRowCount(); i++)
			if (((DefaultMutableTreeNode) getPathForRow(i).getLastPathComponent()).getUserObject() == selected.get())
				setSelectionPath(getPathForRow(i));
		updating = false;
	}
}
