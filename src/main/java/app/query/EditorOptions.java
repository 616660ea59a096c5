package app.query;

/**
 * Drawing options shared by the editors.
 */
public class EditorOptions {
	public boolean gridEnabled = true;
	public boolean snapEnabled = true;
}
