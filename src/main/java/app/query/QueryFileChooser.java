/*
 * Wraps one JFileChooser, parented to the inspector, and remembers the last approved file. Callers
 * set filters and a directory, call showOpen or showSave, and on true read the file through
 * getChosenFile, getChosenPath or openOutput. Filters and the current directory persist between
 * calls.
 */
package app.query;

import com.talvitec.gui.SystemInspector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Chooses query files to open and save.
 */
public final class QueryFileChooser {
	private final SystemInspector parent;
	private final JFileChooser chooser = new JFileChooser();
	/**
	 * Null until a dialog is approved and again after clear, so getChosenPath and openOutput need
	 * a prior approval.
	 */
	private File chosen;

	public QueryFileChooser(SystemInspector parent) {
		this.parent = parent;
	}

	public void addExtension(String extension, String description, boolean isDefault) {
		FileNameExtensionFilter f = new FileNameExtensionFilter(description, extension);
		chooser.addChoosableFileFilter(f);
		// Only a default filter becomes active; the others are just offered.
		if (isDefault) chooser.setFileFilter(f);
	}

	/** Shows the given directory, or the directory of the given file; null is ignored. */
	public void setDirectory(File f) {
		// The file is made absolute first, so a bare name still has a parent directory.
		if (f != null) chooser.setCurrentDirectory(f.isDirectory() ? f : f.getAbsoluteFile().getParentFile());
	}

	public String getDirectoryPath() {
		return chooser.getCurrentDirectory().getPath();
	}

	public void suggestFile(File f) {
		chooser.setSelectedFile(f);
	}

	public boolean showOpen(String title) {
		chooser.setDialogTitle(title);
		return chosen(chooser.showOpenDialog(parent), null);
	}

	/** Asks for a file to save; a name without an extension gets the given one. */
	public boolean showSave(String title, String extension) {
		chooser.setDialogTitle(title);
		return chosen(chooser.showSaveDialog(parent), extension);
	}

	private boolean chosen(int answer, String extension) {
		// Cancel or error returns false and keeps the previously chosen file.
		if (answer != JFileChooser.APPROVE_OPTION) return false;
		chosen = chooser.getSelectedFile().getAbsoluteFile();
		// Only a name with no dot gets the extension: with q, "run" becomes "run.q" but "run.v1"
		// stays as it is.
		if (extension != null && !chosen.getName().contains(".")) chosen = new File(chosen.getPath() + "." + extension);
		return true;
	}

	public String getChosenPath() {
		return chosen.getPath();
	}

	public File getChosenFile() {
		return chosen;
	}

	public OutputStream openOutput() throws IOException {
		return new FileOutputStream(chosen);
	}

	public void clear() {
		chosen = null;
	}
}
