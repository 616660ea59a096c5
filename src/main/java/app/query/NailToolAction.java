/*
 * An action labelled Nail that switches the given editor's control to its nail tool.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the nail tool of the shown drawing.
 */
public final class NailToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public NailToolAction(PTEditorTrimmer editor) {
		super("Nail");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("nail");
	}
}
