/*
 * Base canvas for editing one template of a document. A screen point maps to model coordinates as
 * screen / zoom - MARGIN, and painting applies the reverse, so subclasses find, draw and create
 * elements in model units. A mouse press opens the element menu, selects and starts a drag, or
 * hands snapped coordinates to the current tool. Every model change except a drag in progress goes
 * through the template's command manager, often as one compound command built with Command.all.
 */
package app.query;

import com.talvitec.gui.Main;
import com.talvitec.gui.editor.PopupMenuBase;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A canvas showing one template: zoom, grid, snap, selection, dragging, deleting, undo through
 * the template's command manager, and the right-click element menu. Subclasses draw the template
 * and run its tools, in model coordinates.
 */
public abstract class EditorControl extends JPanel {
	protected static final int MARGIN = 60;
	protected AbstractTemplate template;
	protected Document document;
	protected double zoom = 1;
	protected boolean gridVisible = Main.editorOptions.gridEnabled, snap = Main.editorOptions.snapEnabled;
	protected String tool = "select";
	/** The selected element, and the first element picked by a two-click tool. */
	protected Element selected, pending;
	private int gridSize = 10;
	private String message = "";
	/**
	 * Holds the press point and the element's original coordinates; a non-null dragFrom means a
	 * drag is in progress.
	 */
	private Point dragFrom;
	private int dragX, dragY;

	protected EditorControl() {
		setBackground(Color.white);
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				press(e);
			}

			public void mouseDragged(MouseEvent e) {
				drag(e);
			}

			public void mouseReleased(MouseEvent e) {
				release(e);
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	/** Draws the template, with the origin at the model's origin. */
	public abstract void paintTemplate(Graphics2D g);

	protected abstract Element elementAt(int x, int y);

	/** Runs the current tool (not select) at a point, on the element there or on empty space. */
	protected abstract void useTool(int x, int y, Element hit);

	/** The properties that the edit form of an element shows. */
	protected abstract String[] editableProperties(Element e);

	public void setTool(String tool) {
		this.tool = tool;
		// Switching tools forgets the first pick of a two-click tool, so that tool starts over.
		pending = null;
		showMessage("", false);
	}

	public void showMessage(String text, boolean append) {
		// Appending joins with a space: "Moved" plus "done" gives "Moved done"; an empty message
		// is simply replaced.
		message = append && !message.isEmpty() ? message + " " + text : text;
		repaint();
	}

	public void setStatus(String status, boolean cleanup) {
		showMessage(status, !cleanup);
	}

	public void setZoom(double value) {
		zoom = value;
		revalidate();
		repaint();
	}

	public void zoomIn() {
		// Steps by a factor of 1.25 each way, so zoomIn followed by zoomOut returns to the same
		// zoom.
		setZoom(zoom * 1.25);
	}

	public void zoomOut() {
		setZoom(zoom / 1.25);
	}

	/** Scales the template to the visible area. */
	public void zoomToFit() {
		Dimension d = extent();
		Container p = getParent();
		// Skipped while the canvas has no parent or the parent has no width yet. Example: a parent
		// of 800x600 and an extent of 200x100 give min(800/320, 600/220) = 2.5.
		if (p != null && p.getWidth() > 0)
			setZoom(Math.min(p.getWidth() / (double) (d.width + 2 * MARGIN), p.getHeight() / (double) (d.height + 2 * MARGIN)));
	}

	/** The largest x and y of the template's elements. */
	private Dimension extent() {
		// Never smaller than 200 by 100, with room past each element: an element at x 300 makes
		// the width 400.
		Dimension d = new Dimension(200, 100);
		if (template != null)
			template.acceptSafe(e -> {
				d.width = Math.max(d.width, num(e, "x") + 100);
				d.height = Math.max(d.height, num(e, "y") + 40);
			});
		return d;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = extent();
		// Extent plus a margin on every side, scaled: a width of 400 at zoom 1.5 gives (400 + 120)
		// * 1.5 = 780 pixels.
		return new Dimension((int) ((d.width + 2 * MARGIN) * zoom), (int) ((d.height + 2 * MARGIN) * zoom));
	}

	protected static int num(Element e, String name) {
		Object v = e.getPropertyValue(name);
		return v instanceof Integer ? (Integer) v : 0;
	}

	protected static String text(Element e, String name) {
		return Objects.toString(e.getPropertyValue(name), "");
	}

	/** Whether the property of an element has error markers. */
	protected static boolean hasErrors(Element e, String name) {
		return e.getProperty(name) != null && e.getProperty(name).getPropertyValue("errors") != null;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		// Works on a copy, so the scale and translation do not leak into the caller's Graphics.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (gridVisible && template != null) {
			g.setColor(new Color(0xe4e4f0));
			double step = gridSize * zoom;
			// Starting at MARGIN * zoom modulo the step keeps a grid line on the model origin,
			// which sits at MARGIN * zoom on screen.
			for (double x = MARGIN * zoom % step; x < getWidth(); x += step) g.drawLine((int) x, 0, (int) x, getHeight());
			for (double y = MARGIN * zoom % step; y < getHeight(); y += step) g.drawLine(0, (int) y, getWidth(), (int) y);
		}
		g.setColor(Color.darkGray);
		// Drawn before scaling, so the status text stays unscaled at the bottom left.
		g.drawString(message, 4, getHeight() - 6);
		g.scale(zoom, zoom);
		g.translate(MARGIN, MARGIN);
		if (template != null) paintTemplate(g);
		g.dispose();
	}

	private int snap(double v) {
		// Rounds to the nearest grid multiple: with a size of 10, 37.4 gives 40 and 34.9 gives 30;
		// without snap it rounds to a whole unit.
		return snap ? (int) Math.round(v / gridSize) * gridSize : (int) Math.round(v);
	}

	private void press(MouseEvent e) {
		if (template == null) return;
		requestFocusInWindow();
		// Converts to model units: at zoom 2, a press at (200, 140) gives (40, 10).
		double x = e.getX() / zoom - MARGIN, y = e.getY() / zoom - MARGIN;
		// The element is looked up at the exact point, while a tool other than select receives
		// snapped coordinates.
		Element hit = elementAt((int) x, (int) y);
		// A right press opens a menu only over an element; on empty space it does nothing.
		if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
			if (hit != null) {
				selected = hit;
				repaint();
				new PopupMenuBase(hit.getKind().equals("location") ? "xml/LocationPopup.xml" : "xml/ElementPopup.xml", hit,
						action("Edit...", () -> editElement(hit)), action("Delete", () -> {
							selected = hit;
							deleteSelection();
						})).show(this, e.getX(), e.getY());
			}
		} else if (tool.equals("select")) {
			selected = hit;
			// Only elements with a y property can be dragged; their start position is kept for the
			// release.
			if (hit != null && hit.getPropertyValue("y") != null) {
				dragFrom = e.getPoint();
				dragX = num(hit, "x");
				dragY = num(hit, "y");
			}
			repaint();
		} else useTool(snap(x), snap(y), hit);
	}

	private void drag(MouseEvent e) {
		if (dragFrom == null) return;
		// The drag writes properties directly, without commands, so the element follows the mouse;
		// an element without x moves only vertically.
		if (selected.getPropertyValue("x") != null) selected.setProperty("x", snap(dragX + (e.getX() - dragFrom.x) / zoom));
		selected.setProperty("y", snap(dragY + (e.getY() - dragFrom.y) / zoom));
		repaint();
	}

	private void release(MouseEvent e) {
		if (dragFrom == null) return;
		dragFrom = null;
		int x = num(selected, "x"), y = num(selected, "y");
		if (x == dragX && y == dragY) return;
		// the drag moved the element directly: put it back and move it by one command
		List<Command> move = new ArrayList<>();
		if (selected.getPropertyValue("x") != null) {
			selected.setProperty("x", dragX);
			move.add(Command.set(selected, "x", x));
		}
		selected.setProperty("y", dragY);
		move.add(Command.set(selected, "y", y));
		execute(Command.all(move));
	}

	protected static AbstractAction action(String name, Runnable run) {
		return new AbstractAction(name) {
			public void actionPerformed(ActionEvent e) {
				run.run();
			}
		};
	}

	/** Shows a form with the element's properties and changes those edited, as one command. */
	public void editElement(Element e) {
		String[] names = editableProperties(e);
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		JTextField[] fields = new JTextField[names.length];
		for (int i = 0; i < names.length; i++) {
			form.add(new JLabel(names[i]));
			form.add(fields[i] = new JTextField(text(e, names[i]), 24));
		}
		// With no editable properties no dialog is shown; Cancel also changes nothing.
		if (names.length == 0 || JOptionPane.showConfirmDialog(this, form, "Edit " + e.getKind(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
		List<Command> changes = new ArrayList<>();
		for (int i = 0; i < names.length; i++)
			if (!fields[i].getText().equals(text(e, names[i]))) changes.add(Command.set(e, names[i], fields[i].getText()));
		if (!changes.isEmpty()) execute(Command.all(changes));
	}

	protected final void execute(Command c) {
		template.getCommandManager().execute(c);
		repaint();
	}

	/** Adds a node to a parent (the template, or an edge for nails) and selects it. */
	protected final void add(Element parent, Node n, int x, int y) {
		// x is set only when the node's prototype has an x property, so other nodes get only y.
		if (n.getPrototype().getPropertyValue("x") != null) n.setProperty("x", x);
		n.setProperty("y", y);
		execute(Command.insert(parent, n, null));
		selected = n;
	}

	private CommandManager manager() {
		// Falls back to the document's manager when no template is shown, and is null when neither
		// is set.
		return template != null ? template.getCommandManager() : document == null ? null : document.getCommandManager();
	}

	public void undo() {
		if (manager() != null) manager().undo();
		repaint();
	}

	public void redo() {
		if (manager() != null) manager().redo();
		repaint();
	}

	/** Removes the selected element with the elements that lead to or from it. */
	public void deleteSelection() {
		// Non-nodes and the template itself are never deleted.
		if (!(selected instanceof Node) || selected == template) return;
		List<Command> remove = new ArrayList<>();
		// Siblings whose source or target is the selected element, by reference, are removed in
		// the same command, ahead of the element itself.
		for (Node n : selected.getParent().getChildren())
			if (n.getPropertyValue("source") == selected || n.getPropertyValue("target") == selected) remove.add(Command.remove(n));
		remove.add(Command.remove((Node) selected));
		selected = null;
		execute(Command.all(remove));
	}

	public AbstractTemplate getTemplate() {
		return template;
	}

	public void setTemplate(AbstractTemplate t) {
		template = t;
		selected = pending = null;
		revalidate();
		repaint();
	}

	public void setDocument(Document d) {
		document = d;
		if (template != null && template.getDocument() != d) setTemplate(null);
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
		repaint();
	}

	public void setSnapEnabled(boolean enabled) {
		snap = enabled;
	}

	public int getGridSize() {
		return gridSize;
	}

	public void setGridSize(int size) {
		gridSize = size;
		repaint();
	}

	/** Moves every element of the template onto the grid, as one command. */
	public void snapify() {
		if (template == null) return;
		List<Command> moves = new ArrayList<>();
		boolean was = snap;
		// Snapping is forced on while the moves are collected and restored afterwards, so this
		// works whatever the snap setting is.
		snap = true;
		template.acceptSafe(e -> {
			for (String p : new String[]{"x", "y"})
				if (e instanceof Node && e.getProperty(p) != null && snap(num(e, p)) != num(e, p)) moves.add(Command.set(e, p, snap(num(e, p))));
		});
		snap = was;
		if (!moves.isEmpty()) execute(Command.all(moves));
	}
}
