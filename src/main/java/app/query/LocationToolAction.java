/*
 * An action labelled Location that switches the given editor's control to its location tool.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the location tool of the shown drawing.
 */
public final class LocationToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public LocationToolAction(PTEditorTrimmer editor) {
		super("Location");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("location");
	}
}
