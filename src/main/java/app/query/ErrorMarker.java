package app.query;

/**
 * A problem marked on an element: a text range (0 to 0 when the element has no text) and a message.
 */
public final class ErrorMarker {
	public final int from, to;
	public final String message;

	public ErrorMarker(int from, int to, String message) {
		this.from = from;
		this.to = to;
		this.message = message;
	}
}
