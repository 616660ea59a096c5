package com.talvitec.model.core2;

/**
 * Removes queries from a list, leaving one blank query in a list it empties; undo puts the queries
 * back where they stood.
 */
public class RemoveQueriesCommand extends Command {
	private final QueryListModel list;
	private final int[] rows;
	private final Object[] removed;
	private final QueryProperty blank = new QueryProperty("", "");

	/** The rows ascending; the listener hears of the blank query's edits. */
	public RemoveQueriesCommand(QueryListModel list, int[] rows, QueryPropertyListener listener) {
		this.list = list;
		this.rows = rows;
		removed = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) removed[i] = list.elementAt(rows[i]);
		blank.addQueryPropertyListener(listener);
	}

	public void execute() {
		for (int i = rows.length - 1; i >= 0; i--) list.remove(rows[i]);
		if (list.isEmpty()) list.addElement(blank);
	}

	public void undo() {
		list.removeElement(blank);
		for (int i = 0; i < rows.length; i++) list.add(rows[i], removed[i]);
	}
}
