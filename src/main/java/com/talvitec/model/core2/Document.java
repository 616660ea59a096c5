/*
 * Reading parses the XML, builds elements recursively and sets source and target references only
 * after the whole tree is read, since a reference can name an id appearing later. Writing walks
 * the tree, hands out ids to referenced elements as it meets them and sets the id attributes once
 * the tree is written. Queries live in queryListModel, outside the child list, and are written
 * after the tree as query elements. resolveXPath addresses children by kind and 1-based position.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The root of a model: global declarations, templates, system declaration and queries. In the
 * model file each element is an XML element named by its kind, its properties attributes, or
 * child elements holding text for declarations; source and target name the id of a node.
 */
public class Document extends Element {
	/**
	 * Tags read as child nodes; any other child tag except query becomes a text property.
	 */
	private static final List<String> NODES = Arrays.asList("template", "lsctemplate", "location", "branchpoint",
			"edge", "nail", "instanceline", "prechart", "message", "condition", "update");
	/**
	 * Attributes holding an id, resolved after the whole file is read.
	 */
	private static final List<String> REFS = Arrays.asList("source", "target");

	private final QueryListModel queryListModel = new QueryListModel();

	/** An empty document with global declarations and a system declaration. */
	public Document() {
		super("document");
		setCommandManager(new CommandManager());
		setProperty("declaration", "// Global declarations.\n");
		setProperty("system", "// List the processes of the system.\nsystem ;");
	}

	public final Node getFirst() {
		return children.isEmpty() ? null : children.get(0);
	}

	public final Template createTemplate() {
		return new Template();
	}

	public final LscTemplate createLscTemplate() {
		return new LscTemplate();
	}

	/** The templates in order, or null when there are none. */
	public final ArrayList<AbstractTemplate> getTemplates() {
		ArrayList<AbstractTemplate> list = new ArrayList<>();
		for (Node n : children)
			if (n instanceof AbstractTemplate) list.add((AbstractTemplate) n);
		// Null rather than an empty list, so callers must check.
		return list.isEmpty() ? null : list;
	}

	public final Template getLastTATemplate() {
		Template last = null;
		for (Node n : children)
			if (n instanceof Template) last = (Template) n;
		return last;
	}

	public final QueryListModel getQueryListModel() {
		return queryListModel;
	}

	/**
	 * The element at a path such as /template[2]/edge[1]/guard: KIND[N] is the N-th child of that
	 * kind, a plain name a property. Null when nothing is there.
	 */
	public final Element resolveXPath(String path) {
		Element e = this;
		// The first character is dropped without a check, and an empty step ends the walk, so
		// /template[1]/ stops at the template.
		for (String step : path.substring(1).split("/")) {
			if (e == null || step.isEmpty()) break;
			int b = step.indexOf('[');
			// A plain name moves to the Property object itself, not to its value.
			if (b < 0) {
				e = e.getProperty(step);
				continue;
			}
			String kind = step.substring(0, b);
			int n = Integer.parseInt(step.substring(b + 1, step.length() - 1));
			Element found = null;
			// n counts down on each child of that kind, so with children template, location,
			// template the step template[2] finds the last one. N of 0 or above the count leaves
			// found null.
			for (Node c : e.children)
				if (c.kind.equals(kind) && --n == 0) found = c;
			e = found;
		}
		return e;
	}

	public static Document read(File file) throws Exception {
		org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement();
		if (!root.getTagName().equals("document")) throw new IOException("Not a model file: " + file);
		Document d = new Document();
		Map<String, Element> ids = new HashMap<>();
		List<Object[]> refs = new ArrayList<>();
		d.read(d, root, ids, refs);
		// An id that no element declared fails the whole read.
		for (Object[] r : refs) {
			Element target = ids.get(r[2]);
			if (target == null) throw new IOException("Unknown node id: " + r[2]);
			((Element) r[0]).setProperty((String) r[1], target);
		}
		// Names starting with # are skipped on write, so the file path is never saved in the file.
		d.setProperty("#file", file);
		return d;
	}

	private void read(Element e, org.w3c.dom.Element x, Map<String, Element> ids, List<Object[]> refs) {
		NamedNodeMap attributes = x.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.item(i).getNodeName(), value = attributes.item(i).getNodeValue();
			// The id only feeds the lookup table and is not kept as a property.
			if (name.equals("id")) ids.put(value, e);
			else if (REFS.contains(name)) refs.add(new Object[]{e, name, value});
			else e.setProperty(name, typed(e, name, value));
		}
		NodeList list = x.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (!(list.item(i) instanceof org.w3c.dom.Element)) continue;
			org.w3c.dom.Element c = (org.w3c.dom.Element) list.item(i);
			String tag = c.getTagName();
			// Query elements at any depth go to this document's list.
			if (tag.equals("query")) {
				queryListModel.addElement(new QueryProperty(c.getAttribute("formula"), c.getAttribute("comment")));
			} else if (NODES.contains(tag)) {
				// Kinds without their own class become plain Node.
				Node n = tag.equals("template") ? new Template() : tag.equals("lsctemplate") ? new LscTemplate()
						: tag.equals("location") ? new Location() : tag.equals("edge") ? new Edge()
						: tag.equals("instanceline") ? new InstanceLine() : new Node(tag);
				read(n, c, ids, refs);
				e.insert(n, null);
			} else e.setProperty(tag, c.getTextContent());
		}
	}

	/** Converts a value to the type of the prototype's default. */
	private static Object typed(Element e, String name, String value) {
		// The prototype's default decides the parse; a non-number for an Integer default makes
		// Integer.valueOf throw. A property named color is always decoded as a color.
		Object def = e.getPrototype().getPropertyValue(name);
		return def instanceof Integer ? Integer.valueOf(value) : def instanceof Boolean ? Boolean.valueOf(value)
				: def instanceof Color || name.equals("color") ? Color.decode(value) : value;
	}

	public final void write(File file) throws Exception {
		org.w3c.dom.Document x = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Identity maps, so elements are matched as objects and not by equals.
		Map<Element, String> ids = new IdentityHashMap<>();
		Map<Element, org.w3c.dom.Element> written = new IdentityHashMap<>();
		org.w3c.dom.Element root = write(x, this, ids, written);
		// Ids are set only now because a reference can be written before the element it names.
		for (Map.Entry<Element, String> id : ids.entrySet()) written.get(id.getKey()).setAttribute("id", id.getValue());
		for (int i = 0; i < queryListModel.size(); i++) {
			QueryProperty q = (QueryProperty) queryListModel.elementAt(i);
			org.w3c.dom.Element c = x.createElement("query");
			c.setAttribute("formula", q.getFormula());
			c.setAttribute("comment", q.getComment());
			root.appendChild(c);
		}
		x.appendChild(root);
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.transform(new DOMSource(x), new StreamResult(file));
		setProperty("#file", file);
	}

	private static org.w3c.dom.Element write(org.w3c.dom.Document x, Element e, Map<Element, String> ids,
			Map<Element, org.w3c.dom.Element> written) {
		org.w3c.dom.Element r = x.createElement(e.kind);
		written.put(e, r);
		for (Property p : e.properties.values()) {
			String name = p.getName();
			Object v = p.value;
			// Names starting with # and the errors property are not saved.
			if (name.startsWith("#") || name.equals("errors")) continue;
			if (v instanceof Element) {
				// Ids follow the order of first reference: id0, id1 and so on.
				if (!ids.containsKey(v)) ids.put((Element) v, "id" + ids.size());
				r.setAttribute(name, ids.get(v));
			} else if (v instanceof Color) {
				// Alpha is dropped; new Color(0x0000c0) is written as #0000c0, which Color.decode
				// reads back.
				r.setAttribute(name, String.format("#%06x", ((Color) v).getRGB() & 0xffffff));
			} else if (name.equals("declaration") || name.equals("system")) {
				org.w3c.dom.Element c = x.createElement(name);
				c.setTextContent(String.valueOf(v));
				r.appendChild(c);
			} else r.setAttribute(name, String.valueOf(v));
		}
		for (Node n : e.children) r.appendChild(write(x, n, ids, written));
		return r;
	}
}
