package com.talvitec.model.system;

import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.List;

/**
 * The stays of each process in its locations along a trace: a row per process, a bar per stay,
 * the time being the step number.
 */
public class GanttChart {
	private final ArrayList<GanttRow> rows = new ArrayList<>();
	public final int length;

	public GanttChart(List transitions) {
		length = transitions.size();
		if (transitions.isEmpty()) return;
		ArrayList<SymbolicState> states = new ArrayList<>();
		states.add(((SymbolicTransition) transitions.get(0)).getSource());
		for (Object t : transitions) states.add(((SymbolicTransition) t).getTarget());
		SystemLocation[] first = states.get(0).getLocations();
		for (int p = 0; p < first.length; p++) {
			GanttRow row = new GanttRow(first[p].process.getName());
			int from = 0;
			for (int i = 1; i <= states.size(); i++)
				if (i == states.size() || states.get(i).getLocations()[p] != states.get(from).getLocations()[p]) {
					row.bars.add(new GanttBar(states.get(from).getLocations()[p].getName(), from, i));
					from = i;
				}
			rows.add(row);
		}
	}

	public final int noOfRows() {
		return rows.size();
	}

	public final GanttRow getRow(int i) {
		return rows.get(i);
	}
}
