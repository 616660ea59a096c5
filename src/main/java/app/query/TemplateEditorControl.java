/*
 * Paints a template's children and maps mouse clicks to them. paintTemplate draws complete edges
 * first and nodes second, elementAt finds what lies under a point, and useTool turns a click with
 * the current tool into a new node, nail or edge. The selected element, the pending transition
 * source and the tool name are shared with the base class, and new edges go through execute as an
 * insert command.
 */
package app.query;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;

/**
 * Draws a timed-automaton template and runs its tools: select, location, transition (source, then
 * target), branch point and nail.
 */
public final class TemplateEditorControl extends EditorControl {
	/**
	 * Radius of a location circle; it also pulls arrow tips back to the rim and sets the node hit
	 * radius, R + 2 = 12 pixels.
	 */
	static final int R = 10;

	private static Point at(Element e) {
		return new Point(num(e, "x"), num(e, "y"));
	}

	/** The points of an edge: source, nails, target. */
	private static ArrayList<Point> path(Edge e) {
		ArrayList<Point> p = new ArrayList<>();
		p.add(at(e.getSource()));
		for (Node n : e.getChildren()) p.add(at(n));
		p.add(at(e.getTarget()));
		return p;
	}

	@Override
	public void paintTemplate(Graphics2D g) {
		// Edges are painted in this first pass so the white-filled location circles of the second
		// pass cover their ends.
		for (Node n : template.getChildren()) {
			// Edges lacking a source or target are skipped, which also keeps path from reading a
			// null endpoint.
			if (!(n instanceof Edge) || ((Edge) n).getSource() == null || ((Edge) n).getTarget() == null) continue;
			ArrayList<Point> p = path((Edge) n);
			g.setColor(n == selected ? Color.orange : n.getColor());
			g.setStroke(new BasicStroke(n == selected ? 2 : 1));
			for (int i = 1; i < p.size(); i++) g.drawLine(p.get(i - 1).x, p.get(i - 1).y, p.get(i).x, p.get(i).y);
			// The arrowhead follows the last segment. Example: a = (0,0) and b = (100,0) give
			// angle 0, tip (90,0) and strokes to (82,3) and (82,-3).
			Point a = p.get(p.size() - 2), b = p.get(p.size() - 1);
			double angle = Math.atan2(b.y - a.y, b.x - a.x);
			int tx = (int) (b.x - R * Math.cos(angle)), ty = (int) (b.y - R * Math.sin(angle));
			for (double side : new double[]{-0.4, 0.4})
				g.drawLine(tx, ty, (int) (tx - 8 * Math.cos(angle + side)), (int) (ty - 8 * Math.sin(angle + side)));
			for (Node nail : n.getChildren()) g.fillOval(num(nail, "x") - 2, num(nail, "y") - 2, 5, 5);
			// Labels start 4 pixels right of and above the midpoint of the first segment (source
			// to first nail or target), and each non-empty one moves the next 14 pixels down.
			int x = (p.get(0).x + p.get(1).x) / 2 + 4, y = (p.get(0).y + p.get(1).y) / 2 - 4;
			for (String k : new String[]{"guard", "sync", "assignment", "testcode"}) {
				if (text(n, k).isEmpty()) continue;
				g.setColor(hasErrors(n, k) ? Color.red : k.equals("guard") ? new Color(0x008000) : k.equals("sync") ? new Color(0x008080)
						: k.equals("assignment") ? Color.blue : Color.gray);
				// A property with errors is red and prefixed with "! "; testcode shows only as a
				// [testcode] tag, never its text.
				g.drawString((hasErrors(n, k) ? "! " : "") + (k.equals("testcode") ? "[testcode]" : text(n, k)), x, y);
				y += 14;
			}
		}
		// Resets the width of 2 that a selected edge may have left.
		g.setStroke(new BasicStroke(1));
		for (Node n : template.getChildren()) {
			int x = num(n, "x"), y = num(n, "y");
			// pending is the transition source waiting for its target, so it is highlighted like a
			// selection.
			Color c = n == selected || n == pending ? Color.orange : n.getColor();
			// Edges are template children too, but they fall through both branches and draw
			// nothing here.
			if (n.getKind().equals("branchpoint")) {
				g.setColor(c);
				g.fillOval(x - 4, y - 4, 9, 9);
			} else if (n instanceof Location) {
				g.setColor(Color.white);
				g.fillOval(x - R, y - R, 2 * R, 2 * R);
				g.setColor(c);
				g.drawOval(x - R, y - R, 2 * R, 2 * R);
				// An init location gets an inner ring inset by 3 pixels; committed wins over
				// urgent when both flags are set.
				if (n.hasFlag("init")) g.drawOval(x - R + 3, y - R + 3, 2 * R - 6, 2 * R - 6);
				if (n.hasFlag("urgent") || n.hasFlag("committed")) g.drawString(n.hasFlag("committed") ? "C" : "U", x - 4, y + 5);
				g.setColor(new Color(0x800000));
				g.drawString(text(n, "name"), x + R + 2, y - R);
				g.setColor(hasErrors(n, "invariant") ? Color.red : new Color(0x800080));
				g.drawString((hasErrors(n, "invariant") ? "! " : "") + text(n, "invariant"), x + R + 2, y + R + 12);
			}
		}
	}

	@Override
	protected Element elementAt(int x, int y) {
		// Nodes are tried before any edge, so a click within 12 pixels of a location or branch
		// point picks it even where an edge passes.
		for (Node n : template.getChildren())
			if (!(n instanceof Edge) && Point.distance(x, y, num(n, "x"), num(n, "y")) <= R + 2) return n;
		for (Node n : template.getChildren()) {
			if (!(n instanceof Edge) || ((Edge) n).getSource() == null || ((Edge) n).getTarget() == null) continue;
			// On each complete edge a nail within 5 pixels wins over the edge's segments, which
			// must be within 4 pixels; null means nothing was hit.
			for (Node nail : n.getChildren())
				if (Point.distance(x, y, num(nail, "x"), num(nail, "y")) <= 5) return nail;
			ArrayList<Point> p = path((Edge) n);
			for (int i = 1; i < p.size(); i++)
				if (Line2D.ptSegDist(p.get(i - 1).x, p.get(i - 1).y, p.get(i).x, p.get(i).y, x, y) <= 4) return n;
		}
		return null;
	}

	@Override
	protected void useTool(int x, int y, Element hit) {
		// Locations and branch points go only on an empty spot, nails only on an edge; any other
		// pairing of tool and hit does nothing.
		if (tool.equals("location") && hit == null) add(template, new Location(), x, y);
		else if (tool.equals("branchpoint") && hit == null) add(template, new Node("branchpoint"), x, y);
		else if (tool.equals("nail") && hit instanceof Edge) add(hit, new Node("nail"), x, y);
		else if (tool.equals("transition") && hit != null && !(hit instanceof Edge) && !hit.getKind().equals("nail")) {
			// The first valid click stores the source and prompts; the second builds the edge, so
			// clicking the same node twice gives an edge from it to itself.
			if (pending == null) {
				pending = hit;
				showMessage("Click the target.", false);
				return;
			}
			Edge e = new Edge();
			e.setProperty("source", pending);
			e.setProperty("target", hit);
			pending = null;
			showMessage("", false);
			// Going through execute lets the command manager record the insert for undo; the new
			// edge then becomes the selection.
			execute(com.talvitec.model.core2.Command.insert(template, e, null));
			selected = e;
		}
	}

	@Override
	protected String[] editableProperties(Element e) {
		// Branch points, nails and any other node get an empty array.
		return e instanceof Location ? new String[]{"name", "invariant", "testcodeEnter", "testcodeExit"}
				: e instanceof Edge ? new String[]{"guard", "sync", "assignment", "testcode"} : new String[0];
	}
}
