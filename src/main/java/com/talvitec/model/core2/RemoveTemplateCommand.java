package com.talvitec.model.core2;

/**
 * Removes a template; getModifiedElement tells what to select instead.
 */
public class RemoveTemplateCommand extends Command {
	private final Command remove;
	private final Element modified;

	public RemoveTemplateCommand(AbstractTemplate template) {
		remove = Command.remove(template);
		Document d = template.getDocument();
		int i = d.children.indexOf(template);
		modified = i > 0 ? d.children.get(i - 1) : i + 1 < d.children.size() ? d.children.get(i + 1) : d.getProperty("declaration");
	}

	public void execute() {
		remove.execute();
	}

	public void undo() {
		remove.undo();
	}

	/** The template before the removed one, else the one after, else the global declarations. */
	public final Element getModifiedElement() {
		return modified;
	}
}
