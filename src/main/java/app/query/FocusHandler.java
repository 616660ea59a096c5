package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Records the query text when an editor gains focus, so that the next typing starts a new undo step.
 */
public final class FocusHandler extends FocusAdapter {
	private final Verifier verifier;

	public FocusHandler(Verifier verifier) {
		this.verifier = verifier;
	}

	@Override
	public void focusGained(FocusEvent e) {
		Verifier.setOldPropString(verifier, Verifier.getPropertyEditor(verifier).getText());
		Verifier.setOldCommString(verifier, Verifier.getCommentEditor(verifier).getText());
		Verifier.markPropertyEditorFocused(verifier, true);
	}
}
