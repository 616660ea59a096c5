/*
 * Entry point: builds the main window on the Swing event thread and opens the file named by the
 * first argument, if any; it also holds option objects that the editor and dialogs share
 * statically.
 */
package com.talvitec.gui;

import app.query.EditorOptions;
import app.query.OslcConfig;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Starts the program: java -jar talvitec.jar [model file].
 */
public final class Main {
	/** Shows error messages in a dialog. */
	public static final ErrorDialog infoError = new ErrorDialog();
	public static final EditorOptions editorOptions = new EditorOptions();
	public static final OslcConfig oslcModelOptions = new OslcConfig();

	public static File getDefaultDirectory() {
		return new File(System.getProperty("user.dir"));
	}

	public static void main(String[] args) {
		// Swing components must be created on the event dispatch thread, so the window and the
		// first open run there.
		EventQueue.invokeLater(() -> {
			SystemInspector inspector = new SystemInspector();
			inspector.setVisible(true);
			if (args.length > 0) inspector.open(new File(args[0]));
		});
	}

	public static final class ErrorDialog {
		public void show(String message) {
			JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
