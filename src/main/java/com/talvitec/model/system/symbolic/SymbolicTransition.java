/*
 * A step between two SymbolicStates with the system edges taken, where null edges mean a delay.
 * getEdgeDescription renders the step as text.
 */
package com.talvitec.model.system.symbolic;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;

/**
 * A step from one state to another, by the edges taken (null for a delay).
 */
public class SymbolicTransition {
	private final SymbolicState source, target;
	private final SystemEdgeSelect[] edges;

	public SymbolicTransition(SymbolicState source, SymbolicState target, SystemEdgeSelect[] edges) {
		this.source = source;
		this.target = target;
		this.edges = edges;
	}

	public final SymbolicState getSource() {
		return source;
	}

	public final SymbolicState getTarget() {
		return target;
	}

	public final SystemEdgeSelect[] getEdges() {
		return edges;
	}

	/** For example "M.Idle -> M.Paid {coin?; coins++}, U.Thirsty -> U.Waiting {coin!}". */
	public final String getEdgeDescription() {
		if (edges == null) return "Delay";
		StringBuilder b = new StringBuilder();
		for (SystemEdgeSelect s : edges) {
			Edge e = s.getEdge();
			String p = s.systemEdge.process.getName() + ".";
			if (b.length() > 0) b.append(", ");
			// Each edge becomes its process-qualified source and target location names followed by
			// its labels in braces; edges are joined by a comma and a space.
			b.append(p).append(name(s, e.getSource())).append(" -> ").append(p).append(name(s, e.getTarget())).append(" {");
			String sep = "";
			// Labels go in the order guard, sync, assignment; empty ones are skipped and the rest
			// are joined by "; ", so an edge with only sync coin! gives {coin!}.
			for (String k : new String[]{"guard", "sync", "assignment"}) {
				String v = ((String) e.getPropertyValue(k)).trim();
				if (!v.isEmpty()) {
					b.append(sep).append(v);
					sep = "; ";
				}
			}
			b.append('}');
		}
		return b.toString();
	}

	/**
	 * Looks the model node up among the process's locations by identity and returns its name,
	 * which is _N for an unnamed one, or ? when nothing matches.
	 */
	private static String name(SystemEdgeSelect s, Object node) {
		for (SystemLocation l : s.systemEdge.process.getLocations())
			if (l.getLocation() == node) return l.getName();
		return "?";
	}
}
