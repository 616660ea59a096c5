/*
 * A node of kind location, taking defaults from the location prototype.
 */
package com.talvitec.model.core2;

public class Location extends Node {
	public Location() {
		super("location");
	}
}
