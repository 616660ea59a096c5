package app.query;

import com.talvitec.model.core2.CommandManager;

import javax.swing.JPanel;

/**
 * A tab of the main window. Zooming, status and activation do nothing unless a tab overrides them.
 */
public class EditorBase extends JPanel {
	protected boolean canZoomToFit;

	public CommandManager getCommandManager() {
		return null;
	}

	public void setZoom(double value) {
	}

	public void zoomIn() {
	}

	public void zoomOut() {
	}

	public void zoomToFit() {
	}

	public void setStatus(String status, boolean cleanup) {
	}

	public void onEditorActivated() {
	}

	public void onEditorDeactivated() {
	}

	public void refresh() {
	}

	public int getDesiredWidth() {
		return 0;
	}

	/** Tells listeners of the "zoomEnabled" property whether zooming applies. */
	public void setZoomEnabled(boolean enabled) {
		firePropertyChange("zoomEnabled", !enabled, enabled);
	}
}
