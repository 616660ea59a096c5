/*
 * Opens the main window both through Main and by building SystemInspector directly. The tests
 * check that the example model loads with its menus, templates and queries, and that saving and
 * reopening gives the same model as summed up by summary. They also check that files which are not
 * models raise an error dialog while the open document stays.
 */
package com.talvitec.gui;

import static org.junit.Assert.*;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.QueryListModel;
import com.talvitec.model.core2.QueryProperty;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class SystemInspectorTest {
	static final File EXAMPLE = new File("examples/coffee.xml");

	/**
	 * Polls up to 100 times, 50 ms apart, draining the event queue each round. With a file
	 * argument it also waits until the window reports a file name, that is, until the model is
	 * loaded.
	 */
	private static SystemInspector start(String... args) throws Exception {
		Main.main(args);
		for (int i = 0; i < 100; i++) {
			EventQueue.invokeAndWait(() -> { });
			for (Frame f : Frame.getFrames())
				if (f instanceof SystemInspector && f.isShowing() && (args.length == 0 || ((SystemInspector) f).getFileName() != null))
					return (SystemInspector) f;
			Thread.sleep(50);
		}
		throw new AssertionError("the main window did not open");
	}

	/**
	 * Flattens a document into one string so two documents can be compared as text. The string
	 * holds the declarations and system, then for each template its children with kind and name
	 * (and, for edges, end names, guard and testcode), then each query's formula and comment.
	 */
	private static String summary(Document d) {
		StringBuilder b = new StringBuilder(d.getPropertyValue("declaration") + "|" + d.getPropertyValue("system"));
		for (AbstractTemplate t : d.getTemplates()) {
			b.append('|').append(t).append(':').append(t.getPropertyValue("declaration"));
			t.getChildren().forEach(n -> b.append(',').append(n.getKind()).append(n.getPropertyValue("name"))
					.append(n instanceof Edge ? ((Edge) n).getSource().getPropertyValue("name") + ">"
							+ ((Edge) n).getTarget().getPropertyValue("name") + n.getPropertyValue("guard")
							+ n.getPropertyValue("testcode") : ""));
		}
		QueryListModel q = d.getQueryListModel();
		for (int i = 0; i < q.size(); i++)
			b.append('|').append(((QueryProperty) q.elementAt(i)).getFormula()).append('/').append(((QueryProperty) q.elementAt(i)).getComment());
		return b.toString();
	}

	@Test
	public void startOpensTheWindowWithTheModelNamedOnTheCommandLine() throws Exception {
		SystemInspector si = start(EXAMPLE.getPath());
		assertEquals(6, si.getJMenuBar().getMenuCount());
		Document d = si.getDocument();
		assertEquals("[Machine, User, Cleaner]", String.valueOf(d.getTemplates()));
		assertTrue(((String) d.getPropertyValue("declaration")).contains("chan coin, serve;"));
		assertEquals(3, d.getQueryListModel().size());
		si.dispose();
	}

	@Test
	public void saveAsThenOpenGivesTheSameModel() throws Exception {
		SystemInspector si = new SystemInspector();
		EventQueue.invokeAndWait(() -> si.open(EXAMPLE));
		String before = summary(si.getDocument());
		File copy = Files.createTempFile("copy", ".xml").toFile();
		si.save(copy);
		EventQueue.invokeAndWait(() -> si.setDocument(new Document()));
		// A new Document has no template list, so getTemplates is null.
		assertNull(si.getDocument().getTemplates());
		EventQueue.invokeAndWait(() -> si.open(copy));
		assertEquals(before, summary(si.getDocument()));
		// Opening the copy makes it the window's current file.
		assertEquals(copy.getPath(), si.getFileName());
		si.dispose();
	}

	@Test
	public void openingANonModelFileShowsAnErrorAndKeepsTheDocument() throws Exception {
		SystemInspector si = new SystemInspector();
		EventQueue.invokeAndWait(() -> si.open(EXAMPLE));
		Document d = si.getDocument();
		File bad = Files.createTempFile("bad", ".xml").toFile();
		Files.writeString(bad.toPath(), "this is not a model");
		// Passing null closes the error dialog and returns its message; the failed open leaves the
		// same Document in place.
		String message = Dialogs.answer(() -> si.open(bad), null);
		assertTrue(message, message.startsWith("Cannot open the model file"));
		assertSame(d, si.getDocument());
		// <html/> is well-formed XML but not a model, which gives a different message than plain
		// text.
		Files.writeString(bad.toPath(), "<html/>");
		assertTrue(Dialogs.answer(() -> si.open(bad), null).contains("Not a model file"));
		EventQueue.invokeAndWait(() -> si.open(EXAMPLE));
		// A successful open replaces the Document object rather than refilling it.
		assertNotSame(d, si.getDocument());
		si.dispose();
	}
}
