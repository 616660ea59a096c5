package com.talvitec.model.core2;

/**
 * An undoable change of the model.
 */
public abstract class Command {
    public abstract void execute();

    public abstract void undo();
}
