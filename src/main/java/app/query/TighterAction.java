/*
 * Reads the grid size from the editor's current control and writes a smaller one back.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Halves the grid size, down to 2.
 */
public final class TighterAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public TighterAction(PTEditorTrimmer editor) {
		super("Tighter grid");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditorControl c = editor.getEditorControl();
		// Integer halving with a floor of 2: 10 becomes 5, 5 becomes 2, and 3 or 2 stay at 2.
		c.setGridSize(Math.max(2, c.getGridSize() / 2));
	}
}
