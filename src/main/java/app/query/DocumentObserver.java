/*
 * Observer that passes a document change on either to a verifier or to an editor tab, depending on
 * which constructor built it.
 */
package app.query;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.Document;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells a tab that another document was selected.
 */
public final class DocumentObserver implements Observer {
	private final Verifier verifier;
	private final PTEditorTrimmer editor;

	public DocumentObserver(Verifier verifier) {
		this.verifier = verifier;
		this.editor = null;
	}

	public DocumentObserver(PTEditorTrimmer editor) {
		this.verifier = null;
		this.editor = editor;
	}

	@Override
	public void update(Observable o, Object arg) {
		// The editor branch casts the notification argument to Document; the verifier branch
		// ignores it.
		if (verifier != null) Verifier.documentChanged(verifier);
		else PTEditorTrimmer.refreshEditors(editor, (Document) arg);
	}
}
