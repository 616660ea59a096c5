package app.query;

import com.talvitec.model.core2.Element;

import java.util.function.Consumer;

/**
 * Clears the error markers of the elements it visits.
 */
public final class ValidationVisitor implements Consumer<Element> {
	public void accept(Element e) {
		if (e.getProperty("errors") != null) e.setProperty("errors", null);
	}
}
