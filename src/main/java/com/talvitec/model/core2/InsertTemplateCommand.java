package com.talvitec.model.core2;

/**
 * Inserts a template after another one, or at the end when that is null.
 */
public class InsertTemplateCommand extends Command {
	private final Document document;
	private final AbstractTemplate after, template;

	public InsertTemplateCommand(Document document, AbstractTemplate after, AbstractTemplate template) {
		this.document = document;
		this.after = after;
		this.template = template;
	}

	public void execute() {
		document.insert(template, after == null ? null : after.getNext());
	}

	public void undo() {
		document.remove(template);
	}
}
