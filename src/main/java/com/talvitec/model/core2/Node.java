package com.talvitec.model.core2;

/**
 * A child element of a document, template or edge.
 */
public class Node extends Element {
	public Node(String kind) {
		super(kind);
	}

	/** The next sibling, or null. */
	public final Node getNext() {
		if (parent == null) return null;
		int i = parent.children.indexOf(this) + 1;
		return i > 0 && i < parent.children.size() ? parent.children.get(i) : null;
	}
}
