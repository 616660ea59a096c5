/*
 * Wraps a SystemEdge taken in a SymbolicTransition.
 */
package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/**
 * An edge taken in a transition.
 */
public class SystemEdgeSelect {
	public final SystemEdge systemEdge;

	public SystemEdgeSelect(SystemEdge systemEdge) {
		this.systemEdge = systemEdge;
	}

	public final Edge getEdge() {
		return systemEdge.getEdge();
	}

	/**
	 * Compares the wrapped SystemEdge by identity, not equality; null gives false.
	 */
	public final boolean isTheSame(SystemEdgeSelect other) {
		return other != null && systemEdge == other.systemEdge;
	}
}
