/*
 * Tests the test-generation tab (tab index 3) on the coffee model. The constructor opens the
 * model, selects the tab, shows the window and reads the private trace list by reflection.
 * generate sets the query, depth and single checkboxes and the depth text, then runs the generate
 * action on the event thread; rows flattens the list so its layout can be matched. Tests cover the
 * listing per mode with coverage out of 16, the selection summary and replay, test-code export,
 * single-step search and depth search.
 */
package com.talvitec.gui.yggdrasil;

import static org.junit.Assert.*;

import app.query.QueryRunner;

import com.talvitec.gui.Dialogs;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.Edge;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class YggdrasilTest {
	private final SystemInspector si = new SystemInspector();
	private final Yggdrasil y;
	private final JList traces;

	public YggdrasilTest() throws Exception {
		EventQueue.invokeAndWait(() -> si.open(new File("examples/coffee.xml")));
		JTabbedPane tabs = (JTabbedPane) si.getVerifier().getParent();
		y = (Yggdrasil) tabs.getComponentAt(3);
		tabs.setSelectedComponent(y);
		si.setVisible(true);
		traces = get("traces");
	}

	@After
	public void close() {
		si.dispose();
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name) throws Exception {
		Field f = Yggdrasil.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(y);
	}

	private String rows() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < traces.getModel().getSize(); i++) b.append(traces.getModel().getElementAt(i)).append('|');
		return b.toString();
	}

	private void generate(boolean query, boolean depth, boolean single, String length) throws Exception {
		((JCheckBox) get("doQuery")).setSelected(query);
		((JCheckBox) get("doDepth")).setSelected(depth);
		((JCheckBox) get("doSingle")).setSelected(single);
		((JTextField) get("depth")).setText(length);
		EventQueue.invokeAndWait(() -> y.generateAction.actionPerformed(null));
	}

	@Test
	public void generatedTracesAreListedUnderTheirHeadingsWithTheTotal() throws Exception {
		generate(true, false, false, "");
		// Query mode gives a heading, one coverage row per trace (two here), a separator and the
		// total.
		assertTrue(rows(), rows().matches("-- Query --\\|Trace coverage: \\d+/16\\|Trace coverage: \\d+/16\\|--\\|Total Coverage: \\d+/16\\|"));
		// An unreachable query makes depth mode report "Property is not satisfied.".
		si.getDocument().getQueryListModel().setElementAt(new com.talvitec.model.core2.QueryProperty("E<> cups > 5", ""), 0);
		generate(false, true, true, "six");
		// The non-numeric depth "six" is replaced by 20.
		assertEquals("20", ((JTextField) get("depth")).getText());
		assertTrue(rows(), rows().matches("-- Depth --\\|Property is not satisfied.\\|-- Single --\\|(Trace coverage: \\d+/16\\|)+--\\|Total Coverage: 16/16\\|"));
		generate(false, true, false, "4");
		assertTrue(rows(), rows().matches("-- Depth --\\|(Trace coverage: \\d+/16\\|)+--\\|Total Coverage: \\d+/16\\|"));
		// Generation must leave the declarations as they were: no after_update text remains.
		assertEquals("int coins = 0;", ((String) si.getDocument().getPropertyValue("declaration")).split("\n")[1]);
		assertFalse(((String) si.getDocument().getPropertyValue("declaration")).contains("after_update"));
	}

	@Test
	public void selectingARowShowsItsCoverageAndDoubleClickReplaysIt() throws Exception {
		generate(true, false, false, "");
		JTextArea summary = get("covStatistics");
		// Row 1 is a trace and shows locations, row 4 is the total and shows edges, and heading
		// row 0 clears the summary.
		traces.setSelectedIndex(1);
		assertTrue(summary.getText(), summary.getText().startsWith("Locations covered: "));
		traces.setSelectedIndex(4);
		assertTrue(summary.getText().contains("Edges covered: "));
		traces.setSelectedIndex(0);
		assertEquals("", summary.getText());
		traces.setSelectedIndex(1);
		// A double click at y 25 replays that trace and switches to the simulator tab.
		EventQueue.invokeAndWait(() -> traces.dispatchEvent(new MouseEvent(traces, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 25, 2, false)));
		assertSame(((SymbolicSimulator) ((javax.swing.JTabbedPane) si.getVerifier().getParent()).getComponentAt(1)), ((JTabbedPane) y.getParent()).getSelectedComponent());
		assertTrue(Dialogs.find(((SymbolicSimulator) ((javax.swing.JTabbedPane) si.getVerifier().getParent()).getComponentAt(1)), JList.class).getModel().getSize() > 0);
	}

	@Test
	public void exportWritesTestCodeAlongEachTrace() throws Exception {
		Edge e = (Edge) si.getDocument().resolveXPath("/template[1]/edge[1]");
		// In the text insertCoin(\$(coins), $( coins ), \\); the escaped placeholder stays
		// $(coins), $( coins ) becomes the value 0 and \\ becomes \, as checked below.
		e.setProperty("testcode", "insertCoin(\\$(coins), $( coins ), \\\\);");
		generate(true, false, false, "");
		Path dir = Files.createTempDirectory("out").resolve("cases");
		((JTextField) get("outputLocation")).setText(dir.toString());
		EventQueue.invokeAndWait(() -> y.outputAction.actionPerformed(null));
		String code = Files.readString(dir.resolve("testcase0.code"));
		// Each file wraps the trace's code in a class and run method; assertPaid(1) comes from the
		// model's own test code.
		assertTrue(code, code.startsWith("\nclass CoffeeTest {\n  void run() {\n\n\n"));
		assertTrue(code, code.endsWith("\n  }\n}\n"));
		assertTrue(code, code.contains("insertCoin($(coins), 0, \\);\n\nassertPaid(1);"));
		// One file per trace: testcase0, testcase1 and so on.
		assertTrue(Files.exists(dir.resolve("testcase1.code")));
		((JTextField) get("outputLocation")).setText(dir.resolve("no/such").toString());
		// A nested missing directory is reported, and nothing is created.
		assertTrue(Dialogs.answer(() -> y.outputAction.actionPerformed(null), null).startsWith("Unable to create output directory"));
		assertFalse(Files.exists(dir.resolve("no")));
	}

	@Test
	public void singleStepsRestoreAssignmentsAndDepthNeedsReach() throws Exception {
		Edge e = (Edge) si.getDocument().resolveXPath("/template[3]/edge[1]");
		QueryRunner runner = Yggdrasil.getTestGenerator(y);
		// The single-step search must put the edge's assignment back to "cleaned++".
		runner.checkSingleStep();
		assertEquals("cleaned++", e.getPropertyValue("assignment"));
		assertTrue("covered edges are skipped", runner.singleStepResults.size() < 8);
		assertTrue(runner.coverage.isComplete());
		runner.checkReachable(5);
		// Once coverage is complete, the depth search adds no results.
		assertEquals("complete coverage stops the depth search", 0, runner.reachResults.size());
		si.getDocument().setProperty("declaration", "int coins = 0, cups = 0; chan coin, serve;");
		Yggdrasil.restartTraces(y);
		// After the declaration changes and the traces are restarted, depth search reports that
		// something must be added first.
		assertTrue(Dialogs.answer(() -> Yggdrasil.getTestGenerator(y).checkReachable(5), null).startsWith("To do Depth search you have to add"));
	}
}
