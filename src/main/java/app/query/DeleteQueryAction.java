package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class DeleteQueryAction extends AbstractAction {
	private final Verifier verifier;

	public DeleteQueryAction(Verifier verifier) {
		super(Verifier.getLocaleBundle().getString("v_deleteQuery"));
		this.verifier = verifier;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int[] rows = Verifier.getQueryList(verifier).getSelectedIndices();
		for (int i = rows.length - 1; i >= 0; i--) Verifier.getQueryListModel(verifier).remove(rows[i]);
		if (Verifier.getQueryListModel(verifier).isEmpty()) Verifier.createQuery(verifier);
	}
}
