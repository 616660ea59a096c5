package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells a tab that another document was selected.
 */
public final class DocumentObserver implements Observer {
    private final Verifier verifier;

    public DocumentObserver(Verifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void update(Observable o, Object arg) {
        Verifier.documentChanged(verifier);
    }
}
