/*
 * Builds test traces for the currently selected system and shows them in a list whose rows can be
 * inspected for coverage or replayed in the simulator. The constructor wires one shared
 * QueryRunner, loads the layout from XML and hooks list selection, double-click and model-change
 * handlers. generateTraces clears the list and then runs up to three optional passes: reachability
 * queries, depth-bounded reachability and single steps. Each pass appends a header and its
 * results, and the run ends with a total coverage line. Static helpers let outside handler classes
 * show coverage, replay a row, and pick or validate the output directory.
 */
package com.talvitec.gui.yggdrasil;

import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.QueryProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import app.query.DoubleClickHandler;
import app.query.ElementSelection;
import app.query.EditorBase;
import app.query.ExportTestCaseAction;
import app.query.ListSelectionHandler;
import app.query.Coverage;
import app.query.QueryRunner;
import app.query.RefreshObserver;
import app.query.SelectOutputLocationAction;
import app.query.RunAction;
import app.query.TraceFeedback;
import app.query.TraceResult;
import app.query.XmlUiBuilder;

/**
 * Test case generator.
 */
public class Yggdrasil extends EditorBase {

	private SystemInspector inspector;
	private ElementSelection system;
    private JList traces;
    private JCheckBox doQuery;
    private JCheckBox doDepth;
    private JCheckBox doSingle;

    private JTextArea covStatistics;
	private JTextField depth;
	private JTextField outputLocation;

    /**
     * Holds mixed entries: String headers, separators and error messages alongside result feedback
     * objects; showTraceCoverage and simulateTrace decide what to do by each element's runtime
     * type.
     */
    private DefaultListModel traceModel = new DefaultListModel();
	private SymbolicSimulator simulator;
	/**
	 * One runner is reused for every run; its result lists and coverage are read back after each
	 * pass.
	 */
	private QueryRunner testGenerator;
	private Coverage totalModelCoverage;

	/**
	 * A relative path, so the default output location resolves against the process working
	 * directory.
	 */
	private static final String DEFAULT_DIR = "testcases";
	private static final String outputFile = "testcase";

    public Yggdrasil(SystemInspector si, ElementSelection sys, SymbolicSimulator ss) {
		super();

		inspector = si;
        system = sys;
		simulator = ss;
		testGenerator = new QueryRunner(inspector, system, this);

        // Load XML interface
        XmlUiBuilder builder = new XmlUiBuilder(this);
        // The widget fields are dereferenced right after this load, so the XML layout must
        // populate them.
        builder.insert("xml/yggdrasil.xml", this);

		// Set output location
		File dir = new File(DEFAULT_DIR);
		outputLocation.setText(dir.getAbsolutePath());

		// JList for traces
		traces.setModel(traceModel);
		// Single selection keeps the row handlers working on exactly one index.
		traces.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		traces.addListSelectionListener(new ListSelectionHandler(this));
		traces.addMouseListener(new DoubleClickHandler(this));

        // Setup handler for models changing.
        system.addObserver(new RefreshObserver(this));

		clearStatistics();
	}

	private void clearStatistics() {
		covStatistics.setText("");
	}

	private void resetTraces() {
		traceModel.clear();
		clearStatistics();
		// Hands the current selection back to the runner, so the next run uses whatever system is
		// selected now.
		testGenerator.setSystem(system);
	}

	public final void generateTraces() {
		resetTraces();

		// With no current system the list stays empty after the reset, and no totals line is
		// added.
		if (system.getCurrent() == null)
			return;

		if (doQuery.isSelected()) {
			traceModel.addElement("-- Query --");
			Iterator i = java.util.Arrays.asList(inspector.getDocument().getQueryListModel().toArray()).iterator();
			while (i.hasNext()) {
				QueryProperty property = (QueryProperty) i.next();
				String formula = property.getShortFormula();
				// Only reachability queries are checked
				if (formula.startsWith("E<>"))
					testGenerator.verify(formula, testGenerator.queryResults);
			}
			addTraceEntries(testGenerator.queryResults);
		}

		if (doDepth.isSelected()) {
			traceModel.addElement("-- Depth --");
			// Falls back to 20 on any parse failure; for example, text "abc" or an empty field
			// resets the field itself to "20".
			int depthLength = 20;
			try{
				depthLength = Integer.parseInt(depth.getText());
			}
			catch(Exception ex)
			{
				depthLength = 20;
				depth.setText("20");
			}
			testGenerator.checkReachable(depthLength);
			addTraceEntries(testGenerator.reachResults);
		}

		if (doSingle.isSelected()) {
			traceModel.addElement("-- Single --");
			testGenerator.checkSingleStep();
			addTraceEntries(testGenerator.singleStepResults);
		}

		// showTraceCoverage recognises the totals row by its "Total Coverage: " prefix, so both
		// strings must stay in sync.
		traceModel.addElement("--");
		traceModel.addElement("Total Coverage: "
				+ testGenerator.coverage.getCovered() + "/"
				+ testGenerator.coverage.getTotal());
	}

	/**
	 * Successful entries add their feedback object, which makes the row clickable for coverage and
	 * replay; failed entries add only their error message string.
	 */
	private void addTraceEntries(ArrayList list) {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			TraceResult entry = (TraceResult) i.next();
			if (!entry.failed)
				traceModel.addElement(entry.feedback);
			else
				traceModel.addElement(entry.errorMessage);
		}
	}

	/**
	 * The row must be a valid index into traceModel, because get throws otherwise; header and
	 * error rows clear the statistics.
	 */
	public static void showTraceCoverage(Yggdrasil yggy, int row) {
		Object object = yggy.traceModel.get(row);
		
		if (object instanceof TraceFeedback) {
			TraceFeedback feedback = (TraceFeedback) object;
			yggy.covStatistics.setText(feedback.getCoverage().getSummary());
		} else if (object instanceof String) {
			String string = (String) object;
			if (!string.startsWith("Total Coverage: ")) {
				yggy.covStatistics.setText("");
			} else {
				yggy.covStatistics.setText(yggy.testGenerator.coverage.getSummary());
			}
		} else {
			yggy.covStatistics.setText("");
		}
	}

	// Replay simulation
	public static void simulateTrace(Yggdrasil yggy, int row) {

		// Only feedback rows are replayed; header, separator and error rows are ignored.
		Object object = yggy.traceModel.get(row);
		if (object instanceof TraceFeedback) {
			TraceFeedback feedback = (TraceFeedback) object;
			yggy.simulator.replayTrace(feedback.getTransitions(), feedback
					.getTraceLength());
		}
	}

	public static void restartTraces(Yggdrasil yggy) {
		yggy.resetTraces();
	}

	public static void chooseOutputDirectory(Yggdrasil yggy) {
		// The chooser opens at the current path and offers directories only; cancelling leaves the
		// field unchanged.
		JFileChooser chooser = new JFileChooser(yggy.outputLocation.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int retval = chooser.showOpenDialog(yggy);
		if (retval == JFileChooser.APPROVE_OPTION)
			yggy.outputLocation.setText(chooser.getSelectedFile()
					.getAbsolutePath());
	}

	/**
	 * Returns the path text, or null after showing a message. mkdir creates only the last path
	 * component, so a missing parent makes creation fail, and an existing plain file fails the
	 * directory check.
	 */
	public static String checkOutputDirectory(Yggdrasil yggy) {
		String outDir = yggy.outputLocation.getText();

		File output = new File(outDir);
		if (!output.exists() && !output.mkdir()) {
			JOptionPane.showMessageDialog(yggy,
					"Unable to create output directory for testcases: "
							+ outDir);
			return null;
		}

		if (!output.isDirectory()) {
			JOptionPane.showMessageDialog(yggy,
					"Unable to create output directory for testcases: "
							+ outDir + "\nExists but is not a directory!");
			return null;
		}

		return outDir;
	}

	public static QueryRunner getTestGenerator(Yggdrasil yggdrasil) {
		return yggdrasil.testGenerator;
	}

	// Action for Generate Traces
	public AbstractAction generateAction = new RunAction(this);

	// Action for the output of the traces
	public AbstractAction outputAction = new ExportTestCaseAction(this);

	public AbstractAction selectOutputLocation = new SelectOutputLocationAction(this);
}
