/*
 * An action labelled Select that switches the given editor's control to its select tool.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the select tool of the shown drawing.
 */
public final class SelectToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public SelectToolAction(PTEditorTrimmer editor) {
		super("Select");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("select");
	}
}
