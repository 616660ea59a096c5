/*
 * Measures how much of the selected compiled system a set of symbolic transitions visits. The
 * constructor counts every location and edge of every process once. While the object is enabled,
 * addTransition puts the touched locations and edges into an identity set. The counts, isComplete
 * and getSummary then compare that set with the system.
 */
package app.query;

import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Which locations and edges of the compiled system the added transitions visit.
 */
public final class Coverage {
	private final TalvitecSystem system;
	/**
	 * Membership is by reference, so only the very location and edge objects of the system count
	 * as covered.
	 */
	private final Set<Object> covered = Collections.newSetFromMap(new IdentityHashMap<>());
	private boolean enabled;
	private int total;

	public Coverage(ElementSelection source) {
		this(source, true);
	}

	public Coverage(ElementSelection source, boolean enabled) {
		system = (TalvitecSystem) source.getSystem();
		this.enabled = enabled;
		// A null system leaves the total at 0.
		if (system != null)
			for (Process p : system.getProcesses()) total += p.getLocations().size() + p.getEdges().size();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Covers the transition's edges and the locations of its source and target states. */
	public void addTransition(SymbolicTransition t) {
		if (!enabled) return;
		Collections.addAll(covered, (Object[]) t.getSource().getLocations());
		Collections.addAll(covered, (Object[]) t.getTarget().getLocations());
		// A transition without an edge list still covers the locations of both its states.
		if (t.getEdges() != null) for (SystemEdgeSelect e : t.getEdges()) covered.add(e.systemEdge);
	}

	public boolean isCovered(SystemEdge e) {
		return covered.contains(e);
	}

	public boolean isComplete() {
		// Locations and edges are counted together: a system of 3 locations and 2 edges is
		// complete at 5 covered objects.
		return getCoveredCount() == total;
	}

	public int getCoveredCount() {
		return covered.size();
	}

	public int getCovered() {
		return getCoveredCount();
	}

	public int getTotalCount() {
		return total;
	}

	public int getTotal() {
		return total;
	}

	/** The counts of covered locations and edges, and what is not covered. */
	public String getSummary() {
		int locations = 0, edges = 0, allLocations = 0, allEdges = 0;
		StringBuilder missing = new StringBuilder();
		for (Process p : system.getProcesses()) {
			for (SystemLocation l : p.getLocations()) {
				allLocations++;
				if (covered.contains(l)) locations++;
				else missing.append("\n  ").append(p.getName()).append('.').append(l.getName());
			}
			for (SystemEdge e : p.getEdges()) {
				allEdges++;
				if (covered.contains(e)) edges++;
				else missing.append("\n  ").append(p.getName()).append(": edge ").append(p.getEdges().indexOf(e) + 1);
			}
		}
		return "Locations covered: " + locations + "/" + allLocations + "\nEdges covered: " + edges + "/" + allEdges
				+ (missing.length() == 0 ? "" : "\nNot covered:" + missing);
	}
}
