/*
 * Adds each query of source to the end of target; undo removes those same objects, so source must
 * stay unchanged between the two.
 */
package com.talvitec.model.core2;

/**
 * Appends the queries of one list to another.
 */
public class AppendQueriesCommand extends Command {
	private final QueryListModel target, source;

	public AppendQueriesCommand(QueryListModel target, QueryListModel source) {
		this.target = target;
		this.source = source;
	}

	public void execute() {
		for (int i = 0; i < source.size(); i++) target.addElement(source.elementAt(i));
	}

	public void undo() {
		for (int i = 0; i < source.size(); i++) target.removeElement(source.elementAt(i));
	}
}
