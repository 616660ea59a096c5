/*
 * Draws every child of the template by its kind, maps a click back to a child, and turns tool
 * clicks into new nodes passed to add. Instance lines carry their own x; messages, conditions and
 * updates carry only a y and take their x from the instance lines named by their source and target
 * properties. A message needs two clicks: the first stores the source line in pending, which
 * paints orange like the selection, and the second builds the message. Prechart width follows the
 * span of all instance lines.
 */
package com.talvitec.gui.editor.lsc;

import app.query.EditorControl;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.InstanceLine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Draws a live sequence chart and runs its tools: instance line, prechart, message (source line,
 * then target line), condition and update (on a line).
 */
public final class LscEditorControl extends EditorControl {
	private static final int HEAD = 20, W = 30;
	/**
	 * Dash pattern of 4 px on and 4 px off, used for lifelines and the prechart box.
	 */
	private static final BasicStroke DASHED = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 4, new float[]{4, 4}, 0);

	/** The x range of the instance lines. */
	private int[] span() {
		// Starts inverted so the first line sets both ends; with no instance lines min stays above
		// max and the result falls back to {0, 0}. Lines at x 100 and 300 give {100, 300}.
		int[] s = {Integer.MAX_VALUE, Integer.MIN_VALUE};
		for (Node n : template.getChildren())
			if (n instanceof InstanceLine) {
				s[0] = Math.min(s[0], num(n, "x"));
				s[1] = Math.max(s[1], num(n, "x"));
			}
		return s[0] > s[1] ? new int[]{0, 0} : s;
	}

	/**
	 * Gives 0 when the reference is unset or not an element, so such a node is drawn against x 0.
	 */
	private static int lineX(Element e, String ref) {
		Object line = e.getPropertyValue(ref);
		return line instanceof Element ? num((Element) line, "x") : 0;
	}

	@Override
	public void paintTemplate(Graphics2D g) {
		int length = num(template, "length");
		int[] span = span();
		for (Node n : template.getChildren()) {
			int x = num(n, "x"), y = num(n, "y");
			g.setColor(n == selected || n == pending ? Color.orange : n.getColor());
			String label = text(n, n instanceof InstanceLine ? "name" : "label");
			switch (n.getKind()) {
				case "instanceline":
					g.drawRect(x - W, y, 2 * W, HEAD);
					g.drawString(label, x - W + 4, y + HEAD - 5);
					g.setStroke(DASHED);
					// The lifeline runs from the bottom of the head box down to y plus the
					// template's length.
					g.drawLine(x, y + HEAD, x, y + length);
					break;
				case "prechart":
					g.setStroke(DASHED);
					// The box reaches 2W past the outermost lines on each side: with span {100,
					// 300} it starts at x 40 and is 320 wide.
					g.drawRect(span[0] - 2 * W, y, span[1] - span[0] + 4 * W, 40);
					break;
				case "message":
					int a = lineX(n, "source"), b = lineX(n, "target");
					g.drawLine(a, y, b, y);
					// Both arrowhead strokes point back 8 px toward the source; signum picks the
					// side, so for a 100 and b 300 they end at x 292.
					g.drawLine(b, y, b - Integer.signum(b - a) * 8, y - 4);
					g.drawLine(b, y, b - Integer.signum(b - a) * 8, y + 4);
					g.drawString(label, (a + b) / 2 - 10, y - 4);
					break;
				case "condition":
					int c = lineX(n, "source");
					g.drawPolygon(new Polygon(new int[]{c - W - 8, c - W, c + W, c + W + 8, c + W, c - W},
							new int[]{y, y - 10, y - 10, y, y + 10, y + 10}, 6));
					g.drawString(label, c - W + 2, y + 5);
					break;
				case "update":
					int u = lineX(n, "source");
					g.drawRect(u - W, y - 10, 2 * W, 20);
					g.drawString(label, u - W + 2, y + 5);
					break;
				default:
			}
			// Reset on every pass so a dashed stroke does not carry over into the next child.
			g.setStroke(new BasicStroke(1));
		}
	}

	/**
	 * Tests messages, conditions and updates first, then instance lines, then precharts, so a
	 * message lying on a lifeline wins over the lifeline. A row is hit within 10 px of its y and
	 * from W left of its leftmost end to W right of its rightmost.
	 */
	@Override
	protected Element elementAt(int x, int y) {
		int[] span = span();
		for (Node n : template.getChildren()) {
			int ny = num(n, "y"), a = lineX(n, "source"), b = n.getKind().equals("message") ? lineX(n, "target") : a;
			if (!(n instanceof InstanceLine) && !n.getKind().equals("prechart") && Math.abs(y - ny) <= 10
					&& x >= Math.min(a, b) - W && x <= Math.max(a, b) + W) return n;
		}
		for (Node n : template.getChildren())
			if (n instanceof InstanceLine && Math.abs(x - num(n, "x")) <= (y < num(n, "y") + HEAD ? W : 8)
					&& y >= num(n, "y") && y <= num(n, "y") + num(template, "length")) return n;
		for (Node n : template.getChildren())
			if (n.getKind().equals("prechart") && y >= num(n, "y") && y <= num(n, "y") + 40 && x >= span[0] - 2 * W && x <= span[1] + 2 * W) return n;
		return null;
	}

	/**
	 * Instance lines and precharts need no hit; every other tool does nothing unless the click is
	 * on an instance line. A second message click on the pending line itself changes nothing.
	 */
	@Override
	protected void useTool(int x, int y, Element hit) {
		if (tool.equals("instanceline")) {
			InstanceLine line = new InstanceLine();
			// Numbered by the count of existing lines, so with two lines already present the new
			// one is named Instance2.
			line.setProperty("name", "Instance" + template.getChildren().stream().filter(n -> n instanceof InstanceLine).count());
			add(template, line, x, 0);
		} else if (tool.equals("prechart")) add(template, new Node("prechart"), 0, y);
		else if (!(hit instanceof InstanceLine)) return;
		else if (tool.equals("condition") || tool.equals("update")) {
			Node n = new Node(tool);
			n.setProperty("source", hit);
			add(template, n, 0, y);
		} else if (tool.equals("message") && pending == null) {
			pending = hit;
			showMessage("Click the target instance line.", false);
		} else if (tool.equals("message") && hit != pending) {
			Node m = new Node("message");
			m.setProperty("source", pending);
			m.setProperty("target", hit);
			pending = null;
			showMessage("", false);
			add(template, m, 0, y);
		}
	}

	@Override
	protected String[] editableProperties(Element e) {
		// Instance lines edit their name; other kinds edit label only when it resolves to a value,
		// which includes a prototype default.
		return e instanceof InstanceLine ? new String[]{"name"} : e.getPropertyValue("label") != null ? new String[]{"label"} : new String[0];
	}
}
