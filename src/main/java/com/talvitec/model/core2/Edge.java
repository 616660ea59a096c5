package com.talvitec.model.core2;

/**
 * An edge between two locations or branch points; its children are nails.
 */
public class Edge extends Node {
	public Edge() {
		super("edge");
	}

	public final Element getSource() {
		return (Element) getPropertyValue("source");
	}

	public final Element getTarget() {
		return (Element) getPropertyValue("target");
	}
}
