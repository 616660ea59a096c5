package com.talvitec.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

import java.io.File;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/** Test helper: runs an action on the event thread and answers the modal dialog it opens. */
public final class Dialogs {
	/**
	 * Returns the message of the dialog the action (if any) opens after choosing the given option,
	 * or closing it when null; a file chooser gets the given file and is approved.
	 */
	public static String answer(Runnable action, Object choice) throws Exception {
		return answer(action, choice, null);
	}

	/** As answer, after letting fill change the message dialog's fields. */
	public static String answer(Runnable action, Object choice, Consumer<Container> fill) throws Exception {
		if (action != null) EventQueue.invokeLater(action);
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JFileChooser.class) : null;
				if (chooser != null) {
					EventQueue.invokeAndWait(() -> {
						chooser.setSelectedFile((File) choice);
						chooser.approveSelection();
					});
					EventQueue.invokeAndWait(() -> { });
					return chooser.getDialogTitle();
				}
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class) : null;
				if (pane != null) {
					String text = String.valueOf(pane.getMessage());
					EventQueue.invokeAndWait(() -> {
						if (fill != null) fill.accept(pane);
						if (choice != null) pane.setValue(choice);
						else w.dispose();
					});
					EventQueue.invokeAndWait(() -> { });
					return text;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog was shown");
	}

	/** Clicks a menu entry of the main window, such as "View", "Zoom", "200%". */
	public static void menu(SystemInspector si, String... path) throws Exception {
		EventQueue.invokeAndWait(item(si, path)::doClick);
		EventQueue.invokeAndWait(() -> { });
	}

	public static JMenuItem item(SystemInspector si, String... path) {
		Component item = null;
		for (int i = 0; i < si.getJMenuBar().getMenuCount(); i++)
			if (si.getJMenuBar().getMenu(i).getText().equals(path[0])) item = si.getJMenuBar().getMenu(i);
		for (int k = 1; k < path.length; k++)
			for (Component c : ((JMenu) item).getMenuComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(path[k])) item = c;
		return (JMenuItem) item;
	}

	/** The first showing component of the type inside a container. */
	public static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing()) return type.cast(k);
			T p = k instanceof Container ? find((Container) k, type) : null;
			if (p != null) return p;
		}
		return null;
	}
}
