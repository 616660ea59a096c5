/*
 * Sets the tool name transition on the editor's current control; in TemplateEditorControl the next
 * click on a node picks the source and a second click the target.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the transition tool of the shown drawing.
 */
public final class TransitionToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public TransitionToolAction(PTEditorTrimmer editor) {
		super("Edge");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("transition");
	}
}
