/*
 * A "Branch" action that switches the editor's canvas to the "branchpoint" tool, clearing any
 * half-finished two-click pick and the status message.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the branchpoint tool of the shown drawing.
 */
public final class BranchPointToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public BranchPointToolAction(PTEditorTrimmer editor) {
		super("Branch");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("branchpoint");
	}
}
