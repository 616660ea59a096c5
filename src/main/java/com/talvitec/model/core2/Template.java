package com.talvitec.model.core2;

/**
 * A timed-automaton template: locations, branch points and edges.
 */
public class Template extends AbstractTemplate {
	public Template() {
		super("template");
	}

	public final Location createLocation() {
		return new Location();
	}
}
