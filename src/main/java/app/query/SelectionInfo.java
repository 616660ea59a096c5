package app.query;

/**
 * How the query list selects: one query or several.
 */
public final class SelectionInfo {
	public enum Mode {
		SINGLE, MULTIPLE;

		public boolean isSingle() {
			return this == SINGLE;
		}
	}

	public final Mode mode;

	public SelectionInfo(Mode mode) {
		this.mode = mode;
	}
}
