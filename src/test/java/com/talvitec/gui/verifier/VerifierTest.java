/*
 * Drives the verifier tab of the inspector on the coffee example, which opens with three queries.
 * Each instance opens the model and selects the verifier tab. Tests act through the verifier's
 * actions, static accessors and the Edit and Options menus, then read the query list model back.
 * The check helper runs the check action on the event thread, then waits on the inspector's
 * executor and the event queue, so statuses are read after results are posted. Undo grouping, the
 * popup menu, import and export, status updates, options, plots and sibling query files are
 * covered.
 */
package com.talvitec.gui.verifier;

import static org.junit.Assert.*;

import com.talvitec.gui.Dialogs;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryListModel;
import com.talvitec.model.core2.QueryProperty;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import org.junit.After;
import org.junit.Test;

public class VerifierTest {
	private final SystemInspector si = new SystemInspector();
	private final Verifier v = si.getVerifier();
	private final JList list = Verifier.getQueryList(v);

	public VerifierTest() throws Exception {
		EventQueue.invokeAndWait(() -> si.open(new File("examples/coffee.xml")));
		((javax.swing.JTabbedPane) v.getParent()).setSelectedComponent(v);
	}

	@After
	public void close() {
		si.dispose();
	}

	private QueryListModel model() {
		// Looked up on each call instead of cached in a field.
		return Verifier.getQueryListModel(v);
	}

	private QueryProperty query(int i) {
		return (QueryProperty) model().elementAt(i);
	}

	private String queries() {
		StringBuilder b = new StringBuilder();
		// Each query prints as "formula/comment;".
		for (int i = 0; i < model().size(); i++) b.append(query(i).getFormula()).append('/').append(query(i).getComment()).append(';');
		return b.toString();
	}

	/** Checks the selected queries and waits for the results. */
	private void check(int... rows) throws Exception {
		// Selection and action run in one event-thread task, so the action sees the new selection.
		EventQueue.invokeAndWait(() -> {
			list.setSelectedIndices(rows);
			v.checkQueryAction.actionPerformed(null);
		});
		// Awaits an empty executor task submitted after the check, then an empty event-queue task
		// so updates posted from the check can run.
		si.getExecutor().submit(() -> { }).get();
		EventQueue.invokeAndWait(() -> { });
	}

	@Test
	public void queriesAreAddedTypedDeletedAndReplacedEachUndoneAsOneStep() throws Exception {
		assertEquals(3, model().size());
		// A new blank query is inserted at the top and selected, taking the count from 3 to 4.
		v.newQueryAction.actionPerformed(null);
		assertEquals(4, model().size());
		assertEquals(0, list.getSelectedIndex());
		JTextArea editor = Verifier.getPropertyEditor(v);
		EventQueue.invokeAndWait(() -> {
			// The focus event comes first; the four typed pieces then undo as one step, back to an
			// empty formula.
			editor.dispatchEvent(new FocusEvent(editor, FocusEvent.FOCUS_GAINED));
			for (String key : new String[]{"E", "<> ", "M.", "Paid"}) editor.replaceSelection(key);
		});
		assertEquals("E<> M.Paid", query(0).getFormula());
		Dialogs.menu(si, "Edit", "Undo");
		assertEquals("", query(0).getFormula());
		Dialogs.menu(si, "Edit", "Redo");
		assertEquals("E<> M.Paid", query(0).getFormula());
		Verifier.getCommentEditor(v).replaceSelection("paid");
		assertEquals("paid", query(0).getComment());

		v.toggleCommentsAction.actionPerformed(null);
		// Hiding the query panel relabels the toggle button "Queries".
		assertFalse(Verifier.isQueryVisible(v));
		assertEquals("Queries", Verifier.getToggleButton(v).getText());

		list.setSelectedIndex(0);
		v.deleteQueryAction.actionPerformed(null);
		assertEquals(3, model().size());
		assertEquals("E<> U.Done", query(0).getFormula());
		// The first undo restores the deleted query with its comment; the second undoes the
		// comment edit.
		Dialogs.menu(si, "Edit", "Undo");
		assertTrue(queries().startsWith("E<> M.Paid/paid;E<> U.Done/"));
		Dialogs.menu(si, "Edit", "Undo");
		assertTrue(queries().startsWith("E<> M.Paid/;E<> U.Done/"));
		Dialogs.menu(si, "Edit", "Redo");
		Dialogs.menu(si, "Edit", "Redo");
		assertEquals("E<> U.Done", query(0).getFormula());

		String before = queries();
		// A new query set replaces all queries with one blank query; a single undo restores the
		// whole set.
		v.newQueriesAction.actionPerformed(null);
		assertEquals(1, model().size());
		assertTrue(model().isBlank());
		Dialogs.menu(si, "Edit", "Undo");
		assertEquals(before, queries());
	}

	@Test
	public void rightClickOffersTheQueryActions() throws Exception {
		si.setVisible(true);
		// A right-button press at (5, 5) flagged as popup trigger selects row 0 and opens the
		// menu.
		EventQueue.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		JPopupMenu popup = null;
		popup = Dialogs.find(si, JPopupMenu.class);
		// The popup may be in the inspector or in one of its owned windows.
		for (Window w : si.getOwnedWindows()) if (popup == null) popup = Dialogs.find(w, JPopupMenu.class);
		assertNotNull(popup);
		assertEquals(0, list.getSelectedIndex());
		StringBuilder b = new StringBuilder();
		// Only menu items are listed, so separators are skipped.
		for (java.awt.Component c : popup.getComponents()) if (c instanceof JMenuItem) b.append(((JMenuItem) c).getText()).append(',');
		assertEquals("Check,Insert,Remove,Comments,New query set,Import...,Export...,", b.toString());
		popup.setVisible(false);
	}

	@Test
	public void exportedQueriesComeBackOnImportAndAMissingFileIsReported() throws Exception {
		String before = queries();
		File q = Files.createTempFile("queries", ".q").toFile();
		// The file is passed as the answer to the save dialog; each query is written after its
		// comment in a block comment.
		Dialogs.answer(() -> v.exportQueriesAction.actionPerformed(null), q);
		assertTrue(Files.readString(q.toPath()).contains("/*\nThe user can get a coffee.\n*/\nE<> U.Done\n"));
		v.newQueriesAction.actionPerformed(null);
		Dialogs.answer(() -> v.importQueriesAction.actionPerformed(null), q);
		assertEquals(before, queries());

		// A missing file leaves the queries as they were; the error is read by a following answer
		// call with no action.
		Dialogs.answer(() -> v.importQueriesAction.actionPerformed(null), new File(q.getParent(), "missing.q"));
		assertTrue(Dialogs.answer(null, null).startsWith("Cannot load the queries:"));
		assertEquals(before, queries());
	}

	@Test
	public void checkedQueriesGetStatusesThatFollowTheModel() throws Exception {
		check(0, 1, 2);
		// Status 1 reads "Property is satisfied." and is echoed to the status list as
		// "formula|message".
		assertEquals("1,1,1", query(0).getStatus() + "," + query(1).getStatus() + "," + query(2).getStatus());
		assertEquals("Property is satisfied.", query(0).getStatusString());
		assertTrue(statusMessages().contains("E<> U.Done|Property is satisfied.|"));

		Document doc = si.getDocument();
		// Tightening this guard makes query 0 unsatisfiable on the next check, status 2.
		doc.resolveXPath("/template[1]/edge[2]").setProperty("guard", "coins >= 2");
		check(0);
		assertEquals(2, query(0).getStatus());
		assertEquals("Property is not satisfied.", query(0).getStatusString());

		// An unknown name gives an error status, shown last in the status list in red.
		query(1).set("E<> sugar > 1", "");
		check(1);
		assertEquals("Error: Unknown identifier: sugar", query(1).getStatusString());
		assertTrue(statusMessages().endsWith("E<> sugar > 1|Error: Unknown identifier: sugar|"));
		JList messages = statusList();
		// The last message is rendered through the list's renderer to read its colour.
		Color c = messages.getCellRenderer().getListCellRendererComponent(messages,
				messages.getModel().getElementAt(messages.getModel().getSize() - 1), 0, false, false).getForeground();
		assertEquals(Color.red, c);
	}

	private JList statusList() throws Exception {
		// The status list is private, so it is read by reflection.
		java.lang.reflect.Field f = Verifier.class.getDeclaredField("statusList");
		f.setAccessible(true);
		return (JList) f.get(v);
	}

	private String statusMessages() throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < statusList().getModel().getSize(); i++) b.append(statusList().getModel().getElementAt(i)).append('|');
		return b.toString();
	}

	@Test
	public void optionsChangeTheSearchAndTheSelection() throws Exception {
		check(1);
		String breadth = v.getVerificationResult().toString();
		Dialogs.menu(si, "Options", "Search order", "Depth first");
		check(1);
		// The result text after switching to depth-first differs from the one before.
		assertNotEquals(breadth, v.getVerificationResult().toString());
		Dialogs.menu(si, "Options", "Query selection", "Single");
		assertEquals(ListSelectionModel.SINGLE_SELECTION, list.getSelectionMode());
		Dialogs.menu(si, "Options", "Query selection", "Multiple");
		assertEquals(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, list.getSelectionMode());
	}

	@Test
	public void plotsShowTheLastVerificationsData() throws Exception {
		// Before any check, plots reports that there is no data.
		assertTrue(Dialogs.answer(() -> v.plotsAction.actionPerformed(null), null).startsWith("No verification data"));
		check(0);
		String data = Dialogs.answer(() -> v.plotsAction.actionPerformed(null), null);
		assertTrue(data, data.startsWith("Property is satisfied.\nStates explored: "));
	}

	@Test
	public void openingAModelWithASiblingQueryFileOffersToImportIt() throws Exception {
		Path dir = Files.createTempDirectory("model");
		File q = dir.resolve("m.q").toFile();
		Files.writeString(q.toPath(), "/* reach */\nE<> M.Brewing\n\nA[] coins <= 1\n");
		// The model's own query elements are stripped with a non-greedy multi-line match, so its
		// queries can only come from the sibling file.
		String text = Files.readString(new File("examples/coffee.xml").toPath()).replaceAll("(?s)  <query.*?/>\n", "");
		File plain = dir.resolve("m").toFile();
		// A model named "m" with no extension still finds m.q; Cancel declines the import.
		Files.writeString(plain.toPath(), text);
		assertEquals("A query file for this model exists. Import its queries?", Dialogs.answer(() -> si.open(plain), "Cancel"));
		// A second query file e.q is written; opening m.xml below still offers the import.
		Dialogs.answer(() -> v.exportQueriesAction.actionPerformed(null), dir.resolve("e.q").toFile());
		File m = dir.resolve("m.xml").toFile();
		Files.writeString(m.toPath(), text);
		assertEquals("A query file for this model exists. Import its queries?", Dialogs.answer(() -> si.open(m), "Import"));
		Dialogs.answer(null, q);
		assertEquals("E<> M.Brewing/reach;A[] coins <= 1/;", queries());
	}
}
