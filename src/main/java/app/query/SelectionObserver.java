/*
 * An Observer that forwards every notification to the editor's selection handler, ignoring which
 * object sent it and its argument.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.util.Observable;
import java.util.Observer;

public final class SelectionObserver implements Observer {
	private final PTEditorTrimmer editor;

	public SelectionObserver(PTEditorTrimmer editor) {
		this.editor = editor;
	}

	@Override
	public void update(Observable o, Object arg) {
		PTEditorTrimmer.onSelectionChanged(editor);
	}
}
