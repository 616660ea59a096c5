/*
 * Each element keeps an ordered map of properties and a list of child nodes; a missing property
 * falls back to the prototype of its kind, built once in the static block. Properties are
 * themselves elements, so visitors and paths reach them. A command manager is looked up by walking
 * up the parent chain.
 */
package com.talvitec.model.core2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A model element: a kind, a parent, named properties and child nodes.
 */
public class Element {
	/** Per-kind defaults, read through getPrototype. */
	private static final Map<String, Element> PROTOTYPES = new HashMap<>();
	static {
		// These defaults also fix the value types used when a model file is read.
		proto("location", "name", "", "invariant", "", "x", 0, "y", 0, "init", false, "urgent", false,
				"committed", false, "testcodeEnter", "", "testcodeExit", "", "color", new Color(0x0000c0));
		proto("branchpoint", "x", 0, "y", 0, "color", Color.gray);
		proto("nail", "x", 0, "y", 0);
		proto("edge", "guard", "", "sync", "", "assignment", "", "testcode", "", "color", Color.black);
		proto("template", "name", "", "parameter", "");
		proto("lsctemplate", "name", "", "parameter", "", "mode", "Invariant", "type", "Universal", "length", 210);
		proto("instanceline", "name", "", "x", 0, "y", 0, "color", Color.black);
		proto("prechart", "x", 0, "y", 0, "color", Color.gray);
		proto("message", "label", "", "y", 0, "color", Color.black);
		proto("condition", "label", "", "y", 0, "color", new Color(0x008000));
		proto("update", "label", "", "y", 0, "color", new Color(0x800080));
		proto("declaration", "#tree.caption", "Declarations");
		proto("system", "#tree.caption", "System declarations");
	}

	/**
	 * pairs alternates a property name and its value.
	 */
	private static void proto(String kind, Object... pairs) {
		Element e = new Element(kind);
		for (int i = 0; i < pairs.length; i += 2) e.setProperty((String) pairs[i], pairs[i + 1]);
		PROTOTYPES.put(kind, e);
	}

	final String kind;
	Element parent;
	final LinkedHashMap<String, Property> properties = new LinkedHashMap<>();
	final ArrayList<Node> children = new ArrayList<>();
	private CommandManager commandManager;

	public Element(String kind) {
		this.kind = kind;
	}

	public final String getKind() {
		return kind;
	}

	public final Element getParent() {
		return parent;
	}

	public Element getPrototype() {
		Element p = PROTOTYPES.get(kind);
		// An unknown kind gets a new empty element on every call.
		return p == null ? new Element(kind) : p;
	}

	public final Property getProperty(String name) {
		return properties.get(name);
	}

	/** The property's value, else the prototype's default, else null. */
	public final Object getPropertyValue(String name) {
		Property p = properties.get(name);
		if (p != null) return p.getValue();
		Element proto = PROTOTYPES.get(kind);
		// The proto == this test stops a prototype from looking itself up forever.
		return proto == null || proto == this ? null : proto.getPropertyValue(name);
	}

	/** Sets a property without a command; a null value removes it. */
	public final void setProperty(String name, Object value) {
		if (value == null) {
			properties.remove(name);
			return;
		}
		Property p = properties.get(name);
		if (p == null) properties.put(name, p = new Property(this, name));
		// An existing Property object is reused and only its value replaced, so references to it
		// stay valid.
		p.value = value;
	}

	public final Color getColor() {
		return (Color) getPropertyValue("color");
	}

	public final boolean hasFlag(String name) {
		return Boolean.TRUE.equals(getPropertyValue(name));
	}

	public final ArrayList<Node> getChildren() {
		return children;
	}

	/** Inserts a node before another child, or at the end when before is null. */
	public final void insert(Node node, Node before) {
		node.parent = this;
		// If before is not a child, indexOf gives -1 and the node goes to the end.
		int i = before == null ? -1 : children.indexOf(before);
		children.add(i < 0 ? children.size() : i, node);
	}

	public final void remove(Node node) {
		children.remove(node);
	}

	/** Own command manager, else the parent's. */
	public final CommandManager getCommandManager() {
		// Walks up to the nearest element with its own manager; a root without one gives null.
		return commandManager != null || parent == null ? commandManager : parent.getCommandManager();
	}

	public final void setCommandManager(CommandManager commandManager) {
		this.commandManager = commandManager;
	}

	/** Visits this element, its properties and its nodes, depth first. */
	public final void acceptSafe(java.util.function.Consumer<Element> visitor) {
		visitor.accept(this);
		// Copies are iterated so the visitor may change properties or children while visiting.
		for (Property p : new ArrayList<>(properties.values())) p.acceptSafe(visitor);
		for (Node n : new ArrayList<>(children)) n.acceptSafe(visitor);
	}

	public final Document getDocument() {
		Element e = this;
		while (e != null && !(e instanceof Document)) e = e.parent;
		return (Document) e;
	}
}
