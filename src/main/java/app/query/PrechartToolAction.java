/*
 * An action labelled Prechart that switches the given editor's control to its prechart tool.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Chooses the prechart tool of the shown drawing.
 */
public final class PrechartToolAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public PrechartToolAction(PTEditorTrimmer editor) {
		super("Prechart");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().setTool("prechart");
	}
}
