package com.talvitec.model.core2;

/**
 * An undoable change of the model.
 */
public abstract class Command {
	public abstract void execute();

	public abstract void undo();

	/** Whether this command was folded into the last one, which then stands for both. */
	boolean mergeInto(Command last) {
		return false;
	}

	/** Sets a property; with typing, it extends a last typing command on the same property. */
	public static class Set extends Command {
		private final Element element;
		private final String name;
		private final Object old;
		private final boolean typing;
		private Object value;

		public Set(Element element, String name, Object value, boolean typing) {
			this.element = element;
			this.name = name;
			this.old = element.getProperty(name) == null ? null : element.getProperty(name).getValue();
			this.value = value;
			this.typing = typing;
		}

		public void execute() {
			element.setProperty(name, value);
		}

		public void undo() {
			element.setProperty(name, old);
		}

		@Override
		boolean mergeInto(Command last) {
			if (!typing || !(last instanceof Set) || ((Set) last).element != element
					|| !((Set) last).name.equals(name)) return false;
			((Set) last).value = value;
			return true;
		}
	}

	public static Command set(Element element, String name, Object value) {
		return new Set(element, name, value, false);
	}

	/** Inserts a node into a parent, before another child or at the end. */
	public static Command insert(Element parent, Node node, Node before) {
		return new Command() {
			public void execute() {
				parent.insert(node, before);
			}

			public void undo() {
				parent.remove(node);
			}
		};
	}

	public static Command remove(Node node) {
		Element parent = node.getParent();
		int index = parent.children.indexOf(node);
		return new Command() {
			public void execute() {
				parent.remove(node);
			}

			public void undo() {
				parent.insert(node, index < parent.children.size() ? parent.children.get(index) : null);
			}
		};
	}

	/** Runs the commands in order and undoes them in reverse. */
	public static Command all(java.util.List<Command> commands) {
		return new Command() {
			public void execute() {
				commands.forEach(Command::execute);
			}

			public void undo() {
				for (int i = commands.size() - 1; i >= 0; i--) commands.get(i).undo();
			}
		};
	}
}
