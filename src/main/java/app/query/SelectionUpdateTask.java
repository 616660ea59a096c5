/*
 * A Runnable that makes the given element the editor's current template, refreshes the fields, and
 * then signals that the editor was activated.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

/**
 * Shows a newly selected template in the editor controls.
 */
public final class SelectionUpdateTask implements Runnable {
	private final PTEditorTrimmer editor;
	private final Element element;

	public SelectionUpdateTask(PTEditorTrimmer editor, Element element) {
		this.editor = editor;
		this.element = element;
	}

	public void run() {
		// The element must be an AbstractTemplate, or this cast throws ClassCastException.
		editor.setCurrentTemplate((AbstractTemplate) element);
		editor.refreshFields();
		editor.onEditorActivated();
	}
}
