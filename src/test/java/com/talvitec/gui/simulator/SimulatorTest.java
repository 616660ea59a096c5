/*
 * Exercises the symbolic simulator tab of the inspector against the coffee example model. Each
 * test instance opens the model on the event thread, asks the engine for a trace that reaches
 * U.Done and replays all of it in the simulator, so every test starts from the same three-step
 * replay, and the inspector is disposed after each test. Tests then read Swing state (step list,
 * variable tree, Gantt chart holder, statistics frame) and compare it with rendered strings; one
 * test checks path parsing and tree grouping directly.
 */
package com.talvitec.gui.simulator;

import static org.junit.Assert.*;

import app.query.ExplorerNode;
import app.query.GanttChartHolder;
import app.query.ProcessPath;
import app.query.SystemTree;

import com.talvitec.gui.Dialogs;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.Document;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

public class SimulatorTest {
	private final SystemInspector si = new SystemInspector();
	/**
	 * The simulator is taken as tab index 1 of the pane that holds the verifier, so this depends
	 * on the inspector's tab order.
	 */
	private final SymbolicSimulator sim = ((SymbolicSimulator) ((javax.swing.JTabbedPane) si.getVerifier().getParent()).getComponentAt(1));
	/**
	 * Set by the query callback below; the next constructor line calls trace.size(), so the
	 * callback must have run by the time query returns.
	 */
	private ArrayList trace;

	public SimulatorTest() throws Exception {
		// Opening runs on the event thread and waits, so the document is loaded before the engine
		// compiles it.
		EventQueue.invokeAndWait(() -> si.open(new File("examples/coffee.xml")));
		si.setVisible(true);
		ArrayList problems = new ArrayList();
		TalvitecSystem s = si.getEngine().getSystem(si.getDocument(), problems);
		// The callback keeps only its third argument, the list of trace steps.
		si.getEngine().query(s, "order 0\ntrace 1", "E<> U.Done", (c, t, list, n, r) -> trace = list);
		EventQueue.invokeAndWait(() -> sim.replayTrace(trace, trace.size()));
	}

	@After
	public void close() {
		si.dispose();
	}

	/**
	 * Joins the visible rows as "a|b|"; a collapsed node shows only its own label, so the result
	 * depends on which rows are expanded.
	 */
	private static String tree(JTree t) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < t.getRowCount(); i++) b.append(t.getPathForRow(i).getLastPathComponent()).append('|');
		return b.toString();
	}

	@Test
	public void replayListsTheStepsAndShowsEachStatesVariables() throws Exception {
		JList steps = Dialogs.find(sim, JList.class);
		// The trace to U.Done has three transitions; each entry names both synchronising edges
		// with their labels.
		assertEquals(3, steps.getModel().getSize());
		assertEquals("U.Thirsty -> U.Waiting {coin!}, M.Idle -> M.Paid {coin?; coins++}", steps.getModel().getElementAt(0));
		// Replaying also brings the simulator tab to the front.
		assertSame(sim, ((javax.swing.JTabbedPane) sim.getParent()).getSelectedComponent());
		JTree tree = Dialogs.find(sim, JTree.class);
		assertEquals("<Global variables>|M|U|Cleaner|", tree(tree));
		// Row 1 is M; it stays expanded when the step selection changes, so after selecting the
		// second step its variable brewed shows 1.
		tree.expandRow(1);
		EventQueue.invokeAndWait(() -> steps.setSelectedIndex(1));
		assertEquals("<Global variables>|M|brewed = 1|U|Cleaner|", tree(tree));
		tree.expandRow(0);
		// Expanding row 0 lists the globals; only the first two are checked.
		assertTrue(tree(tree).startsWith("<Global variables>|coins = 0|cups = 0|"));
	}

	@Test
	public void anotherModelEmptiesTheReplay() throws Exception {
		// A copy of the model with an extra global, so it differs from the model the trace was
		// built on.
		File other = java.nio.file.Files.createTempFile("other", ".xml").toFile();
		java.nio.file.Files.writeString(other.toPath(), java.nio.file.Files.readString(new File("examples/coffee.xml").toPath())
				.replace("int coins = 0;", "int milk = 7;\nint coins = 0;"));
		EventQueue.invokeAndWait(() -> si.open(other));
		JList steps = Dialogs.find(sim, JList.class);
		assertEquals(0, steps.getModel().getSize());
		// Selecting on the emptied list must not bring back the old variable tree.
		EventQueue.invokeAndWait(() -> steps.setSelectedIndex(0));
		assertEquals("", tree(Dialogs.find(sim, JTree.class)));
		assertEquals(0, Dialogs.find(sim, GanttChartHolder.class).getChart().noOfRows());
	}

	@Test
	public void ganttChartHasARowPerProcessAndABarPerStay() throws Exception {
		GanttChartHolder holder = Dialogs.find(sim, GanttChartHolder.class);
		GanttChart chart = holder.getChart();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < chart.noOfRows(); i++) {
			b.append(chart.getRow(i).label).append(':');
			// Each bar prints as "Location: from - to"; U stays Waiting from 1 to 3 because the
			// second step moves only M.
			for (int j = 0; j < chart.getRow(i).noOfBars(); j++) b.append(chart.getRow(i).getFromNum(j)).append(',');
		}
		assertEquals("M:Idle: 0 - 1,Paid: 1 - 2,Brewing: 2 - 3,Idle: 3 - 4,U:Thirsty: 0 - 1,Waiting: 1 - 3,Done: 3 - 4,Cleaner:Off: 0 - 4,",
				b.toString());
		// Painting gives the bars their bounds; y is two pixels inside U's Waiting bar (row 1, bar
		// 1).
		EventQueue.invokeAndWait(() -> holder.paintImmediately(holder.getVisibleRect()));
		int y = chart.getRow(1).getFromNum(1).bounds.y + 2;
		// A single click at x 90 opens a popup naming the process, the time under the pointer
		// (2.25) and the bar's span.
		EventQueue.invokeAndWait(() -> holder.dispatchEvent(new MouseEvent(holder, MouseEvent.MOUSE_CLICKED, 0, 0, 90, y, 1, false)));
		JLabel label = null;
		// The popup may live in a window of its own, so every window is searched and the first
		// match is used.
		for (java.awt.Window w : java.awt.Window.getWindows()) if (label == null && Dialogs.find(w, JPopupMenu.class) != null)
			label = Dialogs.find(Dialogs.find(w, JPopupMenu.class), JLabel.class);
		assertEquals("<html><table><caption><b>U</b></caption><tr><td>Time 2.25</td></tr><tr><td>Waiting: 1 - 3</td></tr></table></html>",
				label.getText());
	}

	@Test
	public void statisticsShowARowPerProcessOrSayThereIsNoSystem() throws Exception {
		Dialogs.menu(si, "View", "Statistics");
		Frame stats = Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().equals("Statistics")).findFirst().get();
		StringBuilder b = new StringBuilder();
		// Header cells are labels and each row has a titled border; the expected text gives
		// locations, edges and their sum per process.
		for (Component c : ((javax.swing.JFrame) stats).getContentPane().getComponents())
			b.append(c instanceof JLabel ? ((JLabel) c).getText().trim() : ((javax.swing.JComponent) c).getBorder() instanceof javax.swing.border.TitledBorder
					? ((javax.swing.border.TitledBorder) ((javax.swing.JComponent) c).getBorder()).getTitle() : "").append(',');
		assertEquals("Process,Locations,Edges,All Elements,M,3,3,6,U,3,3,6,Cleaner,2,2,4,", b.toString());
		stats.dispose();
		// An empty document has no compiled system, so Statistics reports that in a message
		// instead of opening the frame.
		EventQueue.invokeAndWait(() -> si.setDocument(new Document()));
		assertTrue(Dialogs.answer(Dialogs.item(si, "View", "Statistics")::doClick, null).startsWith("There is no compiled system"));
	}

	@Test
	public void pathsAndTreeGroupGlobalsProcessesConstraintsAndMembers() throws Exception {
		ProcessPath p = ProcessPath.parse("P1.s.f = 2", new HashSet<>());
		// "P1.s.f = 2" parses into two steps, (P1, P1, no member) and (P1, s, f), with the suffix
		// "= 2".
		assertEquals("P1 P1 null|P1 s f|= 2", p.steps[0].scope + " " + p.steps[0].name + " " + p.steps[0].member + "|"
				+ p.steps[1].scope + " " + p.steps[1].name + " " + p.steps[1].member + "|" + p.suffix);
		assertNull(ProcessPath.parse("c <= 5", new HashSet<>()).steps);
		assertNull(ProcessPath.parse("c = 1", new HashSet<>(Arrays.asList("c"))).steps);
		// With a null set the same text yields steps, while the empty set above gives none.
		assertNotNull(ProcessPath.parse("c <= 5", null).steps);
		TalvitecSystem s = si.getEngine().getSystem(si.getDocument(), new ArrayList());
		// Registering c as a clock makes "c <= 5" a constraint in the tree.
		s.getClockNames().add("c");
		SystemTree tree = new SystemTree();
		tree.populate(new ArrayList<>(Arrays.asList("x = 1", "M.brewed = 2", "M.s.f = 3", "r.a = 4", "c <= 5")), s, false);
		ExplorerNode root = (ExplorerNode) tree.getModel().getRoot();
		// Unprefixed and non-process names ("x", "r") go under globals, M's entries under M, and
		// the clock bound under "<Constrains>".
		assertEquals("<Global variables>,M,<Constrains>", kids(root));
		assertEquals("x = 1,r", kids(root.getChildAt(0)));
		assertEquals("a = 4", kids(((ExplorerNode) root.getChildAt(0)).getChild("r")));
		assertEquals("brewed = 2,s", kids(root.getChildAt(1)));
		// Nested member paths such as M.s.f become a group node.
		assertTrue(((ExplorerNode) root.getChildAt(1)).getChild("s") instanceof app.query.ExplorerGroupNode);
		assertEquals("c <= 5", kids(root.getChildAt(2)));
	}

	private static String kids(javax.swing.tree.TreeNode n) {
		StringBuilder b = new StringBuilder();
		// Labels come from each node's toString, comma-separated.
		for (int i = 0; i < n.getChildCount(); i++) b.append(i > 0 ? "," : "").append(n.getChildAt(i));
		return b.toString();
	}
}
