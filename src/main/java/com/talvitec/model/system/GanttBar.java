package com.talvitec.model.system;

import java.awt.Rectangle;

/**
 * A stay in a location from one step to another; bounds is where it was last painted.
 */
public class GanttBar {
	public final String location;
	public final int from, to;
	public final Rectangle bounds = new Rectangle();

	public GanttBar(String location, int from, int to) {
		this.location = location;
		this.from = from;
		this.to = to;
	}

	public final boolean insideBar(int x, int y) {
		return bounds.contains(x, y);
	}

	@Override
	public String toString() {
		return location + ": " + from + " - " + to;
	}
}
