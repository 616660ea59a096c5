/*
 * Binds a syntax-highlighting text area to one property of a model element: setElement picks the
 * element, refresh copies the value in, and each document change goes back as a Command.Set
 * through the given CommandManager. paintHighlight draws the property's error ranges under each
 * painted line.
 */
package app.query;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.TextAreaPainter;

/**
 * A syntax-highlighted editor of one text property; a run of typing is one undoable command. The
 * ranges of the property's compile problems (its "errors" markers) are underlined in red.
 */
public final class TextEditor extends JEditTextArea implements DocumentListener, TextAreaPainter.Highlight {
	private Element element;
	private String property;
	private CommandManager commands;
	/**
	 * updating mutes the listener while refresh writes text; typing is the merge flag passed to
	 * Command.Set, false for the first change after focus or setElement and true after it.
	 */
	private boolean updating, typing;

	public TextEditor(TextAreaDefaults defaults) {
		super(defaults);
		// each editor its own text: the defaults' document is shared
		SyntaxDocument d = new SyntaxDocument();
		d.putProperty("tabSize", defaults.document.getProperty("tabSize"));
		setDocument(d);
		d.addDocumentListener(this);
		getPainter().addCustomHighlight(this);
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				typing = false;
			}
		});
	}

	public void setElement(Element element, String property, CommandManager commands) {
		this.element = element;
		this.property = property;
		this.commands = commands;
		typing = false;
		refresh();
	}

	/** Shows the property's current value. */
	public void refresh() {
		String v = element == null ? "" : Objects.toString(element.getPropertyValue(property), "");
		// Equal text is left alone, so the caret stays put and no command is sent; a null element
		// or value shows as empty.
		if (v.equals(getText())) return;
		// The events that setText fires must not turn into commands, so changed is muted around
		// it.
		updating = true;
		setText(v);
		setCaretPosition(0);
		updating = false;
	}

	private void changed() {
		if (updating || element == null) return;
		// Each change sends the whole text, not just the edited part; nothing is sent while no
		// element is bound.
		commands.execute(new Command.Set(element, property, getText(), typing));
		typing = true;
	}

	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void init(JEditTextArea area, TextAreaPainter.Highlight next) {
		// the painter's only highlight
	}

	public void paintHighlight(Graphics g, int line, int y) {
		Property p = element == null ? null : element.getProperty(property);
		// Nothing is drawn without a bound property, without an errors list, or for a painted line
		// past the end of the text.
		List<?> marks = p == null || line >= getLineCount() ? null : (List<?>) p.getPropertyValue("errors");
		if (marks == null) return;
		int start = getLineStartOffset(line), end = getLineEndOffset(line) - 1;
		g.setColor(Color.red);
		for (Object o : marks) {
			// Marker offsets are clipped to the line. Example: a line starting at offset 20 with
			// end 35 and a marker from 10 to 25 give an underline over columns 0 to 5; a marker
			// outside the line yields from >= to and is skipped.
			int from = Math.max(((ErrorMarker) o).from, start), to = Math.min(((ErrorMarker) o).to, end);
			int x = _offsetToX(line, from - start);
			// The 2-pixel bar sits just below the font height.
			if (from < to) g.fillRect(x, y + getPainter().getFontMetrics().getHeight() + 1, _offsetToX(line, to - start) - x, 2);
		}
	}

	public String getToolTipText(MouseEvent e) {
		return null;
	}
}
