/*
 * A "Coarser grid" action that doubles the grid size of the editor's canvas.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Doubles the grid size.
 */
public final class CoarserAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public CoarserAction(PTEditorTrimmer editor) {
		super("Coarser grid");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditorControl c = editor.getEditorControl();
		// No upper limit is applied: 10 becomes 20, then 40, and the canvas repaints each time.
		c.setGridSize(c.getGridSize() * 2);
	}
}
