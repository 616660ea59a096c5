package com.talvitec.model.system;

import com.talvitec.model.core2.Node;

/**
 * A location (or branch point) of a process.
 */
public class SystemLocation {
	public final Process process;
	private final Node location;

	public SystemLocation(Process process, Node location) {
		this.process = process;
		this.location = location;
	}

	public final Node getLocation() {
		return location;
	}

	/** The location's name, or _N for an unnamed one. */
	public final String getName() {
		String n = (String) location.getPropertyValue("name");
		return n == null || n.isEmpty() ? "_" + process.getLocations().indexOf(this) : n;
	}
}
