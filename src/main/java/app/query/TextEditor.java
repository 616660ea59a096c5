package app.query;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.TextAreaDefaults;

/**
 * A syntax-highlighted editor of one text property; a run of typing is one undoable command.
 */
public final class TextEditor extends JEditTextArea implements DocumentListener {
	private Element element;
	private String property;
	private CommandManager commands;
	private boolean updating, typing;

	public TextEditor(TextAreaDefaults defaults) {
		super(defaults);
		// each editor its own text: the defaults' document is shared
		SyntaxDocument d = new SyntaxDocument();
		d.putProperty("tabSize", defaults.document.getProperty("tabSize"));
		setDocument(d);
		d.addDocumentListener(this);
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
		if (v.equals(getText())) return;
		updating = true;
		setText(v);
		setCaretPosition(0);
		updating = false;
	}

	private void changed() {
		if (updating || element == null) return;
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
}
