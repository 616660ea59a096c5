package com.talvitec.model.core2;

/**
 * A template of a document: timed automaton or LSC.
 */
public abstract class AbstractTemplate extends Node {
	protected AbstractTemplate(String kind) {
		super(kind);
		setProperty("declaration", "");
	}

	@Override
	public String toString() {
		return (String) getPropertyValue("name");
	}
}
