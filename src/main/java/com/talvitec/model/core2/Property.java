package com.talvitec.model.core2;

/**
 * A named value of an element; its parent is the element that owns it.
 */
public class Property extends Element {
	private final String name;
	Object value;

	Property(Element owner, String name) {
		super(name);
		this.parent = owner;
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(getPrototype().getPropertyValue("#tree.caption"));
	}
}
