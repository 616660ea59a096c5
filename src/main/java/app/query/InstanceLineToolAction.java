/*
 * An "Instance" action that switches the editor's canvas to the "instanceline" tool, dropping any
 * pending first pick and clearing the status message.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the instanceline tool of the shown drawing.
 */
public final class InstanceLineToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public InstanceLineToolAction(PTEditorTrimmer editor) {
		super("Instance");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("instanceline");
	}
}
