/*
 * Keeps executed commands on done and undone ones on undone; execute clears the redo stack. Each
 * change notifies observers with the command involved.
 */
package com.talvitec.model.core2;

import java.util.ArrayDeque;
import java.util.Observable;

/**
 * Undo and redo stacks of executed commands; observers hear of every change.
 */
public class CommandManager extends Observable {
	private final ArrayDeque<Command> done = new ArrayDeque<>(), undone = new ArrayDeque<>();

	public final void execute(Command c) {
		c.execute();
		// When merged, the top command already stands for both, so one undo reverts a whole typing
		// run.
		if (!c.mergeInto(done.peek())) done.push(c);
		undone.clear();
		changed(c);
	}

	public final void undo() {
		if (done.isEmpty()) return;
		Command c = done.pop();
		c.undo();
		undone.push(c);
		changed(c);
	}

	public final void redo() {
		if (undone.isEmpty()) return;
		Command c = undone.pop();
		c.execute();
		done.push(c);
		changed(c);
	}

	public final Command getLastCommand() {
		return done.peek();
	}

	private void changed(Command c) {
		setChanged();
		notifyObservers(c);
	}
}
