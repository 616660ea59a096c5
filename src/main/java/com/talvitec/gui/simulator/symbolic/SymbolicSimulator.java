package com.talvitec.gui.simulator.symbolic;

import app.query.EditorBase;
import app.query.ElementSelection;
import app.query.GanttChartHolder;
import app.query.GanttScrollPane;
import app.query.SystemTree;
import app.query.TransitionListModel;

import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * The Simulator tab: replays a trace as a list of steps, the variables of the state after the
 * selected step, and a Gantt chart of the locations along the trace.
 */
public class SymbolicSimulator extends EditorBase {
	private final ElementSelection system;
	private final JList steps = new JList();
	private final SystemTree variables = new SystemTree();
	private final GanttChartHolder gantt = new GanttChartHolder();
	private TransitionListModel trace = new TransitionListModel(new ArrayList());

	public SymbolicSimulator(ElementSelection system) {
		super.setLayout(new BorderLayout());
		this.system = system;
		steps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		steps.addListSelectionListener(e -> showState(steps.getSelectedIndex()));
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(variables), new GanttScrollPane(gantt));
		right.setResizeWeight(0.6);
		JSplitPane all = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(steps), right);
		all.setDividerLocation(420);
		add(all);
		// A newly compiled system empties the replay, as the Test generation tab empties its traces.
		system.addObserver((o, sys) -> {
			show(new ArrayList());
			variables.populate(new ArrayList(), (TalvitecSystem) sys, false);
		});
	}

	private void show(ArrayList shown) {
		trace = new TransitionListModel(shown);
		steps.setModel(trace);
		gantt.setChart(new GanttChart(shown));
		repaint();
	}

	/** Shows the first length steps of a trace and brings this tab to the front. */
	public void replayTrace(ArrayList transitions, int length) {
		ArrayList shown = new ArrayList(transitions.subList(0, Math.min(length, transitions.size())));
		show(shown);
		if (getParent() instanceof JTabbedPane) ((JTabbedPane) getParent()).setSelectedComponent(this);
		steps.setSelectedIndex(shown.isEmpty() ? -1 : 0);
	}

	private void showState(int step) {
		TalvitecSystem sys = (TalvitecSystem) system.get();
		if (step < 0 || sys == null) return;
		SymbolicTransition t = trace.getTransition(step);
		ArrayList names = new ArrayList();
		for (int i = 0; i < sys.getVariables().size(); i++)
			names.add(sys.getVariables().get(i) + " = " + t.getTarget().getVariables()[i]);
		variables.populate(names, sys, false);
	}
}
