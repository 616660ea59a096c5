/*
 * Drives the template editor of a visible SystemInspector with the coffee example open. Tests
 * select elements through editor.selectedElement, fire the editor's tool actions and menu items,
 * send synthetic mouse events at model coordinates, and answer dialogs through Dialogs. They then
 * check the templates, their children as kind strings, property values, undo and redo, the problem
 * table and the painted output. JUnit builds a fresh instance, and so a fresh window and document,
 * for each test, and close disposes the window afterwards. Steps end with flush so that work
 * queued on the event thread has run before the assertions.
 */
package com.talvitec.gui.editor;

import static org.junit.Assert.*;

import app.query.EditorControl;
import app.query.ErrorMarker;

import com.talvitec.gui.Dialogs;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

public class EditorTest {
	private final SystemInspector si = new SystemInspector();
	/**
	 * Field initialisers run before the constructor body, so the editor is taken from the still
	 * empty window, as tab 0 of the tabbed pane that holds the verifier.
	 */
	private final PTEditorTrimmer editor = (PTEditorTrimmer) ((javax.swing.JTabbedPane) si.getVerifier().getParent()).getComponentAt(0);
	private final Document doc;

	public EditorTest() throws Exception {
		// The model is opened on the event thread and the document is read only afterwards,
		// because opening replaces it.
		EventQueue.invokeAndWait(() -> si.open(new File("examples/coffee.xml")));
		doc = si.getDocument();
		si.setVisible(true);
		flush();
	}

	@After
	public void close() {
		si.dispose();
	}

	/**
	 * Two empty tasks in a row: the first waits for everything queued so far, the second also for
	 * tasks that those queued in turn.
	 */
	private static void flush() throws Exception {
		EventQueue.invokeAndWait(() -> { });
		EventQueue.invokeAndWait(() -> { });
	}

	private Template template(String name) {
		// Looks the template up by name on every call and gives null when none has it, since tests
		// add, remove and restore templates.
		for (AbstractTemplate t : doc.getTemplates()) if (t.getPropertyValue("name").equals(name)) return (Template) t;
		return null;
	}

	private EditorControl show(String name) throws Exception {
		editor.selectedElement.set(template(name));
		flush();
		// The control that draws the selected template and receives the mouse events.
		return editor.getEditorControl();
	}

	/** Presses and releases a mouse button at model coordinates, optionally dragging to a second point. */
	private static void mouse(EditorControl c, int button, int... xy) throws Exception {
		// Read once, before the events are built on the event thread.
		double z = zoom(c);
		EventQueue.invokeAndWait(() -> {
			int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
			int[] p = new int[xy.length];
			// Model to screen is (coordinate + 60) times zoom, rounded; at zoom 1.25 a model x of
			// 100 becomes 200.
			for (int i = 0; i < xy.length; i++) p[i] = (int) Math.round((xy[i] + 60) * z);
			// Only a right-button press is flagged as a popup trigger, so that press opens the
			// context menu.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, p[0], p[1], 1, button == 3, button));
			// last is the index of the final point. With one point it is 0, so the release follows
			// the press with no drag; with two points it is 2 and the mouse drags to the second
			// point.
			int last = p.length - 2;
			if (last > 0) c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, mask, p[last], p[last + 1], 1, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, mask, p[last], p[last + 1], 1, false, button));
		});
		flush();
	}

	private static double zoom(EditorControl c) throws Exception {
		// zoom is a private field of EditorControl, so it is read through reflection.
		java.lang.reflect.Field f = EditorControl.class.getDeclaredField("zoom");
		f.setAccessible(true);
		return f.getDouble(c);
	}

	private static String kinds(Element t) {
		StringBuilder b = new StringBuilder();
		// Each child's kind, followed by its own child count when it has any, such as edge1 for an
		// edge holding one child.
		for (Node n : t.getChildren()) b.append(n.getKind()).append(n.getChildren().isEmpty() ? "" : n.getChildren().size()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void treeListsTheDocumentAndTypedDeclarationsUndoAsOneStep() throws Exception {
		JTree tree = (JTree) editor.treePane.getViewport().getView();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < tree.getRowCount(); i++) rows.append(tree.getPathForRow(i).getLastPathComponent()).append('|');
		// Global declarations come first, then each template followed by its own declarations, and
		// system declarations close the list, so row 2 is Machine's declarations.
		assertEquals("Declarations|Machine|Declarations|User|Declarations|Cleaner|Declarations|System declarations|", rows.toString());
		tree.setSelectionRow(2);
		flush();
		assertSame(template("Machine").getProperty("declaration"), editor.selectedElement.get());
		assertEquals("int brewed = 0;", editor.textEditor.getText());
		EventQueue.invokeAndWait(() -> {
			editor.textEditor.setCaretPosition(editor.textEditor.getDocumentLength());
			// Four separate insertions; one Undo below removes all of them, so a run of typing is
			// recorded as one step.
			for (String s : new String[]{"\n", "int", " milk", ";"}) editor.textEditor.setSelectedText(s);
		});
		assertEquals("int brewed = 0;\nint milk;", template("Machine").getPropertyValue("declaration"));
		Dialogs.menu(si, "Edit", "Undo");
		flush();
		assertEquals("int brewed = 0;", template("Machine").getPropertyValue("declaration"));
		assertEquals("int brewed = 0;", editor.textEditor.getText());
	}

	@Test
	public void addedTemplatesAreNumberedSelectedRemovedAndUndone() throws Exception {
		editor.selectedElement.set(doc.getProperty("declaration"));
		Dialogs.menu(si, "Templates", "Add template");
		// The two added templates are numbered 0 and 1 and the last one is selected; a new
		// template holds one initial location at 0, 0.
		Dialogs.menu(si, "Templates", "Add template");
		Template t1 = template("Template1");
		assertSame(t1, editor.selectedElement.get());
		assertEquals("location", kinds(t1));
		Node init = t1.getChildren().get(0);
		assertEquals("true 0 0", init.getPropertyValue("init") + " " + init.getPropertyValue("x") + " " + init.getPropertyValue("y"));
		editor.selectedElement.set(template("Template0"));
		Dialogs.menu(si, "Templates", "Remove template");
		assertNull(template("Template0"));
		// Removing Template0 freed its number, so this new template takes it again.
		Dialogs.menu(si, "Templates", "Add template");
		assertNotNull("a free number is used again", template("Template0"));
		// The first Undo removes that added template and the second restores the removed one; Redo
		// then removes it once more.
		Dialogs.menu(si, "Edit", "Undo");
		Dialogs.menu(si, "Edit", "Undo");
		assertNotNull(template("Template0"));
		Dialogs.menu(si, "Edit", "Redo");
		assertNull(template("Template0"));
		assertEquals("[Machine, User, Cleaner, Template1]", String.valueOf(doc.getTemplates()));
	}

	@Test
	public void drawingToolsChangeTheTemplate() throws Exception {
		EditorControl c = show("Cleaner");
		editor.locationToolAction.actionPerformed(null);
		// A new location at 100, 100 and a new branch point at 200, 100.
		mouse(c, 1, 100, 100);
		editor.branchPointToolAction.actionPerformed(null);
		mouse(c, 1, 200, 100);
		editor.transitionToolAction.actionPerformed(null);
		// An edge from the existing location at 150, 0, named On, to the new location; the three
		// new children follow the four the template had.
		mouse(c, 1, 150, 0);
		mouse(c, 1, 100, 100);
		Template t = template("Cleaner");
		assertEquals("location location edge edge location branchpoint edge", kinds(t));
		Edge e = (Edge) t.getChildren().get(6);
		assertEquals("On", e.getSource().getPropertyValue("name"));
		editor.nailToolAction.actionPerformed(null);
		// 125, 50 is the midpoint of 150, 0 and 100, 100, so it lies on the new edge, which gains
		// one child.
		mouse(c, 1, 125, 50);
		assertEquals("location location edge edge location branchpoint edge1", kinds(t));
		editor.selectToolAction.actionPerformed(null);
		// Dragging from 100, 100 to 140, 160 moves the new location; Undo puts its x back to 100.
		mouse(c, 1, 100, 100, 140, 160);
		assertEquals("140 160", t.getChildren().get(4).getPropertyValue("x") + " " + t.getChildren().get(4).getPropertyValue("y"));
		Dialogs.menu(si, "Edit", "Undo");
		assertEquals(100, t.getChildren().get(4).getPropertyValue("x"));
		EventQueue.invokeAndWait(() -> {
			// postActionEvent fires each field's action listeners as Enter would, which writes the
			// template's name and parameter.
			editor.processField.setText("Washer");
			editor.processField.postActionEvent();
			editor.parameterField.setText("int id");
			editor.parameterField.postActionEvent();
		});
		assertEquals("Washer(int id)", t.getPropertyValue("name") + "(" + t.getPropertyValue("parameter") + ")");
	}

	@Test
	public void rightClickMenuEditsDeletesRecoloursAndFlags() throws Exception {
		EditorControl c = show("Machine");
		Template t = template("Machine");
		Node paid = t.getChildren().get(1);
		// 150, 0 is Paid, child 1 of Machine; a location's menu ends with the flags Urgent and
		// Committed.
		JPopupMenu popup = popup(c, 150, 0);
		assertEquals("Edit...,Delete,Color,Urgent,Committed,", items(popup));
		click(popup, "Committed");
		assertTrue(paid.hasFlag("committed"));
		click(popup(c, 150, 0), "Color", "Red");
		// Red is stored as 0xc00000 and Default as 0x0000c0; Undo turns the default back into red.
		assertEquals(new Color(0xc00000), paid.getColor());
		click(popup(c, 150, 0), "Color", "Default");
		assertEquals(new Color(0x0000c0), paid.getColor());
		Dialogs.menu(si, "Edit", "Undo");
		assertEquals(new Color(0xc00000), paid.getColor());

		// An edge lies at 75, 0, and its menu has no flag entries.
		JPopupMenu edgeMenu = popup(c, 75, 0);
		assertEquals("Edit...,Delete,Color,", items(edgeMenu));
		// In the edit dialog, the field found as child 1 of the first text field's parent gets the
		// text, and OK writes it as the guard of child 3.
		Dialogs.answer(() -> click(edgeMenu, "Edit..."), JOptionPane.OK_OPTION, pane -> {
			JTextField guard = Dialogs.find(pane, JTextField.class);
			((JTextField) guard.getParent().getComponent(1)).setText("coins < 5");
		});
		flush();
		assertEquals("coins < 5", t.getChildren().get(3).getPropertyValue("guard"));
		// Deleting Paid also deletes two edges. Undo brings all three back, with the locations
		// listed before the edges.
		click(popup(c, 150, 0), "Delete");
		assertEquals("location location edge", kinds(t));
		Dialogs.menu(si, "Edit", "Undo");
		assertEquals("location location location edge edge edge", kinds(t));
	}

	private JPopupMenu popup(EditorControl c, int x, int y) throws Exception {
		// Right-clicks, then returns the first showing popup found in any window.
		mouse(c, 3, x, y);
		for (Window w : Window.getWindows()) {
			JPopupMenu p = Dialogs.find(w, JPopupMenu.class);
			if (p != null) return p;
		}
		throw new AssertionError("no popup");
	}

	private static String items(JPopupMenu p) {
		StringBuilder b = new StringBuilder();
		for (Component c : p.getComponents()) if (c instanceof JMenuItem) b.append(((JMenuItem) c).getText()).append(',');
		return b.toString();
	}

	private static void click(JPopupMenu p, String... path) {
		for (Component c : p.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(path[0])) {
				// One name clicks a top-level item; two names click the submenu entry with the
				// second name.
				if (path.length == 1) ((JMenuItem) c).doClick();
				else for (Component k : ((JMenu) c).getMenuComponents())
					if (((JMenuItem) k).getText().equals(path[1])) ((JMenuItem) k).doClick();
			}
		// Hiding the popup keeps the next popup call from finding it.
		p.setVisible(false);
	}

	@Test
	public void lscTemplatesGetInstanceLinesAndChartElements() throws Exception {
		editor.selectedElement.set(template("Cleaner"));
		// Added as the fourth template, named LscTemplate0, already holding one instance line.
		Dialogs.menu(si, "Templates", "Add LSC template");
		LscTemplate t = (LscTemplate) doc.getTemplates().get(3);
		assertEquals("LscTemplate0", t.getPropertyValue("name"));
		assertEquals("instanceline", kinds(t));
		EditorControl c = editor.getEditorControl();
		editor.instanceLineToolAction.actionPerformed(null);
		mouse(c, 1, 150, 0);
		editor.prechartToolAction.actionPerformed(null);
		mouse(c, 1, 50, 30);
		editor.messageToolAction.actionPerformed(null);
		mouse(c, 1, 0, 60);
		// A message from 0, 60 to 150, 80, whose target is the instance line drawn at 150, 0, the
		// template's second child.
		mouse(c, 1, 150, 80);
		editor.conditionToolAction.actionPerformed(null);
		mouse(c, 1, 150, 120);
		editor.updateToolAction.actionPerformed(null);
		mouse(c, 1, 0, 160);
		assertEquals("instanceline instanceline prechart message condition update", kinds(t));
		assertSame(t.getChildren().get(1), t.getChildren().get(3).getPropertyValue("target"));
		EventQueue.invokeAndWait(() -> {
			// Choosing entries in the two combo boxes writes the template's mode and type.
			editor.modeField.setSelectedItem("Initial");
			editor.typeField.setSelectedItem("Existential");
		});
		assertEquals("Initial Existential", t.getPropertyValue("mode") + " " + t.getPropertyValue("type"));
	}

	@Test
	public void viewMenuZoomsAndChangesTheGrid() throws Exception {
		EditorControl c = show("Machine");
		Dialogs.menu(si, "View", "Zoom in");
		// Zoom in multiplies by 1.25 and zoom out divides by it: 1.25, then 1, then 0.8.
		assertEquals(1.25, zoom(c), 1e-9);
		Dialogs.menu(si, "View", "Zoom out");
		Dialogs.menu(si, "View", "Zoom out");
		assertEquals(0.8, zoom(c), 1e-9);
		Dialogs.menu(si, "View", "Zoom", "200%");
		assertEquals(2, zoom(c), 1e-9);
		Dialogs.menu(si, "View", "Zoom to fit");
		assertTrue(zoom(c) != 2);
		Dialogs.menu(si, "View", "Show grid");
		// Show grid toggles the static Main.editorOptions; the next click turns it back on, and
		// later tests see that shared value.
		assertFalse(com.talvitec.gui.Main.editorOptions.gridEnabled);
		Dialogs.menu(si, "View", "Show grid");
		Dialogs.menu(si, "View", "Coarser grid");
		assertEquals(20, c.getGridSize());
		Dialogs.menu(si, "View", "Tighter grid");
		Dialogs.menu(si, "View", "Tighter grid");
		assertEquals(5, c.getGridSize());
		Dialogs.menu(si, "View", "Coarser grid");
		Dialogs.menu(si, "View", "Coarser grid");
		Dialogs.menu(si, "View", "Coarser grid");
		Node brewing = template("Machine").getChildren().get(2);
		// After three more Coarser steps, Snapify moves x from 157 to 160 and keeps y at 120.
		brewing.setProperty("x", 157);
		Dialogs.menu(si, "View", "Snapify");
		assertEquals(160, brewing.getPropertyValue("x"));
		assertEquals(120, brewing.getPropertyValue("y"));
		Dialogs.menu(si, "View", "Snap to grid");
		// Snap to grid is switched off and then back on in the same way.
		assertFalse(com.talvitec.gui.Main.editorOptions.snapEnabled);
		Dialogs.menu(si, "View", "Snap to grid");
	}

	@Test
	public void compileProblemsAreListedAndMarkedUntilCorrected() throws Exception {
		show("User");
		Edge e = (Edge) template("User").getChildren().get(5);
		// Running the change as a command recompiles, and the table names template, element kind
		// and property with line:column of the unknown identifier.
		doc.getCommandManager().execute(com.talvitec.model.core2.Command.set(e, "guard", "cups < 3 &&\n  sugar > 1"));
		assertEquals(1, editor.problemTable.getRowCount());
		assertEquals("User / edge / guard 2:3", editor.problemTable.getValueAt(0, 0));
		ArrayList markers = (ArrayList) e.getProperty("guard").getPropertyValue("errors");
		ErrorMarker m = (ErrorMarker) markers.get(0);
		// Marker offsets count in the guard text: "cups < 3 &&" is 11 characters, then a newline
		// and two spaces follow, so sugar runs from 14 to 19, exclusive.
		assertEquals("14 19 Unknown identifier: sugar", m.from + " " + m.to + " " + m.message);
		doc.getCommandManager().execute(com.talvitec.model.core2.Command.set(e, "guard", "cups < 3"));
		// A guard without the unknown name empties the table and removes the errors property.
		assertEquals(0, editor.problemTable.getRowCount());
		assertNull(e.getProperty("guard").getPropertyValue("errors"));
	}

	/** The red pixels of the text editor's first line. */
	private int redMarks() throws Exception {
		flush();
		org.syntax.jedit.TextAreaPainter p = editor.textEditor.getPainter();
		// Type 1 is TYPE_INT_RGB; the image is as wide as the painter and one font line high, so
		// only the first line is painted.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(p.getWidth(), p.getFontMetrics().getHeight(), 1);
		java.awt.Graphics g = img.getGraphics();
		g.setClip(0, 0, img.getWidth(), img.getHeight());
		p.paint(g);
		int n = 0;
		// Counts pixels of pure red, with the top byte masked off.
		for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) if ((img.getRGB(x, y) & 0xffffff) == 0xff0000) n++;
		return n;
	}

	@Test
	public void problemsAreMarkedInTheDeclarationTextUntilCorrected() throws Exception {
		editor.selectedElement.set(template("Machine").getProperty("declaration"));
		flush();
		EventQueue.invokeAndWait(() -> editor.textEditor.setText("int bad = nosuch + 1;"));
		// The unknown name is marked in red; the marks vanish while another declaration is shown,
		// come back when this one is selected again, and stay until the text is corrected.
		assertTrue(redMarks() > 0);
		editor.selectedElement.set(doc.getProperty("declaration"));
		assertEquals(0, redMarks());
		editor.selectedElement.set(template("Machine").getProperty("declaration"));
		assertTrue(redMarks() > 0);
		EventQueue.invokeAndWait(() -> editor.textEditor.setText("int bad = 1;"));
		assertEquals(0, redMarks());
	}

	@Test
	public void selectingClimbsToTheTemplateButKeepsDeclarations() throws Exception {
		Template t = template("User");
		editor.selectElement(t.getChildren().get(0));
		// Selecting a template's node selects the template itself, its declaration stays selected
		// as it is, and an edge's guard again climbs to the template.
		assertSame(t, editor.selectedElement.get());
		editor.selectElement(t.getProperty("declaration"));
		assertSame(t.getProperty("declaration"), editor.selectedElement.get());
		editor.selectElement(t.getChildren().get(5).getProperty("guard"));
		assertSame(t, editor.selectedElement.get());
	}

	@Test
	public void templateIsSavedAsPostScript() throws Exception {
		show("Machine");
		File ps = Files.createTempFile("machine", ".ps").toFile();
		// The file chooser opened by the action gets the temporary file and is approved.
		Dialogs.answer(() -> editor.saveTemplateToPostScriptAction.actionPerformed(null), ps);
		// ISO-8859-1 maps each byte to one char, so the file's bytes can be matched as text.
		String text = Files.readString(ps.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("%!PS"));
		for (String name : new String[]{"Idle", "Paid", "Brewing", "coins++"})
			assertTrue(name, text.contains("(\\000" + String.join("\\000", name.split("")) + ")"));
	}
}
