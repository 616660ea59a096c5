package app.query;

import java.util.Observable;

/**
 * One selected value (a document, an element or a compiled system); observers hear of every set.
 */
public class ElementSelection extends Observable {
	private Object value;

	public final Object get() {
		return value;
	}

	public final Object getSelected() {
		return value;
	}

	public final Object getCurrent() {
		return value;
	}

	public final Object getSystem() {
		return value;
	}

	public final void set(Object value) {
		this.value = value;
		setChanged();
		notifyObservers(value);
	}

	public final void select(Object value) {
		set(value);
	}
}
