package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the elements of the shown template onto the grid.
 */
public final class SnapifyAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public SnapifyAction(PTEditorTrimmer editor) {
		super("Snapify");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.getEditorControl().snapify();
	}
}
