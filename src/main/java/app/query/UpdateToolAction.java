/*
 * Puts the tool name update on the editor's current control; whichever control is shown at the
 * time decides what a click with that tool does.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the update tool of the shown drawing.
 */
public final class UpdateToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public UpdateToolAction(PTEditorTrimmer editor) {
		super("Update");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("update");
	}
}
