package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

/**
 * Shows the document's current state in the editor's fields and drawing.
 */
public final class RefreshEditorsTask implements Runnable {
	private final PTEditorTrimmer editor;

	public RefreshEditorsTask(PTEditorTrimmer editor) {
		this.editor = editor;
	}

	public void run() {
		editor.refreshFields();
		editor.repaint();
	}
}
