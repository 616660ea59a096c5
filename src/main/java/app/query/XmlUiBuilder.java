/*
 * Turns the elements of an XML resource into Swing components under a given container. insert
 * parses the file, configures the target from the root and hands the children to addChildren,
 * which calls build for each; build reuses or creates a component, and configure applies
 * attributes through set and layout. Owner fields are found by field, and button groups are kept
 * per builder across insert calls.
 */
package app.query;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.*;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Builds Swing components from an XML resource into a container. A tag is a short name (panel,
 * button, ...) or a class name. Attributes: name assigns the component to the owner's field of
 * that name, and an existing component in that field is used instead of a new one; action binds
 * the owner's Action field; layout is border, flow, boxx, boxy or grid:ROWS,COLS; at is the
 * constraint in the parent; group joins a button group; any other attribute calls its setter
 * with text, a number, a boolean or W,H. The root element configures the target itself.
 */
public class XmlUiBuilder {
	/**
	 * Tags not in this map are full class names and need an accessible no-argument constructor.
	 */
	private static final Map<String, Class<?>> TAGS = Map.ofEntries(Map.entry("panel", JPanel.class),
			Map.entry("label", JLabel.class), Map.entry("button", JButton.class),
			Map.entry("toggle", JToggleButton.class), Map.entry("checkbox", JCheckBox.class),
			Map.entry("textfield", JTextField.class), Map.entry("textarea", JTextArea.class),
			Map.entry("list", JList.class), Map.entry("table", JTable.class), Map.entry("combo", JComboBox.class),
			Map.entry("scroll", JScrollPane.class), Map.entry("split", JSplitPane.class),
			Map.entry("menu", JMenu.class), Map.entry("item", JMenuItem.class),
			Map.entry("checkitem", JCheckBoxMenuItem.class), Map.entry("radioitem", JRadioButtonMenuItem.class));

	private final Object owner;
	private final Map<String, ButtonGroup> groups = new HashMap<>();

	public XmlUiBuilder(Object owner) {
		this.owner = owner;
	}

	public final void insert(String resource, Container target) {
		try (InputStream in = XmlUiBuilder.class.getClassLoader().getResourceAsStream(resource)) {
			// A missing resource fails before parsing; the root's tag is never built, only its
			// attributes and children are applied to target.
			if (in == null) throw new IllegalArgumentException("No such UI resource: " + resource);
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			configure(target, root);
			addChildren(target, root);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(resource + ": " + e, e);
		}
	}

	private Component build(Element x) throws Exception {
		String name = x.getAttribute("name");
		Field f = name.isEmpty() ? null : field(name);
		// A non-null value already in the named field is reused, so a prebuilt component is
		// configured and filled here; a name with no matching field still names the component.
		Component c = f == null ? null : (Component) f.get(owner);
		if (c == null) {
			Class<?> type = TAGS.get(x.getTagName());
			c = (Component) (type != null ? type : Class.forName(x.getTagName())).getDeclaredConstructor().newInstance();
			if (f != null) f.set(owner, c);
		}
		if (!name.isEmpty()) c.setName(name);
		configure(c, x);
		// Every tag must therefore name a Container class, as all JComponents are.
		addChildren((Container) c, x);
		return c;
	}

	private void configure(Component c, Element x) throws Exception {
		// The action is bound before the other attributes because setAction copies the action's
		// text and icon, so a text attribute after it still wins.
		if (x.hasAttribute("action")) ((AbstractButton) c).setAction((Action) field(x.getAttribute("action")).get(owner));
		NamedNodeMap attributes = x.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.item(i).getNodeName(), value = attributes.item(i).getNodeValue();
			if (name.equals("layout")) ((Container) c).setLayout(layout((Container) c, value));
			else if (name.equals("group")) groups.computeIfAbsent(value, k -> new ButtonGroup()).add((AbstractButton) c);
			else if (!name.equals("name") && !name.equals("at") && !name.equals("action")) set(c, name, value);
		}
	}

	private void addChildren(Container parent, Element x) throws Exception {
		NodeList list = x.getChildNodes();
		// Split pane children alternate: the first flips left to false and goes LEFT, the second
		// RIGHT, and so on.
		boolean left = true;
		for (int i = 0; i < list.getLength(); i++) {
			// Text and comment nodes between elements are skipped.
			if (!(list.item(i) instanceof Element)) continue;
			Element e = (Element) list.item(i);
			if (e.getTagName().equals("separator")) {
				if (parent instanceof JMenu) ((JMenu) parent).addSeparator();
				else if (parent instanceof JPopupMenu) ((JPopupMenu) parent).addSeparator();
				else parent.add(new JSeparator());
				continue;
			}
			Component c = build(e);
			// A scroll pane takes its child as the view, so a later child replaces an earlier one;
			// without an at attribute the layout gets a null constraint.
			if (parent instanceof JScrollPane) ((JScrollPane) parent).setViewportView(c);
			else if (parent instanceof JMenu) ((JMenu) parent).add(c);
			else if (parent instanceof JSplitPane) parent.add(c, (left = !left) ? JSplitPane.RIGHT : JSplitPane.LEFT);
			else parent.add(c, e.hasAttribute("at") ? e.getAttribute("at") : null);
		}
	}

	private static LayoutManager layout(Container c, String spec) {
		// BoxLayout must be given the container it lays out, and a frame or dialog forwards
		// setLayout to its content pane, so the box is built for that pane.
		if (c instanceof RootPaneContainer) c = ((RootPaneContainer) c).getContentPane();
		if (spec.equals("border")) return new BorderLayout(4, 4);
		if (spec.equals("flow")) return new FlowLayout(FlowLayout.LEFT);
		if (spec.equals("boxx")) return new BoxLayout(c, BoxLayout.X_AXIS);
		if (spec.equals("boxy")) return new BoxLayout(c, BoxLayout.Y_AXIS);
		if (spec.startsWith("grid:")) {
			String[] rc = spec.substring(5).split(",");
			// Example: grid:3,2 gives three rows and two columns with 4-pixel gaps.
			return new GridLayout(Integer.parseInt(rc[0]), Integer.parseInt(rc[1]), 4, 4);
		}
		throw new IllegalArgumentException("Unknown layout: " + spec);
	}

	private static void set(Component c, String name, String value) throws Exception {
		// Example: preferredSize becomes setPreferredSize, whose Dimension parameter takes a value
		// such as 200,100.
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : c.getClass().getMethods()) {
			if (!m.getName().equals(setter) || m.getParameterCount() != 1) continue;
			Class<?> t = m.getParameterTypes()[0];
			// Each one-argument setter of that name is tried and the first whose type converts is
			// called; double needs a dot, so 3 never matches a double setter.
			Object v = t == String.class ? value : t == int.class ? (Object) Integer.valueOf(value)
					: t == boolean.class ? (Object) Boolean.valueOf(value) : t == double.class && value.contains(".") ? (Object) Double.valueOf(value)
					: t == Dimension.class ? new Dimension(Integer.parseInt(value.split(",")[0]),
					Integer.parseInt(value.split(",")[1])) : null;
			if (v != null) {
				m.invoke(c, v);
				return;
			}
		}
		throw new IllegalArgumentException("No setter for " + name + " on " + c.getClass().getName());
	}

	private Field field(String name) {
		// Searches the owner's class and then each superclass, so a private field at any level is
		// found and opened for reflection; null when no class declares it.
		for (Class<?> k = owner.getClass(); k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		return null;
	}
}
