/*
 * Keeps one query's formula and comment in two PlainDocuments that text components can edit
 * directly, and listens to both to tell its QueryPropertyListeners of every insert or remove. set
 * replaces the texts and raises changedBySetMethod while it does, so listeners can tell those
 * changes from typing. status and statusString are written by QueryListModel through package
 * access.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A query: formula and comment as text documents, and the status of its last check
 * (1 satisfied, 2 not satisfied, 3 maybe satisfied, 4 unknown, 5 maybe not satisfied).
 */
public class QueryProperty implements DocumentListener {
	private final PlainDocument formula = new PlainDocument(), comment = new PlainDocument();
	private final ArrayList<QueryPropertyListener> listeners = new ArrayList<>();
	private boolean changedBySetMethod;
	/**
	 * 4 is unknown until a check sets another code.
	 */
	int status = 4;
	String statusString;

	/**
	 * set runs before this object listens to the documents, so the initial text notifies nobody.
	 */
	public QueryProperty(String formula, String comment) {
		set(formula, comment);
		this.formula.addDocumentListener(this);
		this.comment.addDocumentListener(this);
	}

	/** Replaces both texts; listeners see isChangedBySetMethod true. */
	public final void set(String f, String c) {
		changedBySetMethod = true;
		try {
			replace(formula, f);
			replace(comment, c);
		} finally {
			// Reset in finally, so a replace that throws does not leave later typing flagged as a
			// set.
			changedBySetMethod = false;
		}
	}

	private static void replace(PlainDocument d, String text) {
		try {
			// Unchanged text fires no events; changed text fires a remove and then an insert, so
			// listeners may hear of one replacement twice.
			if (!text.equals(d.getText(0, d.getLength()))) {
				d.remove(0, d.getLength());
				d.insertString(0, text, null);
			}
		} catch (BadLocationException e) {
			// 0 to getLength is always inside the document, so this is treated as an impossible
			// state.
			throw new IllegalStateException(e);
		}
	}

	private static String text(PlainDocument d) {
		try {
			return d.getText(0, d.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	public final String getFormula() {
		return text(formula);
	}

	/** The formula on one line, white space folded. */
	public final String getShortFormula() {
		// For example " A[]  x <\n 3 " becomes "A[] x < 3".
		return getFormula().trim().replaceAll("\\s+", " ");
	}

	public final String getComment() {
		return text(comment);
	}

	public final int getStatus() {
		return status;
	}

	public final String getStatusString() {
		return statusString;
	}

	public final PlainDocument getFormulaDocument() {
		return formula;
	}

	public final PlainDocument getCommentDocument() {
		return comment;
	}

	public final boolean isChangedBySetMethod() {
		return changedBySetMethod;
	}

	public final void addQueryPropertyListener(QueryPropertyListener l) {
		// A listener already present, by equals, is not added again.
		if (!listeners.contains(l)) listeners.add(l);
	}

	private void fire() {
		// Iterates over a copy, so a listener may add listeners while being notified.
		for (QueryPropertyListener l : new ArrayList<>(listeners)) l.queryChanged(this);
	}

	public void insertUpdate(DocumentEvent e) {
		fire();
	}

	public void removeUpdate(DocumentEvent e) {
		fire();
	}

	/**
	 * Attribute changes leave both texts as they are, so nothing is passed on.
	 */
	public void changedUpdate(DocumentEvent e) {
	}
}
