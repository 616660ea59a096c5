/*
 * Flips grid snapping: each run reads the shared Main.editorOptions.snapEnabled flag and hands its
 * negation to the editor, so the option object, not this action, holds the state.
 */
package app.query;

import com.talvitec.gui.Main;
import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Turns snapping to the grid on or off.
 */
public final class SnapAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public SnapAction(PTEditorTrimmer editor) {
		super("Snap to grid");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.setSnapEnabled(!Main.editorOptions.snapEnabled);
	}
}
