/*
 * A "Show grid" action that sets the editor's grid to the opposite of the shared grid option.
 */
package app.query;

import com.talvitec.gui.Main;
import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows or hides the grid.
 */
public final class GridOnAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public GridOnAction(PTEditorTrimmer editor) {
		super("Show grid");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.setGridEnabled(!Main.editorOptions.gridEnabled);
	}
}
