/*
 * A "Condition" action that switches the editor's canvas to the "condition" tool, dropping any
 * pending first pick and clearing the status message.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the condition tool of the shown drawing.
 */
public final class ConditionToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public ConditionToolAction(PTEditorTrimmer editor) {
		super("Condition");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("condition");
	}
}
