package com.talvitec.model.core2;

/**
 * Sets the formula and comment of a query; a run of typing extends the last one through setText.
 */
public class SetQueryCommand extends Command {
	private final QueryProperty query;
	private final String oldFormula, oldComment;
	private String formula, comment;

	public SetQueryCommand(QueryProperty query, String oldFormula, String oldComment, String formula, String comment) {
		this.query = query;
		this.oldFormula = oldFormula == null ? "" : oldFormula;
		this.oldComment = oldComment == null ? "" : oldComment;
		setText(formula, comment);
	}

	public final QueryProperty getQueryProperty() {
		return query;
	}

	public final void setText(String formula, String comment) {
		this.formula = formula;
		this.comment = comment;
	}

	public void execute() {
		query.set(formula, comment);
	}

	public void undo() {
		query.set(oldFormula, oldComment);
	}
}
