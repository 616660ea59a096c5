/*
 * One process's row of a Gantt chart: its label and its bars, which GanttChart fills in step
 * order.
 */
package com.talvitec.model.system;

import java.util.ArrayList;

/**
 * The bars of one process.
 */
public class GanttRow {
	public final String label;
	final ArrayList<GanttBar> bars = new ArrayList<>();

	public GanttRow(String label) {
		this.label = label;
	}

	public final int noOfBars() {
		return bars.size();
	}

	public final GanttBar getFromNum(int i) {
		return bars.get(i);
	}
}
