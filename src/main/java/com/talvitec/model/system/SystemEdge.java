/*
 * Pairs a model edge with the process it belongs to, so a step can name the process.
 */
package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/**
 * An edge of a process.
 */
public class SystemEdge {
	public final Process process;
	private final Edge edge;

	public SystemEdge(Process process, Edge edge) {
		this.process = process;
		this.edge = edge;
	}

	public final Edge getEdge() {
		return edge;
	}
}
