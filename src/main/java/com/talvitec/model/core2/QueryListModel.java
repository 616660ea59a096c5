/*
 * Holds a document's queries as QueryProperty elements in a Swing list model, together with a
 * private CommandManager for their edits. readFromTextfile parses the .q text into queries with
 * one regex, and writeToTextFile writes them back in the same shape. setStatus and setStatusString
 * change one row and fire a contents change for that index, so list views repaint it.
 */
package com.talvitec.model.core2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;

/**
 * The queries of a document, with their own undo history. In a .q file each query is an optional
 * comment in slash-star brackets followed by its formula, queries separated by blank lines.
 */
public class QueryListModel extends DefaultListModel {
	/**
	 * Skips leading white space and takes an optional slash-star comment (group 1, lazily up to
	 * the first closing mark). It then takes the formula (group 2) lazily up to a line holding
	 * only spaces or tabs, or up to the end; DOTALL lets both groups span lines.
	 */
	private static final Pattern QUERY = Pattern.compile("\\s*(?:/\\*(.*?)\\*/)?(.*?)(?:\\n[ \\t]*\\n|\\z)", Pattern.DOTALL);
	private final CommandManager commandManager = new CommandManager();

	public final CommandManager getCommandManager() {
		return commandManager;
	}

	public final void execute(Command c) {
		commandManager.execute(c);
	}

	/**
	 * The status codes are those listed on QueryProperty.
	 */
	public final void setStatus(int i, int status) {
		((QueryProperty) elementAt(i)).status = status;
		fireContentsChanged(this, i, i);
	}

	public final void setStatusString(int i, String s) {
		((QueryProperty) elementAt(i)).statusString = s;
		fireContentsChanged(this, i, i);
	}

	/** True when no query has a formula or a comment. */
	public final boolean isBlank() {
		// White-space-only text counts as empty, and an empty list is blank.
		for (int i = 0; i < size(); i++) {
			QueryProperty q = (QueryProperty) elementAt(i);
			if (!q.getFormula().trim().isEmpty() || !q.getComment().trim().isEmpty()) return false;
		}
		return true;
	}

	public final QueryProperty addNewQuery(int index) {
		QueryProperty q = new QueryProperty("", "");
		// index may equal size() to append.
		add(index, q);
		return q;
	}

	public final void readFromTextfile(URL url) throws IOException {
		String text;
		try (InputStream in = url.openStream()) {
			// Carriage returns are dropped so the blank-line separator also matches files with
			// CRLF line ends.
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
		}
		Matcher m = QUERY.matcher(text);
		while (m.find()) {
			String comment = m.group(1) == null ? "" : m.group(1).trim(), formula = m.group(2).trim();
			// A match whose comment and formula are both empty, such as a run of blank lines, adds
			// nothing, so blank queries do not survive a write followed by a read.
			if (!comment.isEmpty() || !formula.isEmpty()) addElement(new QueryProperty(formula, comment));
			// Stops once a match has consumed the rest of the text.
			if (m.end() == text.length()) break;
		}
	}

	public final void writeToTextFile(OutputStream out) throws IOException {
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		for (int i = 0; i < size(); i++) {
			QueryProperty q = (QueryProperty) elementAt(i);
			// The comment is written untrimmed on its own lines and comes back trimmed when read.
			if (!q.getComment().isEmpty()) w.write("/*\n" + q.getComment() + "\n*/\n");
			w.write(q.getFormula().trim() + "\n\n");
		}
		// Flushed but not closed: the stream stays with the caller.
		w.flush();
	}
}
