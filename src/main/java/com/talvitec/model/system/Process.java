/*
 * A process of a compiled system: its name, its template, and lists of its locations and edges.
 * The getters return the lists themselves, so whoever fills them and whoever reads them share the
 * same instances. SystemLocation.getName uses a location's index in this list for unnamed
 * locations.
 */
package com.talvitec.model.system;

import com.talvitec.model.core2.Template;

import java.util.ArrayList;

/**
 * An instance of a template in a compiled system.
 */
public class Process {
	private final String name;
	public final Template template;
	private final ArrayList<SystemLocation> locations = new ArrayList<>();
	private final ArrayList<SystemEdge> edges = new ArrayList<>();

	public Process(String name, Template template) {
		this.name = name;
		this.template = template;
	}

	public final String getName() {
		return name;
	}

	public final ArrayList<SystemLocation> getLocations() {
		return locations;
	}

	public final ArrayList<SystemEdge> getEdges() {
		return edges;
	}
}
