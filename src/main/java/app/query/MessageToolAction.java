/*
 * An action labelled Message that switches the given editor's control to its message tool.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the message tool of the shown drawing.
 */
public final class MessageToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public MessageToolAction(PTEditorTrimmer editor) {
		super("Message");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("message");
	}
}
